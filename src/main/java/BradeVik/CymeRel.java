/*
 * Declares what a styled view must offer to the styling code. It gives read access to its stacked
 * drawables, states, default id and colour lists. Its setters apply a computed background,
 * padding, background colour, corner and border. getView and getParent reach the Android view
 * tree. It extends IDView, so implementers also carry whatever that contract adds.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.PArray;

import java.util.List;

/**
 * Contract the styling code relies on to read a view's state drawables and colours and to push
 * backgrounds, padding, borders and corners into it.
 */
public interface CymeRel extends IDView {
	public abstract List<Drawable> getStackedDrawables();
	public abstract PArray getStates();
	/**
	 * Sets the styled background directly, bypassing any guards on the regular background setters.
	 */
	public abstract void setCreatedBackground(Drawable back);
	public abstract String getDefaultId();
	public abstract boolean alwaysStyleWithChildren();
	/**
	 * Once called, later ordinary padding calls on the view are ignored.
	 */
	public abstract void setPaddingFromStyle(int left, int top, int right,
			int bottom);
	public abstract void setBackColour(StateColor backColour);
	public abstract ViewParent getParent();
	public abstract StateColor getBackColour();
	public abstract DrawableHolder getDrawableHolder();
	public abstract void setDrawableHolder(DrawableHolder drawableHolder);
	/**
	 * Returns the underlying Android view, so styling code can treat all implementers uniformly.
	 */
	public abstract View getView();
	/**
	 * Normal and pressed colour lists are set together in one call and read back separately
	 * through the two getters below.
	 */
	public abstract void setColours(List<Integer> normalColours, List<Integer> pressColours);
	public abstract List<Integer> getNormalColours();
	public abstract List<Integer> getPressColours();
	/**
	 * Corner and border are applied as separate objects, and neither has a getter in this
	 * contract.
	 */
	public abstract void setRoundedCorner(RoundedCorner roundedCorner);
	public abstract void setBorder(Border border);
}
