/*
 * A ScrollView that joins the app's styling scheme. Each child added through addView is passed to
 * ViewStyler.styleView with the brand, and styling code can supply colour lists, a DrawableHolder,
 * a border and a rounded corner. Background and padding setters are guarded, so values set by
 * styling are not replaced by plain calls. Calling setColours with non-zero colours stops
 * setBackgroundDrawable from taking effect, and setPaddingFromStyle stops setPadding. While
 * drawing, the pressed or focused state is passed down to styled children, and the border is drawn
 * before the children.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledScrollView extends ScrollView  implements CymeRel {

    //ID of this ScrollView
    private String id;
    /**
     * The XML constructor never assigns this, so views inflated from XML keep 0 here rather than
     * the default brand from settings.
     */
    private int brand;
    private List<Drawable> stackedDrawables;
    private PArray states;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private DrawableHolder drawableHolder;
    private boolean paddingFromStyle;
    protected Paint paint;
    protected float density;
    private StateColor backColor;
    private Border border;
    private RoundedCorner roundedCorner;

    //Constructor takes ID and Brand ID
    public StyledScrollView(String theID, Integer brand, Context context) {
        //Get the brand ID from the saved Settings if the passed value indicates to
        super(context);
        Integer actuallyBrand = brand;
        // A null brand throws NullPointerException here, because comparing the Integer with -1
        // unboxes it.
        if (brand == -1) {
            actuallyBrand = GBApplication.getInstance().getAppSettings()
                    .getDefaultBrand();
        }
        this.id = theID;
        this.brand = actuallyBrand;
        setVariables(context);
    }

    //Constructor overload which doesn't take the brand ID
    public StyledScrollView(String theID, Context context) {
        this(theID, -1, context);
    }

    //Constructor which is used when inflating from XML
    public StyledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //We know this will always be a scrollview. If the XML is trying to set the ID then always override with this value
        this.id = "scrollview";
        setVariables(context);
    }

    @Override
    public String getID() {
        return id;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Scrolling shifts the canvas with the content. Shifting it back by the scroll offset
        // keeps the border on the visible area. For example, after scrolling down 300px the border
        // still sits at the top of the screen, not 300px above it.
        canvas.translate(getScrollX(), getScrollY());
        //Draw the border
        BorderViewStyler.styleBorder(border, this,canvas,paint, density,roundedCorner);
        // The shift is undone before the children are drawn, so they still scroll.
        canvas.translate(-getScrollX(), -getScrollY());
        super.dispatchDraw(canvas);
    }

    //Set up the Paint object for styling
    private void setVariables(Context context) {
        paint = new Paint();
        // The display density is passed to BorderViewStyler with the border and the paint.
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setArrays(List<Drawable> theStackedDrawables, PArray theStates) {
        this.stackedDrawables = theStackedDrawables;
        this.states = theStates;
    }

    @Override
    public void addView(View child) {
        // Styling runs after the child is attached. If ScrollView refuses a second child by
        // throwing, no styling happens.
        super.addView(child);
        ViewStyler.styleView(child, brand);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParamas) {
        super.addView(child, layoutParamas);
        ViewStyler.styleView(child, brand);
    }

    public void setBackground(int[] drawableIds, int referenceDrawable,
                              Context context, String drawableName) {
        // The holder is kept so getDrawableHolder can return what ViewStyler.setBackground was
        // given.
        drawableHolder = new DrawableHolder(drawableIds, referenceDrawable,
                drawableName);
        ViewStyler.setBackground(this, drawableHolder);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

        // A drawable is applied only while no real normal colours are set. For example, [0, 0] or
        // an empty list lets it through, but [0, 0xFF336699] drops it. overloadBackgroundDrawable
        // and setCreatedBackground skip this check.
        if ((normalColours == null)
                || (normalColours.size() == 0)
                || (ListUtils.isEveryValueZero(normalColours))) {
            super.setBackgroundDrawable(drawable);
        }
    }

    public void overloadBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

    public void setID(String theId) {
        this.id = theId;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // State 1 means pressed or focused, 0 means neither. It is worked out on every draw, so
        // children follow this view's state.
        int textState = (isPressed() || isFocused()) ? 1 : 0;
        setTextState(textState);

        super.onDraw(canvas);
    }

    /**
     * Each StyledTextView child gets the value. Nested StyledLinearLayout and StyledRelativeLayout
     * children pass it on through their own setTextState. Other children, including nested
     * StyledScrollViews, are not visited.
     */
    public void setTextState(int textState) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof StyledTextView) {
                StyledTextView label = (StyledTextView) getChildAt(i);
                if (isPressed()) {
                    label.state = textState;
                } else if (isFocused()) {
                    label.state = textState;
                } else {
                    label.state = textState;
                }
            } else if (childView instanceof StyledLinearLayout) {
                StyledLinearLayout sll = (StyledLinearLayout) childView;
                sll.setTextState(textState);

            } else if (childView instanceof StyledRelativeLayout) {
                StyledRelativeLayout srl = (StyledRelativeLayout) childView;
                srl.setTextState(textState);
            }
        }
    }


    @Override
    public void setCreatedBackground(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        // ViewGroups skip onDraw by default. Turning that off lets onDraw run and push the text
        // state to the children.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int colour) {
        // A colour is applied only when no background exists, so a drawable or colour set earlier
        // is kept.
        if (getBackground() == null) {
            super.setBackgroundColor(colour);
        }
    }

    public void setColours(List<Integer> normalColours,
                           List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }

    public DrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    public void setDrawableHolder(DrawableHolder holder) {
        this.drawableHolder = holder;
    }

    @Override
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

    //A generic default LL of ID defaultlayout2
    @Override
    public String getDefaultId() {
        return "defaultlayout2";
    }

    @Override
    public boolean alwaysStyleWithChildren() {
        return false;
    }


    public void setPaddingFromStyle(int paddingLeft, int paddingTop,
                                    int paddingRight, int paddingBottom) {

        // The flag is never cleared. Once style padding is set, every later setPadding call on
        // this view is ignored, and only this method can change the padding.
        paddingFromStyle = true;
        super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop,
                           int paddingRight, int paddingBottom) {

        if (paddingFromStyle == false) {
            super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }


    public void setBackColour(StateColor backColour) {
        this.backColor = backColour;
    }

    public StateColor getBackColour() {
        return backColor;
    }

    //Sets a border for this view
    public void setBorder(Border border) {
        this.border = border;
    }

    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }
}
