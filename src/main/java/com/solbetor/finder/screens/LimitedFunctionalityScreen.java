/*
 * Fallback screen offered when full startup isn't available: a logo and buttons on a white
 * background to try again, open a cached barcode, read About or contact support. The layout is
 * built in code inside scrolly, and the whole screen is rebuilt on a configuration change.
 * memberNumberPref is read once in setVariables and used both to decide whether the barcode button
 * appears and to open it. onSFClick matches the clicked view against the stored buttons. Every
 * finish sets result code 13, which InitScreen's onActivityResult treats as a retry.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class LimitedFunctionalityScreen extends StandardActivity {

	private StandardButton tryAgainButton, barcodeButton, aboutButton, contactButton;
	private String memberNumberPref;
	private Intents intents;
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		// Rebuilds from scratch; createScreenSpecific empties scrolly first, so views are not
		// doubled.
		createScreenSpecific( null );
	}

	@Override
	protected void setVariables( Bundle savedInstanceState ) {
		intents = new Intents(this);
		memberNumberPref = prefs.getMemberNumber();
	}

	@Override protected void setTitle() {}

	@Override
	protected void createScreenSpecific( Bundle savedInstanceState ) {
		setLayoutBackground();
		
		scrolly.removeAllViews();
		// A vertical layout with weight 1 fills the scroll view and holds the logo and every
		// button.
		StyledLinearLayout buttonsVerticalLayout = UIUtils.addLinearToLayout(false, "vert", getGBApplication().getAppSettings().getDefaultBrand(), scrolly, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f ), this);
		buttonsVerticalLayout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
		// 10 dp of top padding converted by density, so at density 3 it is 30 pixels.
		buttonsVerticalLayout.setPadding(0, (int)(10 * metrics.density), 0, 0);
		
		LinearLayout.LayoutParams layoutParamters = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// One params object is shared by every button: 20 dp side margins, 2 dp above and 5 dp
		// below.
		layoutParamters.setMargins( (int) (20f * metrics.density), (int) (2f * metrics.density), (int) (20f * metrics.density), (int) (5f * metrics.density) );
		
		// The call order sets the vertical order: logo, try again, barcode when available, about,
		// then contact.
		addLogo( buttonsVerticalLayout );
		addTryAgain( buttonsVerticalLayout, layoutParamters );
		addBarcode( buttonsVerticalLayout, layoutParamters );
		addAbout( buttonsVerticalLayout, layoutParamters );
		addContact( buttonsVerticalLayout, layoutParamters );
		
		disableDrawer();
	}

	private void setLayoutBackground() {
		scrolly.setBackgroundColor( Color.WHITE );
	}
	
	private void addLogo( StyledLinearLayout parent ) {
		ImageView i = new ImageView(this);
		i.setImageResource( R.drawable.logo_xl );
		parent.addView( i );
	}

	private void addTryAgain( StyledLinearLayout parent, LinearLayout.LayoutParams lp ) {
		tryAgainButton = new StandardButton("tryAgain", -1, this);
		tryAgainButton.setDefaultText(getGBApplication().getAppSettings().getRetryString());
		tryAgainButton.setOnClickListener( this );
		
		parent.addView( tryAgainButton, lp );
	}

	private void addBarcode( StyledLinearLayout parent, LinearLayout.LayoutParams lp ) {
		// The button appears only when a member number is stored and hasBarcode finds that
		// member's barcode in the image cache; otherwise barcodeButton is not created here.
		if( !VerifyFields.isNull(memberNumberPref) && FullBarcodeScreen.hasBarcode(memberNumberPref, this)) {
			barcodeButton = new StandardButton("barcode", -1, this);
			barcodeButton.setDefaultText("Barcode");
			barcodeButton.setOnClickListener( this );
			Analytics.addAction(barcodeButton, "Open ", "Barcode");
			
			parent.addView( barcodeButton, lp );
		}
	}

	private void addAbout( StyledLinearLayout parent, LinearLayout.LayoutParams lp ) {
		aboutButton = new StandardButton("about", -1, this);
		aboutButton.setDefaultText("About");
		aboutButton.setOnClickListener( this );
		Analytics.addAction(aboutButton, "Open ", "About");
		
		parent.addView( aboutButton, lp );
	}

	private void addContact( StyledLinearLayout parent, LinearLayout.LayoutParams lp ) {
		contactButton = new StandardButton("contact", -1, this);
		contactButton.setDefaultText("Contact Us");
		contactButton.setOnClickListener( this );
		Analytics.addAction(contactButton, "Open ", "Contact");
		
		parent.addView( contactButton, lp );
	}
	
	@Override
	protected boolean onSFClick( View view ) {
		// Buttons are matched by identity; any other view goes to the base handler, and its result
		// is returned.
		boolean scrollFragmentClick = true;
		if(view == tryAgainButton) {
			// finish runs first and sets result 13 on this screen, then startInit(true) is called.
			finish();
			intents.startInit(true);
		} else if( view == barcodeButton ) {
			intents.startFullBarcodeScreen(memberNumberPref);
		} else if( view == aboutButton ) {
			intents.startAbout(this);
		} else if( view == contactButton ) {
			intents.startSupport(this);
		} else {
			scrollFragmentClick = super.onSFClick( view );
		}
		return scrollFragmentClick;
	}

	
	
	@Override
	public String getID() {
		return "LimitedFunctionality";
	}

	@Override
	public int getMenuId(){
		return -2;
	}
	
	@Override
	protected String getScreenName() {
		return "Limited Functionality";
	}

	@Override
	protected boolean doesAppNeedReinit(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected boolean isInitPayloadInvalid() {
		return false;
	}
	
	@Override
	public void finish() {
		// InitScreen treats result code 13 as a request to retry its last initialization, unless
		// the request code was 1 or 2.
		setResult(13);
		super.finish();
	}
}
