/*
 * Builds a vertical About page: a logo, the app version, the device ID, an optional icon and a
 * Contact button, with empty text views as spacers between them. Only the Contact button is
 * handled here; it opens the support screen. When a child activity returns result 1 for request 1,
 * that result is passed back and the screen closes.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class AboutScreen extends StandardActivity {	

	/**
	 * Kept as a field so onSFClick can recognise the button by reference.
	 */
	private StyledButtonView contactButton;

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false, "about_top", brand, scrolly, 1, this);
		addLogo(superLayout);
		addSpacer(superLayout);
		addVersionText(superLayout);
		addSpacer(superLayout);
		addDeviceId(superLayout);
		addSpacer(superLayout);
		addSolbetorIcon(superLayout);
		addSpacer(superLayout);
		addContactButton(superLayout);
		addSpacer(superLayout);
		addSpacer(superLayout);
		// The drawer is turned off for this screen.
		disableDrawer();
	}
	
	@Override
	protected void setVariables(Bundle savedInstanceState) {
	}
	
	@Override
	protected void setTitle() {
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setTitle("AboutScreen", brand, this);
	}
	
	@Override
    protected boolean isInitPayloadInvalid() {
		return false;
    }
	
	private void addSpacer(StyledLinearLayout superLayout) {
		// An empty text view serves as vertical space; the two spacers at the end leave extra room
		// below the button.
		UIUtils.addTextToLayout("", "spacer", brand, superLayout, this);
	}
	
	private void addLogo(StyledLinearLayout superLayout) {
		ImageView image = new ImageView(this);
		image.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.logo_big, this));
		// 20dp of top padding above the logo, converted with the screen density.
		image.setPadding(0, (int)(20 * metrics.density), 0, 0);
		superLayout.addView(image);
	}
	
	private void addVersionText(StyledLinearLayout superLayout) {
		Version appVersion = getGBApplication().getAppSettings().getAppVersion();
		StandardTextView text = new StandardTextView("versionWithArgs", brand, this);
		// The fallback text joins the three version numbers, e.g. app 3, configuration 12 and
		// release 4 give "v3.12.4" after the prefix; setArgs passes the same values for the
		// "versionWithArgs" text.
		text.setDefaultText("StoreFinder v" + appVersion.getAppVersion() + "." + appVersion.getConfigurationNumber() + "." + appVersion.getReleaseNumber());
		text.setArgs(String.valueOf(appVersion.getAppVersion()), String.valueOf(appVersion.getConfigurationNumber()), String.valueOf(appVersion.getReleaseNumber()));
		// 1.5 times the current pixel size.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(text.getTextSize() * 1.5));
		text.setGravity(Gravity.CENTER);
		superLayout.addView(text);
	}
	
	private void addSolbetorIcon(StyledLinearLayout superLayout) {
		// The icon is added only when the app settings enable it.
		if (getGBApplication().getAppSettings().getHasSolbetorIcon()) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.icon_about_gb,  this));
			superLayout.addView(image);
		}
	}
	
	private void addDeviceId(StyledLinearLayout superLayout) {
		String deviceId = getGBApplication().getGlobalVars().getDeviceID(this);
		StandardTextView text = new StandardTextView("deviceid", brand, this);
		text.setDefaultText(deviceId);
		text.setAlignmentEnabled(true);
		superLayout.addView(text);
	}
	
	private void addContactButton(StyledLinearLayout superLayout) {
		contactButton = new StandardButton("Contact", Color.WHITE, this);
		contactButton.setOnClickListener(this);
		contactButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Analytics.addAction(contactButton, "Open ", "Technical Support");
		superLayout.addView(contactButton);
	}
	
	@Override
	protected boolean onSFClick(View v) {
		boolean handled = false;
		// Compared by reference with the stored button; every other view goes to the base class.
		if (v == contactButton) {
			Intents intents = new Intents(this);
			intents.startSupport(this);
			handled = true;
		} else
			handled = super.onSFClick(v);
		return handled;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
          
          // Only request 1 with result 1 passes the result to the caller and closes; other results
          // keep the screen open.
          if (requestCode == 1 && resultCode == 1) {
                setResult(resultCode);
                finish();
          }
    }
	
	@Override
	public String getID() {
		return "AboutScreen";
	}
	
	@Override
	public boolean hasHomeButton() {
		return false;
	}
	
	@Override
	protected int getMenuId() {
		return R.menu.about_menu;
	}

	@Override
	protected String getScreenName() {
		return "About";
	}
}
