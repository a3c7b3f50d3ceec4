/*
 * One prize parsed from a response map. useOtherValues copies the texts, URLs and bet credits as
 * strings, defaulting each to its current field value, and reads Slot and MaxGiveawayCount as
 * numbers. getImage is a separate step run after parsing. It loads prizeImage from prizeImageURL
 * through ConnectionUtils, passing a name built from the context's class name and the slot.
 */
package com.solbetor.finder.objects.response.games;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbetor.finder.objects.response.StandardResponseEntry;
import com.solbetor.finder.utils.ConnectionUtils;

import java.util.Map;

public class PrizeEntry extends StandardResponseEntry {

	private static final long serialVersionUID = -9011422649978170638L;

	private String endDateString = "";
	private String promoImageURL = "";
	private String prizeImageURL = "";
	private String name = "";
	private int slot = 1;
	/**
	 * Kept as text but must stay a valid integer string, because useOtherValues parses it back
	 * with Integer.parseInt as the default.
	 */
	private String count = "0";
	private String bet1 = "";
	private String bet2 = "";
	private String AwardMessageTitle = "";
	private String awardMessage = "";
	private String retailPrice = "";
	/**
	 * Null until getImage runs or setPrizeImage is called.
	 */
	private Bitmap prizeImage = null;
	
	public void useOtherValues(Map<String, Object> values, Context context) {
		super.useOtherValues(values, context);
		endDateString = getString(values, "EndDateString", endDateString);
		promoImageURL = getString(values, "PromoImageUrl", promoImageURL);
		prizeImageURL = getString(values, "PrizeImageUrl", prizeImageURL);
		name = getString(values, "Name", name);
		// Slot may arrive as a number or numeric text; a fraction truncates, so 2.0 and 2.7 both
		// give 2.
		slot = (int)getDoubleAsInt(values, "Slot", slot);
		// Round-trips through int: the current "0" parses to the default 0, and a MaxGiveawayCount
		// of 50.0 is stored as "50". If setCount stored non-numeric text, parseInt here throws
		// NumberFormatException.
		count = "" + getDoubleAsInt(values, "MaxGiveawayCount", Integer.parseInt(count));
		awardMessage = getString(values, "AwardMessage", awardMessage);
		AwardMessageTitle = getString(values, "AwardMessageTitle", AwardMessageTitle);
		retailPrice = getString(values, "RetailPrice", retailPrice);
		// Bet credits stay as raw text. A numeric value goes through toString, so 5.0 is kept as
		// "5.0", unlike count.
		bet1 = getString(values, "Bet1Credits", bet1);
		bet2 = getString(values, "Bet2Credits", bet2);
	}
	
	public void getImage(Context context) {
		// The name is "vegas_prize_" plus the context class name plus the slot. Two entries with
		// the same slot under the same context class therefore pass the same name.
		prizeImage = ConnectionUtils.getBitmapFromUrl(prizeImageURL, "vegas_prize_" + context.getClass().getName() + 
				slot, context);
	}
	
	public String getEndDateString() {
		return endDateString;
	}
	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}
	public String getPromoImageURL() {
		return promoImageURL;
	}
	public void setPromoImageURL(String promoImageURL) {
		this.promoImageURL = promoImageURL;
	}
	public String getPrizeImageURL() {
		return prizeImageURL;
	}
	public void setPrizeImageURL(String prizeImageURL) {
		this.prizeImageURL = prizeImageURL;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSlot() {
		return slot;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getBet1() {
		return bet1;
	}
	public void setBet1(String bet1) {
		this.bet1 = bet1;
	}
	public String getBet2() {
		return bet2;
	}
	public void setBet2(String bet2) {
		this.bet2 = bet2;
	}
	public String getAwardMessageTitle() {
		return AwardMessageTitle;
	}
	public void setAwardMessageTitle(String awardMessageTitle) {
		AwardMessageTitle = awardMessageTitle;
	}
	public String getAwardMessage() {
		return awardMessage;
	}
	public void setAwardMessage(String awardMessage) {
		this.awardMessage = awardMessage;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public Bitmap getPrizeImage() {
		return prizeImage;
	}
	public void setPrizeImage(Bitmap prizeImage) {
		this.prizeImage = prizeImage;
	}
}
