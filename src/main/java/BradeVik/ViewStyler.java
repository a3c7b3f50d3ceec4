/*
 * Applies server-defined styles to Android views. A view is styled only if it carries an id,
 * either from IDView or from a String tag. The brand is resolved, with a negative value meaning
 * the app default, and a StyledView is looked up by brand and unique id. If that finds nothing, a
 * CymeRel view's default id is tried. applyStyleToView then runs a fixed chain of setters and
 * stores the applied style on the view, so re-applying an equal style does nothing.
 * styleViewWithChildren walks ViewGroups and StyledSpinners depth-first, visiting only CymeRel
 * children; the other public helpers pad for strokes, align layouts, highlight words and report
 * untranslated text.
 */
package BradeVik;

import CymeRel.DrawableHolder;
import CymeRel.ViewConstHolder;

import BradeVik.Stylers.SlidesDividerViewStyler;
import BradeVik.Stylers.TextViewStyler;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixletix.finder.R;
import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.components.RoundedCornersDrawable;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds only static members, so it is used as a namespace rather than instantiated.
 */
public abstract class ViewStyler {

    /**
     * Despite its name, this is passed as the onlyStyleSelf argument, so the short overloads style
     * only the view itself and skip the CymeRel always-with-children branch.
     */
    private static final boolean STYLE_VIEW_AND_CHILDREN = true;
    /**
     * Marker substring; default text containing it is reported to Crashlytics as unstyled.
     */
    public static final String UNSTYLED_TAG = "_Unstyled";

    public static void styleView(View view) {
        // -1 is below zero, so getValidBrand replaces it with the app's default brand.
        styleView(view, -1);
    }

    public static void styleView(View view, int brand) {
        styleView(view, brand, STYLE_VIEW_AND_CHILDREN);
    }

    public static void styleView(View view, int brand, boolean onlyStyleSelf) {
        // styleViewWithChildren calls back here with true, so this branch cannot re-enter itself
        // and recurse forever.
        if (!onlyStyleSelf && view instanceof CymeRel && ((CymeRel) view).alwaysStyleWithChildren()) {
            // a special view made up of sub views that we always want to style even if only self is requested to style
            styleViewWithChildren(view, brand);
        } else if (isStylable(view)) {
            Context context = view.getContext();
            // This unique id, not the raw id from getViewId, is the lookup key and the debug
            // content description.
            String id = StyledViewUtils.getUniqueID(view);
            StyledView styledView = getStyledView(view, getValidBrand(brand), id);
            setDebugValues(view, id);
            applyStyleToView(view, styledView, context);
        }
    }

    private static void applyStyleToView(View view, StyledView styledView, Context context) {
        // With no style data, text views still get their default text formatted with arguments and
        // checked for the unstyled marker.
        if (styledView == null) {
            setDefaultTextViewParameters(view);
        } else if (view != null && context != null &&  !isStyleTheSameAsTheLastAppliedStyle(view, styledView)) {
            // The tag is written before the setters run, so a later call with an equal StyledView
            // is skipped by the check above.
            tagViewWithStyle(view, styledView);
            setPadding(view, styledView, context);
            setHeight(view, styledView, context);
            setBackground(view, styledView);
            styleText(view, styledView, context);
            styleDivider(view, styledView);
            styleRelativeLayout(view, styledView);
            styleLinearLayout(view, styledView);
            styleBorder(view, styledView);
        }
    }

    private static boolean isStyleTheSameAsTheLastAppliedStyle(View view, StyledView styledView) {
        StyledView lastAppliedStyle = (StyledView) view.getTag(R.id.style_tag);
        // A missing tag means the view was never styled; equality depends on StyledView.equals.
        return lastAppliedStyle != null && styledView.equals(lastAppliedStyle);
    }

    private static void tagViewWithStyle(View view, StyledView styledView) {
        view.setTag(R.id.style_tag, styledView);
    }

