package BradeVik.Stylers;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledTextView;
import BradeVik.StyledTextViewInterface;
import BradeVik.ViewStyler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.solbetor.finder.entities.styledviewdata.StyleFont;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

/**
 * Applies server styling to text views, leaving the XML defaults in place for any value the data
 * does not set.
 */
public class TextViewStyler
{

    /**
     * Apply or override styling to the given view. If there is no styling set for
     * a particular value, leave the default one provided in xml.
     *
     * @param view The {@link TextView} instance to apply styling on.
     * @param data Your {@link StyledLabel} structured data to apply to the view.
     */
    public static void styleTextView(TextView view, StyledLabel data, Context context)
    {

        //Apply color styling.
        setColor(view, data);

        //Apply text styling.
        setText(view, data);

        //Apply text style styling.
        setStyleFont(view, data);

        // Input type and length limits apply only when both the view and the data are the edit
        // text kinds.
        if (view instanceof EditText && data instanceof StyledTextField)
        {
            setEditTextProperties((EditText) view, (StyledTextField) data);
        }

        //Set the alignment based on the alignment structured data.
        setAlignment(view, data);

        //Set the number of lines that the text will use.
        setLines(view, data);

        // The stroke is passed on even when it is null, so the view decides what a missing stroke
        // means.
        setStroke(view, data);
    }

    private static void setColor(TextView view, StyledLabel data)
    {
        if (data.getTextColor() != null)
        {
            // States are matched in order and the first match wins, so the empty default set must
            // come last; focus reuses the pressed colour.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{android.R.attr.state_focused}, // focused
                    new int[]{} // default
            };
            int[] colors = new int[]{
                    data.getTextColor().getPressed(),
                    data.getTextColor().getPressed(),
                    data.getTextColor().getNormal()
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            view.setTextColor(colorStateList);
        }
    }

    /**
     * Replace the string of the given view with the text we get from the provided
     * data, or the hint if it is an EditText.
     *
     * @param view The view to set the text on.
     * @param data The structured data to pull the text from.
     */
    private static void setText(TextView view, StyledLabel data)
    {

        // When the data has no text, the view keeps its existing text, and EditText keeps its
        // existing hint.
        if (!VerifyFields.isNull(data.getText()))
        {
            // An EditText shows the text as its hint rather than as content, so the user's input
            // is not replaced.
            Spanned text = getText(view, data);
            if (view instanceof StyledTextView)
            {
                ((StyledTextView) view).setTextFromSettings(text);
            }
            else if (view instanceof EditText)
            {
                ((EditText) view).setHint(text);
            }
            else
            {
                view.setText(text);
            }

            // The check is run on the text as the view now holds it, after any formatting and HTML
            // conversion.
            ViewStyler.checkStringForUnstyledTag(view.getText(), data.getMasterKey());
        }
    }

    private static Spanned getText(TextView view, StyledLabel data)
    {
        String text = data.getText();

        Object[] formatArgs = null;

        if (view instanceof StyledTextView)
        {
            // Only StyledTextView and StyledButtonView provide format arguments; for any other
            // view the text is used as it is.
            formatArgs = ((StyledTextView) view).getArgs();
        }
        else if (view instanceof StyledButtonView)
        {
            formatArgs = ((StyledButtonView) view).getArgs();
        }

        if (formatArgs != null)
        {
            text = SFMessageFormatter.format(text, formatArgs);
        }

        Spanned formattedText;
        if (data.isHtml())
        {
            // HTML markup is parsed only when the data asks for it; otherwise tags are shown as
            // literal text.
            formattedText = Html.fromHtml(text);
        }
        else
        {
            formattedText = new SpannableString(text);
        }

        return formattedText;
    }

