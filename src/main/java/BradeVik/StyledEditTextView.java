/*
 * An EditText whose text, text size, typeface, text colour and padding can be fixed by a settings
 * or style layer: each of the ...FromSettings or ...FromStyle setters raises a flag. After that,
 * the matching plain setter (setDefaultText, setTextSize, setTypeface, setTextColor(int),
 * setPadding) no longer changes the value. It also stores the colour lists, drawable holder, back
 * colour and args that a styler reads back through the StyledTextViewInterface getters. onDraw can
 * draw an outline from an optional Stroke by setting a shadow layer and repeating the text draw.
 * setBorder and setRoundedCorner accept values but store nothing.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class StyledEditTextView extends EditText implements StyledTextViewInterface {

    private int maxLength;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private PArray states;
    private StateColor backColor;
    private String id;
    private String[] args;
    private CharSequence unstyledText;
    private boolean textFromSettings;
    private boolean textSizeFromSettings;
    private boolean typeFaceFromSettings;
    private boolean colorSet;
    private int brand;
    private boolean paddingFromStyle;
    private Stroke stroke;
    private DrawableHolder drawableHolder;

    /**
     * id is left null for views created through this constructor.
     */
    public StyledEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (brand == -1) {
            brand = GBApplication.getInstance().getAppSettings().getDefaultBrand();
        }
    }

    public StyledEditTextView(String id, Context context) {
        this(id, Integer.valueOf(-1), context);
    }

    /**
     * A brand of -1 asks for a default: it becomes 0, or the app's default brand once the global
     * initResponse is present. For example, -1 before that response arrives yields 0.
     */
    public StyledEditTextView(String id, final Integer brand, Context context) {
        super(context);

        // Unboxing here means a null brand throws a NullPointerException before any fallback is
        // chosen.
        int newBrand = brand;

        GBApplication gbApplication = GBApplication.getInstance();

        if (brand == -1) {
            newBrand = 0;

            if (gbApplication.getGlobalVars().initResponse != null) {
                newBrand = gbApplication.getAppSettings().getDefaultBrand();
            }
        }

        this.id = id;
        this.brand = newBrand;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn only when a stroke is set and there is at least one character of
        // text.
        if (stroke != null && getText() != null && getText().length() > 0) {

            int densityWidth = stroke.getDensityWidthForState(this);

            // Shadow radius is the stroke's density width for the current state, with zero offset,
            // and the colour is resolved for the view's current state by UIUtils.
            setShadowLayer(densityWidth, 0f, 0f, UIUtils.getColorForState(this, stroke.getColor()));

            float density = (float) UIUtils.getDensity(getContext());
            // Extra passes scale with width over density: densityWidth 3 at density 2.0 gives 12 /
            // 2.0 = 6, so the text is drawn six extra times and the shadow builds up with each
            // pass.
            int extra = (int) (densityWidth * 4/density);
            for (int i = 0; i < extra; i++) {
                super.onDraw(canvas);
            }
        }
        // This final draw always runs, so the view still draws once with no stroke or no text.
        super.onDraw(canvas);
    }

    public void setArgs(String... args) {
        this.args = args;
    }

    @Override
    public String[] getArgs() {
        return args;
    }

    /**
     * Without a unit the size is taken as scaled pixels (sp).
     */
    public void setTextSizeFromSettings(float size) {
        setTextSizeFromSettings(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeFromSettings(int unit, float size) {
        // The flag is raised before applying, and after it both setTextSize overloads below ignore
        // their callers.
        this.textSizeFromSettings = true;
        super.setTextSize(unit, size);
    }

    @Override
    public void setTextSize(float size) {
        if (!textSizeFromSettings)
            super.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        if (!textSizeFromSettings)
            super.setTextSize(unit, size);
    }

    /**
     * Marks the text as owned by settings, so later setDefaultText calls are dropped; unstyledText
     * keeps the raw value for getUnstyledText.
     */
    public void setTextFromSettings(CharSequence text) {
        this.textFromSettings = true;

        this.unstyledText = text;

        super.setText(text);
    }

    public void setDefaultText(CharSequence text) {
        if (!textFromSettings) {
            this.unstyledText = text;

            super.setText(text);
        }
    }

    /**
     * Same rule as the CharSequence overload; which overload runs depends on the argument's static
     * type.
     */
    public void setDefaultText(Spanned text) {
        if (!textFromSettings) {
            this.unstyledText = text;

            super.setText(text);
        }
    }

    /**
     * Ignores the textFromSettings flag, replaces the text, then re-runs ViewStyler.styleView with
     * the given brand so styling is applied to the new text.
     */
    public void updateDefaultText(String text, final int brand) {
        this.unstyledText = text;

        super.setText(text);

        ViewStyler.styleView(this, brand);
    }

    public void setTypeFaceFromSettings(Typeface tf) {
        typeFaceFromSettings = true;

        super.setTypeface(tf);
    }

    public void setTypeface(Typeface tf) {
        if (!typeFaceFromSettings)
            super.setTypeface(tf);
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }

    public DrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    public void setDrawableHolder(DrawableHolder drawableHolder) {
        this.drawableHolder = drawableHolder;
    }

    public View getView() {
        return this;
    }

    public List<Integer> getNormalColours() {
        return normalColours;
    }

    public List<Integer> getPressColours() {
        return pressColours;
    }

    public List<Drawable> getStackedDrawables() {
        return stackedDrawables;
    }

    public PArray getStates() {
        return states;
    }

    public void setCreatedBackground(Drawable back) {
        super.setBackgroundDrawable(back);
        setWillNotDraw(false);
    }

    @SuppressWarnings("deprecation")
    public void setBackgroundColor(int color) {
        if (getBackground() == null)
            super.setBackgroundColor(color);
    }

    public String getDefaultId() {
        return "";
    }

    public boolean alwaysStyleWithChildren() {
        return false;
    }

    @SuppressWarnings("deprecation")
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * The flag is set first; setTextColor(ColorStateList) is not overridden here, so it reaches
     * EditText, and only the int overload is blocked afterwards.
     */
    public void setTextColorFromStyle(ColorStateList colorStateList) {
        colorSet = true;
        setTextColor(colorStateList);
    }

    public void setTextColor(int color) {
        if (!colorSet)
            super.setTextColor(color);
    }

    /**
     * As with the text flags, styled padding is permanent: later setPadding calls do nothing.
     */
    public void setPaddingFromStyle(int left, int top, int right, int bottom) {
        paddingFromStyle = true;
        super.setPadding(left, top, right, bottom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (!paddingFromStyle)
            super.setPadding(left, top, right, bottom);
    }

    public CharSequence getUnstyledText() {
        return unstyledText;
    }

    @Override
    public void setBackColour(StateColor backColour) {
        backColor = backColour;
    }

    @Override
    public StateColor getBackColour() {
        return backColor;
    }

    @Override
    public void setBorder(Border border) {
        // Borders are not drawn for this view.
    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner) {
        // Rounded corners are not drawn for this view.
    }

    /**
     * Only stored here and returned by getMaxLength; nothing in this class applies it to the
     * input.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