    private static void setPadding(View view, StyledView styledView, Context context) {
        // A null padding leaves the view's current padding untouched; CymeRel views route through
        // their style-aware padding setter.
        if (styledView.getPadding() != null) {
            if (view instanceof CymeRel) {
                UIUtils.setDensityPaddingFromStyle((CymeRel) view, styledView.getPadding(), context);
            } else {
                UIUtils.setDensityPadding(view, styledView.getPadding(), context);
            }
        }
    }

    private static void setHeight(View view, StyledView styledView, Context context) {
        // Height is in density-independent units; for example, 48 at density 2.0 becomes 96
        // pixels, while 0 or less keeps the current height.
        if (styledView.getHeight() > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int height = (int) (styledView.getHeight() * UIUtils.getDensity(context));
            params.height = height;
            // Styled layouts also record the pixel height as their row height.
            if (view instanceof StyledLinearLayout) {
                ((StyledLinearLayout) view).setRowHeight(height);
            } else if (view instanceof StyledRelativeLayout) {
                ((StyledRelativeLayout) view).setRowHeight(height);
            }
        }
    }

    private static void setBackground(View view, StyledView styledView) {
        // CymeRel views get colour lists, a state-list background and holder drawables, while
        // plain views get only the normal background colour.
        if (view instanceof CymeRel) {
            CymeRel cymeRel = (CymeRel) view;
            setListOfColors(cymeRel, styledView);
            setBackgroundColor(cymeRel, styledView);
            setBackgroundDrawable(cymeRel, styledView);
        } else {
            setPlainBackgroundColor(view, styledView);
        }
    }

    private static void styleText(View view, StyledView styledView, Context context) {
        // A button style carries its text settings in its label, so the label is what gets passed
        // on.
        if (view instanceof TextView) {
            if (styledView instanceof StyledLabel) {
                TextViewStyler.styleTextView((TextView) view, (StyledLabel) styledView, context);
            } else if (styledView instanceof StyledButton) {
                TextViewStyler.styleTextView((TextView) view, ((StyledButton) styledView).getLabel(), context);
            }
        } else if (view instanceof StyledSpinner) {
            styleSpinner(view, styledView);
        }
    }

    private static void styleDivider(View view, StyledView styledView) {
        // The styler runs only when both the view and the style are divider types.
        if (view instanceof SlidesDividerView && styledView instanceof StyledDivider) {

            SlidesDividerViewStyler.styleSlidesDividerView((SlidesDividerView) view, (StyledDivider) styledView);
        }
    }

    private static void styleRelativeLayout(View view, StyledView styledView) {
        if (view instanceof StyledRelativeLayout) {
            ((StyledRelativeLayout) view).setStyle(styledView);
        }
    }

    private static void styleLinearLayout(View view, StyledView styledView) {
        if (view instanceof LinearLayout) {
            alignLinearLayout((LinearLayout) view, styledView);
        }
    }

    private static void styleBorder(View view, StyledView styledView) {
        // A border is applied only to views that implement CymeRel.
        if (styledView.getBorder() != null && view instanceof CymeRel) {
            ((CymeRel) view).setBorder(styledView.getBorder());
        }
    }

    private static void setDefaultTextViewParameters(View view) {
        // The cast to CymeRel at the marker check requires text views here to implement CymeRel as
        // well.
        if (view instanceof StyledTextViewInterface) {
            CharSequence text = ((StyledTextViewInterface) view).getText();
            if (!VerifyFields.isNullWithoutEmpty(text)) {
                setFormattedText(view, text);
            }
            // The marker check runs even when formatting was skipped.
            checkStringForUnstyledTag(text, ((CymeRel) view).getID());
        }
    }

    private static void styleSpinner(View view, StyledView styledView) {
        // The label comes from a label style or a button's label; any other style type leaves the
        // spinner as it is.
        StyledLabel styledLabel = getStyledLabel(styledView);
        if (styledLabel != null) {
            ((StyledSpinner) view).setFont(styledLabel.getFont());
            // The font is always set, but the text colour only when the style provides one.
            if (styledLabel.getTextColor() != null) {
                ((StyledSpinner) view).setTextColor(styledLabel.getTextColor());
            }
        }
    }

