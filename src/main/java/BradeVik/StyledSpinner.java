package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.Ixletix.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleFont;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

/*
 * This is a basic Spinner or DropDown which inherits from Android's Spinner.
 */
public class StyledSpinner extends Spinner implements CymeRel {
	//The ID of this Spinner within this window
	private final String id;
    private final int brand;//The ID of the Brand to use for styling
    private List<Drawable> stackedDrawables;
	private PArray states;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private DrawableHolder drawableHolder;
    private StateColor backColor;
    private StyleFont font;
    private StyledLabel style;
    private StateColor textColor;
    private boolean paddingFromStyle;
    private Border border;
    private RoundedCorner roundedCorner;
    protected Paint paint;
    protected float density;

    //Constructor overload which doesn't take the brand ID
    public StyledSpinner(String theID, Context context) {
    	this(theID, -1, context);
    }
    
    //Main Constructor which takes the ID of this Spinner and then the ID of the brand
    public StyledSpinner(String theID, Integer brand, Context context) {
        // The superclass constructor may call the overridden setPadding or setBackgroundColor
        // before the fields here are set, so those methods read default field values while it
        // runs.
        super(context);
      //Get the brand ID from the saved Settings if the passed value indicates to
	    Integer actuallyBrand = brand;
    	// Integer is unboxed here, so a null brand throws NullPointerException.
    	if (brand == -1) {
    		actuallyBrand = GBApplication.getInstance().getAppSettings().getDefaultBrand();
    	}    
        this.id = theID;
        this.brand = actuallyBrand;
        // setup runs before setColours can be called, so normalColours is still null here and no
        // layered background is built from the dropdown drawables. Only the DrawableHolder is
        // recorded.
        setup(context);
        // paint and density are set after setup. setup does not draw, so the order does not
        // matter.
        setVariables(context);
    }

      @Override
  	public String getID() {
  		return id;
  	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //Draw the border
        BorderViewStyler.styleBorder(border, this,canvas,paint, density,roundedCorner);
        super.dispatchDraw(canvas);
    }

    private void setVariables(Context context) {
        paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
    }
  	
	//Override to style View after it is added
    @Override
    public void addView (View childView) {
    	super.addView(childView);
    	ViewStyler.styleView(childView, brand);
    }	

	//Override to style View after it is added
    @Override
    public void addView(View childView, ViewGroup.LayoutParams layoutParamas) {
    	super.addView(childView, layoutParamas);
    	ViewStyler.styleView(childView, brand);
    }	
  
     //Sets the images which build up this composited background (from the arrays)
	public void setBackground(int[] drawableIds, int referenceDrawable, Context context, String drawableName) {
		// Falls back to the standard spinner drawable name when none is given.
		if (VerifyFields.isNull(drawableName)){
			drawableName = "basicspinner";
		}
		drawableHolder = new DrawableHolder(drawableIds, referenceDrawable, drawableName);
        // The layered background needs the normal colours, so call setColours before this for it
        // to have any effect. Either way the holder is still updated.
        if (normalColours !=null){
		    super.setBackground(LayeredButton.createImageLayers(drawableIds, referenceDrawable, normalColours,pressColours,null, context,drawableName));
        }
	}

    private void setup(Context context) {
        setBackground(AppSettings.dropDownDrawables, R.drawable.field_dropdown_reference, context, "basicspinner");
        // Starts with an empty StateColor so getTextColor is not null before a style sets one.
        textColor = new StateColor();
    }

    public StyledLabel getStyle() {
        return style;
    }

    public void setStyle(StyledLabel style) {
        this.style = style;
    }

    public void setFont(StyleFont font) {
        this.font = font;
    }

    public StyleFont getFont() {
        return font;
    }

    public void setTextColor (StateColor textColor){
        this.textColor = textColor;
    }

    public StateColor getTextColor(){
        return this.textColor;
    }

    public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }
    
    public void setBackColour(StateColor backColour) {
        this.backColor = backColour;
    }

    public StateColor getBackColour() {
        return backColor;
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

    public void setCreatedBackground(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        // Lets onDraw run for the created background.
        setWillNotDraw(false);
    }

	@Override
	public void setBackgroundColor(int colour) {
		//Don't set the background colour if the background has been set
        if (getBackground() == null) {
            super.setBackgroundColor(colour);
        }
		
	}

    @Override
    public String getDefaultId() {
        return "DefaultDropdown";
    }

    @Override
    public boolean alwaysStyleWithChildren() {
        return false;
    }

    public void setPaddingFromStyle(int paddingLeft, int paddingTop,
                                    int paddingRight, int paddingBottom) {

        paddingFromStyle = true;
        super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop,
                           int paddingRight, int paddingBottom) {

        // Padding from the style takes priority. Later setPadding calls are dropped once the style
        // has set padding.
        if (paddingFromStyle == false) {
            super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    //Sets a border for this view
    public void setBorder(Border border) {
        this.border = border;
    }

    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }
}
