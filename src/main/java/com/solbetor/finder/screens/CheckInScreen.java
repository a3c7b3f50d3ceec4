/*
 * Drives a check-in form that sends a comment, a station id, a set of chosen social networks and
 * an optional base64 photo to the server. When setVariables receives a station in the bundle, the
 * form shows that station's header cell. Otherwise it starts a nearby-stations query and, once
 * querySuccess delivers the list, fills a spinner whose positions index that list. Per-network
 * state lives in parallel lists and arrays that share one position index: socialMedias,
 * socialButtons, socialMediaIds, socialMediaTextViews, socialOn and socialExists. Submitting runs
 * handleSubmit, startCheckInQuery and submitCheckIn, and the result returns through querySuccess
 * or queryError under each query's callback code.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.CheckInRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.CheckInPayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CheckInResponse;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.CheckInNearbyStationsQuery;
import com.solbetor.finder.queries.CheckInQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.StationHeaderCell;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.ui.lists.adapters.CustomArrayAdapter;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.SocialMediaUtils;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Callback for query results, WebActivity for the social sign-in web view result, and
 * OnItemSelectedListener for the station spinner.
 */
public class CheckInScreen extends CommentScreen implements Callback, WebActivity, AdapterView.OnItemSelectedListener {
    /**
     * Intent extra key under which scalePhotoFileSize stores the encoded photo and from which
     * onCreate reads it back.
     */
    private static final String SAVED_IMAGE = "saved_image";
    private static final String SUBMIT_TEXT = "Unstyled";

    /**
     * Cleared just before the screen finishes itself, so promptOnBack() returns false and no leave
     * prompt appears on the way out.
     */
    private boolean promptOnBack = true;
    /**
     * Set once the nearby-stations query fails. After that, loadNearbyStations never retries, so
     * onWindowFocusChanged cannot restart the query after the failure dialog closes.
     */
    private boolean getStationsError = false;
    private StandardLinearLayout imagesLayout;
    private View commentsAndPhotoDivider;
    private LinearLayout commentsAndPhotoLayout;
    /**
     * Non-null means a station-specific check-in. In spinner mode, updateSocialMediaButtons also
     * caches the selected station here and onItemSelected clears it again.
     */
    private StationDetailsPayload station;
    /**
     * Result of the nearby-stations query. The spinner's items are built from getStations() in the
     * same order, so a spinner position indexes this list directly.
     */
    private StationListPayload stations;
    private StationHeaderCell stationHeaderCell;
    private StyledButtonView uploadPhotoButton;
    private Drawable photoPlaceholderDrawable;
    /**
     * Side length in dp of the photo button and of the thumbnail drawn on it, multiplied by
     * metrics.density; for example, 50 at density 2 gives 100 pixels.
     */
    private static final int UPLOAD_PHOTO_SIZE = 50;

    private TextView shareText;
    private List<ImageButton> socialButtons;
    /**
     * Network ids filled by addSocialButtons in the same order as socialMedias. They index the
     * AppSettings on/off image arrays and go into the sign-in URL.
     */
    private List<Integer> socialMediaIds;
    private List<StandardTextView> socialMediaTextViews;

    private CustomArrayAdapter<String> spinnerArrayAdapter;
    private StyledSpinner spinnerDropdown;

    /**
     * Payload of the last successful check-in; its error network list drives the partial-success
     * message. queryError also reads it, so there it holds an earlier success's payload or null.
     */
    private CheckInPayload checkInPayload;

    /**
     * Base64 photo attached to the request. Null means no photo, which changes the upload dialog's
     * choices and affects promptOnBack.
     */
    private String checkinImageBase64String;

    private StandardLinearLayout imageBackgroundLayout;

    /* Variables for social media */
    private int currentButton;
    private List<SocialMedia> socialMedias;
    /**
     * One flag per network position, true while that network's button is switched on; all entries
     * are false when allocated.
     */
    private boolean[] socialOn;
    /**
     * One flag per network position, rebuilt by updateSocialMediaButtons, true when the station in
     * context is associated with that network. createCheckInRequest needs both this and socialOn
     * true to send a network.
     */
    private boolean[] socialExists;


    /**
     * File name in external storage where the camera app writes the full photo;
     * processPhotoTakenWithCamera reads it back by the same name.
     */
    private static final String TEMP_PHOTO_NAME = "tempcheckin.jpg";
    /**
     * These three values are the keys of the photo list dialog. The first two also serve as
     * startActivityForResult request codes matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 72;
    private static final int SELECT_FILE = 73;
    private static final int REMOVE_IMAGE = 74;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SafeDialog dialog = getProgressDialog();
        if (hasFocus && dialog != null && !dialog.isShowing() && station == null) {
            loadNearbyStations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo saved under SAVED_IMAGE so the upload dialog and the back prompt see
        // it.
        if (getIntent().getExtras() != null) {
            checkinImageBase64String = getIntent().getExtras().getString(SAVED_IMAGE);
        }
    }

    @Override
    protected void onResume() {
        // Button state is refreshed before the base class resumes, for example after returning
        // from the sign-in web view or the camera.
        updateSocialMediaButtons();
        super.onResume();
    }

    @Override
    protected void setVariables(Bundle oBundle) {
        super.setVariables(oBundle);
        if (oBundle != null) {
            // The cast assumes the "station" entry holds a StationDetailsPayload. A missing entry
            // leaves station null and puts the screen in spinner mode.
            station = (StationDetailsPayload) oBundle.getSerializable("station");
        }
    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("CheckinScreen", brand);
    }

    @Override
    protected void setPreCommentGroup(StyledLinearLayout parent) {

        addBackground();

        //Adds an individual station or dropdown, based off what information is passed in.
        if (isStationSpecificCheckIn()) {
            addStationHeaderCell(parent);
        } else {
            // Runs before the spinner exists, so loadNearbyStations sees spinnerDropdown as null
            // and starts the query. The spinner is created on the next line and is filled only
            // when the query reply arrives.
            loadNearbyStations();
        }
        addChooseStationSpinner(parent);
    }

    @Override
    protected void setPostCommentGroup(StyledLinearLayout parent) {
        // Order matters here. The lists must be created before addSocialButtons fills them, and
        // the outer layout must exist before the comment box, divider and photo section are moved
        // into it. updateSocialMediaButtons also needs the buttons and labels already in place.
        initializeSocialMediaVariables();
        addCommentsAndPhotoLayout(parent); 
        addShareWithLabel(parent);
        addSocialButtons(parent);
        updateSocialMediaButtons();
        addCommentsSection();
        addCommentAndPhotoDivider();
        addPhotoSection(commentsAndPhotoLayout);
    }
    
    private void addBackground() {
        // Only applies when the app settings report a background image.
        if (getGBApplication().getAppSettings().getHasBackgroundImage()) {
            topLayout.setBackgroundDrawable(getBackgroundImage());
        }
    }

    /**
     * Adds the station header cell component.
     */
    private void addStationHeaderCell(LinearLayout contentLayout) {
        stationHeaderCell = new StationHeaderCell(this, contentLayout, station, this);
        stationHeaderCell.addStationLayout();
    }

