/*
 * Builds a centred header for one station's details, adding rows through UIUtils into the parent
 * layout given at construction. The constructor only stores the activity, parent, station payload
 * and listener. addStationLayout must then be called to create a horizontal row in the parent and
 * a vertical column inside it. It appends the name, address, optional alternate address,
 * city/state/zip line and optional phone button, in that order. setCallStationButton can later
 * swap the phone button while keeping its place in the column.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class StationHeaderCell extends StyledLinearLayout 
{
	private final StationDetailsPayload station;
	private final GBApplication application;
	
	/**
	 * Both layouts stay null until addStationLayout runs.
	 */
	StyledLinearLayout stationRowLayout;
	StyledLinearLayout stationCellVerticalLayout;
	private StyledButtonView callStationButton;
	private LinearLayout parentLayout;
	
	private StandardActivity standardActivity;
	private View.OnClickListener listener;
	 
	/**
	 * The listener is stored here and only read when the phone button is created, so setListener
	 * after that does not change the existing button.
	 */
	public StationHeaderCell(StandardActivity standardActivity, LinearLayout parentLayout, StationDetailsPayload station,
			View.OnClickListener listener) 
	{
		super(standardActivity);
		
		this.standardActivity = standardActivity;
		this.parentLayout = parentLayout;
		this.station = station;
		this.listener = listener;
		
		application = GBApplication.getInstance();
	}
	
	public void addStationLayout()
	{
		stationRowLayout = UIUtils.addLinearToLayout(true, "station_horiz", brand, parentLayout, 1, standardActivity);
		stationCellVerticalLayout = UIUtils.addLinearToLayout(false, "vert", brand, stationRowLayout, 1, getContext());
		// Adds 5dp above and below the column, e.g. 10 px at density 2.0.
		stationCellVerticalLayout.setPadding(0, (int) (standardActivity.getMetrics().density*5), 0, 
				(int) (standardActivity.getMetrics().density*5));
		
		// With a null station the row and empty column are still added to the parent.
		if (station != null) 
		{
			addStationName();
			
			addStationAddress();
			
			addStationAlternateAddress();
			
			addStationCityState();
			
			addStationPhoneNumber();
		}
	}
	
	private void addStationName()
	{
		// ADD STATION NAME
		StandardTextView nameTextView = UIUtils.addTextToLayout(station.getName(), "stationname", brand, stationCellVerticalLayout, getContext());
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, and getTextSize returns pixels, so the name grows
		// by a quarter, e.g. 32 px becomes 40 px.
		nameTextView.setTextSize(0, (float) (nameTextView.getTextSize() * 1.25));
		nameTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addStationAddress()
	{
		// ADD STATION ADDRESS
		StandardTextView addressTextView = UIUtils.addTextToLayout(station.getAddress(), "stationaddress", brand, stationCellVerticalLayout, getContext());
		addressTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addressTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addStationAlternateAddress()
	{
		// ADD STATION ALT ADDRESS (IF NECESSARY)
		if (!VerifyFields.isNull(station.getAlternateAddress())) 
		{
			StandardTextView alternateAddressTextView = UIUtils.addTextToLayout(station.getAlternateAddress(), "stationalternateaddress", brand, stationCellVerticalLayout, getContext());
			alternateAddressTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			alternateAddressTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	private void addStationCityState()
	{
		// ADD STATION CITY/STATE/ZIP
		StandardTextView cityStateTextView = UIUtils.addTextToLayout(station.getCity() + ", " + station.getState() + " " + station.getZip(), "stationcity", brand, stationCellVerticalLayout, getContext());
		cityStateTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		cityStateTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void addStationPhoneNumber()
	{
		// ADD THE STATION PHONE NUMBER WITH TAP TO CALL IF APPLICABLE
		if (!VerifyFields.isNull(station.getPhone())) 
		{
			addCallStationButton();
		}
	}
	
	private void addCallStationButton()
	{
		// The phone number is the button's label, taps go to the stored listener, and being added
		// last puts it at the bottom of the column.
		callStationButton = new StandardButton("phonebutton", brand, standardActivity);
		callStationButton.setDefaultText(station.getPhone());
		callStationButton.setOnClickListener(listener);
		callStationButton.setGravity(Gravity.CENTER);
		Analytics.addAction(callStationButton, "", "Call Station");
		
		stationCellVerticalLayout.addView(callStationButton,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public StandardActivity getStandardActivity() {
		return standardActivity;
	}

	public void setStandardActivity(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;
	}

	public StyledButtonView getCallStationButton() {
		return callStationButton;
	}

	/**
	 * Replaces the current button at its index when it is attached, otherwise appends the new one;
	 * stationCellVerticalLayout is read either way, so addStationLayout must have run first.
	 */
	public void setCallStationButton(StyledButtonView callStationButton) {
		if(this.callStationButton != null && this.callStationButton.getParent() != null)
		{
			// The index is taken before removal; if the old button sits in another parent,
			// indexOfChild gives -1 and addView with -1 appends at the end.
			int index = stationCellVerticalLayout.indexOfChild(this.callStationButton);
			stationCellVerticalLayout.removeView(this.callStationButton);
			stationCellVerticalLayout.addView(callStationButton,index,    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.callStationButton = callStationButton;
		}
		else
		{
			this.callStationButton = callStationButton;
			stationCellVerticalLayout.addView(callStationButton,
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		// Styling runs after the button is in the column, whichever branch added it.
		ViewStyler.styleView(callStationButton);
	}

	public android.view.View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(android.view.View.OnClickListener listener) {
		this.listener = listener;
	}

	public LinearLayout getParentLayout() {
		return parentLayout;
	}

	public void setParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}
}
