/*
 * Shows an image with CymeRel styling applied. setImage builds a DrawableHolder from image ids and
 * a brand and hands it to ViewStyler.setImageViewBackground, while the setters store colours,
 * border, rounded corner and back colour for stylers to read back. onDraw draws the border through
 * BorderViewStyler, then draws the image inside a guard. On any RuntimeException the guard logs
 * this view's id locally and to Crashlytics and rethrows. Background drawables and padding follow
 * the same gates as the other styled views.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledImageView extends ImageView implements CymeRel{

	private String id;
	private float density;

	private DrawableHolder drawableHolder;
	private List<Integer> normalColours, pressColours;
	private List<Drawable> stackedDrawables;
	private PArray states;
	private Paint paint;
	private Border border;
	private RoundedCorner roundedCorner;
    private boolean paddingFromStyle;
	private StateColor backColor;


	public StyledImageView(String ID, Context c)
	{
		this(ID, -1, c);
	}
	
	public StyledImageView(String ID, Integer Brand, Context c)
	{
		super(c);
		
		Integer brand = Brand == -1 ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : Brand;
		
		this.id = ID;
		setVariables(c);
	}
	
	/**
	 * The XML constructors leave id null, so getID and the draw-failure log report null for these
	 * views.
	 */
	public StyledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
	}
	
	public StyledImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setVariables(context);
	}
	
	private void setVariables(Context context)
	{
		paint = new Paint();
		density  = context.getResources().getDisplayMetrics().density; 
	}

	public void setArgs(String... args)
	{
		
	}
	
	@Override
	public String getID() {
		return id;
	}
	
	public void setArrays(List<Drawable> stack, PArray states)
	{
		this.stackedDrawables = stack;
		this.states = states;
	}
	
	public void setImage(int[] mainImages, int BRAND, Context context, String ID)
	{
		// Replaces any earlier holder; the context argument is not used.
		drawableHolder = new DrawableHolder(mainImages, BRAND, ID);
		ViewStyler.setImageViewBackground(this, drawableHolder);
	}
		
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The border is drawn before super.onDraw, so the image content is painted over it.
		BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
		
		try
		{
			super.onDraw(canvas);
		} catch (RuntimeException e)
		{
			LogUtils.e("Recycled Bitmap", getID());
			Crashlytics.log(Log.ERROR, getClass().getSimpleName(), getID());
			throw e;
		}
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		// This is a no-op unless the normal colour list is null, empty or passes
		// ListUtils.isEveryValueZero, whereas overloadBackgroundDrawable always applies d.
		if(normalColours == null || normalColours.size() == 0 || ListUtils.isEveryValueZero(normalColours))
			super.setBackgroundDrawable(d);
	}
	
	public void overloadBackgroundDrawable(Drawable d)
	{
		super.setBackgroundDrawable(d);
	}
	
	public void setID(String ID)
	{
		id = ID;
	}
	
	@Override
	public void setCreatedBackground(Drawable back)
	{
		// Applies back without the colour check and clears the will-not-draw flag.
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		if(getBackground() == null)
			super.setBackgroundColor(color);
	}
	
	@Override
	public void setColours(List<Integer> nc, List<Integer> pc) {
		normalColours = nc;
		pressColours = pc;
	}

	@Override
	public DrawableHolder getDrawableHolder() {
		return drawableHolder;
	}

	@Override
	public void setDrawableHolder(DrawableHolder dh) {
		drawableHolder = dh;
	}

	@Override
	public View getView()
	{
		return this;
	}
	
	@Override
	public List<Integer> getNormalColours() {
		return normalColours;
	}

	@Override
	public List<Integer> getPressColours() {
		return pressColours;
	}

	@Override
	public List<Drawable> getStackedDrawables() {
		return stackedDrawables;
	}

	@Override
	public PArray getStates() {
		return states;
	}
	
	@Override
	public String getDefaultId()
	{
		return "";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}
	
	@Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
        // The flag stays set, so setPadding below ignores all later calls, including ones meant to
        // clear this padding.
        paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        if(!paddingFromStyle)
            super.setPadding(left, top, right, bottom);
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
	public void setBorder(Border b) {
		border = b;
	}
	
	/**
	 * Returns whatever setBorder last stored, which is null until it is called.
	 */
	public Border getBorder() {
		return border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner rc) {
		roundedCorner = rc;
	}
	
	public RoundedCorner getRoundedCorner(){
		return roundedCorner;
	}
}
