/*
 * Sizes and paints a divider strip, horizontal or vertical, with a tile drawable repeated along
 * one axis. setBackgroundOptions must run before drawing, because drawing reads the resource id,
 * style and thickness it stores. Each setAvailableDimensions call records the space and redraws.
 * Drawing builds a styled StateListDrawable from the bitmap resource and takes its intrinsic size
 * as the tile size. It then shrinks the view to a whole number of tiles and turns on background
 * repeat along the drawing axis.
 */
package com.solbetor.finder.ui;

import BradeVik.Stylers.SlidesDividerViewStyler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;

public class RepeatingBackgroundView extends View {
	private boolean isHorizontal = true;
	private StyledDivider style;
	private int resId, thickness;
	/**
	 * These start at zero, and the available sizes only ever take positive values, so a zero
	 * available size means none has been given yet.
	 */
	private int tileWidth = 0, tileHeight = 0, availableWidth = 0, availableHeight = 0;

	public RepeatingBackgroundView(Context context, boolean isHorz) {
		super(context);
		isHorizontal = isHorz;
		setEnabled(true);
	    setDuplicateParentStateEnabled(true); //This causes the view color states to follow those of the parent.
	}
	
	public void setBackgroundOptions(int resourceId, StyledDivider thisStyle, int thicknessParam){
		resId = resourceId;
		style = thisStyle;
		thickness = thicknessParam;
	}
	
	/**
	 * The tile size limit goes to the styler, and the resulting tile sizes are then passed with
	 * the available sizes through PrimitivesUtils.setMaximumValue. The source bitmap is recycled
	 * once the drawable has been built from it.
	 */
	private StateListDrawable generateBackgroundDrawable(int maxTileSize){
		Bitmap sourceBitmap = UIUtils.getBitmapForId(resId, getContext());
		StateListDrawable dottedBackground = SlidesDividerViewStyler.getScaledStateListDrawable(sourceBitmap, style, isHorizontal, maxTileSize, getContext());
		tileWidth = dottedBackground.getIntrinsicWidth();
		tileHeight = dottedBackground.getIntrinsicHeight();
		
		tileWidth = PrimitivesUtils.setMaximumValue(tileWidth, availableWidth);
		tileHeight = PrimitivesUtils.setMaximumValue(tileHeight, availableHeight);
		
		ImageUtils.recycleBitmap(sourceBitmap);
		
		return dottedBackground;
	}
	
	private void drawBackground(){
		// When the size checked by the branch that applies is not positive, nothing is drawn and
		// the layout is left as it was.
		if (isHorizontal && availableWidth>0){
			drawHorizontalBackground();
		}
		else if (availableHeight>0){
			drawVerticalBackground();
		}
	}
	
	private void drawBackground(StateListDrawable backgroundDrawable)
	{
		setBackgroundDrawable(backgroundDrawable);
		// Repeat is applied after the drawable is installed, along the same axis that was used to
		// size the view.
		fixBackgroundRepeat(this, isHorizontal);
	}
	
	private void drawHorizontalBackground(){
		// A style with no colours draws nothing and leaves the current size untouched.
		if (isStyleValid()){
			int maxTileSize = getMaxTileSizeHorizontal();
			StateListDrawable dottedLineDrawable = generateBackgroundDrawable(maxTileSize);
			
			// The width is cut to whole tiles: a width of 100 with a tile width of 12 gives 8
			// tiles and a view 96 wide, so the repeat ends on a full tile.
			int numberOfTiles = availableWidth / tileWidth;
			int tiledWidth = tileWidth * numberOfTiles;
			
			setDimensionsHorizontal(tiledWidth, dottedLineDrawable.getIntrinsicHeight());
			drawBackground(dottedLineDrawable);
		}
	}
	