    /**
     * Set any styling on text attributes, such as bold and/or italic.
     *
     * @param view The view whose text should be styled.
     * @param data The structured data which should describe the desired styling.
     */
    private static void setStyleFont(TextView view, StyledLabel data)
    {
        //Get the structured data for text style.
        StyleFont font = data.getFont();

        //If it is valid.
        if (font != null)
        {
            //String to use for the new text.
            CharSequence startingText = null;

            //If the view to style is a StyledTextView.
            if (view instanceof StyledTextView)
            {
                //Get the un-styled text.
                startingText = ((StyledTextViewInterface) view).getUnstyledText();
            }

            //If we didn't get a starting text, or have a simple TextView.
            if (startingText == null)
            {
                //Get the text.
                startingText = view.getText();
            }

            //Spannable string to set styling on.
            SpannableString spanString = new SpannableString(startingText);

            //If it is bold.
            if (font.isBold())
            {
                //Apply the bold style.
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            }

            //If it is italic.
            if (font.isItalic())
            {
                //Apply the italic style.
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
            }

            //If both are true.
            if (font.isBold() && font.isItalic())
            {
                //Apply the italic and bold style.
                spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, spanString.length(), 0);
            }

            //If this is a styled text view.
            if (view instanceof StyledTextView)
            {
                //Set the styling through the custom setText function.
                ((StyledTextView) view).setText(spanString);
            }
            else if (!(VerifyFields.isNull(spanString)))
            {
                //Set it on this view.
                view.setText(spanString);
            }

            //If we got a text size.
            if (font.getSize() > -1)
            {
                //If this is a StyledTextViewInterface.
                if (view instanceof StyledTextViewInterface)
                {
                    //Set it through the settings-based text size setter.
                    ((StyledTextViewInterface) view).setTextSizeFromSettings(font.getSize());
                }
                else
                {
                    //Set the text size
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
                }
            }
        }
    }

    /**
     * An input type of -1 or below counts as unset and the XML input type stays in place.
     */
    private static void setEditTextProperties(EditText view, StyledTextField data)
    {
        //If the input type is valid.
        if (data.getInputType() != null && data.getInputType().getValue() > -1)
        {
            //Set the input type.
            view.setInputType(data.getInputType().getValue());
        }

        //If we have a max length.
        if (data.getMaxLength() > 0)
        {
            //Create new filters array.
            InputFilter[] filters = new InputFilter[1];
            //Add the length filter.
            filters[0] = new InputFilter.LengthFilter(data.getMaxLength());
            //Set the filters.
            view.setFilters(filters);

            // Setting the filters replaces any the view already had, so other input filters are
            // dropped when a max length is set.
            if (view instanceof StyledEditTextView)
            {
                ((StyledEditTextView) view).setMaxLength(data.getMaxLength());
            }
        }
    }

    /**
     * Set the horizontal alignment on the view, if a valid gravity is given.
     *
     * @param view The view whose gravity should be updated.
     * @param data The structured content, which should identify the gravity to use.
     */
    private static void setAlignment(TextView view, StyledLabel data)
    {

        if (view instanceof StyledTextView)
        {
            StyledTextView styledTextView = (StyledTextView) view;
            // Gravity is set only on StyledTextView instances with alignment enabled; a negative
            // horizontal value means unset.
            if (styledTextView.isAlignmentEnabled() && data.getAlignment() != null && data.getAlignment().getHorizontal() > -1)
            {
                int horizontalAlignment = data.getAlignment().getHorizontal();
                view.setGravity(UIUtils.convertServerHorizontalAlignmentToGravity(horizontalAlignment));
            }
        }
    }

    /**
     * Set the number of lines the textView will display before trimming with ellipse.
     *
     * @param view The view whose lines should be updated.
     * @param data The structured content, which should identify the number of lines.
     */
    private static void setLines(TextView view, StyledLabel data)
    {
        //If we have valid lines property.
        if (data.getNumberOfLines() >= 1)
        {
            //Set the number of lines.
            view.setMaxLines(data.getNumberOfLines());
            //Show the ellipse.
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Only views that implement the styled interface can show a stroke; a plain TextView is left
     * as it is.
     */
    private static void setStroke(TextView textView, StyledLabel label)
    {
        if (textView instanceof StyledTextViewInterface)
        {
            ((StyledTextViewInterface) textView).setStroke(label.getStroke());
        }
    }

}
