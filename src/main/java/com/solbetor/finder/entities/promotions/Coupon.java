/*
 * Extends Deal with the fields needed to redeem a coupon: open and click URLs, a UPC code and
 * type, a display time, the uses remaining and two GUIDs. Gson's @SerializedName maps JSON keys
 * such as "UPCCode" onto these fields. lookupCode and usesRemaining have no annotation, so Gson
 * matches them by their Java field names.
 */
package com.solbetor.finder.entities.promotions;

import com.google.gson.annotations.SerializedName;

public class Coupon extends Deal {

	/**
	 * Fixed stream id for Java serialization of Coupon objects.
	 */
	private static final long serialVersionUID = 5902355296802811014L;
	
	@SerializedName("OpenURL")
	private String openUrl;
	@SerializedName("ClickURL")
	private String clickUrl;
	@SerializedName("UPCDisplayTime")
	private int displayTime;
	@SerializedName("UPCCode")
	private String upcCode;
	private String lookupCode;
	@SerializedName("UPCTypeName")
	private String upcType = "upca";
	private int usesRemaining;
	@SerializedName("ListDetailGUID")
	private String listDetailGuid;
	@SerializedName("PromoLinkGUID")
	private String promoLinkGuid;

	public String getOpenUrl() {
		return openUrl;
	}
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public int getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}
	public int getUsesRemaining() {
		return usesRemaining;
	}
	public void setUsesRemaining(int usesRemaining) {
		this.usesRemaining = usesRemaining;
	}
	public String getUpcCode() {
		return upcCode;
	}
	public void setUpcCode(String upcCode) {
		this.upcCode = upcCode;
	}
	public String getLookupCode() {
		return lookupCode;
	}
	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}
	public String getUpcType() {
		return upcType;
	}
	/**
	 * The parameter name differs from the field, but it writes upcType.
	 */
	public void setUpcType(String upcTypeName) {
		this.upcType = upcTypeName;
	}
	public String getListDetailGuid() {
		return listDetailGuid;
	}
	public void setListDetailGuid(String listDetailGuid) {
		this.listDetailGuid = listDetailGuid;
	}
	public String getPromoLinkGuid() {
		return promoLinkGuid;
	}
	public void setPromoLinkGuid(String promoLinkGuid) {
		this.promoLinkGuid = promoLinkGuid;
	}
}
