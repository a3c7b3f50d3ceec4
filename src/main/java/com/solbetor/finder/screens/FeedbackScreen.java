/*
 * Builds and runs a feedback form screen on top of CommentScreen. When no station was passed in,
 * it fetches a station list and fills a "regarding" spinner with an instruction entry, then the
 * department names from the init payload, then the station names. When a station was passed in,
 * that spinner is left out and the station's own ids are sent. On submit, the form is checked step
 * by step, a FeedbackQuery is sent, and the outcome arrives through querySuccess or queryError,
 * which either closes the screen or shows a dialog. The name, email and phone typed in are written
 * back to prefs so they pre-fill the form next time.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinner;
import BradeVik.StyledTableLayout;
import BradeVik.StyledTableRow;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.FeedbackDepartment;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.FeedbackQuery;
import com.solbetor.finder.queries.StationListQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.StationHeaderCell;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.ui.lists.adapters.CustomArrayAdapter;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class FeedbackScreen extends CommentScreen implements Callback, QueryCallback {

	//user details
	private StyledEditTextView nameEditTextField;
	private StyledEditTextView emailEditTextField;
	/**
	 * The three contact fields are built in addUserDetailsFormFields and read both when building
	 * the request and in storeUserInformation.
	 */
	private StyledEditTextView phoneEditTextField;

	/**
	 * Created only when no station is set, so code that reads it directly relies on the station ==
	 * null path having run addRegardingSection.
	 */
	private StyledSpinner regardingSpinner;
	private CustomArrayAdapter<String> spinnerArrayAdapter;

	//would like reply
	private CheckBox wouldLikeReplyCheckbox;

	//station header cell
	private StationHeaderCell stationHeaderCell;

	/**
	 * Kept so finish() can cancel a station list request that is still pending.
	 */
	private StationListQuery stationListQuery;

	/**
	 * Set to an empty payload when the request starts, then replaced by the server payload in
	 * querySuccess; the spinner positions past the departments index into its list.
	 */
	private StationListPayload stations;

	/**
	 * A non-null station switches the screen to station feedback: another title, no spinner, no
	 * station list request, and ids taken from this object.
	 */
	private StationDetailsPayload station;


	//<editor-fold desc="Lifecycling">
	@Override
	protected void setTitle() {
		// The title key depends only on whether a station is set.
		if (station == null) {
			topLayout.setTitle("FeedbackScreen", brand);
		} else {
			topLayout.setTitle("StationFeedbackScreen", brand);
		}
	}

	/**
	 * Reads the station back under the key "station" only when the screen is recreated from saved
	 * state; otherwise this method does not change station.
	 */
	@Override
	protected void setVariables(Bundle savedInstanceState) {
		super.setVariables(savedInstanceState);

		if (savedInstanceState != null) {
			station = (StationDetailsPayload) savedInstanceState.getSerializable("station");
		}
	}

	@Override
	protected void setPreCommentGroup(StyledLinearLayout topLayout) {

		// Order matters: the background and header read station, the phone button is attached to
		// the header cell created just before it, and the station list request is started before
		// the spinner it will later refill is built.
		addBackground();

		addStationHeaderCell(topLayout);

		addGlobalSupportPhoneNumberButton();

		// Station-specific feedback needs no list. Without a connection, startLoadingStations
		// calls finish() but the rest of this method still runs.
		if (station == null) {
			startLoadingStations();
		}

		addRegardingSection(topLayout);

		addUserDetailsFormFields(topLayout);
	}

	/**
	 * Only the reply checkbox follows the comment field.
	 */
	@Override
	/**
	 * Adds views to screen that appear after the comments field.
	 * These views might include a title, text field, spinner, etc..
	 * @param topLayout The LinearLayout object you want to add your views to
	 */
	public void setPostCommentGroup(StyledLinearLayout topLayout) {

		addWouldLikeReplyCheckbox(topLayout);
	}

	@Override
	public String getID() {
		return "Feedback";
	}

	@Override
	protected String getScreenName() {
		return "Feedback";
	}

	@Override
	public int getAppSectionId() {
		// Returns 2 for general feedback and -1000 for station feedback.
		return (station == null) ? 2 : -1000;
	}


	@Override
	public void finish() {

		// Cancels a station list request still in flight, so its result is not handled after the
		// screen has closed.
		if (stationListQuery != null) {
			stationListQuery.cancel();
		}

		super.finish();
	}

	//</editor-fold>

	//<editor-fold desc="Controls">

	private void addWouldLikeReplyCheckbox(StyledLinearLayout parentLayout) {
		LinearLayout.LayoutParams lPar;
		lPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Sizes are given in dp and turned into pixels by the screen density, e.g. 5 dp at density
		// 2.0 gives 10 px.
		lPar.setMargins((int) (5 * metrics.density), 0, 0, 0);

		StyledLinearLayout wouldLikeReplyHorizontalLayout = UIUtils.addLinearToLayout(
				true,
				"feedback_screen_horiz",
				brand,
				parentLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
				Gravity.TOP,
				this
		);
		//noinspection ConstantConditions
		((LinearLayout.LayoutParams) wouldLikeReplyHorizontalLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (5 * metrics.density));
		wouldLikeReplyCheckbox = new CheckBox(this);
		wouldLikeReplyCheckbox.setPadding(0, 0, 0, (int) (5 * metrics.density));
		// Starts checked or unchecked according to the app setting; wouldLikeReply() later needs
		// an email or phone number only when it is checked.
		wouldLikeReplyCheckbox.setChecked(getGBApplication().getAppSettings().getFeedbackReplyDefaultOn());
		wouldLikeReplyCheckbox.setGravity(Gravity.CENTER_VERTICAL);
		StandardTextView wouldLikeReplyTextView;
		wouldLikeReplyTextView = new StandardTextView("reply", brand, this);
		wouldLikeReplyTextView.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
		wouldLikeReplyTextView.setGravity(Gravity.CENTER);
		wouldLikeReplyHorizontalLayout.addView(wouldLikeReplyCheckbox, lPar);
		wouldLikeReplyHorizontalLayout.addView(wouldLikeReplyTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void addBackground() {

		// Does nothing unless the setting enables backgrounds here; an image setting takes
		// precedence over any colour.
		if (getGBApplication().getAppSettings().getShowBackgroundInFeedback()) {
			if (getGBApplication().getAppSettings().getHasBackgroundImage()) {
				topLayout.setBackgroundDrawable(getBackgroundImage());
			} else {
				if (station == null) {
					topLayout.setBackgroundColor(getResources().getColor(R.color.background_color));
				} else {
					try {
						// Looks up the colour field by name through reflection, e.g. brand id 4
						// gives R.color.background_color_4. If no such field exists, the exception
						// is caught and logged and the background keeps its previous colour.
						topLayout.setBackgroundColor(getResources().getColor(R.color.class.getField("background_color_" + station.getBrandId()).getInt(null)));
					} catch (Exception e) {
						LogUtils.e(this.getClass().getSimpleName(), "Couldn't set background color: " + e.getMessage());
					}
				}
			}
		}
	}

	private void addStationHeaderCell(LinearLayout topLayout) {
		stationHeaderCell = new StationHeaderCell(this, topLayout, station, this);
		stationHeaderCell.addStationLayout();
	}

	private void addGlobalSupportPhoneNumberButton() {
		// Runs only when a main feedback phone number is configured. It replaces the header cell's
		// call button with one that shows that number, and clicks on it are routed to this
		// screen's onClick.
		if (!VerifyFields.isNull(getGBApplication().getAppSettings().getMainFeedbackPhoneNumber())) {
			if (stationHeaderCell != null) {

				StandardButton callCorporateSupportButton = new StandardButton("phonebutton", brand, this);
				callCorporateSupportButton.setDefaultText(UIUtils.getStyleText("FeedbackPhone", getGBApplication().getAppSettings().getMainFeedbackPhoneNumber()));
				callCorporateSupportButton.setOnClickListener(this);
				callCorporateSupportButton.setGravity(Gravity.CENTER);
				stationHeaderCell.setCallStationButton(callCorporateSupportButton);
			}
		}
	}

	private void addSpinnerDropdownLabel(LinearLayout parentLayout) {
		LinearLayout.LayoutParams lPar;
		lPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lPar.setMargins((int) (10 * metrics.density), (int) (10 * metrics.density), 0, 0);
		StandardTextView spinnerLabel;
		spinnerLabel = new StandardTextView("regarding", brand, this);
		parentLayout.addView(spinnerLabel, lPar);
	}

	private void addRegardingSpinnerDropdown(LinearLayout parentLayout) {
		regardingSpinner = new StyledSpinner("FeedBackSpinner", this);
		regardingSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//noinspection ConstantConditions
		((LinearLayout.LayoutParams) regardingSpinner.getLayoutParams()).setMargins((int) (2 * metrics.density), 0, (int) (2 * metrics.density), (int) (10 * metrics.density));
		// Stays disabled and shows only the loading message until populateRegardingSpinner swaps
		// in the real adapter.
		regardingSpinner.setEnabled(false);
		String[] list = {getGBApplication().getAppSettings().getDefaultLoadingMessage()};

		spinnerArrayAdapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		regardingSpinner.setAdapter(spinnerArrayAdapter);
		parentLayout.addView(regardingSpinner);
	}

	private void addUserDetailsFormFields(LinearLayout topLayout) {
		TableRow.LayoutParams lPar;

		StyledTableLayout userDetailsTableLayout = new StyledTableLayout("textfieldlayout", this);
		// Stretches column 1, the edit text column, so that the field fills the row width beside
		// the hidden label.
		userDetailsTableLayout.setColumnStretchable(1, true);
		topLayout.addView(userDetailsTableLayout);

		// A single LayoutParams object, 43 dp tall with 5 dp side margins, is shared by all three
		// rows.
		lPar = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, (int) (43 * metrics.density));
		lPar.setMargins((int) (5 * metrics.density), 0, (int) (5 * metrics.density), 0);

		addNameField(userDetailsTableLayout, lPar);

		addPhoneField(userDetailsTableLayout, lPar);

		addEmailField(userDetailsTableLayout, lPar);
	}

	private void addNameField(LinearLayout userDetailsTableLayout, TableRow.LayoutParams lPar) {
		StyledTableRow fieldTableRow;
		StandardTextView fieldLabelTextView;
		fieldTableRow = new StyledTableRow("name_row", this);
		userDetailsTableLayout.addView(fieldTableRow);

		fieldLabelTextView = new StandardTextView("name", brand, this);
		fieldTableRow.addView(fieldLabelTextView);
		// The label is hidden. Its text is only reused below as the field's hint.
		fieldLabelTextView.setVisibility(View.GONE);

		nameEditTextField = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);

		nameEditTextField.setHint(fieldLabelTextView.getText());
		nameEditTextField.setSingleLine();
		// Pre-fills the field from prefs, the value saved by storeUserInformation.
		nameEditTextField.setDefaultText(prefs.getName());
		fieldTableRow.addView(nameEditTextField, lPar);
	}

	private void addPhoneField(LinearLayout userDetailsTableLayout, TableRow.LayoutParams lPar) {
		StyledTableRow fieldTableRow;
		StandardTextView fieldLabelTextView;
		fieldTableRow = new StyledTableRow("phone_row", this);
		userDetailsTableLayout.addView(fieldTableRow);

		fieldLabelTextView = new StandardTextView("phone", brand, this);
		fieldTableRow.addView(fieldLabelTextView);
		fieldLabelTextView.setVisibility(View.GONE);

		phoneEditTextField = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);

		phoneEditTextField.setHint(fieldLabelTextView.getText());
		phoneEditTextField.setSingleLine();
		phoneEditTextField.setDefaultText(prefs.getPhone());
		phoneEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEditTextField.setRawInputType(Configuration.KEYBOARD_12KEY);

		fieldTableRow.addView(phoneEditTextField, lPar);
	}

	private void addEmailField(LinearLayout userDetailsTableLayout, TableRow.LayoutParams lPar) {
		StyledTableRow fieldTableRow;
		StandardTextView fieldLabelTextView;
		fieldTableRow = new StyledTableRow("email_row", this);
		userDetailsTableLayout.addView(fieldTableRow);

		fieldLabelTextView = new StandardTextView("email", brand, this);
		fieldTableRow.addView(fieldLabelTextView);
		fieldLabelTextView.setVisibility(View.GONE);

		emailEditTextField = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);

		emailEditTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEditTextField.setHint(fieldLabelTextView.getText());
		emailEditTextField.setSingleLine();
		emailEditTextField.setDefaultText(prefs.getEmail());
		fieldTableRow.addView(emailEditTextField, lPar);
	}

	private void addRegardingSection(LinearLayout topLayout) {
		// The spinner and its label exist only for general feedback; with a station,
		// isRegardingChosen skips the spinner check.
		if (station == null) {
			addSpinnerDropdownLabel(topLayout);
			addRegardingSpinnerDropdown(topLayout);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the call button is handled here. Its shown text is passed as the number to dial,
		// and a failure is logged instead of crashing. Every click is then passed on to super,
		// including clicks on this button.
		if (view == stationHeaderCell.getCallStationButton()) {
			try {
				Intents.startActionCall(this, stationHeaderCell.getCallStationButton().getText().toString());
			} catch (Exception e) {
				LogUtils.e("TAG", "Failed to invoke call", e);
			}
		}
		super.onClick(view);
	}

	//</editory>

	//<editor-fold desc="Networking">
	@Override
	public void querySuccess(int noteId, BaseResponse<? extends BasePayload> resp) {
		// Super handles the response first; this screen then dispatches on which query answered.
		super.querySuccess(noteId, resp);

		switch (noteId) {

			// send feedback query
			case FeedbackQuery.CALLBACK_CODE: {
				EmptyResponse response = (EmptyResponse) resp;
				sendFeedbackComplete(response);
			}
			break;

			// station list query
			case StationListQuery.CALLBACK_CODE: {
				// Stores the list before filling the spinner, because populateRegardingSpinner
				// reads stations.
				stations = (StationListPayload) resp.getPayload();
				populateRegardingSpinner();
			}
			break;
		}
	}

	@Override
	public void queryError(int noteId, BaseResponse<? extends BasePayload> resp) {
		super.queryError(noteId, resp);

		switch (noteId) {
			// send feedback query
			case FeedbackQuery.CALLBACK_CODE:
				// Shows the server's message in a dialog and leaves the form as typed, so the user
				// can submit again.
				sendFeedbackFailed(resp.getMessage());
				break;

			// station list query
			case StationListQuery.CALLBACK_CODE:
				// Only a toast is shown; the spinner stays disabled with its loading text.
				stationsError();
				break;
		}

	}

	private void submitFeedback() {
		FeedbackQuery query = new FeedbackQuery(this, this, getFeedbackRequestObject());
		query.start();

	}

	private boolean startFeedbackQuery() {
		boolean feedbackQueryStarted = false;

		// Without a connection, only a toast is shown and false is returned. Otherwise the loading
		// dialog is shown before the query starts and true is returned, and handleSubmit passes
		// that value on.
		if (!checkConnection()) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
		} else {

			loadDialog();
			submitFeedback();
			feedbackQueryStarted = true;
		}
		return feedbackQueryStarted;
	}

	private void startLoadingStations() {

		// Without a connection, an error dialog is shown and the screen is finished instead of
		// waiting for a list.
		if (!checkConnection()) {
			showInternetConnectionErrorDialog();
			finish();
		} else {
			stations = new StationListPayload();
			stationListQuery = new StationListQuery(this, this, getStationListRequest());
			stationListQuery.start();
		}
	}

	private void sendFeedbackComplete(EmptyResponse response) {
		sendFeedbackSuccessful();
	}

	private void sendFeedbackSuccessful() {
		// Saves contact details and clears the comment before finishing, then sets screenDone
		// before finish() is called.
		storeUserInformation();
		resetComments();
		showFeedbackSuccessToast();
		screenDone = true;
		finish();
	}

	private void sendFeedbackFailed(String errorMessage) {
		showFeedbackFailedToSendDialog(errorMessage);
	}
	//</editor-fold>

	//<editor-fold desc="Dialogs">
	private void showFeedbackFailedToSendDialog(String errorMessage) {
		CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		SafeDialog dialog = builder
				.setMessage(errorMessage)
				.setCancelable(false)
				.noTitleBar()
				.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener())
				.setID(brand, "feedbackscreenresponsedialog")
				.create();
		dialog.show();
	}

	private void showFeedbackSuccessToast() {
		ToastFactory.showMessage(this, "internet_error|feedback_succesful", getGBApplication().getAppSettings().getDefaultBrand());
	}
	//</editory>

	//<editor-fold desc="Data Validation and Manipulation">
	private void populateRegardingSpinner() {
		String[] choices;
		// Acts only when the init payload and its department list exist; otherwise the spinner
		// keeps its disabled loading state.
		if ((getGBApplication().getGlobalVars().initResponse != null) && (((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getFeedbackDepartments() != null)) {
			List<FeedbackDepartment> departments;
			departments = ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getFeedbackDepartments();

			String[] departmentList = addDepartments();
			String[] stationsList = addStations(departmentList);

			// Index 0 is the instruction text, indexes 1 to d are the d departments, and later
			// indexes are stations. For example, 3 departments and 2 stations give 6 entries.
			choices = createChoicesList(departmentList, stationsList);

			spinnerArrayAdapter = new CustomArrayAdapter<>(thisActivity, android.R.layout.simple_spinner_item, choices);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

			regardingSpinner.setAdapter(spinnerArrayAdapter);
			regardingSpinner.setEnabled(true);

			// Even after the spinner is enabled, a toast is shown when there are no stations, or
			// when there are departments but the station list is empty.
			if (stations == null || departments == null || stations.getStations() == null
					|| (departments.size() > 0 && stations.getStations().size() == 0)) {
				stationsError();
			}
		}
	}

	private void stationsError() {
		ToastFactory.showMessage(this, "feedbackscreen|feedbackScreenLoadingSpinnerError");
	}

	private void resetComments() {
		commentEditTextView.setDefaultText("");
	}
	private StationListRequest getStationListRequest() {
		StationListRequest request = new StationListRequest();
		// Requests list type 3 around the current location, or around 0.0, 0.0 when no location is
		// available.
		request.setRequestListType(3);
		Location loc = getLocation();
		if (loc == null) {
			request.setLongitude(0.0);
			request.setLatitude(0.0);
		} else {
			request.setLongitude(loc.getLongitude());
			request.setLatitude(loc.getLatitude());
		}
		return request;
	}

	private FeedbackRequest getFeedbackRequestObject() {
		FeedbackRequest feedbackRequest = new FeedbackRequest();
		// Falls back to an empty department list when the init payload is not valid, so the index
		// arithmetic below still has a list to work with.
		List<FeedbackDepartment> departments = new ArrayList<>();

		if (isInitPayloadValid()) {
			departments = getInitPayload().getFeedbackDepartments();
		}

		feedbackRequest.setComment(commentEditTextView.getText().toString());
		feedbackRequest.setDepartmentId(getDepartment(departments));
		feedbackRequest.setEmail(emailEditTextField.getText().toString());
		feedbackRequest.setFirstName(getFirstName());
		feedbackRequest.setLastName(getLastName());
		feedbackRequest.setPhoneNumber(phoneEditTextField.getText().toString());
		feedbackRequest.setReplyRequested(wouldLikeReplyCheckbox.isChecked());
		feedbackRequest.setStationId(getStationId(departments));

		return feedbackRequest;
	}

	private int getStationId(List<FeedbackDepartment> departments) {
		int stationId = 0;

		// A preset station wins. Otherwise the spinner position selects the station: with 3
		// departments, position 5 maps to station index 5 - 1 - 3 = 1. A department position (1 to
		// 3) leaves stationId at 0.
		if (station != null) {
			//noinspection ConstantConditions
			stationId = station.getId();
		} else {
			if (regardingSpinner.getSelectedItemPosition() == 0) {
				stationId = stations.getStations().get(0).getId();
			} else if (regardingSpinner.getSelectedItemPosition() >= departments.size() + 1) {
				stationId = stations.getStations().get(regardingSpinner.getSelectedItemPosition() - 1 - departments.size()).getId();
			}
		}

		return stationId;
	}

	private int getDepartment(List<FeedbackDepartment> departments) {

		// Mirrors getStationId. A preset station gives its department. Position 0 gives the first
		// department in the init payload, a station position gives 0, and position p from 1 to d
		// gives departments.get(p - 1), e.g. position 2 gives index 1.
		return (station != null) ? station.getDepartment() :
				(regardingSpinner.getSelectedItemPosition() == 0) ? ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getFeedbackDepartments().get(0).getId() :
						(regardingSpinner.getSelectedItemPosition() >= departments.size() + 1) ? 0
								: departments.get(regardingSpinner.getSelectedItemPosition() - 1).getId();
	}

	private String getFirstName() {
		String firstName;

		// Trims first, so leading spaces don't produce an empty first name. "Ana Lucia Diaz" gives
		// "Ana", and a single word is returned whole.
		firstName = nameEditTextField.getText().toString().trim();
		if (firstName.contains(" ")) {
			int pos = firstName.indexOf(' ');
			firstName = firstName.substring(0, pos);
		}

		return firstName;
	}

	private String getLastName() {
		String lastName, fullName;

		// Everything after the first space is the last name, e.g. "Ana Lucia Diaz" gives "Lucia
		// Diaz"; a name without a space gives "".
		fullName = nameEditTextField.getText().toString().trim();
		if (fullName.contains(" ")) {
			int pos = fullName.indexOf(' ');
			lastName = fullName.substring(pos + 1);
		} else {
			lastName = "";
		}
		return lastName;
	}

	private boolean isRegardingChosen() {
		if (station == null) {
			// A position of -1 means nothing is selected, which is reported apart from the case
			// where the instruction entry at position 0 is still selected.
			if (regardingSpinner == null || regardingSpinner.getSelectedItemPosition() == -1) {
				showNoSpinnerItemsDialog();
			} else if (regardingSpinner.getSelectedItemPosition() == 0) {
				showNoRegardingDepartmentChosenDialog();
			} else {
				return true;
			}
			return false;
		}
		return true;
	}

	private boolean isCommentValid() {

		if (VerifyFields.isNull(commentEditTextView.getText().toString())) {
			showInvalidCommentDialog();
			return false;
		}
		return true;
	}

	private void storeUserInformation() {
		//name
		prefs.setName(nameEditTextField.getText().toString());

		//email
		prefs.setEmail(emailEditTextField.getText().toString());

		//phone
		prefs.setPhone(phoneEditTextField.getText().toString());
	}

	private boolean isEmailValid() {
		// An empty email passes. A non-empty one is checked after trimming.
		if (!VerifyFields.isNull(emailEditTextField.getText().toString()) && !VerifyFields.checkEmail(emailEditTextField.getText().toString().trim())) {
			showInvalidEmailDialog();
			return false;
		}
		return true;
	}

	private boolean isPhoneNumberValid() {
		// An empty phone number passes. A non-empty one is checked as typed, without trimming.
		if (!VerifyFields.isNull(phoneEditTextField.getText().toString()) && !VerifyFields.checkPhone(phoneEditTextField.getText().toString())) {
			showInvalidPhoneNumberDialog();
			return false;
		}
		return true;
	}

	private boolean wouldLikeReply() {
		// Asking for a reply needs at least one way to reach the user, either a phone number or an
		// email.
		if (wouldLikeReplyCheckbox.isChecked() && VerifyFields.isNull(phoneEditTextField.getText().toString()) && VerifyFields.isNull(emailEditTextField.getText().toString())) {
			showNeedContactInfoDialog();
			return false;
		}
		return true;
	}
	//</editory>

	//<editor-fold desc="Error Dialogs">
	private void showNoSpinnerItemsDialog() {
		showErrorInValidationDialog(getGBApplication().getAppSettings().getEmptySpinnerError(),
				"feedbackscreenemptyspinnerdialog");
	}

	private void showNoRegardingDepartmentChosenDialog() {
		showErrorInValidationDialog(getGBApplication().getAppSettings().getNoCheckinSelectionError(),
				"feedbackscreenoselectiondialog");
	}

	private void showInvalidCommentDialog() {
		showErrorInValidationDialog(getGBApplication().getAppSettings().getFeedbackNoCommentError(),
				"feedbackscreennocommentdialog");
	}

	private void showInvalidEmailDialog() {
		showErrorInValidationDialog(getGBApplication().getAppSettings().getFeedbackBadEmailError(),
				"feedbackscreenbademaildialog");
	}

	private void showInvalidPhoneNumberDialog() {
		showErrorInValidationDialog("",
				"feedbackscreenbadphonedialog");
	}

	private void showNeedContactInfoDialog() {
		showErrorInValidationDialog(getGBApplication().getAppSettings().getFeedbackNoEmailError(),
				"feedbackscreennocontactinfodialog");
	}

	private void showErrorInValidationDialog(String text, String ID) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Each validation error shows a non-cancelable dialog with a single OK button, told apart
		// by its ID string.
		SafeDialog dialog = builder
				.setMessage(text)
				.setCancelable(false)
				.noTitleBar()
				.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener())
				.setID(brand, ID)
				.create();
		dialog.show();
	}
