/*
 * A LinearLayout used as the divider between slides that implements CymeRel, so ViewStyler can
 * style it. It stores an id, brand, colour lists, drawable stack, states and a DrawableHolder, and
 * styling code reads these back through getters. The two-argument addView keeps only a
 * RepeatingBackgroundView, and every measure and layout pass forwards the available size to it.
 * Background setters follow a precedence: non-empty normal colours block setBackgroundDrawable, an
 * existing background blocks setBackgroundColor, and overloadBackgroundDrawable and
 * setCreatedBackground bypass both. Padding, border and rounded-corner setters do nothing.
 */
package com.solbetor.finder.ui.slides;

import CymeRel.DrawableHolder;

import BradeVik.CymeRel;
import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.ui.RepeatingBackgroundView;
import com.solbetor.finder.utils.PArray;

import java.util.List;

/**
 * This class is for the divider between the slides
 */
public class SlidesDividerView extends LinearLayout implements CymeRel {

	//General Variables
	protected Paint paint;
	/**
	 * Style id used by getID and getDefaultId; the context-only constructor leaves it null.
	 */
	protected String id;
	/**
	 * Brand passed to ViewStyler for children; it stays 0 unless set by the id-taking constructor
	 * or setBrand.
	 */
	protected int brand;
	/**
	 * Drawable resource id; 0 means none is set, and isPatch9Stretchable then answers true.
	 */
	protected int referenceDrawable;

    private List<Integer> normalColours;
    private List<Integer> pressColours;
	private List<Drawable> stackedDrawables;
	
	/**
	 * The orientation code given at construction; in this class it is only stored and read back.
	 */
	private int direction;

	/**
	 * The last child accepted by addView(View, LayoutParams); it receives size updates during
	 * measure and layout.
	 */
	private RepeatingBackgroundView repeatingBackgroundView;
	private StateColor backColor;
	private DrawableHolder drawableHolder;
	private PArray states;

	/**
	 * Delegates with brand -1, so the application's default brand is used.
	 */
	public SlidesDividerView(String id, Context context, int direction) {
		this(id, Integer.valueOf(-1), context, direction);
	}
	
	/**
	 * A brand of -1 falls back to the application's default brand
	 */
	public SlidesDividerView(String id, Integer brand, Context context, int direction) {
		super(context);
		Integer useBrand;
		// A brand of -1 is swapped for the app default; a null brand throws on intValue.
		if (brand.intValue() == -1) {
			useBrand = Integer.valueOf(GBApplication.getInstance().getAppSettings().getDefaultBrand());
		}
		else {
			useBrand = brand;
		}
		this.id = id;
		this.brand = useBrand;
		this.setVariables(context, direction);
	}
	
	/**
	 * Leaves id null and brand 0.
	 */
	public SlidesDividerView(Context context, int direction) {
		super(context);
		this.setVariables(context, direction);
	}
	
	/**
	 * Id defaults to "linearlayout" and brand stays 0.
	 */
	public SlidesDividerView(Context context, AttributeSet attrs, int direction) {
		super(context, attrs);
		this.id = "linearlayout";
		this.setVariables(context, direction);
	}
	
	/**
	 * The context argument is unused here; only a fresh Paint and the direction are set.
	 */
	private void setVariables(Context context, int direction) {
		this.paint = new Paint();
		this.direction = direction;
	}
	
	/* (non-Javadoc)
	 * @see BradeVik.CymeRel#getID()
	 */
	@Override
	public String getID() {
		return this.id;
	}

    /**
     * Keeps the given list and states objects as they are, so later changes by the caller show
     * through the getters.
     */
    public void setArrays(List<Drawable> stackedDrawables, PArray states) {
        this.stackedDrawables = stackedDrawables;
        this.states = states;
    }

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#addView(android.view.View)
	 */
	@Override
	public void addView(View child) {
		// Unlike the two-argument overload, this one accepts any child type and styles it with the
		// current brand.
		super.addView(child);
		ViewStyler.styleView(child, this.brand);
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#addView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// Only a repeating background is accepted as a child
		if (child instanceof RepeatingBackgroundView) {
			// Any earlier children are removed first, so after this overload the divider holds
			// exactly the one repeating background.
			if (this.getChildCount() > 0) {
				this.removeAllViews();
			}
			super.addView(child, params);
			this.repeatingBackgroundView = (RepeatingBackgroundView)child;
			ViewStyler.styleView(child, this.brand);
		}
	}
	
	/* (non-Javadoc)
	 * @see CymeRel.CymeRel#getDefaultId()
	 */
	@Override
	public String getDefaultId() {
		return this.getID();
	}
	
	/**
	 * With no reference drawable set (0) the answer is true; otherwise the resource is loaded and
	 * checked for being a NinePatchDrawable.
	 */
	public boolean isPatch9Stretchable() {
		if (this.referenceDrawable == 0) {
			return true;
		}

        Drawable referenceDrawable = getResources().getDrawable(this.referenceDrawable);
        return referenceDrawable instanceof NinePatchDrawable;
    }
	