    private static StyledLabel getStyledLabel(StyledView styledView) {
        return styledView instanceof StyledLabel
                ? (StyledLabel) styledView
                : styledView instanceof StyledButton
                ? ((StyledButton) styledView).getLabel()
                : null;
    }

    private static int getValidBrand(int brand) {
        // Only negative values fall back to the default, so 0 is kept as a real brand.
        return brand < 0 ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : brand;
    }

    private static void setDebugValues(View view, String id) {
        // In debuggable builds the style key is exposed as content description, so it shows in
        // accessibility and layout tools.
        if (UIUtils.isDebuggable()) {
            view.setContentDescription(id);
        }
    }

    private static StyledView getStyledView(View view, int brand, String id) {
        StyledView styledView = UIUtils.getStyledViewData(brand, id);
        // The fallback lookup with the view's default id happens only for CymeRel views.
        if (styledView == null && view instanceof CymeRel) {
            String defaultId = ((CymeRel) view).getDefaultId();
            styledView = UIUtils.getStyledViewData(brand, defaultId);
        }
        return styledView;
    }

    private static void setListOfColors(CymeRel cymeRel, StyledView styledView) {
        if (styledView.getColours() != null) {
            List<Integer> normalColours = new ArrayList<>();
            List<Integer> pressedColours = new ArrayList<>();
            // The two lists stay parallel: index i holds the normal and pressed colours of the
            // i-th StateColor.
            for (StateColor colour : styledView.getColours()) {
                normalColours.add(colour.getNormal());
                pressedColours.add(colour.getPressed());
            }
            cymeRel.setColours(normalColours, pressedColours);
        }
    }

