package com.solbetor.finder.entities.queries.requests;

/**
 * Redeems a coupon and asks for its barcode image at the given size in pixels; the coupon is
 * named by the same fields that mark a promotion as opened.
 */
public class RedeemCouponGetBarcodeRequest extends PromotionsMarkAsOpenedRequest {

	/**
	 * Size in pixels of the barcode image; width and height both read 0 if never set.
	 */
	private int	width;
	private int	height;
	/**
	 * A further GUID beside the inherited fields that name the coupon.
	 */
	private String	campaignLinkGuid;

	public int getWidth() {
		return width;
	}

	public void setWidth(final int width) {
		this.width = width;
	}

	public void setHeight(final int height) {
		this.height = height;
	}

	public void setCampaignLinkGuid(final String campaignLinkGuid) {
		this.campaignLinkGuid = campaignLinkGuid;
	}
}
