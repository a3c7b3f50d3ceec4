/*
 * Builds a scrolling station details screen from a StationDetailsPayload read from the
 * saved-instance bundle: a sideways row of photos, a block with name, address and contacts, the
 * opening hours, then sections of features, most of them closed by a thin separator.
 * createScreenSpecific builds these in a fixed order. addHours creates the shared twoColumnParams
 * that every two-column row reuses, so hours must be built before features. Phone contacts become
 * buttons kept in phones, and onSFClick maps a clicked button back to its contact by counting
 * phone contacts in list order.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Code;
import com.solbetor.finder.entities.stations.Contact;
import com.solbetor.finder.entities.stations.Description;
import com.solbetor.finder.entities.stations.Feature;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class StationServicesScreen extends StandardActivity {
    /**
     * Only the fuel, amenity and payment titles below are looked up through getGenericString; the
     * codes title is shown exactly as written here.
     */
    private static final String SECTION_TITLE_CODES = "Codes";
    private static final String SECTION_TITLE_AMENITIES = "Amenities";
    private static final String SECTION_TITLE_FUEL = "Fuel Types";
    private static final String SECTION_TITLE_PAYMENT = "Payment Types";

    /**
     * Read once in setVariables and read by every builder method; it is not reloaded while the
     * screen is shown.
     */
    private StationDetailsPayload station;
    /**
     * Holds one button per phone contact, in the order the contacts appear, so its index i matches
     * the i-th phone contact that getPhoneContact counts to. It is only created when the station
     * has a contact list.
     */
    private List<StyledButtonView> phones;
    /**
     * A single weighted params object shared by every hour cell and feature cell, so both cells of
     * a row get an equal share of its width. It is null until addHours runs.
     */
    private LayoutParams twoColumnParams;

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		// Lets the scroll view run its own drawing instead of being skipped as a view that draws
		// nothing.
		scrolly.setWillNotDraw(false);
		StyledLinearLayout mainLayout = UIUtils.addLinearToLayout(false, "stationservices_scrolly", brand, scrolly, this);
        // Order matters: addHours sets twoColumnParams, which addFeatures then uses for each
        // feature cell.
        addStationPhotos(mainLayout);
        addStationDetailsLayout(mainLayout);
		addHours(mainLayout);
		addFeatures(mainLayout);
	}

	private void addStationDetailsLayout(StyledLinearLayout parent) {
		// Two nested horizontal layouts: the outer one centers its content and the inner one adds
		// 10dp side padding around the address block.
		StyledLinearLayout detailsParentLayout = UIUtils.addLinearToLayout(true, "detailsParent", brand, parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
		
		StyledLinearLayout detailsLayout = UIUtils.addLinearToLayout(true, "details", brand, detailsParentLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), Gravity.CENTER_VERTICAL, this);
		detailsLayout.setPadding((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
		
		addStationAddress(detailsLayout);
		// The separator goes into the outer screen layout, below the whole details block, rather
		// than inside it.
		addSeparator(parent);
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		// With no bundle there is no station to show, so the screen closes at once and station
		// stays null.
		if (savedInstanceState == null) {
			finish();
			return;
		}
		station = (StationDetailsPayload) savedInstanceState.getSerializable("station");
	}
	
	@Override
	protected void setTitle() {
		topLayout.setTitle("StationServicesScreen", brand);
		topLayout.setWillNotDraw(false);
		// An app-wide setting chooses between the shared background image and plain white behind
		// the title.
		if (getGBApplication().getAppSettings().getHasBackgroundImage()) {
			topLayout.setBackgroundDrawable(getBackgroundImage());
		} else {
			topLayout.setBackgroundColor(Color.WHITE);
		}
	}
	
	private void addStationPhotos(StyledLinearLayout parent) {
		// This wrapper is styled with the app's default brand, not the current brand that the
		// other sections use.
		StyledLinearLayout vert = UIUtils.addLinearToLayout(false, "vert", getGBApplication().getAppSettings().getDefaultBrand(), parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
		HorizontalScrollView photosLayout = new HorizontalScrollView(this);
	    photosLayout.setHorizontalScrollBarEnabled(false);
	    // Padding is given in dp and turned into pixels. At density 2 that is 20px on each side
	    // and 10px on top and bottom.
	    photosLayout.setPadding((int)(10 * metrics.density), (int)(5 * metrics.density), (int)(10 * metrics.density), (int)(5 * metrics.density));
		photosLayout.setForegroundGravity(Gravity.CENTER);
		
		vert.addView(photosLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    addPhotos(photosLayout);
	}
	
	private void addPhotos(HorizontalScrollView parent) {
	    // The params are FrameLayout params because a HorizontalScrollView lays out its single
	    // child as a FrameLayout does.
	    StyledLinearLayout photosLayout = UIUtils.addLinearToLayout(true, "stationservices_horizscrolly_horiz", brand, parent, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
	    // The main photo always takes position 0 and the listed photos take 1, 2 and so on. The
	    // position becomes part of each image's key, for example StationImageDetails_2 for the
	    // second listed photo.
	    addPhotoToLayout(photosLayout, station.getMainPhoto(), 0);
	    
    	List<Photo> photos = station.getPhotos();
    	
    	if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                Photo photo = photos.get(i);
                addPhotoToLayout(photosLayout, photo.getFileName(), i+1);
            }
    	}
	}
	
    private void addPhotoToLayout(StyledLinearLayout photosLayout, String photoUrl, int position) {
			// Any URL that VerifyFields.isNull rejects is skipped, so a station with no photos
			// leaves an empty scroll row.
			if (!VerifyFields.isNull(photoUrl)) {
				// A 1dp inner padding lets the photo_frame drawable show as a border around the
				// image.
				int storePhotoFramePadding = (int)metrics.density;
                StyledRelativeLayout storePhotoFrame = new StyledRelativeLayout("storephotoframe", this);
                LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLayoutParams.rightMargin = (int)(4 * metrics.density);
                storePhotoFrame.setLayoutParams(frameLayoutParams);
                storePhotoFrame.setBackgroundResource(R.drawable.photo_frame);
                storePhotoFrame.setPadding(storePhotoFramePadding, storePhotoFramePadding, storePhotoFramePadding, storePhotoFramePadding);

                // Each image is capped at the screen width minus 25dp. On a 1080px screen at
                // density 3 that is 1080 - 75 = 1005px, so the next photo can still peek in at the
                // edge.
                WebImageView storePhoto = new WebImageView(photoUrl, "", "StationImageDetails_" + position, this, DisplayUtils.getWidth(this) - (int)(25 * metrics.density), 0);

                storePhotoFrame.addView(storePhoto, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                photosLayout.addView(storePhotoFrame);
			}
    }
    
	private void addStationAddress(StyledLinearLayout parent) {
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // When the settings turn off logos on details screens, every line in this block is
        // centered instead of left-aligned.
        if (!getGBApplication().getAppSettings().getUsesLogoInDetailsScreens()) gravity = Gravity.CENTER;
        
        StandardLinearLayout detailsLayout = UIUtils.addLinearToLayout(false, "vert", brand, parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), gravity, this);

		// These calls run in order, so the text stacks as name, street, alternate address, city
		// line, contacts and descriptions.
		addName(detailsLayout, gravity);
		addAddress(detailsLayout, gravity);
		addAlternateAddress(detailsLayout, gravity);
		addCity(detailsLayout, gravity);
		addContacts(detailsLayout, gravity);
		addDescriptions(detailsLayout, gravity);
	}
	
	private void addName(StyledLinearLayout parent, int gravity) {
		StandardTextView text = new StandardTextView("name", brand, this);
		text.setGravity(gravity);
		text.setDefaultText(station.getName());
		parent.addView(text);
	}
	
	private void addAddress(StyledLinearLayout parent, int gravity) {
		StandardTextView text = new StandardTextView("address", brand, this);
		text.setDefaultText(station.getAddress());
		text.setGravity(gravity);
		parent.addView(text);
	}
	
	private void addCity(StyledLinearLayout parent, int gravity) {
		StandardTextView text = new StandardTextView("city", brand, this);
		// Joins the three parts into one line, for example city "Springfield", state "IL" and zip
		// "62701" give "Springfield, IL 62701".
		text.setDefaultText(station.getCity() + ", " + station.getState() + " " + station.getZip());
		text.setGravity(gravity);
		parent.addView(text);
	}
	
	private void addAlternateAddress(StyledLinearLayout parent, int gravity) {
		// The alternate address line is only added when it passes VerifyFields.isNull, so most
		// stations show no extra line.
		if (!VerifyFields.isNull(station.getAlternateAddress())) {
			StandardTextView text = new StandardTextView("stationalternateaddress", brand, this);
			text.setDefaultText(station.getAlternateAddress());
			text.setGravity(gravity);
			parent.addView(text);
		}
	}
	
	private void addContacts(StyledLinearLayout parent, int gravity) {
		if (station.getContacts() != null) {
			// The list is rebuilt on each call, so it holds only the buttons from the latest
			// build.
			phones = new ArrayList<StyledButtonView>();

			for (int i = 0; i < station.getContacts().size(); i++) {
				Contact contact = (Contact) station.getContacts().get(i);
				// Phone contacts get tappable buttons that are kept in phones. Every other contact
				// is shown as plain text and cannot be clicked.
				if (contact.isPhoneNumber()) {
					phones.add(addPhoneButton(parent, contact.toString(), gravity));
				} else {
						UIUtils.addTextToLayout(contact.toString(), "contacts", brand, parent, this).setGravity(gravity);
				}
			}
		}
	}
	
	private StyledButtonView addPhoneButton(StyledLinearLayout parent, String string, int gravity) {
		StandardButton phone = new StandardButton("phonebutton", brand, this);
		phone.setDefaultText(string);
		// The activity is the click listener, so taps arrive at onSFClick, which tells phone
		// buttons apart by identity.
		phone.setOnClickListener(this);
		phone.setGravity(gravity);
		// Tags the button with a "Phone" action for the shared Analytics helper.
		Analytics.addAction(phone, "", "Phone");
		parent.addView(phone);
		return phone;
	}
	
	private void addDescriptions(LinearLayout parent, int gravity) {
		if (station.getDescriptions() != null) {
			for (Description description : station.getDescriptions()) {
				UIUtils.addTextToLayout(description.toString(), "desc", brand, parent, this).setGravity(gravity);
			}			
		}
	}
	
	private void addSeparator(ViewGroup parent) {
		View separatorView = new View(this);

		// The line is one dp tall, converted to pixels, and spans the full width with 5dp of space
		// above it.
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)metrics.density);
		separatorParams.setMargins(0, (int)(5 * metrics.density), 0, 0);
		separatorView.setLayoutParams(separatorParams);

		separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
		parent.addView(separatorView);
}
	
	private void addHoursTitle(LinearLayout parent) {
		StandardTextView text = new StandardTextView("hourstitle", brand, this);
		text.setDefaultText("replace");
		// The hours title uses the same 20dp size and padding as the feature section titles in
		// addSectionTitle.
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text.setPadding((int)(10 * metrics.density), (int)(5 * metrics.density), 0, (int)(10 * metrics.density));
		parent.addView(text);
	}
	
	private void addHours(StyledLinearLayout parent) {
		addHoursTitle(parent);
		List<String> hours = station.getHours();
		// Created here and nowhere else. The feature sections built later depend on it being set
		// first.
		twoColumnParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		twoColumnParams.weight = 1;
		// A null or empty hours list is shown as open all day, every day.
		if (hours == null || hours.size() == 0) {
			addOpen247(parent);
		} else if (hours.size() == 1 && hours.get(0).equals("Open 24/7_Unstyled")) {
			addOpen247(parent);
			addSeparator(parent);
			return;
		} else {
			for (String hour : hours) {
				StyledLinearLayout horiz = UIUtils.addLinearToLayout(true, "horiz", brand, parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), this);
				((LinearLayout.LayoutParams)horiz.getLayoutParams()).setMargins((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
				// Each entry is split at its first space into a name cell and a time cell. "Mon
				// 6am-10pm" becomes "Mon" and "6am-10pm". An entry with no space, such as
				// "Closed", fills the name cell and leaves the time cell empty.
				int sizeOfFirstWord = hour.indexOf(' ');
				addHourName(horiz, sizeOfFirstWord < 0 ? hour : hour.substring(0, sizeOfFirstWord));
				addHour(horiz, sizeOfFirstWord < 0 ? "" : hour.substring(sizeOfFirstWord + 1));
			}
		}
		addSeparator(parent);
	}
	
	private void addOpen247(LinearLayout parent) {
		StandardTextView text = new StandardTextView("open247", brand, this);
		// Unlike the hour rows, this line takes only the width of its own text.
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setPadding((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
		text.setDefaultText(getString(R.string.station_services_screen_open247));
		text.setGravity(Gravity.LEFT);
		parent.addView(text);
	}
	
	private void addHourName(StyledLinearLayout parent, String name) {
		StandardTextView text = new StandardTextView("hourname", brand, this);
		text.setDefaultText(name);
		text.setGravity(Gravity.LEFT);
		parent.addView(text, twoColumnParams);
	}
	
	private void addHour(StyledLinearLayout parent, String hour) {
		StandardTextView text = new StandardTextView("hour", brand, this);
		text.setDefaultText(hour);
		text.setGravity(Gravity.LEFT);
		parent.addView(text, twoColumnParams);
	}
	
	private void addFeatures(StyledLinearLayout parent) {
		addFeature(parent, station.getFuelTypes(), SECTION_TITLE_FUEL);
        addFeature(parent, station.getAmenities(), SECTION_TITLE_AMENITIES);
        String foodMenuTitle = getGBApplication().getAppSettings().getFoodMenuListTitle();
        // The menu section appears only when the app settings give it a title, and it sits between
        // amenities and payment types.
        if (!VerifyFields.isNull(foodMenuTitle)) addMenus(parent, station.getMenus(), foodMenuTitle);
        addFeature(parent, station.getPaymentTypes(), SECTION_TITLE_PAYMENT);
        addCodes(parent, station.getCodes(), SECTION_TITLE_CODES);
	}
	
	private void addFeature(StyledLinearLayout parent, List<Feature> features, String title) {
		// A null or empty list adds nothing at all, not even a title or separator.
		if (features != null && features.size() > 0) {
			addSectionTitle(parent, application.getAppSettings().getGenericString(title, brand));
			int j = 1;
			StyledLinearLayout horiz = null;
			for (Feature feature : features) {
				// A new row starts at every odd count, so items fill rows in pairs. With three
				// features, the first row holds items 1 and 2 and the second row holds item 3
				// alone.
				if (j % 2 != 0) horiz = addFeatureHorizontalLayout(parent);
				addFeatureName(horiz, feature.getName());
				j++;
			}
			addSeparator(parent);
		}
	}
	
	private void addCodes(StyledLinearLayout parent, List<Code> codes, String title) {
		if (codes != null && codes.size() > 0) {
			// Codes and menus use the same pairing into two-column rows as addFeature, but they
			// show their titles directly.
			addSectionTitle(parent, title);
			int j = 1;
			StyledLinearLayout horiz = null;
			for (Code code : codes) {
				if (j % 2 != 0) horiz = addFeatureHorizontalLayout(parent);
				addFeatureName(horiz, code.toString());
				j++;
			}
			addSeparator(parent);
		}
	}
	
	private void addMenus(StyledLinearLayout parent, List<MenuPayload> menus, String title) {
		if (menus != null && menus.size() > 0) {
			addSectionTitle(parent, title);
			int j = 1;
			StyledLinearLayout horiz = null;
			for (MenuPayload menu : menus) {
				if (j % 2 != 0) horiz = addFeatureHorizontalLayout(parent);
				// Each menu shows only its title here. The menu's other data is not displayed on
				// this screen.
				addFeatureName(horiz, menu.getMenuTitle());
				j++;
			}
			addSeparator(parent);			
		}
	}

	private StyledLinearLayout addFeatureHorizontalLayout(StyledLinearLayout parent) {
		// The cast on the next line works because the params passed here are LinearLayout params,
		// so the 10dp side margins can be set.
		StyledLinearLayout featureLayout = UIUtils.addLinearToLayout(true, "horiz2", brand, parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), this);
		((LinearLayout.LayoutParams)featureLayout.getLayoutParams()).setMargins((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
		return featureLayout;
	}
	
	private void addSectionTitle(StyledLinearLayout parent, String string) {
		StandardTextView text = new StandardTextView("featuretype", brand, this);
		text.setDefaultText(string);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text.setPadding((int)(10 * metrics.density), (int)(5 * metrics.density), 0, (int)(10 * metrics.density));
		parent.addView(text);
	}
	
	private void addFeatureName(StyledLinearLayout parent, String feature) {
		StandardTextView text = new StandardTextView("featurename", brand, this);
		text.setDefaultText(feature);
		text.setGravity(Gravity.LEFT);
		// Reuses twoColumnParams, so calling this before addHours has run would pass null params.
		parent.addView(text, twoColumnParams);
	}
	
	@Override
	protected boolean onSFClick(View v) {
		boolean result;
		// A click matching a phone button starts a call for the phone contact it shows. If
		// starting the call throws, the failure is logged and false is returned instead of
		// rethrowing.
		for (int i = 0; i < phones.size(); i++) {
			if (v == phones.get(i)) {
				try {
					Intents.startActionCall(this, getPhoneContact(i).getValue());
					result = true;
				} catch (Exception e) {
					LogUtils.e("TAG", "Failed to invoke call", e);
					result = false;
				}
				return result;
			}
		}
		// A click on anything that is not a phone button is passed to the base screen's handler.
		result = super.onSFClick(v);
		return result;
	}

	private Contact getPhoneContact(int index) {
		for (Object item : station.getContacts()) {
			Contact contact = (Contact) item;
			// The index counts down only on phone contacts, skipping the rest. Given an email
			// contact, then phone A and phone B, index 1 skips the email, drops to 0 at A and
			// returns B. It returns null if there are fewer phone contacts than the index.
			if (contact.isPhoneNumber() && index-- == 0) return contact;
		}
		return null;
	}
    
    @Override
    public String getID() {
        // Matches the key that setTitle passes to topLayout.setTitle.
        return "StationServicesScreen";
    }
    
	@Override
	protected String getScreenName() {
		// A readable screen name, kept separate from the ID that getID returns.
		return "Station Features";
	}
}
