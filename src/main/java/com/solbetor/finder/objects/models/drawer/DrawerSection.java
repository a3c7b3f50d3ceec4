package com.solbetor.finder.objects.models.drawer;

/**
 * A drawer section's icon and style id, and for web view sections their title, subtitle and icon
 * URL.
 */
public class DrawerSection {
	/**
	 * A resource id; 0 until set, and 0 is never a valid Android resource id.
	 */
	private int imageId;
	private String styleId;
	/**
	 * Title, subtitle and imageUrl stay null unless set, which is the normal case for sections
	 * other than web view sections.
	 */
	private String title;
	private String subtitle;
	private String imageUrl;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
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
}