//</editory>

	//<editor-fold desc="Logic">
	/**
	 * Adds department names to list of choices for spinner.
	 */
	private String[] addDepartments() {
		List<FeedbackDepartment> departments;
		// Assumes the init payload and its department list exist; populateRegardingSpinner calls
		// this only after checking both.
		departments = ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getFeedbackDepartments();

		String[] choices = new String[departments.size()];

		for (int i = 0; i < departments.size(); i++) {
			choices[i] = departments.get(i).getName();
		}
		return choices;
	}

	/**
	 * Adds stations to list of choices for spinner.
	 */
	private String[] addStations(String[] choices) {
		// A missing list or missing station entries yield an empty array. Each entry reads "name -
		// address".
		String[] stationNames = new String[(stations != null && stations.getStations() != null) ? stations.getStations().size() : 0];
		int i;

		for (i = 0; stations != null && stations.getStations() != null && i < stations.getStations().size(); i++) {
			stationNames[i] = stations.getStations().get(i).getName() + " - " + stations.getStations().get(i).getAddress();

		}

		return stationNames;
	}

	private String[] createChoicesList(String[] departments, String[] stations) {
		// The instruction text becomes entry 0, which isRegardingChosen treats as "no choice
		// made".
		String[] instructions = new String[]{getGBApplication().getAppSettings().getFeedbackDropdownInstructions()};

		String[] choices;
		choices = ListUtils.mergeArrays(new String[][]{
				instructions,
				departments,
				stations
		});

		return choices;
	}
	//</editory>

	//<editor-fold desc="Non- (or never-) Implemented Code">
	public void onResultFromActivity(int resultCode) {

	}

	public void onNothingSelected(AdapterView<?> parent) {
		//do nothing
	}

	//</editory>

	//<editor-fold desc="Overrides (For Abstract Methods)">
	@Override
	protected boolean handleSubmit() {
		// The query starts only when every check passes; the returned boolean reports whether it
		// actually started.
		boolean isFormValid = isFormValid();

		if (isFormValid) {
			return startFeedbackQuery();
		} else {
			return false;
		}
	}

	@Override
	protected boolean isFormValid() {
		// Uses && so the checks stop at the first failure, and only that failure's dialog is
		// shown. Reordering them changes which error the user sees first.
		return isRegardingChosen() &&
				isCommentValid() &&
				isEmailValid() &&
				isPhoneNumberValid() &&
				wouldLikeReply();
	}

	@Override
	protected CharSequence getSubmitText() {
		return getString(R.string.feedback_screen_submit);
	}

	@Override
	protected String getScreenTitle() {
		return "Feedback";
	}

	@Override
	protected void cleanup() {
		// Saves the current contact fields whenever cleanup runs, not only after a successful
		// send.
		super.cleanup();
		storeUserInformation();
	}
}
//</editory>
