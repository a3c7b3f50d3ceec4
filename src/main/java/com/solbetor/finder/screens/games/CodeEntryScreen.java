/*
 * Lets a games user type a credit code of up to 12 characters, or pick one saved in prefs, and
 * redeem it through a server query. If the user must log in, the games login runs first;
 * gamesInitSuccess then builds the screen, and gamesInitFailed closes it. Saved codes are held in
 * three parallel arrays (savedCodes, codeButtons, deleteButtons) that share one index. Deleting a
 * code, or redeeming one that matches the typed text, hides that row, shrinks all three arrays
 * together and writes the list back to prefs. Both query outcomes are shown in a popup; success
 * also clears the box and marks Games slides as dirty.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.queries.requests.GamesRedeemCreditCodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.GamesRedeemCreditCodeQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.Arrays;

public class CodeEntryScreen extends GamesBaseScreen implements Callback { 
	private StyledEditTextView codeEntryEditTextView;
	private StyledButtonView confirmButton;
	private StyledButtonView cancelButton;
	/**
	 * Same length as savedCodes and deleteButtons; entry i is the button for code i, or null when
	 * that stored code was null.
	 */
	private StyledButtonView [] codeButtons;
	private StyledButtonView [] deleteButtons;
	/**
	 * Stays null when prefs hold no codes, and the click and success handlers check for that.
	 */
	private String [] savedCodes;
	private StyledLinearLayout superLayout;
	
	private static final String LIST_TITLE = "Codes received by this app:_Unstyled";
	private static final String DESCRIPTION = "Watch for new {0} credit codes sent by email, SMS, facebook or other social media!_Unstyled";
	private static final String INVALID_CODE_MESSAGE = "Please enter a credit code._Unstyled";
	private static final String INVALID_CODE_TITLE = "Invalid code_Unstyled";
	private static final String DELETE_BUTTON_TEXT = "del_Unstyled";
	
	protected void setVariables(Bundle extras) {
		super.setVariables(extras);
	}		
	
	protected void createScreenSpecific(Bundle savedInstanceState) {
		if (doesUserNeedToLogin()){
			startGamesLogin();
		}
		else {
			// Clears the scroll area first, so a second build after login does not add the views
			// twice.
			scrolly.removeAllViews();
			addSuperLayout();
			addInstructions();
			addCodeEntry();		
			addConfirmButton();
			addDescription();
			addCodesSection(); 
			disableDrawer();
		}	
	}
	
	protected void setTitle(){
		topLayout.setBackgroundColor(Color.WHITE);
    	topLayout.setWillNotDraw(false);
		topLayout.setTitle("CodeEntryScreen", brand);	
	}
	
	private void addSuperLayout(){
		superLayout = UIUtils.addLinearToLayout(false, "code_entry_scrolly", brand, scrolly, 
				new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0),
				this);
		superLayout.setWillNotDraw(false);
	}
	
	private void addInstructions(){
		StandardTextView instructionsTextView = new StandardTextView("title", brand, this);
		instructionsTextView.setTextColor(Color.BLACK);
		// Scales the current pixel size by 1.5, e.g. 20px becomes 30px.
		instructionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (instructionsTextView.getTextSize() * 1.5));
		instructionsTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		superLayout.addView(instructionsTextView, new TableRow.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void addCodeEntry(){
		codeEntryEditTextView = (StyledEditTextView)View.inflate(this, R.layout.custom_edit_text, null);
		codeEntryEditTextView.setID("codeentry");
		codeEntryEditTextView.setSingleLine();
		codeEntryEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (codeEntryEditTextView.getTextSize() * 1.5));
		codeEntryEditTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Input is capped at 12 characters, so longer text is cut off as it is typed or pasted.
		codeEntryEditTextView.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(12) });
		superLayout.addView(codeEntryEditTextView, new TableRow.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void addConfirmButton() {
		StyledLinearLayout buttonLayout = UIUtils.addLinearToLayout(true, "button", brand, superLayout, 
				new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
				this);

		// Converts dp to pixels with the screen density, e.g. at density 2.0 the padding is 8, 10,
		// 8 and 0 pixels.
		buttonLayout.setPadding((int)(4 * getMetrics().density), (int)(5 * getMetrics().density), (int)(4 * getMetrics().density), 0);
		
		confirmButton = new StandardButton("confirm", brand, this);
		confirmButton.setOnClickListener(this);
		Analytics.addAction(confirmButton, "", "Confirm");
		buttonLayout.addView(confirmButton, new TableRow.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
	
	private void addDescription() {	
		TextView descriptionTextView = UIUtils.addTextToLayout("desc", brand, superLayout, this);
		descriptionTextView.setPadding(10, 5, 10, 5);
	}
	
	private void addCodesSection() {
		// A count of zero or less skips the whole section and leaves the three arrays null.
		int codeNum = prefs.getCodesNum();

		if (codeNum > 0) {
			TextView codeListTitleTextView = UIUtils.addTextToLayout(LIST_TITLE, "listtitle", brand, superLayout, this);
			codeListTitleTextView.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			codeListTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			savedCodes = new String[codeNum];
			codeButtons = new StyledButtonView[codeNum];
			deleteButtons = new StyledButtonView[codeNum];
						
			StyledLinearLayout tableLayout = UIUtils.addLinearToLayout(true, "horiz", brand, superLayout, this);
			StyledLinearLayout leftColumnLayout =  UIUtils.addLinearToLayout(false, "vertl", brand, tableLayout, new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), this);
			StyledLinearLayout rightColumnLayout =  UIUtils.addLinearToLayout(false, "vertr", brand, tableLayout, new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), this);
			// The code buttons line up on the right edge of their column, next to the delete
			// buttons in the right column.
			leftColumnLayout.setGravity(Gravity.RIGHT);
			addCodes(leftColumnLayout, rightColumnLayout);
		}
	}
	
	private void addCodes(LinearLayout leftColumnLayout, LinearLayout rightColumnLayout) {
		for (int i=0; i<savedCodes.length; i++) {
			savedCodes[i] = prefs.getCodeForCredits(i);
			// A null code gets no buttons, and its slots in both arrays stay null; the array
			// lengths still equal the stored count.
			if (savedCodes[i] != null) {
				codeButtons[i] = new StyledButtonView("codes", this);
				codeButtons[i].setDefaultText("" + savedCodes[i]);
				codeButtons[i].setOnClickListener(this);
				leftColumnLayout.addView(codeButtons[i], new TableRow.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
				
				deleteButtons[i] = new StyledButtonView("delete", this);
				deleteButtons[i].setDefaultText(DELETE_BUTTON_TEXT);
				deleteButtons[i].setOnClickListener(this);
				rightColumnLayout.addView(deleteButtons[i], new TableRow.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	protected boolean onSFClick(View view) {
		boolean handled = false;
		if(view == cancelButton){
			finish();
			handled = true;
		}
		else if(view == confirmButton){
			handled = clickConfirm();
		}
		else if (codeButtons != null){
			// A tapped code button copies its code into the box, and a delete button removes its
			// row; both return false straight away without calling the superclass.
			for (int i=0; i<codeButtons.length; i++){
				if (view == codeButtons[i]){
					codeEntryEditTextView.setDefaultText(savedCodes[i]);
					return handled;
				}
				else if (view == deleteButtons[i]){
					removeCodeFromList(i);
					return handled;
				}
			}
			// Reached only when the view matches no code or delete button.
			handled = super.onSFClick(view);
		}
		else{	
			handled = super.onSFClick(view);
		}
		
		return handled;
	}
	
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);
		if (callbackCode == GamesRedeemCreditCodeQuery.CALLBACK_CODE) {
			if (savedCodes != null && savedCodes.length > 0) {
				// saved codes are not sorted, so search linearly
				int usedCode = Arrays.asList(savedCodes).indexOf(codeEntryEditTextView.getText().toString());
				// indexOf uses exact string equality and returns -1 when nothing matches, e.g.
				// typed "AB12" with saved ["X9", "AB12"] gives 1, and that row is removed.
				if (usedCode >= 0){
					removeCodeFromList(usedCode);
				}
			}
			
			// Cleared only after the lookup above, which needs the typed text.
			codeEntryEditTextView.setText("");
			showCodeMessageDialog(response);
			
			// A redeemed code changes games state, so slides that depend on Games are flagged for
			// refresh.
			notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.Games);
		}
	}
	
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		if (callbackCode == GamesRedeemCreditCodeQuery.CALLBACK_CODE) {
			showCodeMessageDialog(response);
		}
	}
	
	private void showCodeMessageDialog(BaseResponse<? extends BasePayload> response){
		CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		SafeDialog dialog = builder.createMessagePopup(response.getMessageTitle(), response.getMessage(), getGBApplication().getAppSettings().getOkString(), 
				getGBApplication().getAppSettings().getDefaultBrand(), "codeentryscreenerrordialog").setReenableButtons(thisActivity).create();
		dialog.show();
	}
	
	/**
	 * Returns true after the empty-code dialog or after starting the query, and false only when
	 * there is no connection.
	 */
	private boolean clickConfirm() {
		boolean handled = true;
		// The emptiness test is whatever VerifyFields.isNull accepts as null; the query is not
		// sent in that case.
		if (VerifyFields.isNull(codeEntryEditTextView.getText().toString())){
			showEmptyCreditCodeDialog();
		}			
		else if (!checkConnection()) {
			showInternetConnectionErrorDialog();
			handled = false;
		}
		else{
			loadDialog();
			startRedeemCreditCodeQuery();
		}
		
		return handled;
	}
	
	private void removeCodeFromList(int codeIndex){
		// Hides the row and shrinks both button arrays, then shrinks savedCodes and saves it, so
		// all three stay the same length.
		removeCodeButtonFromList(codeIndex);
		removeDeleteButtonFromList(codeIndex);
		removeCodeFromSavedCodes(codeIndex);
	}
	
	private void removeCodeButtonFromList(int codeIndex){
		// GONE keeps the view in its column but stops it taking space.
		codeButtons[codeIndex].setVisibility(View.GONE);
		// The new array is one shorter and is filled by ArrayUtils.deleteFromArray from the old
		// one without codeIndex, e.g. 3 buttons become 2.
		StyledButtonView [] newCodeButtons = new StyledButtonView[codeButtons.length-1];
		ArrayUtils.deleteFromArray(codeButtons, newCodeButtons, codeIndex);
		codeButtons = newCodeButtons;
	}
	
	private void removeDeleteButtonFromList(int codeIndex){
		deleteButtons[codeIndex].setVisibility(View.GONE);
		StyledButtonView [] newDeleteButtons = new StyledButtonView[deleteButtons.length-1];
		ArrayUtils.deleteFromArray(deleteButtons, newDeleteButtons, codeIndex);
		deleteButtons = newDeleteButtons;
	}
	
	private void removeCodeFromSavedCodes(int codeIndex){
		String [] newCodes = new String[savedCodes.length - 1];
		ArrayUtils.deleteFromArray(savedCodes, newCodes, codeIndex);
		savedCodes = newCodes;
		saveCodes();
	}
		
	private void saveCodes() {
		// The count is written first, then slots 0 to n-1 are rewritten. Going from 3 codes to 2
		// rewrites slots 0 and 1 and leaves slot 2 untouched, but the stored count of 2 limits
		// what addCodes reads back.
		prefs.setCodesNum(savedCodes.length);

		for (int i=0; i<savedCodes.length; i++)
			prefs.setCodeForCredits(i, savedCodes[i]);
	}
	
	private void showEmptyCreditCodeDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		SafeDialog dialog = builder.createMessagePopup(INVALID_CODE_TITLE, INVALID_CODE_MESSAGE, getGBApplication().getAppSettings().getOkString(), 
				getGBApplication().getAppSettings().getDefaultBrand(), "codeentryscreenbadcodedialog").setReenableButtons(this).create();
		dialog.show();
	}
	
	private void startRedeemCreditCodeQuery(){
		GamesRedeemCreditCodeRequest request = new GamesRedeemCreditCodeRequest(this);
		// The box is read again at send time, and querySuccess later matches this same text
		// against the saved list.
		request.setCreditCode(codeEntryEditTextView.getText().toString());
		GamesRedeemCreditCodeQuery query = new GamesRedeemCreditCodeQuery(this, this, request);
		query.start();
	}
	
	public String getID() {
		return "CodeEntryScreen";
	}

	protected String getScreenName() {
		return "Games Credit Codes";
	}

	@Override
	protected void gamesInitSuccess() {
		// Builds the screen after login succeeds; savedInstanceState is never read, so passing
		// null is harmless.
		createScreenSpecific(null);
	}

	@Override
	protected void gamesInitFailed() {
		finish();
	}
}