	private void drawVerticalBackground(){
		if (isStyleValid()){
			int maxTileSize = getMaxTileSize();
			StateListDrawable dottedLineDrawable = generateBackgroundDrawable(maxTileSize);
			
			// The height gets the same whole-tile rounding: a height of 50 with a tile height of 6
			// gives 8 tiles and a view 48 high.
			int numberOfTilesHigh = availableHeight / tileHeight;
			int tiledHeight = tileHeight * numberOfTilesHigh;
		
			setDimensionsVertical(dottedLineDrawable.getIntrinsicWidth(), tiledHeight);
			drawBackground(dottedLineDrawable);
		}
	}
	
	// Line style value 1 is a solid line
	private int getMaxTileSizeHorizontal(){
		// Non-solid styles cap the tile at the smaller of thickness and available width, so a
		// thickness of 6 and a width of 4 give 4.
		return style.getLineStyle().getValue() == 1
				? getSolidLineMaxSize() : Math.min(thickness, availableWidth);
	}
	
	private int getMaxTileSize(){
		// Unlike the horizontal case, non-solid tiles here are also capped by the available
		// height.
		int maxTileSize = style.getLineStyle().getValue() == 1
				? getSolidLineMaxSize() : Math.min(Math.min(thickness, availableWidth), availableHeight);
		return maxTileSize;
	}
	
	private int getSolidLineMaxSize() {
		return isHorizontal ? getSolidHorizontalLineMaxSize() : getSolidVerticalLineMaxSize();
	}
	
	private int getSolidHorizontalLineMaxSize(){
		// A height of zero means none has been given yet, so the thickness alone is used.
		return (availableHeight>0) ? Math.min(thickness, availableHeight) : thickness;
	}
	
	private int getSolidVerticalLineMaxSize(){
		return (availableWidth>0) ? Math.min(thickness, availableWidth) : thickness;
	}
	
	private void fixBackgroundRepeat(RepeatingBackgroundView rptView,boolean isHorizontal){
		if (isHorizontal){
			UIUtils.fixBackgroundRepeatX(rptView);		
		}
		else {
			UIUtils.fixBackgroundRepeatY(rptView);	
		}
	}
	
	public void setAvailableDimensions(int width, int height)
	{
		setAvailableWidth(width);
		setAvailableHeight(height);
		drawBackground();
	}
	
	public int getAvailableWidth(){
		return availableWidth;
	}
	public void setAvailableWidth(int width){
		// Non-positive values are ignored and the previous width is kept.
		if (width > 0)
			availableWidth = width;
	}
	public int getAvailableHeight(){
		return availableHeight;
	}
	public void setAvailableHeight(int height){
		if (height > 0)
			availableHeight = height;
	}
	
	private void setDimensionsHorizontal(int tiledWidth, int height){
		setLayoutDimension(tiledWidth, height);
		setMeasuredDimension(tiledWidth, height);
	}
	
	private void setDimensionsVertical(int width, int tiledHeight){
		// The layout height is set to 0, while the measured height carries the tiled height less
		// the grandparent's padding.
		setLayoutDimension(width, 0);
		setMeasuredDimension(width, getHeightAdjustedForPadding(tiledHeight));
	}

	private void setLayoutDimension(int tiledWidth, int height) {
		setLayoutWidth(tiledWidth);
		setLayoutHeight(height);
	}
	
	private void setLayoutWidth(int width) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Nothing changes when there are no layout params, and the width is only written when it
		// differs.
		if (params!=null && params.width != width)
			params.width = width;
	}
	
	private void setLayoutHeight(int height) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (params!=null && params.height != height)
			params.height = height;
	}

	private boolean isStyleValid(){
		// At least one colour is required before any tile is generated.
		return style != null
				&& style.getColours() != null
				&& style.getColours().size() > 0;
	}

	private int getHeightAdjustedForPadding(int tiledHeight){
		int height = tiledHeight;
		// Padding is subtracted only when the view two levels up is a LinearLayout: a tiled height
		// of 48 with top and bottom padding of 4 each gives 40.
		if (this.getParent()!=null
				&& this.getParent().getParent()!=null
				&& this.getParent().getParent() instanceof LinearLayout)
		{
			LinearLayout parentLayout = (LinearLayout) this.getParent().getParent();
			height = height - parentLayout.getPaddingBottom() - parentLayout.getPaddingTop();
		}

		return height;
	}
}
