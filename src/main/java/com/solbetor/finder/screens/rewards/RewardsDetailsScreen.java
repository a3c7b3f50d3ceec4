/*
 * Shows the loyalty account details for one rewards row: a header text, a list of name and value
 * pairs divided by thin lines, and a footer text. If no row came from the saved-state bundle, it
 * starts an account-details query and builds the layout only when querySuccess supplies a row. A
 * failed query, or a reply with no account fields, shows a "section not available" toast and
 * closes the screen. The fieldRow and padding fields are shared by every layout helper.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.RewardsAccountDetailsQuery;
import com.solbetor.finder.queries.RewardsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class RewardsDetailsScreen extends StandardActivity implements Callback {

	/**
	 * Row whose header, fields and footer fill the screen; it comes from the bundle or from the
	 * query reply.
	 */
	private Row fieldRow;
	/**
	 * Spacing in pixels used for margins throughout the layout.
	 */
	private int padding;

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		fillScreen();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the row stored under the "FieldRow" key; it is null when the key is absent.
			fieldRow = (Row) savedInstanceState.getSerializable("FieldRow");
			// Converts 10dp to pixels with the display density, e.g. 20px at density 2.0.
			padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void setTitle() {
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setWillNotDraw(false);
		// The title needs the row, so it is skipped here and set again by processResponse once the
		// query returns.
		if (fieldRow != null)
			topLayout.setTitle(fieldRow.getTitle(), getID(), brand, null);
		// When the app setting asks for a background image, it replaces the white background set
		// above.
		if (getGBApplication().getAppSettings().getHasBackgroundImage())
			topLayout.setBackgroundDrawable(getBackgroundImage());
	}
	
	private void fillScreen() {
		// With no row yet, nothing is built here; processResponse calls this method again once a
		// row arrives.
		if (fieldRow == null)
			startRewardsLoginQuery();
		else {
			// The order of the next calls fixes the vertical order: header, then the fields block,
			// then footer.
			StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false, "rewarddetails_super", brand, scrolly, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), this);
			addHeader(superLayout);
			StyledLinearLayout insideLayout = UIUtils.addLinearToLayout(false, "inside", brand, superLayout, this);
			LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The top margin only separates the fields block from the header above it.
			l.setMargins(0, padding, 0, 0);
			insideLayout.setLayoutParams(l);
			addFields(insideLayout);
			addFooter(superLayout);
		}
	}

	private void addHeader(LinearLayout parent) {
		if (!VerifyFields.isNull(fieldRow.getHeader())) {
			StandardTextView text = UIUtils.addTextToLayout(fieldRow.getHeader(), "header", brand, parent, this);
			LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			l.setMargins(padding, padding, padding, padding);
			text.setLayoutParams(l);
		}
	}

	private void addFields(LinearLayout parent) {
		// Each field adds a bold 18-size name, a dark grey 14-size value and, except after the
		// last field, a divider.
		for (int i = 0; i < fieldRow.getFields().size(); i++) {
			StandardTextView title = new StandardTextView("rowname", brand, this);
			title.setDefaultText(fieldRow.getFields().get(i).getName());
			title.setTextSize(18);
			title.setTypeface(null, Typeface.BOLD);
			LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Half padding above each name and half below each value, e.g. 5px and 5px when
			// padding is 10px, so the gap between fields is split around the divider.
			l.setMargins(padding, padding / 2, padding, 0);
			title.setLayoutParams(l);
			parent.addView(title);
			StandardTextView entry = new StandardTextView("rowvalue", brand, this);
			entry.setDefaultText(fieldRow.getFields().get(i).getValue());
			entry.setTextSize(14);
			entry.setTextColor(0xFF333333);
			l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			l.setMargins(padding, 0, padding, padding / 2);
			entry.setLayoutParams(l);
			parent.addView(entry);
			
			// Dividers go only between fields, so three fields get two dividers.
			if (i < fieldRow.getFields().size() - 1) {
				ImageView v = new ImageView(this);
				v.setBackgroundColor(getResources().getColor(R.color.rewards_details_stroke));
				// Divider height is 1dp converted to pixels.
				l = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
				v.setLayoutParams(l);
				parent.addView(v);
			}
		}
	}

	private void addFooter(LinearLayout parent) {
		if (!VerifyFields.isNull(fieldRow.getFooter())) {
			StandardTextView text = UIUtils.addTextToLayout(fieldRow.getFooter(), "footer", brand, parent, this);
			LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			l.setMargins(padding, padding, padding, padding);
			text.setLayoutParams(l);
		}
	}

	@Override
	public void querySuccess(int serviceCode, BaseResponse<? extends BasePayload> responsePayload) {
		// The base class handles the reply first; after that the payload is read for the row.
		super.querySuccess(serviceCode, responsePayload);
		processResponse(responsePayload);
	}

	@Override
	public void queryError(int serviceCode, BaseResponse<? extends BasePayload> exceptionMessage) {
		// Any query error ends the screen, whatever the service code.
		errorLoadingScreen();
	}
	
	private void processResponse(BaseResponse<? extends BasePayload> responsePayload) {
		RewardsPayload rewardPayload = (RewardsPayload) responsePayload.getPayload();
		// A missing payload or missing account details leaves fieldRow unchanged.
		if (rewardPayload != null && rewardPayload.getAccountDetails() != null)
			fieldRow = rewardPayload.getAccountDetails().getAccountFields();
		// Without a row there is nothing to show, so the error path closes the screen.
		if (fieldRow != null) {
			setTitle();
			fillScreen();
		} else
			errorLoadingScreen();
	}

	@Override
	public String getID() {
		return "RewardsDetailsScreen";
	}

	@Override
	protected boolean onSFClick(View v) {
		return super.onSFClick(v);
	}

	@Override
	protected String getScreenName() {
		return "Loyalty Account Details";
	}

	private void startRewardsLoginQuery() {
		RewardsAccountDetailsQuery accountDetailsQuery = new RewardsAccountDetailsQuery(this, this);
		startRewardsQuery(accountDetailsQuery, true);
	}

	private void startRewardsQuery(RewardsQuery query, boolean checkIfLoggedIn) {
		// With no connection only a toast is shown and no query starts, so neither querySuccess
		// nor queryError is called.
		if (checkConnection() == false) { 
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
		} else {
			// The loading dialog is shown before the query starts.
			loadDialog();
			query.start();
		}
	}

	private void errorLoadingScreen() {
		// Shows the unavailable toast, then finishes this activity.
		Intents intents = new Intents(this);
		intents.showSectionNotAvailableToast();
		finish();
	}
}