	/**
	 * Clearing the normal colours lets setBackgroundDrawable take effect again.
	 */
	public void clearNormalColours() {
		this.normalColours = null;
	}
	
	/**
	 * The id argument is not stored; the call only restyles this view and its children with the
	 * current brand.
	 */
	public void setNewID(String id) {
		ViewStyler.styleViewWithChildren(this, this.brand);
	}

	/**
	 * The context argument is unused; the holder is kept so getDrawableHolder returns what was
	 * applied.
	 */
	public void setBackground(int[] drawables, int referenceDrawable, Context context, String drawableHelperExtra) {
		this.drawableHolder = new DrawableHolder(drawables, referenceDrawable, drawableHelperExtra);
		ViewStyler.setBackground(this, this.drawableHolder);
	}

	/* (non-Javadoc)
	 * @see android.view.View#setBackgroundDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// A non-empty normal-colour list takes precedence, so plain background drawables are
		// ignored until clearNormalColours is called.
		if (normalColours != null && normalColours.size() > 0) {
			return;
		}
		super.setBackgroundDrawable(background);
	}

	/**
	 * Bypasses the colour check above.
	 */
	public void overloadBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);		
	}

	public void setID(String id) {
		this.id = id;
	}

    @Override
    public void setCreatedBackground(Drawable back) {
        super.setBackgroundDrawable(back);
        // ViewGroups skip drawing by default; clearing that flag makes the created background and
        // onDraw run.
        setWillNotDraw(false);
    }

	/* (non-Javadoc)
	 * @see android.view.View#setBackgroundColor(int)
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Any existing background, including one created by an earlier setBackgroundColor call,
		// makes later colour calls no-ops.
		if (this.getBackground() != null) {
			//Discard Color while we have a background
			return;
		}
		super.setBackgroundColor(color);
	}

    @Override
    public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }

    /**
     * Style padding is ignored, matching setPadding below.
     */
    @Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
	}
	
	/* (non-Javadoc)
	 * @see BradeVik.CymeRel#getDrawableHolder()
	 */
	@Override
	public DrawableHolder getDrawableHolder() {
		return this.drawableHolder;
	}

    @Override
    public void setDrawableHolder(DrawableHolder drawableHolder) {this.drawableHolder = drawableHolder; }

	/* (non-Javadoc)
	 * @see CymeRel.CymeRel#getView()
	 */
	@Override
	public View getView() {
		return this;
	}

	/* (non-Javadoc)
	 * @see CymeRel.CymeRel#getNormalColours()
	 */
	@Override
	public List<Integer> getNormalColours() {
		return this.normalColours;
	}

    /* (non-Javadoc)
	 * @see CymeRel.CymeRel#getPressColours()
	 */
    @Override
    public List<Integer> getPressColours() {
        return this.pressColours;
    }

    /* (non-Javadoc)
     * @see CymeRel.CymeRel#getStackedDrawables()
     */
    @Override
    public List<Drawable> getStackedDrawables() {
        return this.stackedDrawables;
    }

    /* (non-Javadoc)
     * @see CymeRel.CymeRel#getStates()
     */
    @Override
    public PArray getStates() {
        return this.states;
    }

    /* (non-Javadoc)
	 * @see CymeRel.CymeRel#alwaysStyleWithChildren()
	 */
	@Override
	public boolean alwaysStyleWithChildren() {
		// False, so ViewStyler is not told to always style the children along with this view.
		return false;
	}

	public int getBrand() {
		return this.brand;
	}
	
	/**
	 * @param brand the brand to set
	 */
	public void setBrand(int brand) {
		this.brand = brand;
	}
	
	/* (non-Javadoc)
	 * @see BradeVik.CymeRel#setPadding(int, int, int, int)
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		//Ignore for linearlayouts
	}
	
	public void setReferenceDrawable(int reference) {
		this.referenceDrawable = reference;
	}
	
	/* (non-Javadoc)
	 * @see BradeVik.CymeRel#setBackColour(StateColor)
	 */
	@Override
	public void setBackColour(StateColor backColour) {
		this.backColor = backColour;
	}

	@Override
	public StateColor getBackColour() {
		return this.backColor;
	}
	
	@Override
	public void setBorder(Border border) {
		// Do nothing for now				
	}
	
	public int getDirection() {
		return this.direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int availableWidth = this.getWidth();
	    // Width is this view's own, but height is taken from the parent, so the background spans
	    // the parent's full height.
	    int availableHeight = ((View)this.getParent()).getHeight();
	    this.sendDimensionsToView(availableWidth, availableHeight);
	    
	    super.onLayout(changed, l, t, r, b);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec.getSize ignores the mode, so an UNSPECIFIED spec may pass 0 to the
		// background.
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
	    this.sendDimensionsToView(availableWidth, availableHeight);

	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Does nothing until a RepeatingBackgroundView has been added.
	 */
	private void sendDimensionsToView(int width, int height) {
		if (this.repeatingBackgroundView != null) {
			this.repeatingBackgroundView.setAvailableDimensions(width, height);
		}
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		// Not Applicable
	}
}
