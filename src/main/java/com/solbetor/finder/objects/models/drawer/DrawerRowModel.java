/*
 * Plain mutable holder for one drawer row. Each setter stores its argument by reference with no
 * checks or copies, and each getter returns it unchanged. A field never set stays at the Java
 * default of 0, false or null, and reaches readers that way.
 */
package com.solbetor.finder.objects.models.drawer;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;

/**
 * Everything one drawer row shows: texts, icon and its border and corners, badge, and the click
 * listener with the extra data the click needs.
 */
public class DrawerRowModel {
	/**
	 * Stays 0 until setId is called, so 0 cannot tell an unset row from one whose id is really 0.
	 */
	private int id;
	private String styleId;
	private String title;
	private String subtitle;
	/**
	 * The image can come from a URL or from a Drawable, and both are held side by side; nothing in
	 * this class makes them exclusive or picks one.
	 */
	private String imageUrl;
	private Drawable imageDrawable;
	private Border imageBorder;
	private RoundedCorner imageRoundedCorner;
	/**
	 * The badge flag and the badge text are independent, so setting badgeText does not turn the
	 * badge on.
	 */
	private boolean showBadge;
	private String badgeText;
	private View.OnClickListener clickListener;
	/**
	 * Untyped, so a reader must cast it back to whatever type the builder stored.
	 */
	private Object extra;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	public Border getImageBorder() {
		return imageBorder;
	}

	public void setImageBorder(Border imageBorder) {
		this.imageBorder = imageBorder;
	}

	public RoundedCorner getImageRoundedCorner() {
		return imageRoundedCorner;
	}

	public void setImageRoundedCorner(RoundedCorner imageRoundedCorner) {
		this.imageRoundedCorner = imageRoundedCorner;
	}

	public boolean isShowBadge() {
		return showBadge;
	}

	public void setShowBadge(boolean showBadge) {
		this.showBadge = showBadge;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
