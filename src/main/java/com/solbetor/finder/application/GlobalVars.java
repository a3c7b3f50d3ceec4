/*
 * Holds app-wide mutable state (device id, rewards and search flags, the last init and rewards
 * responses, slides, last search) plus helpers that read it. Fuel, brand and amenity lookups read
 * filter lists and brands from the stored init response; the fuel and amenity lookups return empty
 * results while it is missing. Message counts come in through updateMessageCount, which posts
 * EventBus events when a newer, different count arrives. The badge helpers then turn the stored
 * count into text according to the badge types in the application's settings. Several helpers also
 * read the device id, discount, points and amenity choices from GBPreferenceManager.
 */
package com.solbetor.finder.application;

import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.VerifyFields;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GlobalVars {
	
	public static final int ACTIVITY_RESULT_CODE_SETTINGS_MODIFIED = 5;
	public static final int KM_ID = 0;
	public static final int MILES_ID = 1;
	public static final int US = 1;
	public static final int CANADIAN = 2;
	
	public String deviceID;
	public boolean searchIsDirty = false;
	public boolean quitingApp = false;
	public boolean restartingApp = false;
	/**
	 * Gates getDiscount: while false, it returns -1 whatever discount is stored.
	 */
	public boolean rewardsValidated = false;
	public boolean failedInit = false;
	public long sleepTime = -1;
	public InitResponse initResponse;
	public RewardsResponse rewardsResponse = null;
	public Slides slides;
	public StationListRequest lastSearch = null;
	
	/**
	 * Starts as an empty MessageCount rather than null, so the badge helpers can read it before
	 * any update; setMessageCount can still store null, which updateMessageCount allows for.
	 */
	private MessageCount messageCount = new MessageCount();
	
	/**
	 * Accepts m only if it is non-null and either nothing is stored or its timestamp ticks are
	 * strictly greater than the stored ones; an older or equal-tick count is ignored. The two
	 * events are posted only when the accepted count differs by equals, but the newer count is
	 * stored either way so later timestamps compare against it. Example: stored ticks 100,
	 * incoming 100 → dropped; incoming 101 with equal contents → stored with no events.
	 */
	public void updateMessageCount(MessageCount m) {
		if ((m != null) && ((this.getMessageCount() == null) || (m.getTimestampTicks() > this.messageCount.getTimestampTicks()))) {
			// If the new messageCount doesn't match what is stored
			if (!m.equals(this.getMessageCount())) {
				// Fire an event to tell any subscribers that the
				//  message count has changed
				EventBus.getDefault().post(new MessageCountChangedEvent(m));
				
				// Slides that depend on the message count should
				//  refresh their data
				EventBus.getDefault().post(new SlidesDirtyDataEvent(SlideScheduleDependency.Type.MessageCount));
			}
			
			// Update the last known message count
			this.setMessageCount(m);
		}
	}
	
	/**
	 * Defaults overwriteWithRealFuel to true, so the matching filter's own display name is
	 * returned.
	 */
	public String getFuelName(int needFeatureId) {
		return getFuelName(needFeatureId,true);
	}
	/**
	 * Scans the init response's fuel-type filters for needFeatureId and returns that filter's
	 * display name, or an empty string when there is no init response, no fuel filters, or no
	 * match. When the match is the first filter, overwriteWithRealFuel is false and there are at
	 * least two filters, the second filter's name is returned instead. Example: filters [id 5 'A',
	 * id 7 'B'], needFeatureId 5, overwrite false → 'B'; overwrite true → 'A'.
	 */
	public String getFuelName(int needFeatureId,boolean overwriteWithRealFuel) {
		String fuelName = "";

		if (initResponse != null && ((InitPayload)initResponse.getPayload()).getFuelTypeFilters() != null) {
			List<FeatureFilter> fuel = initResponse.getPayload().getFilterGroups().getFuelTypes().getFilters();
			int fuelCount = fuel.size();
			int fuelType = 0;

			while (fuelType < fuelCount) {
				int avaliableFeatureId = fuel.get(fuelType).getFeatureId();

				if (avaliableFeatureId == needFeatureId) {
					fuelName = (fuelType == 0 && !overwriteWithRealFuel && fuelCount > 1) ?
							fuel.get(1).getDisplayName() :
								fuel.get(fuelType).getDisplayName();
					break;
				}

				fuelType++;
				
				// Reached only after the last filter failed to match, so the result stays empty.
				if(fuelType == fuelCount) {
					fuelName = "";
				}
			}
		}
		
		return fuelName;
	}

	/**
	 * Linear search of the init payload's brands by id, returning the first match's display name
	 * or an empty string. initResponse must already be set, as it is dereferenced without a check.
	 */
	public String getBrandname(int brandID){
	

		String brandname="";
		List<Brand> brands = ((InitPayload)initResponse.getPayload()).getBrands();
		int listOfBrandcount = brands.size();
		for(int i = 0; i< listOfBrandcount; i++){
			Brand currentBrand = brands.get(i);

			if(currentBrand.getBrandId()== brandID){
				brandname = currentBrand.getDisplayName();
				break;
			}
		}
		return brandname;

	}
	/**
	 * Returns null when VerifyFields.isNull rejects disclaimerDef; otherwise it returns a
	 * StandardTextView in the given style showing the text at 10dip, with 10 px of left and right
	 * padding.
	 */
	public TextView getDisclaimer(Spanned disclaimerDef,int styleID, Context con){

		StandardTextView disclaimerTextView;
		if(VerifyFields.isNull(disclaimerDef)){
			disclaimerTextView = null;
		}

		else{
			disclaimerTextView = new StandardTextView("disclaimer", styleID, con);
			disclaimerTextView.setDefaultText(disclaimerDef);
			disclaimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			disclaimerTextView.setPadding(10, 0, 10, 0);						
		}

		return disclaimerTextView;
	}
	/**
	 * Collects the feature id of every amenity filter, across all amenity groups, whose display
	 * name is checked in preferences. The result is empty when there is no init response, no
	 * amenity search filters or no groups. The check is keyed by display name, so filters sharing
	 * a name share one checked state.
	 */
	public List<Integer> getAmenityFilters(Context con){
		List<Integer> amenityArray = new ArrayList<Integer>();
		GBPreferenceManager amenitiesPref = new GBPreferenceManager(con);



		if (initResponse != null && ((InitPayload)initResponse.getPayload()).getAmenitySearchFilters() != null) {		
			List<FilterGroup> amenities = initResponse.getPayload().getFilterGroups().getAmenities();
			int noofAmenities= amenities == null ? 0 : amenities.size();
			for (int x=0; amenities != null && x<noofAmenities; x++) {
				FilterGroup currAmenities = amenities.get(x);		
				int noOfAmenities = currAmenities.getFilters().size();		
				for (int y=0; y<noOfAmenities; y++) {
					if (amenitiesPref.getAmenitySearchFilterCheck(currAmenities.getFilters().get(y).getDisplayName())){
						amenityArray.add(currAmenities.getFilters().get(y).getFeatureId());
					}
				}
			}
		}
		return amenityArray;
	} 
	/**
	 * Prefers the in-memory deviceID and falls back to the id stored in preferences when
	 * VerifyFields.isNull rejects the field. The fallback is not written back to deviceID.
	 */
	public String getDeviceID(Context c) {
		String platformID = deviceID;
		GBPreferenceManager userInfo = new GBPreferenceManager(c);
		if (VerifyFields.isNull(deviceID))
			platformID = userInfo.getDeviceId();

		return platformID;
	}

	/**
	 * Looks only at stored preferences: true when the saved discount is zero or more, or saved
	 * points are present, whatever rewardsValidated says.
	 */
	public static boolean hasValidRewardsValue(Context context) {
		GBPreferenceManager pm = new GBPreferenceManager(context);

		// Check for a discount or rewards status
		return pm.getDiscount() >= 0 || !VerifyFields.isNull(pm.getPoints());
	}
	

	public float getDiscount(Context c) {
		float discount = -1.0f;
		if (rewardsValidated) {
			GBPreferenceManager userInfo = new GBPreferenceManager(c);
			discount = userInfo.getDiscount();
		}
		return discount;

	}
	
	/**
	 * Order-sensitive: both null → equal, one null → not equal; otherwise equal only when sizes
	 * match and each position holds equal values, with a null element matching only null. Example:
	 * [1,2] vs [2,1] → false; [1,null] vs [1,null] → true.
	 */
	public static boolean areAmenityFiltersEqual(List<Integer> filterList1, List<Integer> filterList2) {
		boolean equal = true;
		
		// Handle the main null cases first
		if (filterList1 == null && filterList2 == null) {
			equal = true;
		} else if ((filterList1 == null && filterList2 != null) || (filterList1 != null && filterList2 == null)) {
			equal = false;
		} else {
			if (filterList1.size() == filterList2.size()) {
				// Iterate through and finish if we find one that isn't equal
				for (int i = 0; i < filterList1.size(); i++) {
					Integer first = filterList1.get(i);
					Integer second = filterList2.get(i);
					if (first == null ? second != null : !first.equals(second)) {
						equal = false;
						break;
					}
				}
			} else {
				// If the sizes aren't equal they aren't equal
				//  no need to do any comparison
				equal = false;
			}
		}
		
		return equal;
	}

	public MessageCount getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(MessageCount messageCount) {
		this.messageCount = messageCount;
	}
	
	/**
	 * Badge type 0 gives an empty string. Other types show getMoreBadgeTotal when it is above
	 * zero; types besides 1 and 2 total 0 and so also give an empty string.
	 */
	public String getMoreBadgeText() {
		GBApplication application = GBApplication.getInstance();
		String button = "";
		switch (application.getAppSettings().getMoreBadgeType()) {
			case 0:
				break;
			default:
				int total = getMoreBadgeTotal();
				if (total > 0)
					button = Integer.toString(total);
				else 
					button= "";
				break;
		}
		return button;

	}
	
	/**
	 * Badge type 0 gives an empty string; otherwise it uses getDealsBadgeString, with a null
	 * result turned into an empty string.
	 */
	public String getDealsBadgeText()
	{
		GBApplication application = GBApplication.getInstance();
		
		String button = "";
		switch (application.getAppSettings().getDealsBadgeType()) {
		case 0:
			break;
		default:
			button = getDealsBadgeString();
			if (VerifyFields.isNull(button))
				button = "";
			break;

		}
		return button;
	}
	
	/**
	 * Type 1 counts unpolled messages and type 2 unopened ones, both read from the message count
	 * held by the application's GlobalVars.
	 */
	private int getMoreBadgeTotal() {
		GBApplication application = GBApplication.getInstance();
		int result = 0;

		if(application.getAppSettings().getMoreBadgeType() == 1)
			result = application.getGlobalVars().getMessageCount().getUnpolledTotal();
		else if((application.getAppSettings().getMoreBadgeType() == 2))
			result = application.getGlobalVars().getMessageCount().getUnopenedTotal();
		return result;
	}
	
	/**
	 * Asks getDealsBadge for text only when the coupon total is positive, so a zero count yields
	 * an empty string rather than "0".
	 */
	private String getDealsBadgeString() {
		int total = getDealsBadgeTotal();
		String result = "";
		if (total > 0)
			result = getDealsBadge();
		else
			result= "";
		return result;
	}
	
	/**
	 * Type 1 shows the unpolled coupon count as a number; type 2 shows the configured badge symbol
	 * while any coupon is unpolled; other types give an empty string.
	 */
	private String getDealsBadge() {
		GBApplication application = GBApplication.getInstance();
		String result = "";

		if(application.getAppSettings().getDealsBadgeType() == 1)
			result = Integer.toString(application.getGlobalVars().getMessageCount().getUnpolledCoupons());
		else if(application.getAppSettings().getDealsBadgeType() == 2)
			result = (application.getGlobalVars().getMessageCount().getUnpolledCoupons() > 0) ? application.getAppSettings().getBadgeSymbol() : "";
		return result;
	}
	
	/**
	 * Badge types 1 and 2 both use the unpolled coupon count; other types give 0.
	 */
	private int getDealsBadgeTotal() {
		GBApplication application = GBApplication.getInstance();
		int result = 0;

		if(application.getAppSettings().getDealsBadgeType() == 1)
			result = application.getGlobalVars().getMessageCount().getUnpolledCoupons();
		else if((application.getAppSettings().getDealsBadgeType() == 2))
			result = application.getGlobalVars().getMessageCount().getUnpolledCoupons();
		return result;
	}
}
