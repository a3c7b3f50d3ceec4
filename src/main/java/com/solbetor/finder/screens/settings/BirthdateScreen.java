/*
 * Shows a birthdate picker screen, or finishes at once with RESULT_OK when the app settings turn
 * the screen off. createScreenSpecific stacks a logo, instructions, a spinner-only DatePicker
 * seeded from the stored birthdate, and OK and Cancel buttons. isDateValid keeps the picked date
 * between 150 years ago and today minus the minimum-age years; it runs when the picker is seeded,
 * on later picker changes and on OK. OK stores the picked time in milliseconds and finishes with
 * RESULT_OK. During the init flow Cancel stores -2 instead; otherwise it finishes with
 * RESULT_CANCELED.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.utils.UIUtils;

import java.util.Calendar;

public class BirthdateScreen extends StandardActivity implements DatePicker.OnDateChangedListener {
	/**
	 * Starts at -1, so the first onDateChanged call only records a time and validation begins from
	 * the second call.
	 */
	private long lastTime = -1;
	private StyledButtonView okButton;
	private StyledButtonView cancelButton;
	/**
	 * True unless the saved state holds "is_init" as false; it decides whether the Cancel button,
	 * the title and the language-change check are used.
	 */
	private boolean isInit;
	/**
	 * Number of years before today that gives the earliest birthdate isDateValid accepts.
	 */
	private static final int MAXIMUM_BIRTHDATE_YEAR_ALLOWED = 150;

	@Override
	protected void onResume() {
		getGBApplication().getGlobalVars().sleepTime = -1;
		super.onResume();
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		// Check to see if we should be showing this screen at all
		if (!getGBApplication().getAppSettings().isShowBirthdate()) {
			// The result is set before finish so the caller still sees RESULT_OK when the screen
			// is skipped.
			setResult(RESULT_OK);
			finish();
		} else {
			StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false, "birthday_screen_top", brand, scrolly, this);
			superLayout.setGravity(8);
			// Views are added to superLayout in call order, so this order is the top-to-bottom
			// order on screen.
			disableDrawer();
			addLogoBackground(superLayout);
			addInstructions(superLayout);
			addDatePicker(superLayout);
			addButtons(superLayout);
			
		}		
	}
	
	@Override
	protected void setVariables(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A saved state without the key counts as the init flow.
			isInit = savedInstanceState.getBoolean("is_init", true);
		} else {
			isInit = true;
		}
	}
	
	@Override
	protected void setTitle() {
		// The title is only set outside the init flow.
		if (!isInit) {
			topLayout.setTitle("BirthdateScreen", brand);
		}
	}
		
	private void addLogoBackground(StyledLinearLayout parentLayout) {
		StyledLinearLayout logoLayout = UIUtils.addLinearToLayout(true, "logo", brand, parentLayout, this);
		logoLayout.setGravity(Gravity.CENTER);
		logoLayout.setID("logolayout");
		ViewStyler.styleView(logoLayout, brand);
		//logo
		ImageView image = new ImageView(this);
		// The padding setting is in dp and is scaled to pixels, e.g. 10 at density 2.0 gives 20
		// px.
		image.setPadding(0, (int)(getGBApplication().getAppSettings().getHomeLogoYPadding() * metrics.density), 0, 0);
		image.setImageResource(R.drawable.logo_big);
		logoLayout.addView(image);
		 
		if (getGBApplication().getAppSettings().getMainScreenRepeatLogoBackground()) {
			//repeated image background
			Bitmap bitmap = decodeResource(getResources(), R.drawable.home_logo_bck, false);
			BitmapDrawable backImage = new BitmapDrawable(getResources(), bitmap);
			backImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			logoLayout.clearNormalColours();//remove the default background colour
			logoLayout.setBackgroundDrawable(backImage);
			UIUtils.fixBackgroundRepeat(logoLayout);
			// Height is the larger of the tile height and the logo height plus its top padding,
			// e.g. a 120 px tile against a 100 px logo with 10 dp at density 2.0 (100 + 20) gives
			// 120.
			logoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)Math.max(backImage.getIntrinsicHeight(), image.getDrawable().getIntrinsicHeight() + getGBApplication().getAppSettings().getHomeLogoYPadding() * metrics.density)));
		}
 
	}

	private void addInstructions(StyledLinearLayout superLayout) {
		TextView text = UIUtils.addTextToLayout("birthdate_instructions", brand, superLayout, this);
		text.setTextSize(14);
		// 20 dp on the left, top and right, and 5 dp below, converted to pixels with the screen
		// density.
		text.setPadding((int)(metrics.density * 20), (int)(metrics.density * 20), (int)(metrics.density * 20), (int)(metrics.density * 5));
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
	}
 
	/**
	 * Created in addDatePicker; getDate and isDateValid read it, so they must not run before the
	 * picker exists.
	 */
	private DatePicker picker;
	
	private void addButtons(LinearLayout superLayout) {
		//layout for the buttons
		StyledLinearLayout horizontalLayout = UIUtils.addLinearToLayout(true, "horiz2", brand, superLayout, this);
		horizontalLayout .setGravity(Gravity.CENTER_HORIZONTAL);
		horizontalLayout.setPadding(0, (int)(20 * metrics.density), 0, (int)(10 * metrics.density));
		addOkButton(horizontalLayout);
		addCancelButton(horizontalLayout);
	}
	
	private void addDatePicker(LinearLayout superLayout) {
		
		// On each touch-down the picker asks its parent not to intercept the rest of the gesture,
		// so spinner drags are not taken by the scrolling container. Returning false leaves the
		// events to the picker's own children.
		picker  = new DatePicker(this) {
			@Override
			public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					ViewParent p = getParent();
					if (p != null) {
						p.requestDisallowInterceptTouchEvent(true);
					}
				}
				return false;
			}
		};
		superLayout.addView(picker);
		

		picker.setCalendarViewShown(false);
		picker.setSpinnersShown(true);
		// The picker itself blocks dates after getMaxDate; the 150-year lower bound is enforced
		// only in isDateValid.
		picker.setMaxDate(getMaxDate().getTime().getTime());
		// Seeding runs after the max date is set, so the clamp in isDateValid uses the final
		// picker limits.
		setPickerValues();		
	}
	
	private void addOkButton(StyledLinearLayout horizontalLayout) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okButton = new StandardButton("okbutton", -1, this);
		okButton.setSingleLine();
		// Clicks go to the activity's listener and reach onSFClick.
		okButton.setOnClickListener(this);
		Analytics.addAction(okButton, "", "OK");
		horizontalLayout.addView(okButton, lp);
	}
	
	private void addCancelButton(StyledLinearLayout horizontalLayout) {
		// Outside the init flow no Cancel button is made and cancelButton stays null.
		if (isInit) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((int)(20 * metrics.density), 0, 0, 0);
			cancelButton = new StandardButton("cancelbutton", -1, this);
			cancelButton.setSingleLine();
			cancelButton.setOnClickListener(this);
			Analytics.addAction(cancelButton, "", "Cancel");
			horizontalLayout.addView(cancelButton, lp);
		}
	}
	
	private void setPickerValues() {
		// -2 is passed as the default. A result of -2, which is also what Cancel stores during
		// init, is treated as no birthdate.
		long birthTime = prefs.getBirthdateInMilliseconds(-2);
		Calendar c = Calendar.getInstance();
		int setYear;
		int setDay;
		int setMonth;		
		if (birthTime == -2) {
			//No stored birthdate: start the picker one year before the youngest allowed birth year
			setYear = c.get(Calendar.YEAR) - getGBApplication().getAppSettings().getMinBirthdayYear() - 1;			 
		} else {
			c.setTimeInMillis(birthTime);
			setYear = c.get(Calendar.YEAR);
		}
		// Day and month come from today when no birthdate is stored, or from the stored date
		// otherwise, e.g. a minimum of 18 years starts the picker 19 years back on today's day and
		// month.
		setDay = c.get(Calendar.DAY_OF_MONTH);
		setMonth = c.get(Calendar.MONTH);
		
		// Registers this activity as the listener, so later changes reach onDateChanged.
		picker.init(setYear, setMonth, setDay, this);
		// The result is ignored; the call is made so an out-of-range seed is moved into range.
		isDateValid(); //check to see if the date is selected is valid, if not correct it
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:				
				// The cancel result is set before the default key handling runs.
				setResult(RESULT_CANCELED);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected boolean onSFClick(View v) {
		// The base class gets the first chance to consume the click.
		if (super.onSFClick(v)) {
			return true;
		} else {
			if (v == okButton) {
				doOk();
				return true;
			} else {
				// Any view other than the OK button is handled as Cancel, and false is returned
				// afterwards.
				doCancel();
			}
		}
		return false;
	}
	
	private void doOk() {
		// An invalid date has already been moved into range by isDateValid, so the toast shows and
		// pressing OK again submits the corrected date.
		if (!isDateValid()) {
			ToastFactory.showMessage(this, "birthdatescreen|birthdate_not_valid_date_toast", getGBApplication().getAppSettings().getDefaultBrand());	
		} else {
			long time = getDate();
			if (time == -1) {
				ToastFactory.showMessage(this, "birthdatescreen|birthdate_not_valid_date_toast", getGBApplication().getAppSettings().getDefaultBrand());	
			} else {
				storeDate(time);
			}			
		}
		
	}
	
	private void doCancel() {
		if (isInit) {
			storeDate(-2);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		long thisTime = getDate();
		if (lastTime < 0) {
			lastTime = thisTime;
		} else {
			isDateValid();//we need to verify the date is valid
		}
	}
	
	private long getDate() {
		// Only year, month and day are replaced, so the returned milliseconds carry the current
		// time of day.
		Calendar c = Calendar.getInstance();
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return c.getTimeInMillis();
	}
	
	private void storeDate(long timeToStore) {
		// The time is stored before finishing, and the caller gets RESULT_OK.
		prefs.setBirthdateInMilliseconds(timeToStore);
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Today with the year reduced by the minimum-age setting, keeping month, day and time, e.g. a
	 * minimum of 18 gives this day 18 years ago.
	 */
	public Calendar getMaxDate() {
		Calendar maxDate = Calendar.getInstance();
		maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - getGBApplication().getAppSettings().getMinBirthdayYear());
		return maxDate;
	}
	
	/**
	 * Returns false whenever it had to move the picker, so callers know the original pick was out
	 * of range.
	 */
	private boolean isDateValid() {		 
		boolean isValid = false;
		Calendar maxDate = getMaxDate();
		Calendar picked = Calendar.getInstance();
		picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		// Both calendars carry the current time of day, so the comparison includes the clock time
		// as well as the date.
		if (picked.after(maxDate)) {
			picker.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
		} else {
			// earliest allowed birthdate
			maxDate = Calendar.getInstance();
			// Today's month and day, 150 years back.
			maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - MAXIMUM_BIRTHDATE_YEAR_ALLOWED);
			if (picked.before(maxDate)) {
				picker.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	@Override
	protected boolean isInitPayloadInvalid() {
		// Returns false.
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown on this screen.
		return false;
	}

	@Override
	public String getID() {
		return "BirthdateScreen";
	}
	
	@Override
	protected String getScreenName() {
		return "Birthdate";
	}
	
	@Override
	protected void checkForLanguageChange()
	{
		// The base class check runs only outside the init flow.
		if (!isInit) {
			super.checkForLanguageChange();
		}
	}
}
