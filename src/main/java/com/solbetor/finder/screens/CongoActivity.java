/*
 * Registers the Congo SDK, then shows four buttons that launch its actions. createScreenSpecific
 * builds a CongoConfig from app settings, shows a progress dialog and calls Congo.register on a
 * new thread. Failure closes the screen; success dismisses the dialog and builds the button grid.
 * Each button carries its launch intent as its default tag and a numeric event under
 * R.id.NcrEvent. onSFClick reads both tags, starts an access-tracking request with the event, then
 * starts the intent. The menu adds a dialog with the SDK version and a button that opens an
 * attribution page.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.objects.IconTextButton;
import com.solbetor.finder.queries.AccessTrackerQuery;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.UIUtils;
import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;

import java.util.List;

public class CongoActivity extends StandardActivity implements View.OnClickListener {

	private static final String TITLE_ID = "CongoScreen";

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		List<String> googleAnalyticsTrackers;
		List<String> googleAnalyticsLabTrackers;

		// Either list may be null or empty. Each goes to the builder only when it has entries, and
		// either non-empty list turns analytics on.
		googleAnalyticsTrackers = getGBApplication().getAppSettings().getNCRGATrackers();
		googleAnalyticsLabTrackers = getGBApplication().getAppSettings().getNCRGALabTrackers();

		CongoConfig.Builder builder = new CongoConfig.Builder(this,
				getGBApplication().getAppSettings().getCongoCompanyCode(), getGBApplication().getAppSettings().getCongoAppId());

		// Profile entry is turned off, and the server address and the background, header and pump
		// confirmation images are set before build.
		builder.setUserProfileRequired(false)
				.setServerAddress(getGBApplication().getAppSettings().getCongoServerUrl())
				.setBackgroundResource(R.drawable.ncr_background)
				.setHeaderResource(R.drawable.ncr_header_overlay)
				.setPumpConfirmationResource(R.drawable.ncr_pump_confirmation_screen_overlay);

		if (googleAnalyticsTrackers != null && googleAnalyticsTrackers.size() > 0) {
			// toArray with a presized array yields the String[] that the builder takes.
			builder.setGAProductionTrackers(googleAnalyticsTrackers.toArray(new String[googleAnalyticsTrackers.size()])).setEnableGA(true);
		}

		if (googleAnalyticsLabTrackers != null && googleAnalyticsLabTrackers.size() > 0) {
			builder.setGALabTrackers(googleAnalyticsLabTrackers.toArray(new String[googleAnalyticsLabTrackers.size()])).setEnableGA(true);
		}

		final CongoConfig config = builder.build();
		// Shown before the thread starts; both registration callbacks dismiss it.
		loadDialog();
		new Thread() {
			@Override
			public void run() {
				// Failure finishes the activity, so no buttons are ever added. Success builds the
				// grid from inside the callback.
				Congo.register(config, new Congo.RegisterResponse() {

					@Override
					public void failure(CongoSDKRegistrationResponse response) {
						dismissProgressDialog();
						finish();
					}

					@Override
					public void success(CongoSDKRegistrationResponse response) {
						dismissProgressDialog();
						buildTable();
					}
				});
			}
		}.start();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		return;
	}

	@Override
	protected void setTitle() {
		topLayout.setTitle(TITLE_ID, brand);
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	public int getMenuId() {
		return R.menu.ncr_menu;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Sets sleepTime to -1 on every focus change, gaining or losing, before the base handling
		// runs.
		getGBApplication().getGlobalVars().sleepTime = -1;
		super.onWindowFocusChanged(hasFocus);
	}

	private void buildTable() {
		// Empties the scroll view so the grid replaces whatever was shown while registering.
		scrolly.removeAllViews();
		LinearLayout superLayout = UIUtils.addLinearToLayout(false, "super", brand, scrolly,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0), thisActivity);
		// This weight-1 params object is shared by both columns and every button container, so
		// siblings split the space in their parent equally.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

		StyledLinearLayout layout = UIUtils.addLinearToLayout(true, "buttons", getGBApplication().getAppSettings().getDefaultBrand(),
				superLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0), this);
		StyledLinearLayout leftColumn = UIUtils.addLinearToLayout(false, "", getGBApplication().getAppSettings().getDefaultBrand(),
				layout, params, this);
		StyledLinearLayout rightColumn = UIUtils.addLinearToLayout(false, "", getGBApplication().getAppSettings().getDefaultBrand(),
				layout, params, this);

		// The left column gets pay at pump and profile; the right gets pay at register and
		// previous purchases.
		addPayAtPump(leftColumn, params);
		addPayAtRegister(rightColumn, params);
		addProfile(leftColumn, params);
		addPreviousPurchases(rightColumn, params);
	}

	private void addPayAtPump(LinearLayout layout, LayoutParams params) {
		int[] iconIds = { R.drawable.ncr_icon_payatpump, R.drawable.ncr_icon_payatpump_shadow, R.drawable.ncr_icon_payatpump_stroke };
		// 209 is the event number stored on the button under R.id.NcrEvent and sent with the
		// tracking request on click.
		addButton("PayAtPump", Congo.Action.PAP.getIntent(), 209, iconIds, layout, params);
	}

	private void addPayAtRegister(LinearLayout layout, LayoutParams params) {
		int[] iconIds = { R.drawable.ncr_icon_payatregister, R.drawable.ncr_icon_payatregister_shadow,
				R.drawable.ncr_icon_payatregister_stroke };
		addButton("PayAtRegister", Congo.Action.PAR.getIntent(), 210, iconIds, layout, params);
	}

	private void addProfile(LinearLayout layout, LayoutParams params) {
		int[] iconIds = { R.drawable.ncr_icon_editprofile, R.drawable.ncr_icon_editprofile_shadow, R.drawable.ncr_icon_editprofile_stroke };
		addButton("Profile", Congo.Action.PROFILE.getIntent(), 211, iconIds, layout, params);
	}

	private void addPreviousPurchases(LinearLayout layout, LayoutParams params) {
		int[] iconIds = { R.drawable.ncr_icon_viewpreviouspurchases, R.drawable.ncr_icon_viewpreviouspurchases_shadow,
				R.drawable.ncr_icon_viewpreviouspurchases_stroke };
		addButton("PreviousPurchases", Congo.Action.PREVIOUS_PURCHASES.getIntent(), 212, iconIds, layout, params);
	}

	private void addButton(String id, Intent action, int eventEnum, int[] iconIds, LinearLayout layout, LayoutParams params) {

		// Each button sits in its own centered container so it stays in the middle of its weighted
		// cell.
		LinearLayout buttonlayout = UIUtils.addLinearToLayout(false, "", getGBApplication().getAppSettings().getDefaultBrand(),
				layout, params, this);
		buttonlayout.setGravity(Gravity.CENTER);
		// ncrButtonDrawables and the gradient drawable give these buttons their look. setIcon then
		// applies the three-layer icon ids passed in.
		IconTextButton button = new IconTextButton(id, AppSettings.ncrButtonDrawables, R.drawable.ncr_button_gradient, this);
		button.setIcon(iconIds, getGBApplication().getAppSettings().getDefaultBrand(), id);
		button.setID(id);
		// the launch intent is the default tag, the tracker event is stored under R.id.NcrEvent
		button.setTag(action);
		button.setTag(R.id.NcrEvent, eventEnum);
		button.setOnClickListener(this);
		Analytics.addAction(button, "NCR ", "Button");

		buttonlayout.addView(button);
	}

	@Override
	protected void showNcrMenu() {
		// The base menu runs first, then the attribution dialog is shown over it.
		super.showNcrMenu();
		CustomDialog.Builder attributionDialogBuilder = new CustomDialog.Builder(thisActivity);
		SafeDialog attributionDialog = attributionDialogBuilder.setMessage("SDK Version: " + Congo.getSDKVersion())
				.setPositiveButton("Attribution", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intents intents = new Intents(thisActivity);

						// Opens the attribution URL from app settings in a plain web view with the
						// id "attribution".
						intents.startPlainWebview(GBApplication.getInstance().getAppSettings().getNCRAttribution(), "attribution");
					}
				})
				.setID(DialogInterface.BUTTON_POSITIVE, "codeentryscreenerrordialog")
				.create();
		attributionDialog.show();
	}

	@Override
	protected String getScreenName() {
		return "NCR Home";
	}

	@Override
	public String getID() {
		return "Congo";
	}

	@Override
	protected boolean onSFClick(View v) {

		// The base class gets the first chance. Only views it leaves unhandled are checked for the
		// two button tags.
		if (super.onSFClick(v)) {
			return true;
		}
		else if (v != null && v.getTag() != null && v.getTag(R.id.NcrEvent) != null) {
			AccessTrackerRequest params = new AccessTrackerRequest();
			// Unboxes the Integer that addButton stored with setTag.
			params.setActionType((Integer) v.getTag(R.id.NcrEvent));

			AccessTrackerQuery tracker = new AccessTrackerQuery(this, this, params);
			tracker.start();

			// Casts the default tag back to the intent stored by addButton and starts it with
			// request code 0 once the tracker request has started.
			startActivityForResult((Intent) v.getTag(), 0);

			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int getAppSectionId() {
		return 22;
	}
}
