package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

/*
 * A Relative Layout which is also a Styled View. Use when you want a layout which can be setup from the XML
 */
public class StyledRelativeLayout extends RelativeLayout implements CymeRel {

    //The unique ID of this ViewGroup within this window
    private String id;
    /**
     * -1 is the sentinel for "use the default brand". The String constructors replace it before
     * storing, but the XML constructors leave it at -1, so children added to an inflated layout
     * are styled with brand -1.
     */
    private int brand = -1;//The ID of the Brand to use for styling
    private int rowHeight;
    private List<Drawable> stackedDrawables;
    private PArray states;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private DrawableHolder drawableHolder;
    private StyledView style;
    private boolean paddingFromStyle;
    private StateColor backColor;

    /* Constructor takes the ID of the ViewGroup and then the brand */
    public StyledRelativeLayout(String id, Integer brand,
                                Context context) {
        //Get the brand ID from the saved Settings if the passed value indicates to
        super(context);
        Integer actuallyBrand = brand;
        // Integer is compared to an int here, so it is unboxed first. A null brand throws
        // NullPointerException.
        if (brand == -1) {
            actuallyBrand = GBApplication.getInstance().getAppSettings()
                    .getDefaultBrand();
        }
        this.id = id;
        this.brand = actuallyBrand;
        setVariables(context);
    }

    /*
     * Constructor overload which doesn't take the brand ID. It will get the
     * ID from saved Settings
     */
    public StyledRelativeLayout(String theId, Context context) {
        // -1 passes through to the main constructor, which swaps it for the default brand from app
        // settings.
        this(theId, -1, context);
    }

    private Border border;

    private RoundedCorner roundedCorner;
    protected Paint paint;
    protected float density;

    //Set up the Paint object for styling
    private void setVariables(Context context) {
        // Every constructor must call this. The draw code hands paint and density to the border
        // styler, and those fields are null and 0 until it runs.
        paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
    }

    //Override the constructor which is called when the View is rquested via XML (inflated)
    public StyledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the attributes before setVariables. Either order works because neither step reads
        // what the other sets.
        getAttributes(context, attrs);
        setVariables(context);
    }

    //Constructor overload
    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttributes(context, attrs);
        setVariables(context);
    }

    //If coming from XML, get the values from the custom attributes in the XML
    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BradeVik);

        // Retrieve the values from the TypedArray
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);

            // Index 0 is the first attribute in the BradeVik styleable. Only that one is
            // read, and all other indices are ignored.
            switch (attr) {
                case 0:
                    id = typedArray.getString(i);
                    break;

            }
        }

        // The TypedArray is recycled before id is checked, so no attribute is read after it is
        // returned to the pool.
        typedArray.recycle();
        // Layouts with no id in XML fall back to "relativelayout", so getID never returns null for
        // an inflated layout.
        if (VerifyFields.isNull(id)) {
            id = "relativelayout";
        }
    }

    @Override
    public String getID() {
        return id;
    }

    public void setArrays(List<Drawable> theStackedDrawables, PArray theStates) {
        this.stackedDrawables = theStackedDrawables;
        this.states = theStates;
    }

    //Override to style View after it is added
    @Override
    public void addView(View child) {
        super.addView(child);
        // Styles the child after it has joined the hierarchy, using this layout's brand. Only
        // these two addView overloads do this, so children added through other overloads are not
        // styled.
        ViewStyler.styleView(child, brand);
    }

    //Override to style View after it is added
    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParamas) {
        super.addView(child, layoutParamas);
        ViewStyler.styleView(child, brand);
    }

    //Sets the images which build up this composited background (from the arrays)
    public void setBackground(int[] drawableIds, int referenceDrawable,
                              Context context, String drawableName) {
        drawableHolder = new DrawableHolder(drawableIds, referenceDrawable,
                drawableName);
        ViewStyler.setBackground(this, drawableHolder);
    }

    //Override to not set background if it was derived from colour
    @Override
    public void setBackgroundDrawable(Drawable drawable) {

        // A background from the colour lists takes priority. Drawables are ignored once any normal
        // colour is non-zero. A null, empty or all-zero list lets the drawable through.
        if ((normalColours == null)
                || (normalColours.size() == 0)
                || (ListUtils.isEveryValueZero(normalColours))) {
            super.setBackgroundDrawable(drawable);
        }
    }

    //Function to use to overload an existing background
    public void overloadBackgroundDrawable(Drawable drawable) {
        // Calls the superclass directly so the colour check above is skipped.
        super.setBackgroundDrawable(drawable);
    }

    public void setID(String theId) {
        this.id = theId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1 means pressed or focused and 0 means normal. Children are updated before the
        // superclass draws so the text state matches this frame.
        int textState = (isPressed() || isFocused()) ? 1 : 0;
        setTextState(textState);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //Draw the border
        BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
        // The border is drawn before the children, so children paint over it.
        super.dispatchDraw(canvas);
    }

    //Sets the states of the text
    public void setTextState(int textState) {
        // Recurses into nested styled linear and relative layouts, so every StyledTextView in the
        // subtree gets the same state. Scroll views and other view groups are not descended into.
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
        // A created background needs onDraw to run. Without this, a ViewGroup skips its own
        // drawing by default.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int colour) {
        // A colour is applied only when there is no background yet, so it never replaces a
        // drawable that is already set.
        if (getBackground() == null) {
            super.setBackgroundColor(colour);
        }
    }

    //Sets the colours to use for states of this ViewGroup
    public void setColours(List<Integer> normalColours,
                           List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }

    //Returns the DrawableHolder which contains information about the background images
    public DrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    //Sets the DrawableHolder which holds information about the background images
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

    //We know this is a RelativeLayout so we know we must have the defaultlayout 2 style
    @Override
    public String getDefaultId() {
        return "defaultlayout2";
    }

    //Sets the StyledView Object which was used to style this ViewGroup
    public void setStyle(StyledView style) {
        this.style = style;
    }

    //Returns the StyledView Object which was used to style this ViewGroup
    public StyledView getStyle() {
        return this.style;
    }

    @Override
    public boolean alwaysStyleWithChildren() {
        return false;
    }

    //Sets the padding values passed in the StyledView Object
    public void setPaddingFromStyle(int paddingLeft, int paddingTop,
                                    int paddingRight, int paddingBottom) {

        // Once padding comes from the style, the flag is never cleared, and every later setPadding
        // call is ignored.
        paddingFromStyle = true;
        super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    //Will only set the padding if it wasn't previously from style
    @Override
    public void setPadding(int paddingLeft, int paddingTop,
                           int paddingRight, int paddingBottom) {

        // Padding from the style wins over padding from layout or code that runs after it.
        if (paddingFromStyle == false) {
            super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    //Set the styling of the background
    public void setBackColour(StateColor backColour) {
        this.backColor = backColour;
    }

    //Returns the styling of the background
    public StateColor getBackColour() {
        return backColor;
    }

    //Sets a border for this view
    public void setBorder(Border border) {
        this.border = border;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }
}