    private static void setBackgroundColor(CymeRel cymeRel, StyledView styledView) {
        if (styledView.getBackgroundColor() != null) {
            // A StateListDrawable uses the first state that matches in insertion order, so the
            // wildcard normal entry must be added last or it would hide the pressed, focused and
            // selected entries.
            StateListDrawable states = new StateListDrawable();
            RoundedCorner corner = styledView.getRoundedCorner();
            cymeRel.setRoundedCorner(corner);

            // Pressed, focused and selected all show the pressed colour, each with the same
            // rounded corner.
            states.addState(ViewConstHolder.PRESSED_ENABLED_STATE_SET, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), corner));
            states.addState(ViewConstHolder.FOCUSED_STATE_SET, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), corner));
            states.addState(ViewConstHolder.SELECTED_STATE_SET, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), corner));
            states.addState(StateSet.WILD_CARD, new RoundedCornersDrawable(styledView.getBackgroundColor().getNormal(), corner));
            cymeRel.setCreatedBackground(states);
            cymeRel.setBackColour(styledView.getBackgroundColor());
        }
    }

    private static void setBackgroundDrawable(CymeRel cymeRel, StyledView styledView) {
        // Drawables are applied only when the view has a holder with drawables; image views
        // receive them as their image instead of as a background.
        if (cymeRel.getDrawableHolder() != null && cymeRel.getDrawableHolder().getDrawables() != null) {
            if (cymeRel instanceof StyledImageView) {
                setImageViewBackground((StyledImageView) cymeRel, cymeRel.getDrawableHolder());
            } else {
                setBackground(cymeRel, cymeRel.getDrawableHolder());
            }
        }
    }

    private static void setPlainBackgroundColor(View view, StyledView styledView) {
        if (styledView.getBackgroundColor() != null) {
            // Plain views get no pressed state or rounded corners, only the normal colour.
            view.setBackgroundColor(styledView.getBackgroundColor().getNormal());
        }
    }

    private static void setFormattedText(View view, CharSequence text) {
        String[] arguments = ((StyledTextViewInterface) view).getArgs();
        // When arguments are present, placeholders in the text are filled by SFMessageFormatter
        // before it is set as the default text.
        if (arguments != null) {
            text = SFMessageFormatter.format(text.toString(), arguments);
        }
        ((StyledTextViewInterface) view).setDefaultText(text);
    }

    public static void styleViewWithChildren(View view, int brand) {
        // The parent is styled before its children, giving a pre-order walk.
        styleView(view, brand, STYLE_VIEW_AND_CHILDREN);
        if (view instanceof ViewGroup) {
            styleViewGroupWithChildren((ViewGroup) view, brand);
        } else if (view instanceof StyledSpinner) {
            styleSpinnerWithChildren((StyledSpinner) view, brand);
        }
    }

    private static void styleViewGroupWithChildren(ViewGroup view, int brand) {
        ViewGroup parent = view;
        // Only children that implement CymeRel are visited. Other children and their
        // descendants are left unstyled.
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Non-CymeRel children are skipped, and so is everything below them.
            View child = parent.getChildAt(i);
            if (child instanceof CymeRel) {
                styleViewWithChildren(child, brand);
            }
        }
    }

    private static void styleSpinnerWithChildren(StyledSpinner view, int brand) {
        StyledSpinner parent = view;
        // The spinner's children are walked the same way as a ViewGroup's.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CymeRel) {
                styleViewWithChildren(child, brand);
            }
        }
    }

    // Reuses the stacked image layers, rebuilding them only when empty or when the first bitmap was recycled
    public static void setBackground(CymeRel cymeRel, DrawableHolder holder) {
        // The context comes from the holder view and is needed to build the layer drawables.
        Context context = cymeRel.getView().getContext();
        // The holder is stored even when no colours exist, so a later call can rebuild from it.
        cymeRel.setDrawableHolder(holder);
        // Without normal colours no background is built at all.
        if (cymeRel.getNormalColours() != null) {
            List<Drawable> layers = cymeRel.getStackedDrawables();
            if (layers != null) {
                Drawable first = null;
                if (!layers.isEmpty()) {
                    first = layers.get(0);
                }
                // An empty list, or a list whose first layer is a recycled bitmap, is rebuilt into
                // the same list; otherwise the cached layers are reused as they are.
                if (layers.size() == 0 || (first instanceof BitmapDrawable && ((BitmapDrawable) first).getBitmap().isRecycled())) {
                    // The return value is not used here; the next line builds the background from
                    // the contents of layers.
                    LayeredButton.createImageLayers(holder, cymeRel.getNormalColours(), cymeRel.getPressColours(), cymeRel.getPressColours(), null, context, layers, cymeRel.getStates());
                }
                cymeRel.setCreatedBackground(LayeredButton.createImageLayers(layers, cymeRel.getStates(), context));
            } else {
                // A view with no cached layer list gets a fresh background built from the holder
                // on every call.
                cymeRel.setCreatedBackground(LayeredButton.createImageLayers(holder, cymeRel.getNormalColours(), cymeRel.getPressColours(), null, context));
            }
        }
        // Linear layouts get the holder's reference drawable whether or not a background was
        // built.
        if (cymeRel instanceof StyledLinearLayout) {
            ((StyledLinearLayout) cymeRel).setReferenceDrawable(holder.getReferenceDrawable());
        }
    }

    // Reuses the stacked image layers, rebuilding them only when empty or when the first bitmap was recycled
    public static void setImageViewBackground(StyledImageView cymeRel, DrawableHolder holder) {
        // This mirrors setBackground but sets the result as the image drawable, and it does not
        // pass on a reference drawable.
        Context context = cymeRel.getView().getContext();
        cymeRel.setDrawableHolder(holder);
        if (cymeRel.getNormalColours() != null) {
            List<Drawable> layers = cymeRel.getStackedDrawables();
            if (layers != null) {
                Drawable first = null;
                if (!layers.isEmpty()) {
                    first = layers.get(0);
                }
                if (layers.size() == 0 || (first instanceof BitmapDrawable && ((BitmapDrawable) first).getBitmap().isRecycled())) {
                    LayeredButton.createImageLayers(holder, cymeRel.getNormalColours(), cymeRel.getPressColours(), cymeRel.getPressColours(), null, context, layers, cymeRel.getStates());
                }
                cymeRel.setImageDrawable(LayeredButton.createImageLayers(layers, cymeRel.getStates(), context));
            } else {
                cymeRel.setImageDrawable(LayeredButton.createImageLayers(holder, cymeRel.getNormalColours(), cymeRel.getPressColours(), null, context));
            }
        }
    }

    private static boolean isStylable(View view) {
        String id = getViewId(view);
        // Views without an id are never styled.
        return !VerifyFields.isNull(id);
    }

    private static String getViewId(View view) {
        // An IDView's own id takes priority over the tag; a tag that is not a String counts as no
        // id.
        return view instanceof IDView ? ((IDView) view).getID() : view.getTag() instanceof String ? (String) view.getTag() : null;
    }

    public static void adjustPaddingForStroke(View view, Stroke stroke) {
        // The wider of the normal and pressed widths is used so that both fit; for example, normal
        // 1 and pressed 3 at density 2 adds 6 pixels on every side.
        int strokeWidth = stroke.getNormalWidth();
        if (stroke.getPressedWidth() > strokeWidth) {
            strokeWidth = stroke.getPressedWidth();
        }
        strokeWidth = (int) (strokeWidth * UIUtils.getDensity(view.getContext()));
        int left = view.getPaddingLeft() + strokeWidth;
        int right = view.getPaddingRight() + strokeWidth;
        int top = view.getPaddingTop() + strokeWidth;
        int bottom = view.getPaddingBottom() + strokeWidth;
        if (view instanceof CymeRel) {
            ((CymeRel) view).setPaddingFromStyle(left, top, right, bottom);
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void alignLinearLayout(LinearLayout linearLayout, StyledView style) {
        if (style.getViewAlignment() != null) {
            // The horizontal and vertical gravities are combined with a bitwise OR into a single
            // gravity value.
            int hAlignment = UIUtils.convertServerHorizontalAlignmentToGravity(style.getViewAlignment().getHorizontal());
            int vAlignment = UIUtils.convertServerVerticalAlignmentToGravity(style.getViewAlignment().getVertical());
            linearLayout.setGravity(hAlignment | vAlignment);
        }
    }



    public static void highlightWord(StyledTextView view, int index, int color) {
        Spannable spannable = new SpannableString(view.getText());
        // StringTokenizer splits on whitespace by default.
        StringTokenizer tokenizer = new StringTokenizer(spannable.toString());

        int tokenCnt = tokenizer.countTokens();

        // The word index must be below the token count or nothing is changed.
        if ((tokenCnt > index) && (tokenCnt != 0)) {
            int start = 0;
            for (int i = 0; i < index; i++) {
                // Each skipped word adds its length plus one separator; for "big red dog" with
                // index 2, start is 3+1+3+1 = 8 and end is 11.
                start += tokenizer.nextToken().length() + 1;
            }

            int end = start + tokenizer.nextToken().length();

            // The span colours only the chosen word, and the spannable then replaces the view's
            // text.
            spannable.setSpan(new ForegroundColorSpan(color), start, end, 0);
            view.setTextFromSettings(spannable);
        }
    }

    private static void checkStringForUnstyledTag(String string, String styleKey) {
        // A match is logged to Crashlytics as a non-fatal exception naming the style key.
        if (string != null && string.toString().contains(ViewStyler.UNSTYLED_TAG)) {
            Crashlytics.logException(new Exception("Unstyled text: " + styleKey));
        }
    }

    public static void checkStringForUnstyledTag(CharSequence string, String styleKey) {
        // Null text is ignored; otherwise it is converted to a String for the private check.
        if (string != null) {
            checkStringForUnstyledTag(string.toString(), styleKey);
        }
    }
}
