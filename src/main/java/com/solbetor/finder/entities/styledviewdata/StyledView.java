/*
 * Holds the styling that all styled views share, with the rules for combining and testing it.
 * merge is the public entry and hands off to mergeLabels, which subclasses override to copy their
 * own fields before reaching this base version. Each level lays the argument's set values over the
 * receiver, and the result is normally the receiver itself. isEmpty decides whether any visible
 * styling is present, and equals compares the shared fields.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyledView {
	/**
	 * These are the flag values for isEmpty(boolean); isEmpty() passes
	 * DO_NOT_IGNORE_VERTICAL_ALIGNMENT.
	 */
	public static final boolean IGNORE_VERTICAL_ALIGNMENT = true;
	public static final boolean DO_NOT_IGNORE_VERTICAL_ALIGNMENT = false;
	@SerializedName("BackGroundColor")
	private StateColor backgroundColor;
	@SerializedName("ArrayOfColors")
	private List<StateColor> colours;
	private Padding padding;
	private StyleAlignment viewAlignment;
	private RoundedCorner roundedCorner;
	private Border border;
	private int height;
	private String masterKey;

	public StateColor getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(StateColor backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public List<StateColor> getColours() {
		return colours;
	}

	public void setColours(List<StateColor> colours) {
		this.colours = colours;
	}

	public Padding getPadding() {
		return padding;
	}
	
	public void setPadding(Padding padding) {
		this.padding = padding;
	}

	public Border getBorder() {
		return border;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public String getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(String masterKey) {
		this.masterKey = masterKey;
	}
	
	public StyleAlignment getViewAlignment() {
		return viewAlignment;
	}
	
	public void setViewAlignment(StyleAlignment viewAlignment) {
		this.viewAlignment = viewAlignment;
	}

	public RoundedCorner getRoundedCorner() {
		return roundedCorner;
	}

	public void setRoundedCorner(RoundedCorner roundedCorner) {
		this.roundedCorner = roundedCorner;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public StyledView merge(StyledView styledView) {
		return mergeLabels(styledView);
	}

	/**
	 * A null object field leaves this view's value alone, so a sparse override changes only what
	 * it sets. Height is taken whenever it is above Integer.MIN_VALUE, which includes 0, and
	 * masterKey is never merged.
	 */
	protected StyledView mergeLabels(StyledView styledView) {
		if (styledView.getBackgroundColor() != null)
		{
			setBackgroundColor(styledView.getBackgroundColor());
		}
		if (styledView.getColours() != null)
		{
			setColours(styledView.getColours());
		}
		if (styledView.getPadding() != null)
		{
			setPadding(styledView.getPadding());
		}
		if (styledView.getViewAlignment()!= null)
		{
			setViewAlignment(styledView.getViewAlignment());
		}
		if (styledView.getBorder() != null) 
		{
			setBorder(styledView.getBorder());
		}
		if (styledView.getHeight() > Integer.MIN_VALUE) 
		{
			setHeight(styledView.getHeight());
		}
		if (styledView.getRoundedCorner() != null) 
		{
			setRoundedCorner(styledView.getRoundedCorner());
		}
		return this;
	}

	public boolean isEmpty() {
		return isEmpty(DO_NOT_IGNORE_VERTICAL_ALIGNMENT);
	}

	/**
	 * A view counts as empty when the background is absent or has both normal and pressed values
	 * of 0, there are no colours, and every padding side is at most 0. View alignment must also be
	 * absent or have horizontal 0, and the border must be absent or invalid. Rounded corner,
	 * height and master key play no part.
	 */
	public boolean isEmpty(boolean ignoreVerticalAlignment) {
		return ((backgroundColor == null || (backgroundColor.getNormal() == 0 &&  backgroundColor.getPressed() == 0 )) &&
				(colours == null || colours.size() <= 0) &&
				(padding == null || ((padding.getLeft() <= 0 && padding.getTop() <= 0 && padding.getRight() <= 0 && padding.getBottom() <= 0))) &&
				(viewAlignment== null || (viewAlignment.getHorizontal() == 0 && (!ignoreVerticalAlignment || viewAlignment.getVertical() == 1))) &&
				(border == null || !border.isValid()));
	}
	
	/**
	 * Returns false for null. Otherwise compares background colour, colour list, padding, view
	 * alignment and border through UIUtils.equals, and leaves out rounded corner, height and
	 * master key.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null) {
			StyledView styledView = (StyledView)o;
			equals = (UIUtils.equals(styledView.getBackgroundColor(), backgroundColor) &&
					 UIUtils.equals(styledView.getColours(), colours) &&
					 UIUtils.equals(styledView.getPadding(), padding) &&
					 UIUtils.equals(styledView.getViewAlignment(), viewAlignment) &&
					 UIUtils.equals(styledView.getBorder(), border));
		}
		return equals;
	}
}
