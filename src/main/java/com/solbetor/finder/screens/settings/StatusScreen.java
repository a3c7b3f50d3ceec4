/*
 * Shows a read-only status page made of sections and rows from StatusSections, and rebuilds the
 * whole page on every resume. Each section gets a title and one row per field entry. Rows with a
 * nonzero id become clickable, and onSFClick maps those ids to a system settings screen, the app
 * settings or an explanatory toast. The strings "true" and "false" are shown as Yes and No.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.unsorted.FieldEntry;
import com.solbetor.finder.entities.unsorted.StatusRow;
import com.solbetor.finder.entities.unsorted.StatusSections;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;

public class StatusScreen
		extends StandardActivity {
	public String getID() {
		return "StatusScreen";
	}

	protected void createScreenSpecific(Bundle savedInstanceState) {
		// Clears old views first so that repeated calls from onResume do not stack duplicate
		// sections; if scrolly is null, nothing is built.
		if (scrolly != null) {
			scrolly.removeAllViews();

			StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false, "top", brand, scrolly, this);

			StatusSections statusObject = new StatusSections(this);

			// StatusSections is itself a list of StatusRow, so it is iterated directly as the
			// sections.
			ArrayList<StatusRow> sections = statusObject;

			for (int i = 0; i < sections.size(); i++) {
				StatusRow statusRow = sections.get(i);

				// Only the first section skips the divider and the top margin.
				addSection(superLayout, statusRow, i == 0);
			}
			disableDrawer();
		}
	}

	private void addSection(LinearLayout layout, StatusRow section, boolean isFirstSection) {
		LinearLayout.LayoutParams sectionLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

		if (!isFirstSection) {
			// 10dp top margin, for example 30px at density 3.0, placed after a 1dp divider.
			sectionLP.topMargin = ((int) (10 * metrics.density));
			addDivider(layout);
		}

		LinearLayout sectionLayout = UIUtils.addLinearToLayout(false, ".Group_Layout", brand, layout, sectionLP, Gravity.CENTER_VERTICAL, this);
		sectionLayout.setPadding((int) (10 * metrics.density), 0, (int) (10 * metrics.density), 0);

		UIUtils.addTextToLayout(section.getTitle(), ".Title", brand, sectionLayout, this);

		for (FieldEntry fieldEntry : section.getRows()) {
			addItem(sectionLayout, fieldEntry.getName(), fieldEntry.getValue(), fieldEntry.getId());
		}
	}

	private StyledLinearLayout addItem(LinearLayout layout, String name, String value, int id) {
		StyledLinearLayout itemLayout = UIUtils.addLinearToLayout(true, ".Item_Layout", brand, layout, Gravity.CENTER_VERTICAL, this);
		// Rows with id 0 get no click listener and no view id, which matches the do-nothing case 0
		// in onSFClick.
		if (id != 0) {
			itemLayout.setOnClickListener(this);
			itemLayout.setId(id);
		}

		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		UIUtils.addTextToLayout(name, "Group.Title" + id, brand, itemLayout, textLP, this).setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams subtitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		// The subtitle style key includes the displayed value, for example "Group.SubtitleYes" for
		// "true". The value must be non-null because getStringForState calls equals on it.
		UIUtils.addTextToLayout(getStringForState(value), "Group.Subtitle" + getStringForState(value), brand, itemLayout, subtitleLP, this).setGravity(Gravity.CENTER_VERTICAL);

		return itemLayout;
	}

	private void addDivider(LinearLayout layout) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * metrics.density), 1);
		UIUtils.addLinearToLayout(true, ".Item_Divider", brand, layout, layoutParams, this);
	}

	/**
	 * Only the exact lowercase strings "true" and "false" are converted; any other value is
	 * returned unchanged.
	 */
	private String getStringForState(String value) {
		if (value.equals("true")) {
			value = "Yes";
		} else if (value.equals("false")) {
			value = "No";
		}
		return value;
	}

	protected void onResume() {
		super.onResume();

		// Rebuilds the page with a new StatusSections on every resume, including after returning
		// from a settings screen opened by a row.
		createScreenSpecific(null);
	}

	protected void setVariables(Bundle savedInstanceState) {
	}

	protected void setTitle() {
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setTitle("StatusScreen", brand);
	}

	protected String getScreenName() {
		return "System Services";
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	protected boolean onSFClick(View view) {
		// Defaults to handled; the toast cases set false and unknown ids defer to the base class.
		boolean handled = true;

		// Row ids come from the status entries; 0 means the row is not clickable
		switch (view.getId()) {
			// Ids -2 and -9 both open the system location settings.
			case -2: {
				startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
			}
			break;
			case -9: {
				startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
			}
			break;
			// Ids -10 and -4 both open the settings through Intents.
			case -10: {
				openSettings();
			}
			break;
			case -4: {
				openSettings();
			}
			break;
			// A click on an id-0 view is reported as handled with no action.
			case 0: {
				break;
			}
			// Ids -12 and -11 open the system wireless and Bluetooth settings.
			case -12: {
				startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
			}
			break;
			case -11: {
				startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
			}
			break;
			case -5: {
				// Toast cases show a message under the default brand and report the click as not
				// handled.
				ToastFactory.showMessage(this, "StatusScreen.Toast.RegisterWithGCM", "Google Cloud Messaging (GCM) is a service that enables us to send you push notifications from Google's servers. If the app is not registered with GCM, you will not receive push notifications.", getGBApplication().getAppSettings().getDefaultBrand());
				handled = false;
			}
			break;
			case 6: {
				ToastFactory.showMessage(this, "StatusScreen.Toast.BluetoothCapable", "A device that supports bluetooth is required for beacons.", getGBApplication().getAppSettings().getDefaultBrand());
				handled = false;
			}
			break;
			case -8: {
				ToastFactory.showMessage(this, "StatusScreen.Toast.RegisterWithGCM", "A device that supports Bluetooth Low Energy (Bluetooth 4.0) is required in order to detect beacons", getGBApplication().getAppSettings().getDefaultBrand());
				handled = false;
			}
			break;
			case -7: {
				ToastFactory.showMessage(this, "StatusScreen.Toast.AndroidVersion", "We require Android 4.4.4 in order to detect beacons.", getGBApplication().getAppSettings().getDefaultBrand());
				handled = false;
			}
			break;
			// Any other id is passed to the base class, whose result is returned.
			default:
				handled = super.onSFClick(view);
				break;
		}

		return handled;
	}

	private void openSettings() {
		// Opens the settings screen through Intents, passing false.
		new Intents(this).startSettings(false);
	}
}