    /**
     * Adds the container for the Choose a Station spinner and label.
     */
    private void addChooseStationSpinner(LinearLayout parent) {
        // Only spinner mode shows the label and dropdown; a station-specific check-in uses the
        // header cell instead.
        if (!isStationSpecificCheckIn()) {
            addChooseStationLabel(parent);
            addChooseStationDropdown(parent);
        }
    }
    
    private void addChooseStationLabel(LinearLayout parent) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are dp values converted to pixels with metrics.density; for example, 5 dp at
        // density 1.5 is 7.5, which the int cast turns into 7 pixels.
        params.setMargins((int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density), 0);
        StandardTextView chooseStationLabelTextView = new StandardTextView("spinnerlabel", brand, this);
        // The label's argument is the singular station description in lower case.
        chooseStationLabelTextView.setArgs(getGBApplication().getAppSettings().stationDescriptionSingular.toLowerCase());
        parent.addView(chooseStationLabelTextView, params);
    }

    /**
     * Adds the choose station dropdown spinner.
     */
    private void addChooseStationDropdown(LinearLayout parent) {
        spinnerDropdown = new StyledSpinner("CheckInSpinner", this);
        spinnerDropdown.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) spinnerDropdown.getLayoutParams()).setMargins(0, (int) (5 * metrics.density), 0,
                (int) (10 * metrics.density));
        // Stays disabled until populateStationSpinnerDropdown gives it an adapter; selections
        // reach this screen through onItemSelected.
        spinnerDropdown.setEnabled(false);
        spinnerDropdown.setOnItemSelectedListener(this);
        parent.addView(spinnerDropdown);
    }

    /**
     * Adds the container that will contain the comment box and the photo section.
     */
    private void addCommentsAndPhotoLayout(StyledLinearLayout parent) {
        commentsAndPhotoLayout = UIUtils.addLinearToLayout(true, "CommentsAndPhotoLayout", brand, parent, new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
    }

    /**
     * Adds the text that lets the user know they can share their check in on social networks.
     */
    private void addShareWithLabel(StyledLinearLayout parent) {
        shareText = UIUtils.addTextToLayout("sharewith", brand, parent, this);
        shareText.setPadding((int) (10 * metrics.density), (int) (10 * metrics.density), 0, (int) (5 * metrics.density));
        // The label is hidden when doSocialMediaExist finds no network listed for this screen's
        // location.
        if (!doSocialMediaExist()) {
            shareText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the button which lets the user upload a photo for their check in.
     */
    private void addUploadPhotoButton(ViewGroup parentViewGroup, LayoutParams layoutParams) {
        uploadPhotoButton = new StyledButtonView("_SetImage", brand, this);
        // Starts with the placeholder drawable, so addPhotoSection must load
        // photoPlaceholderDrawable first. Clicks reach onSFClick, which opens the photo choice
        // dialog.
        uploadPhotoButton.setBackground(photoPlaceholderDrawable);
        uploadPhotoButton.setLayoutParams(layoutParams);
        uploadPhotoButton.setOnClickListener(this);
        parentViewGroup.addView(uploadPhotoButton);
    }

    /**
     * Adds the social button controls to the layout.
     */
    private void addSocialButtons(LinearLayout parent) {
        StyledLinearLayout buttonsHorizontalLayout = UIUtils.addLinearToLayout(true, "horiz", brand, parent, new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.TOP, this);
        ((LayoutParams) buttonsHorizontalLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (5 * metrics.density));
        
        // The loop count comes from the init payload's social media list, the same list
        // initializeSocialMediaVariables stored in socialMedias, so index i is valid in both.
        final int numberOfSocialMediaNetworks = ((InitPayload) application.getGlobalVars().initResponse.getPayload()).getSocialMedia().size();
        for (int i = 0; i < numberOfSocialMediaNetworks; i++) {
            // Each id is added before its button, so socialMediaIds.get(i) already exists when
            // setSocialButton runs inside addSocialMediaButton for the same i.
            socialMediaIds.add(socialMedias.get(i).getId());
            addSocialMediaButton(i, buttonsHorizontalLayout);
        }
    }
    
    /**
     * Adds a social media button.
     */
    private void addSocialMediaButton(int socialMediaIndex, StyledLinearLayout buttonsHorizontalLayout) {
        // Each button column has weight 1, so the columns share the row width equally.
        StyledLinearLayout buttonLayout = UIUtils.addLinearToLayout(false, "vert", brand, buttonsHorizontalLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                1.0f), this);
        buttonLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addSocialMediaImageButton(buttonLayout);
        addSocialMediaLabel(buttonLayout);
        
        // The initial on state equals the login state: logged-in networks start switched on,
        // others off. setSocialButton also writes this state to the stored preference.
        boolean isUserLoggedInToNetwork = socialMedias.get(socialMediaIndex).isLoggedIn();
        setSocialButton(socialMediaIndex, isUserLoggedInToNetwork);
        setSocialLabel(socialMediaIndex);
        
        // An unavailable network keeps its slot in every parallel list, but its column is hidden.
        if(!isSocialMediaNetworkAvailable(socialMediaIndex)) {
        	buttonLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Adds a social media image button.
     */
    private void addSocialMediaImageButton(LinearLayout buttonLayout) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        ImageButton socialButton = new ImageButton(this);
        socialButton.setOnClickListener(this);
        socialButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.social_network_back));
        // Buttons are appended in call order; socialButtons index i must match socialMedias index
        // i because onSFClick maps a click to that index.
        socialButtons.add(socialButton);
        buttonLayout.addView(socialButton, params);
    }
    
    /**
     * Adds a social media text label.
     */
    private void addSocialMediaLabel(LinearLayout buttonLayout) {
        final StandardTextView socialMediaLabelTextView = UIUtils.addTextToLayout("signin", brand, buttonLayout, this);
        // Hidden at first; setSocialLabel shows it only for networks the user is not logged in to.
        socialMediaLabelTextView.setVisibility(View.GONE);
        socialMediaLabelTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        socialMediaLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        socialMediaTextViews.add(socialMediaLabelTextView);
    }

    /**
     * Add the comments section to the layout.
     */
    private void addCommentsSection() {
        // The comment box's background is moved to the outer row and then removed from the box, so
        // the box and the photo appear as one field.
        commentsAndPhotoLayout.setBackground(commentEditTextView.getBackground());
        
        commentsAndPhotoLayout.setPadding((int) (2 * metrics.density), (int) (2 * metrics.density), (int) (12 * metrics.density),
                (int) (2 * metrics.density));
        commentEditTextView.setBackground(null);
        ((ViewGroup) commentEditTextView.getParent()).removeView(commentEditTextView);
        
        // Weight 1 lets the comment box take whatever row width the photo section leaves.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        // The box was detached from its old parent just above, because a view cannot be added
        // while it still has a parent.
        commentsAndPhotoLayout.addView(commentEditTextView, params);
    }

    /**
     * Adds the divider between the comment box and photo upload section.
     */
    private void addCommentAndPhotoDivider() {
        commentsAndPhotoDivider = UIUtils.addDividerToLayout(false, "photodivider", 1, (int) (2 * metrics.density), commentsAndPhotoLayout, this);
        // The divider is drawn at 35% opacity.
        commentsAndPhotoDivider.setAlpha(0.35f);
    }

    /**
     * Adds the layout which will contain the photo upload button.
     */
    private void addPhotoSection(LinearLayout parent) {
        imagesLayout = UIUtils.addLinearToLayout(false, "Images", brand, parent, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
        imagesLayout.setPadding(UIUtils.densityMultiply(12), 0, 0, 0);
       
        photoPlaceholderDrawable = res.getDrawable(R.drawable.signin_social_media_placeholder);
        
        // A square of UPLOAD_PHOTO_SIZE dp in pixels, used for both the background layout and the
        // button inside it.
        LayoutParams imageBackgroundLP = new LayoutParams((int) (UPLOAD_PHOTO_SIZE * metrics.density), (int) (UPLOAD_PHOTO_SIZE * metrics.density));
        imageBackgroundLayout = UIUtils.addLinearToLayout(true, "_ImageBack", brand, imagesLayout, imageBackgroundLP, Gravity.CENTER, this);
        // Called before the button exists; it only toggles the divider and the two layouts, which
        // already exist at this point.
        setPhotoVisibility();

        addUploadPhotoButton(imageBackgroundLayout, imageBackgroundLP);       
        TransitionsUtils.addDisappearingTransition(imagesLayout, imageBackgroundLayout);
    }

    @Override
    public boolean onSFClick(View view) {
        // The call button only exists in station-specific mode, hence the null check on
        // stationHeaderCell.
        if (stationHeaderCell != null && view == stationHeaderCell.getCallStationButton()) {
            callStation();
            return true;
        } else if (view == uploadPhotoButton) {
            // After the dialog opens, control falls through to return false.
            showUploadPhotoDialog();
        } else {
            // A social button click returns its handler's result; any other view goes to the base
            // class.
            for (int i = 0; i < socialButtons.size(); i++) {
                if(view == socialButtons.get(i)) {
                    return socialMediaButtonClicked(i);
                }
            }
            return super.onSFClick(view);
        }
        return false;
    }

    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
        // The base class handles the response first; this screen then stores the payload by
        // callback code before processing it.
        super.querySuccess(callbackCode, response);
        switch (callbackCode) {
            case CheckInQuery.CALLBACK_CODE:
                CheckInResponse checkInResponse = (CheckInResponse) response;
                checkInPayload = checkInResponse.getPayload(); 
                processCheckInQuery(checkInResponse);
            break;
            case CheckInNearbyStationsQuery.CALLBACK_CODE:
                stations = (StationListPayload) response.getPayload();
                processNearbyStationQuery();
            break;
        }
    }
    
    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
        super.queryError(callbackCode, response);
        switch (callbackCode) {
            case CheckInQuery.CALLBACK_CODE:
                processCheckinError(response);
            break;
            case CheckInNearbyStationsQuery.CALLBACK_CODE:
                getStationsError = true;
                showNoStationsNearbyDialog();
            break;
        }
    }

    /**
     * Processes the check in query response.
     */
    private void processCheckInQuery(CheckInResponse response) {
        // Closes the progress dialog from startCheckInQuery before any outcome is shown.
        dismissProgressDialog();

        String message = "";
        if (!VerifyFields.isNull(response.getMessage())) {
            message = response.getMessage();
        }
        
        // Three outcomes, checked in order. Listed network errors give the partial-success message
        // and the screen stays open. Otherwise a server message is toasted and the screen stays
        // open. Only with neither is the success toast shown and the screen finished.
        if (checkInPayload != null && checkInPayload.getErrorSocialMedias() != null && checkInPayload.getErrorSocialMedias().size() > 0) {
            showCheckInErrorInNetworksDialog();
        } else if (!VerifyFields.isNull(message)) {
            ToastFactory.showMessage(thisActivity, message, Toast.LENGTH_LONG);
        } else {
            ToastFactory.showMessage(thisActivity, "checkinscreen|successful_checkin", application.getAppSettings().getDefaultBrand());
            // Cleared before finish so that leaving does not trigger the back prompt.
            promptOnBack = false;
            finish();
        }
    }

    /**
     * Processes the nearby station query response.
     */
    private void processNearbyStationQuery() {
        // A missing or empty list shows the dialog whose OK button finishes the screen.
        if (stations == null || stations.getStations() == null || stations.getStations().size() <= 0) {
            showNoStationsNearbyDialog();
        } else {
            populateStationSpinnerDropdown();
        }
    }
    
   
    /**
     * Processes the response with an error from the check in query.
     */
    private void processCheckinError(BaseResponse<? extends BasePayload> response) {
        String message = "";
        // Special message cases here
        if (stations != null && (stations.getStations() != null) && stations.getStations().size() > 0) {
            message = response.getMessage();
        } else if (!VerifyFields.isNull(response.getMessage())) {
            message = response.getMessage();
        }
        
        // checkInPayload is only set on success, so this reads the payload of an earlier
        // successful check-in, if there was one.
        if (checkInPayload != null && checkInPayload.getErrorSocialMedias() != null && checkInPayload.getErrorSocialMedias().size() > 0) {
            showCheckInErrorInNetworksDialog();
        } else if (!VerifyFields.isNull(message)) {
            ToastFactory.showMessage(thisActivity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Calls the number shown on the station header cell's call button.
     */
    private void callStation() {
        try {
            // The number dialled is the call button's visible text; any failure to start the call
            // is only logged.
            Intents.startActionCall(this, stationHeaderCell.getCallStationButton().getText().toString());
        } catch (Exception e) {
            LogUtils.e("TAG", "Failed to invoke call", e);
        }
    }

    /**
     * Shows the upload photo dialog which gives the user the option to upload a photo from their photo library or take a photo.
     */
    private void showUploadPhotoDialog() {
        // Names and values are paired by position, so setListDialog can map a tapped row to its
        // key. With no photo, the rows "take" and "choose" map to REQUEST_CAMERA and SELECT_FILE.
        // With a photo, "remove", "take new" and "choose" map to REMOVE_IMAGE, REQUEST_CAMERA and
        // SELECT_FILE.
        List<String> itemNames = new ArrayList<String>();
        List<Integer> itemValues = new ArrayList<Integer>();
        
        if(checkinImageBase64String == null) {
            itemNames.add(application.getAppSettings().getTakePhotoName());
        } else {
            itemNames.add(application.getAppSettings().getRemovePhotoName());
            itemNames.add(application.getAppSettings().getTakeNewPhotoName());
            itemValues.add(REMOVE_IMAGE);
        }
        
        itemNames.add(application.getAppSettings().getChoosePhotoName());
        itemValues.add(REQUEST_CAMERA);
        itemValues.add(SELECT_FILE);
        
        showListDialog(itemNames, itemValues, "", "");
    }

    /**
     * Handles the social image button presses.
     * 
     * @param id the index of the button that was pressed
     */
    private boolean socialMediaButtonClicked(int id) {
        boolean returnValue = true;
        // Resolves the station from the spinner when none is cached; with no station, the click is
        // refused by returning false.
        if (station == null) {
            station = getStationInContext();
            if (station == null) {
                return false;
            }
        }
        
        // A network not associated with this station cannot be toggled. Toggling can change which
        // networks allow a photo, so photo visibility is refreshed afterwards.
        if (!socialExists(station, socialMedias.get(id).getId())) {
            returnValue = false;
        } else {
            toggleSocialMediaButton(id);
            setPhotoVisibility();
        }


        return returnValue;
    }

    /**
     * Sets the visibility of the uploaded photo section based on the user's SolbeTor brand/open brand and social network sign-in.
     */
    private void setPhotoVisibility() {
        // The divider, the photo background and the photo container are shown or hidden together.
        if (isUploadPhotoEnabled()) {
            ViewUtils.setViewVisible(commentsAndPhotoDivider);
            ViewUtils.setViewVisible(imageBackgroundLayout);
            ViewUtils.setViewVisible(imagesLayout);
        } else {
            ViewUtils.setViewGone(commentsAndPhotoDivider);
            ViewUtils.setViewGone(imageBackgroundLayout);
            ViewUtils.setViewGone(imagesLayout);
        }
    }

    private boolean isUploadPhotoEnabled() {
        boolean uploadPhotoEnabled = false;
        // Photo upload first needs the global setting. Then either the open-store login setting
        // allows it outright, or at least one switched-on network must support check-in images.
        // For example, with two networks where only the second supports images, the photo section
        // shows only while socialOn[1] is true.
        if(application.getAppSettings().checkinPhotoUploadEnabled()) {
            if(application.getAppSettings().checkinPhotoUploadForOpenStoreLogin()) {
                uploadPhotoEnabled = true;
            } else {
                // Social Sign In              
                int numberOfSocialMediaNetworks = socialMedias.size();
                for(int i = 0; i < numberOfSocialMediaNetworks; i ++) {
                    if(socialMedias.get(i).supportsCheckinImage() && socialOn[i]) {
                        return true;
                    }
                }
            }
        }
        
        return uploadPhotoEnabled;
    }
    
    /**
     * Populates the spinner dropdown of stations with the addresses of the stations.
     */
    private void populateStationSpinnerDropdown() {
        // Names are added in list order, so spinner position i is station i.
        List<String> stationListNames = new ArrayList<String>();
        List<StationDetailsPayload> stationsList = stations.getStations();
        
        for (StationDetailsPayload station : stationsList) {
            stationListNames.add(station.getAddress());
        }
        
        spinnerArrayAdapter = new CustomArrayAdapter<String>(thisActivity,
                android.R.layout.simple_spinner_item, stationListNames);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerDropdown.setAdapter(spinnerArrayAdapter);
        spinnerDropdown.setEnabled(true);
        // Refreshes the social buttons for whatever station the newly filled spinner now reports.
        updateSocialMediaButtons();
    }

    /**
     * Makes a call to get nearby stations that the user can chose from to check in to instead of checking in to an individual station.
     */
    private void loadNearbyStations() {
        // Queries only when the spinner is not yet built or the list is not loaded, and no earlier
        // query failed. Without a connection, an error dialog is shown instead.
        if ((spinnerDropdown == null || stations == null || stations.getStations() == null) && !getStationsError) {
            if (checkConnection()) {
                startNearbyStationsQuery();
            } else {
                showInternetConnectionErrorDialog();
            }
        }
    }
    
    /**
     * Starts the CheckInQuery if there is an internet connection.
     */
    private boolean startCheckInQuery() {
        // Returns false only when offline. The progress dialog opens before submitCheckIn, which
        // closes it again on its early exits.
        boolean returnValue = true;
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            returnValue = false;
        } else {
            loadDialog();
            submitCheckIn();
        }
        return returnValue;
    }

    /**
     * Starts a query to get nearby stations for the user to choose from if they chose not to check in at an individual station.
     */
    private void startNearbyStationsQuery() {
        // Any open progress dialog is closed before a new one is shown, so only one is up while
        // the query runs; the reply arrives in querySuccess or queryError.
        dismissProgressDialog();
        loadDialog();
        CheckInNearbyStationsQuery query = new CheckInNearbyStationsQuery(this, this);
        query.start();
    }
    
    /**
     * Checks to see that the selected input is valid and then submits the CheckInQuery.
     */
    private void submitCheckIn() {
        // Checks run in order: a station must be resolvable, a location must be known, and the
        // number of chosen networks must reach the configured minimum. For example, with a minimum
        // of 2 and one network switched on, a dialog asks for more and no query is sent. Each
        // early exit re-enables the buttons.
        if (!isCheckInValid()) {
            dismissProgressDialog();
            enableButtons();
        } else {
            // The request is built before the location check, from the current comment, station
            // and switched-on networks.
            CheckInRequest checkInRequest = createCheckInRequest();
            if (getLocation() == null) {
                SafeDialog.dismissLatest();
                showNoLocationDialog();
                enableButtons();
            } else {
                if(checkInRequest.getSocialMediaNetworks().size() < application.getAppSettings().getMinCheckinTypes()) {
                    SafeDialog.dismissLatest();
                    dismissProgressDialog();
                    enableButtons();
                    showNeedMoreSocialMediaDialog();
                } else {
                    CheckInQuery query = new CheckInQuery(this, this, checkInRequest);
                    query.start();
                }
            }
        }
    }
    
    private boolean isSocialMediaNetworkAvailable(int networkIndex) {
    	// Indexes the init payload list by position, the same order as socialMedias;
    	// isAvailableInScreen(1) is the same test socialExists applies.
    	InitPayload initPayload = getGBApplication().getGlobalVars().initResponse.getPayload();
        List<SocialMedia> socialMediaList = initPayload.getSocialMedia();
        if(socialMediaList.get(networkIndex).isAvailableInScreen(1)) {
        	return true;
        }
        return false;
    }

    /**
     * Displays a dialog informing the user that they need to select a minimum amount of social media networks to check in to before being able to submit the check in.
     */
    private void showNeedMoreSocialMediaDialog() {
        SafeDialog dialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        AppSettings appSettings = getGBApplication().getAppSettings();
        String networks = null;
        
        // Uses the singular text when the minimum is exactly 1 and the plural text otherwise; the
        // minimum is then substituted into it, so a minimum of 3 fills the plural template with
        // "3".
        if(appSettings.getMinCheckinTypes() == 1) {
            networks = appSettings.getMinimumCheckinTypesSingular();
        } else {
            networks = appSettings.getMinimumCheckinTypesPlural();
        }
        
        builder.setMessage(UIUtils.stringSubstitute(networks, Integer.toString(getGBApplication().getAppSettings().getMinCheckinTypes())))
               .setCancelable(false)
               .noTitleBar()
               .setPositiveButton(appSettings.getOkString(), new SafeDialogListener())
               .setID(brand, "checkinscreennotenoughnetworksdialog");

        dialog = builder.create();
        // Shown with a delay of 300, the same delay the location toast uses.
        dialog.showDelayed(300);
    }

    /**
     * Displays a dialog informing the user that their location has not been ascertained.
     */
    private void showNoLocationDialog() {
        ToastFactory.showMessageDelayed(this, "check_in|gps_error", getGBApplication().getAppSettings().getDefaultBrand(), 300);
    }

    /**
     * Displays the dialog informing that that there are no stations for the user to check in at.
     */
    private void showNoStationsNearbyDialog() {
        final SafeDialog dialog;
        
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        // The message is built from the plural station description. The dialog cannot be
        // cancelled, so OK is the only way out, and OK finishes the screen without the back
        // prompt.
        dialog = builder.setMessage("No available " + getGBApplication().getAppSettings().stationDescriptionPlural.toLowerCase() + " nearby.")
                .setCancelable(false)
                .noTitleBar()
                .setPositiveButton(application.getAppSettings().getOkString(), new SafeDialogListener() {
                    @Override
                    public void afterDismiss() {
                        promptOnBack = false;
                        finish();
                    }
                })
                .setID(brand, "checkinscreennostationsdialog")
                .create();
                        
        dialog.show();
    }
    
    /**
     * Displays dialog if the user tried to check in but there was an error in some of the selected social networks.
     */
    private void showCheckInErrorInNetworksDialog() {
        // Despite the method's name, the message is delivered as a long toast.
        String message = createCheckInErrorInNetworksMessage().toString();
        ToastFactory.showMessage(this, message, Toast.LENGTH_LONG);
    }

    /**
     * Creates and populates the check in request with all required data.
     */
    private CheckInRequest createCheckInRequest() {
        CheckInRequest checkInRequest = new CheckInRequest();
        checkInRequest.setComment(commentEditTextView.getText().toString());
        // Spinner mode uses the selected position to pick from the stations list, which
        // populateStationSpinnerDropdown built in the same order.
        if (station == null) {
            checkInRequest.setStationID(stations.getStations().get(spinnerDropdown.getSelectedItemPosition()).getId());
        } else {
            checkInRequest.setStationID(station.getId());
        }

        List<Integer> socialMediaList = new ArrayList<Integer>();
        
        // A network is sent only when it is switched on and associated with the station. Its id,
        // not its position, goes into the request.
        for (int i = 0; i < socialOn.length; i++) {
            if (socialOn[i] && socialExists[i]) {
                socialMediaList.add(socialMedias.get(i).getId());
            }
        }

        checkInRequest.setSocialMediaNetworks(socialMediaList);
        
        // The photo is attached only while the photo section is visible, so a photo picked earlier
        // is dropped if the switched-on networks no longer allow one.
        if(imageBackgroundLayout.getVisibility() == View.VISIBLE) {
            checkInRequest.setImage(checkinImageBase64String);
        }
        
        return checkInRequest;
    }

    /* Social media methods */

    /**
     * Initializes the variables required to update the social media buttons.
     */
    private void initializeSocialMediaVariables() {
        // Runs only when the init payload is valid. The lists start empty and are filled by
        // addSocialButtons.
        if(isInitPayloadValid()) {
            InitPayload payload = application.getGlobalVars().initResponse.getPayload();
            socialMedias = payload.getSocialMedia();
            socialButtons = new ArrayList<ImageButton>();
            socialMediaIds = new ArrayList<Integer>();
            socialOn = new boolean[socialMedias.size()]; // initially all false, which means unselected
            socialMediaTextViews = new ArrayList<StandardTextView>();
        }
    }

    /**
     * Creates and starts a webview for the user to sign-in to the clicked social network.
     * 
     * @param id the index of the button the user clicked
     */
    private void openSocialMediaLoginWebview(int id) {
        // Builds the URL by appending the device id, device type, gas network id and the network's
        // social id as query parameters to the grant URL from the init payload.
        String urlString = application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaUrl() + "?" + "device_id="
        + application.getGlobalVars().getDeviceID(this) + "&" + "device_type_id=" + getString(R.string.device_type)
        + "&gas_network_id=" + application.getAppSettings().getNetworkId() + "&social_network=" + String.valueOf(socialMediaIds.get(id));
        
        // Remembered so webActivityReturn, signInToSocialMedia and the error toast apply the
        // sign-in result to this button.
        currentButton = id;

        // The success and error page names from the init payload are passed to the web view; the
        // outcome comes back through webActivityReturn.
        CancellingWebviewActivity.showCancellingWebView(urlString,
                application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaSuccessPageName(),
                application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaErrorPageName(),
                false, true, "", true, this, this);
    }

    /**
     * Checks the selected social button and updates it to on.
     */
    private void checkSocialMediaButton(int id) {
        setSocialButton(id, true);
        setSocialLabel(id);
    }

    /**
     * Checks the selected social button and unchecks it to off.
     */
    private void uncheckSocialMediaButton(int id) {
        setSocialButton(id, false);
        setSocialLabel(id);
    }

    /**
     * Sets the social button to be on or off.
     */
    private void setSocialButton(int id, boolean check) {
        //Get the social button
        SocialMedia socialMedia = socialMedias.get(id);
        // The image arrays are indexed by network id from socialMediaIds, not by list position;
        // for example, the network at position 0 with id 4 uses entry 4.
        ImageButton socialButton = socialButtons.get(id);
        
        if (check) {
            socialButton.setImageDrawable(res.getDrawable(AppSettings.checkInServicesImagesOn[socialMediaIds.get(id)]));
            socialOn[id] = true;
            Analytics.addAction(socialButton, "", socialMedia.getName() + " On");
        } else {
            socialButton.setImageDrawable(res.getDrawable(AppSettings.checkInServicesImagesOff[socialMediaIds.get(id)]));
            socialOn[id] = false;
            Analytics.addAction(socialButton, "", socialMedia.getName() + " Off");
        }
        
        // The choice is stored under the network's name and read back by updateSocialMediaButton.
        prefs.setSocialMediaCheckIn(socialMedia.getName(), socialOn[id]);
    }
    
    private void setSocialLabel(int id) {
        StandardTextView socialLabel = socialMediaTextViews.get(id);
        // The label is shown only when the user is not logged in to the network.
        if (!socialMedias.get(id).isLoggedIn()) {
            socialLabel.setVisibility(View.VISIBLE);
        } else {
            socialLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Creates an error message in the case that a social network failed during the check in.
     */
    private String createCheckInErrorInNetworksMessage() {
        StringBuffer stringBuffer = new StringBuffer();
        // start with the partial success message
        stringBuffer.append(getGBApplication().getAppSettings().getCheckinPartialSuccess());
        // Each error id is matched against socialMedias to find its name, with a comma between
        // entries. For example, errors [3, 5], where networks 3 and 5 are named A and B, give the
        // partial-success text followed by "A, B.". An id with no match adds no name but still
        // gets its separator.
        for (int j = 0; j < checkInPayload.getErrorSocialMedias().size(); j++) {
            for (int k = 0; k < socialMedias.size(); k++) {
                if (socialMedias.get(k).getId() == checkInPayload.getErrorSocialMedias().get(j)) {
                    stringBuffer.append(socialMedias.get(k).getName());
                    break;
                }
            }
            // If more, append a comma
            if (j + 1 < checkInPayload.getErrorSocialMedias().size()) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(".");

        return stringBuffer.toString();
    }
    
    /**
     * Updates the social media buttons based on if they're available off of a certain station, previously signed in to or opt'd back in to.
     */
    protected void updateSocialMediaButtons() {
        // Does nothing until a station can be resolved, either cached or selected in the spinner.
        if (isCheckInValid()) {
            StationDetailsPayload stationInContext = getStationInContext();
            if (stationInContext != null) {
                // Caches the spinner's station so later clicks and the request use it.
                station = stationInContext;
            }
            if (station != null && socialMedias != null) {
                if (socialMedias == null) {
                    socialExists = new boolean[0];
                } else {
                    // socialExists is rebuilt at full length each time, so every entry is
                    // rewritten below.
                    socialExists = new boolean[socialMedias.size()];
                    for(int i = 0; i< socialMedias.size(); i++) {
                        updateSocialMediaButton(stationInContext, i);
                    }
                }
            }
        }
    }

    private void updateSocialMediaButton(StationDetailsPayload station, int socialMediaId) {
        SocialMedia socialMedia = socialMedias.get(socialMediaId);
        // The parameter is a list position; position here is the network id, which indexes the
        // AppSettings image arrays.
        int position = socialMedia.getId();
        
        boolean socialMediaExists = socialExists(station, position);
        int[] userSwitchedImages;

        // An available network shows the on or off image according to the stored preference, and
        // shows its sign-in label only when logged out. An unavailable network gets the disabled
        // image and no label. socialOn is not changed here.
        if (socialMediaExists) {
            socialExists[socialMediaId] = true;
            //if user "on" switch
            if (prefs.getSocialMediaCheckIn(socialMedia.getName())) {
                userSwitchedImages = AppSettings.checkInServicesImagesOn;
                socialButtons.get(socialMediaId).setImageDrawable(res.getDrawable(AppSettings.checkInServicesImagesOn[position]));
            } else {
                userSwitchedImages = AppSettings.checkInServicesImagesOff;
            }
            if (isLoggedInToSocialMedia(socialMediaId)) {
                socialMediaTextViews.get(socialMediaId).setVisibility(View.GONE);
            } else {
                socialMediaTextViews.get(socialMediaId).setVisibility(View.VISIBLE);
            }
        } else {
            userSwitchedImages = AppSettings.checkInServicesImagesDisabled;
            socialExists[socialMediaId] = false;
            socialMediaTextViews.get(socialMediaId).setVisibility(View.GONE);
        }
        
        // Sets the final image from whichever array was picked above.
        socialButtons.get(socialMediaId).setImageDrawable(res.getDrawable(userSwitchedImages[position]));
    }
   
    private void toggleSocialMediaButton(int id) {
        // Switching on requires a login. When logged out, the sign-in web view opens instead, and
        // signInToSocialMedia switches the button on later.
        if (isSocialMediaButtonChecked(id)) {
            uncheckSocialMediaButton(id);
            enableButtons();
        } else {
            if (isLoggedInToSocialMedia(id)) {
                checkSocialMediaButton(id);
                enableButtons();
            } else {
                openSocialMediaLoginWebview(id);
            }
        }
    }

    /**
     * Checks whether any social media network is available on the check in screen.
     */
    private boolean doSocialMediaExist() {
        boolean returnValue = false;
        if (getGBApplication().getGlobalVars().initResponse != null && socialMedias != null) {
            for (int i = 0; i < socialMedias.size(); i++) {
                // Stops at the first network whose location list contains 1.
                if (socialMedias.get(i).getLocations().contains(1)) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }
    
    /**
     * Gets the station in context, whether it is the station passed in from the individual station or taken from the dropdown of stations.
     */
    private StationDetailsPayload getStationInContext() {
        StationDetailsPayload station = null;
        // The cached station wins. Otherwise the spinner's selection indexes stations, and a
        // position of -1 (nothing selected) yields null.
        if (this.station != null) {
            station = this.station;
        } else if (spinnerDropdown != null && stations != null && stations.getStations() != null) {
            int index = spinnerDropdown.getSelectedItemPosition();
            if (index >= 0) {
                station = stations.getStations().get(index);
            }
        }
        
        return station;
    }

    /**
     * Validates that the passed in station exists with the social media ID passed in, the parameters are valid and that there are some social media networks to try.
     */
    private boolean socialExists(StationDetailsPayload station, int socialMediaId) {
        boolean returnBoolean = false;
        if (station != null && station.getAssociatedSocialMedia() != null) {
            // Each associated id is looked up through SocialMediaUtils. The network counts only if
            // it is found, its id matches and isAvailableInScreen(1) holds.
            for (Integer social : station.getAssociatedSocialMedia()) {
                SocialMedia socialMedia = SocialMediaUtils.getSocialMedia(social);
                if (socialMedia != null && socialMedia.getId() == socialMediaId && socialMedia.isAvailableInScreen(1)) {
                    returnBoolean = true;
                    break;
                }
            }
        }
        return returnBoolean;
    }

    private boolean isStationSpecificCheckIn() {
        return station != null;
    }
    
    /**
     * Validates data.
     */
    private boolean isCheckInValid() {
        boolean returnValue = false;
        
        final boolean hasStationInContext = isStationSpecificCheckIn();
        // Valid when a station is set, or when the list has at least one entry and the spinner has
        // a selection (a position other than -1).
        final boolean stationsValid = (stations != null && stations.getStations() != null && stations.getStations().size() >= 1);
        final boolean stationSelected = (spinnerDropdown != null && spinnerDropdown.getSelectedItemPosition() != -1);

        if (hasStationInContext || (stationsValid && stationSelected)) {
            returnValue = true;
        }
        
        return returnValue;
    }

    /**
     * Takes in the boolean array of social media check ins and determines whether or not the button is currently selected.
     * 
     * @param id the index of the Button to check
     * @return true if it is currently selected
     */
    private boolean isSocialMediaButtonChecked(int id) {
        return socialOn[id];
    }

    /**
     * Determines whether the user is logged in to the specified social media network.
     * 
     * @param i the position of the social media network to check
     * @return true if logged in
     */
    private boolean isLoggedInToSocialMedia(int i) {
        return socialMedias.get(i).isLoggedIn();
    }

    /**
     * Displays the error dialog box that the sign in to social media service encountered an error.
     */
    private void showSignInToSocialMediaErrorDialog() {
        // Names the network at currentButton, which was set when the web view was opened.
        ToastFactory.showMessage(this, "checkinscreen|checkInScreenSignInError", getGBApplication().getAppSettings().getDefaultBrand(), socialMedias.get(currentButton).getName());
    }

    /**
     * Sets the user as logged in to the currently selected social medial and updates the text below the social media checkbox so that the user can see their current sign in status.
     */
    private void signInToSocialMedia() {
        // Marks the network at currentButton as logged in, switches it on and clears its label
        // text. Photo visibility is refreshed because the newly signed-in network may support
        // images.
        socialMedias.get(currentButton).setLoggedIn(true);
        setSocialButton(currentButton, true);

        if (socialMediaTextViews.get(currentButton) != null) {
            socialMediaTextViews.get(currentButton).setDefaultText("");
        }
        setPhotoVisibility();
    }
    
    private void showListDialog(List<String> stringList, List<Integer> keyValueList, String options, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the list view is looked up inside this layout after the dialog
        // is built.
        View layout = inflater.inflate(R.layout.dialog_list, null);

        builder.setTitle(message);
        builder.setContentView(layout);
        SafeDialog dialog = builder.create("");
        ListView list = (ListView) layout.findViewById(R.id.dialog_list);

        setListDialog(list, stringList, keyValueList, options, dialog);
        dialog.show();
    }
    
    private void setListDialog(ListView list, final List<String> stringList,
            final List<Integer> keyValueList, final String options, final SafeDialog dialog) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringList);

        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Sets the global searchIsDirty flag on every pick.
                getGBApplication().getGlobalVars().searchIsDirty = true;
                // The tapped row's position selects the key from the list paired with the names.
                Integer key = keyValueList.get(index);

                try {
                    // Dismiss errors are ignored so the chosen action still runs.
                    dialog.dismiss();
                } catch (Exception e) {
                    // do nothing
                }

                handlePopupClick(key);
            }
        });
    }
    
    protected void handlePopupClick(Integer key) {
        if (key == REQUEST_CAMERA) {
            // The camera writes its full-size output to TEMP_PHOTO_NAME in external storage; after
            // the result, the photo is read from that file rather than from the returned intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_NAME)));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (key == SELECT_FILE) {
            // The gallery pick is limited to image types; the picked image arrives in the result
            // intent.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_FILE);
        } else if (key == REMOVE_IMAGE) {
            // Removing clears the photo and restores the placeholder; promptOnBack then depends
            // only on the base class.
            checkinImageBase64String = null;
            uploadPhotoButton.setBackground(photoPlaceholderDrawable);
        }
    }
    
    public String getID(){
        return "checkin";
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Clears the cached station so updateSocialMediaButtons re-reads the new spinner position.
        station = null;
        updateSocialMediaButtons();
    }
    
    public boolean isFormValid(){
        return true;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        updateSocialMediaButtons();
    }

    public void webActivityReturn(int requestCode, boolean resultCode) {
        // Only request code 0 is handled. True signs in the network at currentButton; false shows
        // the sign-in error toast.
        if (requestCode == 0) {
            if (resultCode) {
                signInToSocialMedia();
            } else {
                showSignInToSocialMediaErrorDialog();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but the base class always receives the result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                processPhotoTakenWithCamera();
            } else if (requestCode == SELECT_FILE) {
                processPhotoChosenFromGallery(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void processPhotoChosenFromGallery(Intent data) {
        ExternalCheckinObject checkin = application.getAppSettings().getCheckin();
        // The photo is decoded and sized to the check-in image width and height from app settings.
        // A null result shows a dialog with only an OK button.
        Bitmap thumbnail = CameraUtils.getPhotoChosenFromGallery(data, checkin.getImageWidth(), checkin.getImageHeight(), this);
        
        if(thumbnail == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            SafeDialog dialog = builder.noTitleBar()
                                       .setPositiveButton(GBApplication.getInstance().getAppSettings().getOkString(), new SafeDialogListener())
                                       .setID(application.getAppSettings().getDefaultBrand(), "badphotodialog")
                                       .create();
            dialog.show();
        } else {
            setCheckinPhoto(thumbnail);
        }

    }

    private void processPhotoTakenWithCamera() {
        ExternalCheckinObject checkin = application.getAppSettings().getCheckin();
        // Reads back the file the camera wrote, sized to the same width and height as a gallery
        // pick.
        setCheckinPhoto(CameraUtils.getPhotoTakenFromCamera(TEMP_PHOTO_NAME, checkin.getImageWidth(), checkin.getImageHeight()));
    }

    private void setCheckinPhoto(Bitmap photoBitmap) {
        ExternalCheckinObject checkin = application.getAppSettings().getCheckin();
        // Encodes at full size first, because scalePhotoFileSize compares this string's byte
        // length with the maximum file size.
        checkinImageBase64String = ImageUtils.convertBitmapToBase64(photoBitmap);

        Bitmap scaledDownBitmap = scalePhotoFileSize(photoBitmap, checkin.getMaxFileSize());
        Bitmap thumbnailScaledBitmap = scalePhotoToPlaceholder(scaledDownBitmap);

        uploadPhotoButton.setBackground(new BitmapDrawable(res, thumbnailScaledBitmap));
    }

    private Bitmap scalePhotoFileSize(Bitmap photoBitmap, int maxFileSize) {
        double scaledDownRatio = 1.0;
        Bitmap scaledDownBitmap = photoBitmap;
        // The ratio is the maximum size over the current encoded length. For example, a maximum of
        // 100000 and an encoding of 400000 bytes give 0.25, so the bitmap is scaled by 0.25 and
        // re-encoded. A ratio at or above 1, or a maximum of 0 or less, leaves the photo as it is.
        if (maxFileSize > 0) {
            scaledDownRatio = ((float) maxFileSize) / checkinImageBase64String.getBytes().length;
        }
        
        if (scaledDownRatio > 0 && scaledDownRatio < 1.0) {
            scaledDownBitmap = ImageUtils.scaleDownBitmap(photoBitmap, scaledDownRatio);
            checkinImageBase64String = ImageUtils.convertBitmapToBase64(scaledDownBitmap);
        }

        // Stores the photo on this activity's intent under SAVED_IMAGE, the key onCreate reads.
        getIntent().putExtra(SAVED_IMAGE, checkinImageBase64String);
        
        return scaledDownBitmap;
    }

    private Bitmap scalePhotoToPlaceholder(Bitmap scaledDownBitmap) {
        // Computes the ratio that fits the bitmap into the placeholder square of UPLOAD_PHOTO_SIZE
        // dp, for example 100 by 100 pixels at density 2.
        double savedImageScalingRatio = ImageUtils.getScaledRatioMultiplierForBitmap(scaledDownBitmap, (int)(UPLOAD_PHOTO_SIZE * metrics.density), (int)(UPLOAD_PHOTO_SIZE * metrics.density));
        Bitmap thumbnailScaledBitmap = ImageUtils.scaleDownBitmap(scaledDownBitmap, savedImageScalingRatio);
        return thumbnailScaledBitmap;
    }

    @Override
    protected int getCommentLength() {
        return 140;
    }

    @Override
    protected CharSequence getSubmitText() {
        return SUBMIT_TEXT;
    }

    @Override
    protected String getScreenTitle() {
        return "Check In";
    }

    @Override
    protected boolean inLineCommentLabel() {
        return true;
    }
    
    @Override
    protected boolean promptOnBack() {
        // Prompts only while no finishing path has cleared the flag, and only if the base class
        // wants a prompt or a photo is set. For example, when the base class returns false, a set
        // photo alone still causes the prompt.
        return promptOnBack && (super.promptOnBack() || (checkinImageBase64String != null));
    }
    
    @Override
    protected boolean handleSubmit() {
        if (!isFormValid()) {
            return false;
        } else {
            // isFormValid always returns true, so every submit reaches startCheckInQuery.
            startCheckInQuery();
            return true;
        }
    }
    
    @Override
    public int getAppSectionId() {
        // Returns 8 in spinner mode and the base class value when a station is set.
        return (station == null) ? 8 : super.getAppSectionId();
    }

    @Override
    protected String getScreenName() {
        return "Check In";
    }
}
