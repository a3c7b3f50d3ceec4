/*
 * Marks a promotion as opened by sending its campaign GUID, list detail GUID and coupon id, each
 * set through a setter.
 */
package com.solbetor.finder.entities.queries.requests;

import com.google.gson.annotations.SerializedName;

public class PromotionsMarkAsOpenedRequest extends BaseRequest {

	@SerializedName("CampaignGUID")
	private String	campaignGUID;
	@SerializedName("ListDetailGUID")
	private String	listDetailGUID;
	@SerializedName("CouponID")
	private int		couponId;

	public String getCampaignGuid() {
		return campaignGUID;
	}

	public void setCampaignGuid(final String campaignGUID) {
		this.campaignGUID = campaignGUID;
	}

	public String getListDetailGuid() {
		return listDetailGUID;
	}

	public void setListDetailGuid(final String listDetailGUID) {
		this.listDetailGUID = listDetailGUID;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(final int couponId) {
		this.couponId = couponId;
	}

}
