/*
 * Hosts the settings view built by SettingsController and styles it with the current brand.
 * onCreate reads the controller right after super.onCreate, so setVariables must create it by
 * then. createScreen runs only setVariables and then createScreenSpecific. When a child screen
 * returns SETTINGS_CHANGED or 5, the result ModeScreen sets after a mode is chosen, this screen
 * returns 5 to its caller. It also posts a SearchPreferencesChangedEvent and marks favorites and
 * location slides dirty.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.ViewStyler;

import android.content.Intent;
import android.os.Bundle;

import com.solbetor.finder.controllers.SettingsController;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.SearchPreferencesChangedEvent;
import com.solbetor.finder.screens.StandardActivity;

import de.greenrobot.event.EventBus;

public class SettingsScreen extends StandardActivity {
	/**
	 * Child result code that, like 5, marks the settings as changed.
	 */
	public static final int SETTINGS_CHANGED = 12390;
	private SettingsController settingsController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(settingsController.getSettingsView());
		ViewStyler.styleView(settingsController.getSettingsView(), brand);
	}

	@Override
	protected void createScreen(Bundle savedInstanceState) {
		setVariables(savedInstanceState);
		createScreenSpecific(savedInstanceState);
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		disableDrawer();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		settingsController = new SettingsController(this, savedInstanceState);
	}

	@Override
	protected boolean isInitPayloadInvalid() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SETTINGS_CHANGED || resultCode == 5) {
			// Returns 5 whichever of the two codes arrived, so callers only need to check one
			// value.
			setResult(5);
			EventBus.getDefault().post(new SearchPreferencesChangedEvent());
			notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.Favorites, SlideScheduleDependency.Type.Location);
		}
	}

	@Override
	public String getID() {
		return "Settings";
	}

	@Override
	protected void setTitle() {
		super.setTitle("Settings");
	}

	@Override
	protected String getScreenName() {
		return "Settings";
	}

	@Override
	protected int getMenuId() {
		// Same -2 menu value that ModeScreen uses outside the init flow.
		return -2;
	}
}
