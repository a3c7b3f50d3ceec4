/*
 * Shows one food menu's index screen: an optional deal block, the opening hours, a call button
 * when a phone number exists, and one tappable row per menu section. setVariables reads the menu,
 * brand and station id from the extras, and createScreenSpecific needs it to have run first
 * because it reads menu at once. When the passed menu already has sections the screen is built
 * directly; otherwise a MenuQuery fetches the menu and querySuccess builds it. Section rows are
 * stored in menuTitle in section order, and the phone button is kept in a field, so onSFClick can
 * tell which view was tapped.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.MenuRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MenuResponse;
import com.solbetor.finder.entities.stations.menus.MenuSection;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.MenuQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StagingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class MenuIndexScreen extends StandardActivity implements Callback {

	/**
	 * Starts as the menu from the extras; querySuccess replaces it with the fetched payload when
	 * that payload is non-null.
	 */
	private MenuPayload menu;
	private int brand;
	private int stationId;
	private Button phoneButton;
	/**
	 * One row per section, added in the order of menu.getSections(), so position i here is section
	 * i; onSFClick depends on this to map a tapped row to its section.
	 */
	private List<StyledLinearLayout> menuTitle;
	/**
	 * Width used for section icons; addDeal declares a local of the same name for the larger deal
	 * image.
	 */
	private int imageWidth;

	/* **** Lifecycle **** */

	@Override
	protected void createScreenSpecific(Bundle extras) {
		// menu is passed through on click
		// if the menu has sections, show the list
		if (menu.getSections().size() == 0) {
			// A menu with no sections is fetched first; fillMenu then runs from querySuccess
			// instead of here.
			startMenuQuery();
		} else {				
			fillMenu();
		}
	}

	@Override
	protected void setVariables(Bundle extras) {
		if (extras == null) {
			finish();
		}

		// The menu, brand and stationId come from the extras under these keys; stationId is needed
		// only to build the MenuRequest.
		menu  = (MenuPayload) extras.getSerializable("menu");
		brand = extras.getInt("brand");
		stationId = extras.getInt("stationId");
		
		menuTitle = new ArrayList<StyledLinearLayout>();
		// A quarter of the display width, e.g. 1080 px gives 270 px per section icon.
		imageWidth = (int)(DisplayUtils.getWidth(this) * 0.25);
	}

	@Override
	protected void setTitle() {
		// ViewGroups skip their own drawing by default, so this turns it on for the background set
		// below.
		topLayout.setWillNotDraw(false);
		if(getGBApplication().getAppSettings().getHasBackgroundImage()){
			topLayout.setBackgroundDrawable(getBackgroundImage());      
		}else{
			topLayout.setBackgroundColor(Color.WHITE);
		}

		topLayout.setTitle("MenuIndex", brand);
	}

	/* **** Queries **** */

	private void startMenuQuery() {
		// With no connection the screen shows an error toast in the app's default brand and
		// closes; otherwise it shows a loading dialog and starts the query, whose result comes
		// back through querySuccess or queryError.
		if ( !checkConnection()) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
		} else {
			loadDialog();
			MenuRequest request = getMenuRequest();

			MenuQuery query = new MenuQuery(this, this, request);
			query.start();
		}

	}

	/**
	 * The request names the menu by its station id and the menu's own id.
	 */
	private MenuRequest getMenuRequest() {
		MenuRequest request = new MenuRequest();
		request.setStationId(stationId);
		request.setFoodMenuId(menu.getId());
		return request;
	}

	/* **** Fills Screen **** */

	private void fillMenu() {

		// Every later view goes into this container in order: deal, hours, phone button,
		// separator, then the sections.
		StyledLinearLayout superLayout = (StyledLinearLayout) UIUtils.addLinearToLayout(
				false, "menuindex_super", brand, scrolly, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f), this);
		superLayout.setWillNotDraw(false);

		addDeal(superLayout);
		addHours(superLayout);

		if ( !VerifyFields.isNull(menu.getPhoneNumber())) {
			addPhoneButton(superLayout);
		}
		addSeparatorView(superLayout);

		addSections(superLayout);

		// Closes the dialog that startMenuQuery opened; it also runs when fillMenu is called
		// straight from createScreenSpecific.
		dismissProgressDialog();
	}

	private void addPhoneButton(LinearLayout parent) {	
		// The app setting's prefix and the number are joined by one space, e.g. prefix "Call" and
		// number 555-0100 give "Call 555-0100".
		String displayString = getGBApplication().getAppSettings().getPhonePrepend()+" "+menu.getPhoneNumber();

		phoneButton = new Button(this);
		phoneButton.setText(displayString);
		// Clicks go to onSFClick, which spots this button by comparing against the phoneButton
		// field.
		phoneButton.setOnClickListener(this);
		Analytics.addAction(phoneButton, "", "Phone");
		parent.addView(phoneButton);
	}

	private void addSeparatorView(LinearLayout parent) {
		// A full-width line one pixel high.
		LinearLayout.LayoutParams separatorParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

		View separatorView = new View(this);
		separatorView.setLayoutParams(separatorParams);
		separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
		parent.addView(separatorView);
	}

	private void addDeal(LinearLayout parent) {
		// No deal block at all when the menu has no deals.
		if (menu.getDeals() == null || menu.getDeals().size() == 0) {
			return;
		}

		// 12 dp in pixels; at density 2.0 that is 24 px, and the side padding below doubles it to
		// 48 px.
		final int mEdgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, 
				getResources().getDisplayMetrics());

		StyledLinearLayout dealLayout = (StyledLinearLayout) UIUtils.addLinearToLayout(
				false, "deal", brand, parent, 
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
		dealLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dealLayout.setPadding(mEdgePadding * 2, 0, mEdgePadding * 2, 0);
		
		// Only the first deal is shown, even when there are more.
		Deal deal = menu.getDeals().get(0);

		// Two thirds of the shorter screen side, e.g. a 1080 x 1920 screen gives 720 px.
		int imageWidth = (2*Math.min(DisplayUtils.getFullHeight(this), DisplayUtils.getWidth(this)))/3;
		WebImageView dealImage = new WebImageView(deal.getImageUrl(), "", "menu_deal_image", this, imageWidth, 0);
		dealLayout.addView(dealImage);

		addDealTitle(dealLayout, deal, mEdgePadding);
		addDealSubtitle(dealLayout, deal, mEdgePadding);
		// The description goes into the outer container rather than dealLayout, so it sits below
		// the deal block with its own padding.
		addDealDescription(parent, deal, mEdgePadding);
	}

	private void addDealTitle(LinearLayout parent, Deal deal, int mEdgePadding) {

		TextView text = (TextView) UIUtils.addTextToLayout(
				deal.getTitle(), "title", brand, parent, this);
		text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		text.setPadding(mEdgePadding * 2, 0, mEdgePadding * 2, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// Only the title takes the details text color from the app settings; the subtitle keeps
		// its style's color.
		text.setTextColor(getGBApplication().getAppSettings().detailsTextColor);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		text.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addDealSubtitle(LinearLayout parent, Deal deal, int mEdgePadding) {

		TextView text = (TextView) UIUtils.addTextToLayout(
				deal.getSubtitle(), "subtitle", brand, parent, this);
		text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		text.setPadding(mEdgePadding * 2, 0, mEdgePadding * 2, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		text.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addDealDescription(LinearLayout parent, Deal deal, int mEdgePadding) {

		TextView text = (TextView) UIUtils.addTextToLayout(
				deal.getDescription(), "desc", brand, parent, this);
		text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		text.setGravity(Gravity.CENTER_HORIZONTAL);

		text.setPadding(mEdgePadding * 2, 0, mEdgePadding * 2, 0);
	}

	private void addHours(LinearLayout parent) {
		List<String> hours = menu.getHoursStrings();

		// No hours section is added when the list is null or empty.
		if (hours == null || hours.size() <= 0) {
			return;
		}

		LinearLayout.LayoutParams twoColumnParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both columns share these params with weight 1, so they split the row between them.
		twoColumnParams.weight = 1.0f;
		
		if (hours == null || hours.size() == 0) {
			addHours(parent, twoColumnParams);
		}else if(hours.size() == 1 && hours.get(0).equals("Open 24/7_Unstyled")){
			addHours(parent, twoColumnParams);
		}else{			
			for (String hour : hours) {
				LinearLayout horizontalLayout = (LinearLayout) UIUtils.addLinearToLayout(
						true, "horiz", brand, parent, 
						new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
				((LinearLayout.LayoutParams)horizontalLayout.getLayoutParams()).setMargins((int)(10*metrics.density), 0, (int)(10*metrics.density), 0);

				// Each entry is split at its first space: the first word goes in the left column
				// and the rest in the right. An entry with no space goes whole in the left column.
				int sizeOfFirstWord = hour.indexOf(' ');

				// For "Mon-Fri 9am-5pm", indexOf gives 7, so "Mon-Fri" goes left and "9am-5pm"
				// goes right; "Closed" has no space and goes left whole, with an empty right
				// column.
				addHoursNameList(horizontalLayout,twoColumnParams,sizeOfFirstWord < 0 ? hour : hour.substring(0,sizeOfFirstWord));
				addHoursHourList(horizontalLayout,twoColumnParams,sizeOfFirstWord < 0 ? "" : hour.substring(sizeOfFirstWord+1));
			}
		}
	}

	/**
	 * Builds the single "Hours" label, whose text is replaced by the Open 24/7 text from the app
	 * settings.
	 */
	private void addHours(LinearLayout parent, LinearLayout.LayoutParams twoColumnParams) {
		StandardTextView text = new StandardTextView("Hours", brand, this);
		text.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setPadding((int)(10*metrics.density), 0, (int)(10*metrics.density), 0);
		text.updateDefaultText(getGBApplication().getAppSettings().getOpen247());
		text.setGravity(Gravity.LEFT);
		parent.addView(text,twoColumnParams);
	}

	/**
	 * Each column is one text view with its own style key, both left-aligned and added with the
	 * shared weighted params.
	 */
	private void addHoursNameList(LinearLayout parent, LinearLayout.LayoutParams twoColumnParams, String hoursString) {
		StandardTextView text = new StandardTextView("HoursNameList", brand, this);
		text.updateDefaultText(hoursString);
		text.setGravity(Gravity.LEFT);
		parent.addView(text,twoColumnParams);
	}
	private void addHoursHourList(LinearLayout parent, LinearLayout.LayoutParams twoColumnParams, String hoursString) {
		StandardTextView text = new StandardTextView("HoursHourList", brand, this);
		text.updateDefaultText(hoursString);
		text.setGravity(Gravity.LEFT);
		parent.addView(text,twoColumnParams);
	}

	private void addSections(LinearLayout parent) {
		// Each section gets a clickable horizontal row, an optional icon cached under its index, a
		// title, and a separator below it in the outer container.
		for (int i = 0; i < menu.getSections().size(); i++) {
			MenuSection menuSection = menu.getSections().get(i);

			StyledLinearLayout menuLayout = (StyledLinearLayout) UIUtils.addLinearToLayout(
					true, "menu", brand, parent, this);
			configureMenuLayout(menuLayout);
			// Added before its children, at position i, matching the section index that onSFClick
			// passes on.
			menuTitle.add(menuLayout);
			if (!VerifyFields.isNull(menuSection.getIcon())) {
				addMenuImage(menuLayout, menuSection.getIcon(), "menu_image_" + i);
			} 
			addSectionTitle(menuLayout, menuSection.getSectionTitle());
			addSeparatorView(parent);
		}
	}

	private void configureMenuLayout(StyledLinearLayout menuLayout) {
		// 2 dp of padding on every side of the row.
		final int mEdgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, 
				getResources().getDisplayMetrics());

		// Taps reach onSFClick, which searches menuTitle for this row.
		menuLayout.setOnClickListener(this);
		menuLayout.setGravity(Gravity.CENTER_VERTICAL); // so title can also center vertically if no image
		menuLayout.setPadding(mEdgePadding, mEdgePadding, mEdgePadding, mEdgePadding);
		Analytics.addAction(menuLayout, "Open ", "Menu Section");	
	}

	private void addMenuImage(LinearLayout menuLayout, String icon, String cacheName) {
		// The icon path is joined to the base URL from StagingUtils and shown at the
		// quarter-screen width held in imageWidth.
		WebImageView webImageView = new WebImageView(
				StagingUtils.getURL() + "/", icon, cacheName, this, imageWidth, 0);
		webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		menuLayout.addView(webImageView);
	}

	private void addSectionTitle(LinearLayout menuLayout, String title) {
		StandardTextView titleView = new StandardTextView("sectiontitle", brand, thisActivity);
		titleView.setDefaultText(title);
		titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setPadding(
				(int)(metrics.density * 10), (int)(metrics.density * 10), 
				0, (int)(metrics.density * 10));
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		// Weight 1 lets the title fill whatever width the icon leaves, with a 2 dp gap.
		textParams.leftMargin = (int)(2 * UIUtils.getDensity(this));
		
		menuLayout.addView(titleView, textParams);
	}

	/* **** Callbacks **** */

	@Override
	public void querySuccess(int callbackCode,
			BaseResponse<? extends BasePayload> response) {

		super.querySuccess(callbackCode, response);

		if (callbackCode == MenuQuery.CALLBACK_CODE) {
			// A response with a null payload keeps the original menu, so fillMenu then draws it
			// without sections.
			MenuResponse menuResponse = (MenuResponse) response;
			if (response.getPayload() != null) {
				menu = menuResponse.getPayload();
			}

			fillMenu();
		}

	}

	@Override
	public void queryError(int callbackCode,
			BaseResponse<? extends BasePayload> response) {

		super.queryError(callbackCode, response);
		if (callbackCode == MenuQuery.CALLBACK_CODE) {
			// The query's own error message is shown in a long toast.
			ToastFactory.showMessage(thisActivity, response.getMessage(), Toast.LENGTH_LONG);
		}
	}

	/* **** OnClick/Touch **** */

	@Override
	protected boolean onSFClick(View v) {

		// Tapping the phone button starts a call to the menu's number; any exception is logged and
		// the click is reported as unhandled.
		if (v == phoneButton) { 
			try {
				Intents.startActionCall(this, menu.getPhoneNumber());
				return true;
			} catch (Exception e) {
				LogUtils.e("TAG", "Failed to invoke call", e);
				return false;
			}
		} else {
			// A linear search over the section rows; a match opens that section, passing the whole
			// menu and the row's index, and clears the row's pressed look.
			for (int i = 0; i < menuTitle.size(); i++) {
				if (v == menuTitle.get(i)) {
					Intents intents = new Intents(this);
					intents.startStationMenu(menu, brand, i);
					v.setPressed(false);
					return true;
				}
			}
		}

		// Views not handled above go to the base class.
		return super.onSFClick(v);
	}

	/* **** Etc. **** */

	@Override
	public String getID() {

		return "MenuIndexScreen";
	}

	@Override
	protected String getScreenName() {
		return "Food Menu Index";
	}

}
