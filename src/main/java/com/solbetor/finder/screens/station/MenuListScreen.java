/*
 * Lists a station's food menus, one row per MenuPayload from the "menu" extra, each showing the
 * menu's icon if it has one or its title otherwise. Rows whose menu has sections are clickable and
 * open that menu's index through Intents. layouts holds the rows in the same order as menus, which
 * onSFClick relies on to find the menu behind a tapped row. setVariables fills brand, menus and
 * stationId, and createScreenSpecific builds the rows from them, so it needs setVariables to have
 * run first.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.StagingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class MenuListScreen extends StandardActivity {

	private int brand;
	private int stationId;
	/**
	 * Every menu gets a row here, clickable or not, so index i always matches menus index i.
	 */
	private List<StyledLinearLayout> layouts;
	private List<MenuPayload> menus;
	
	@Override
	protected void createScreenSpecific(Bundle extras) {
		// Nothing is built when there are no extras.
		if(extras != null){
			StyledLinearLayout verticalLayout = UIUtils.addLinearToLayout(
					false, "menulist_vert", brand, scrolly, 
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
			verticalLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// The subtitle line appears only when the app settings supply one.
			if( !VerifyFields.isNull(getGBApplication().getAppSettings().getMenuSubtitle())){
				addMenuSubtitle(verticalLayout);
			}
			addSeparatorView(verticalLayout);
			addMenus(verticalLayout);
		}
	}

	@Override
	protected void setVariables(Bundle extras) {
		// res must be set here because addSeparatorView reads the separator color from it.
		res = getResources();
		layouts = new ArrayList<StyledLinearLayout>();
		if(extras == null){
			// finish() does not return, so return here before the getInt calls below.
			// createScreenSpecific checks extras itself.
			finish();
			return;
		}
		brand = extras.getInt("brand");
		// The "menu" extra holds a serialized list of menus, cast here without a type check.
		menus = (ArrayList<MenuPayload>)extras.getSerializable("menu");
		stationId = extras.getInt("stationId");
	}

	@Override
	protected void setTitle() {
		
		if(getGBApplication().getAppSettings().getHasBackgroundImage()){
			topLayout.setBackgroundDrawable(getBackgroundImage());      
		}else{
			topLayout.setBackgroundColor(Color.WHITE);
		}
		topLayout.setTitle("MenuList", brand);
	}

	private void addMenuSubtitle(LinearLayout verticalLayout) {
		TextView text = (TextView) UIUtils.addTextToLayout(
				getGBApplication().getAppSettings().getMenuSubtitle(), "menusubtitle", brand, verticalLayout, this);
		text.setTextColor(getGBApplication().getAppSettings().detailsTextColor);
		// 10 dp of padding on the left, top and bottom.
		text.setPadding((int)(metrics.density * 10), (int)(metrics.density * 10), 0, (int)(metrics.density * 10));
		text.setGravity(Gravity.CENTER);
	}

	private void addMenus(LinearLayout parent) {

		for (int i = 0; i < menus.size(); i++) {


			MenuPayload menu = menus.get(i);

			StyledLinearLayout horizontalLayout = addMainHorizontalLayout(parent);
			layouts.add(horizontalLayout);

			// A menu shows its icon or its title, never both; a missing icon falls back to the
			// title text.
			if (VerifyFields.isNull(menu.getIcon())) {
				addMenuTitle(horizontalLayout, menu.getMenuTitle());
			} else {
				addMenuImage(horizontalLayout, menu.getIcon(), "MenuImage" + i);
			}

			// Only menus with sections get a click listener and an analytics action; the rest are
			// display-only rows.
			if(menu.isHasSections()){
				horizontalLayout.setOnClickListener(this);
				Analytics.addAction(horizontalLayout, "Open ", menu.getMenuTitle());
			}
			
			addSeparatorView(parent);
		}

	}

	private StyledLinearLayout addMainHorizontalLayout(LinearLayout parent) {

		// 2 dp of vertical padding, converted to pixels.
		final int mEdgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, 
				getResources().getDisplayMetrics());

		StyledLinearLayout horizontalLayout = (StyledLinearLayout) UIUtils.addLinearToLayout(
				true, "horiz", brand, parent, 
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
		horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
		horizontalLayout.setPadding(0, mEdgePadding, 0, mEdgePadding);

		return horizontalLayout;
	}

	private void addMenuTitle(LinearLayout parent, String menuTitle) {
		StandardTextView text = new StandardTextView("menutitle", brand, this);

		text.setDefaultText(menuTitle);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		text.setPadding((int)(metrics.density * 10), (int)(metrics.density * 10), 0, (int)(metrics.density * 10));
		parent.addView(text);
	}

	private void addMenuImage(StyledLinearLayout parent, String iconAddress,
			String cacheName) {
		// The row height from the style is used when it is positive; otherwise the image container
		// wraps its content.
		int rowHeight = LayoutParams.WRAP_CONTENT;

		if (parent.getRowHeight() > 0) {
			// we were able to find the actual row height
			rowHeight = parent.getRowHeight();
		}
		
		StyledLinearLayout imageLayout = (StyledLinearLayout) UIUtils.addLinearToLayout(
				false, "image", brand, parent, 
				new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight), this);
		imageLayout.setGravity(Gravity.CENTER);
		
		// With a row height of 120 px the URL becomes base + "/" + icon + "?height=120", so the
		// server returns an image sized to the row.
		String imageUrl = StagingUtils.getURL() + "/" + iconAddress;
		if (rowHeight > 0) {
			// we need to specify the desired height to retrieve from the server
			imageUrl += "?height=" + rowHeight;
		}
		
		WebImageView webImageView = new WebImageView(
				imageUrl, "", cacheName, this, 0, rowHeight);
		// Adjusting the view bounds and scaling inside keep the image's aspect ratio within the
		// row.
		webImageView.setShouldAdjustViewBounds(true);
		webImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		imageLayout.addView(webImageView, 
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addSeparatorView(LinearLayout parent) {
		LinearLayout.LayoutParams separatorParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

		View separatorView = new View(this);
		separatorView.setLayoutParams(separatorParams);
		separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
		parent.addView(separatorView);
	}
	
	
	@Override
	protected boolean onSFClick(View v) {

		// Only menus with sections are checked, matching the rows that got a click listener; a
		// match opens that menu's index with the station id and brand.
		for (int i = 0; i < layouts.size(); i++) {
			
			if (menus.get(i).isHasSections()) {
				if (v == layouts.get(i)) {
					Intents intents = new Intents(this);
					intents.startStationMenuIndex(menus.get(i), stationId, brand);
					return true;
				}
			}
		}

		// Views not handled above go to the base class.
		return super.onSFClick(v);
	}
	
	@Override
	public String getID() {
		
		return "MenuListScreen";
	}

	@Override
	protected String getScreenName() {
		return "Food Menu List";
	}

}
