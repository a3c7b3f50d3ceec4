/*
 * Shows a logged-in games user's statistics and lets them set a leaderboard nickname. On creation
 * it either starts the games login or builds a full-height container, shows a loading dialog and
 * requests the statistics. The statistics callback stores the payload and builds an expandable
 * list. The list header holds the nickname rows, an optional social sign-in row and a separator,
 * and the adapter supplies the rows. Confirming a nickname sends a set-name query, and its success
 * callback updates the cached payload and swaps the entry row for the display row. The layout
 * params and padding set in setVariables are shared by every row builder.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledEditTextView;
import BradeVik.StyledExpandableListView;
import BradeVik.StyledLinearLayout;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.queries.GamesSetLeaderBoardNameQuery;
import com.solbetor.finder.queries.GamesUserStatisticsQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.ui.lists.adapters.StatsScreenAdapter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

public class StatsScreen extends GamesBaseScreen {

    private static final int	LABEL_FONT_SIZE 		= 24;
    private static final int	SMALL_SUBTITLE_FONT_SIZE = 12;
    private static final int    TITLE_LABEL_FONT_SIZE   = 18;
    
    /**
     * Only the entry row's visibility changes at runtime; the edit text's contents are what the
     * set-name request sends and what the local payload stores on success.
     */
    private StyledEditTextView      enterNickNameEditTextView;
    private StandardLinearLayout        nicknameEntryRowLayout;
    private StandardLinearLayout        nicknameDisplayRowLayout;
    private StandardTextView            nickNameLabelTextView;
    private StandardTextView            nickNameValueTextView;
    private StandardButton              confirmNicknameButton;
    private StandardLinearLayout        superLayout;
    /**
     * Null until the statistics query succeeds; several builders and callbacks branch on it, so it
     * also marks whether the list has been built.
     */
    private GamesUserStatisticsPayload  statistics;
            
    private LinearLayout.LayoutParams   titleParams;
    private LinearLayout.LayoutParams   valueParams;
    private LinearLayout.LayoutParams   horizParams;
    /**
     * Base spacing in pixels, derived from screen density in setVariables and read by every row
     * builder and by the container's top padding.
     */
    private int                         padding;


    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        // finish() does not return from this method, so the steps below still run after the dialog
        // is shown.
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            finish();
        }
        // The list built later scrolls on its own, so the inherited scroll view is detached, but
        // only when topLayout is its direct parent.
        if ( scrolly.getParent() == topLayout ) {
            topLayout.removeView(scrolly);
        }
        disableDrawer();
        // When login is needed, nothing is built here; gamesInitSuccess calls this method again
        // once the games init succeeds.
        if (doesUserNeedToLogin()) {
            startGamesLogin();
        } else {
            // Weight 1 with MATCH_PARENT makes the container take all remaining height, so the
            // list added later has room to fill and scroll.
            superLayout = UIUtils.addLinearToLayout(false, "scrollymore_super", brand, topLayout, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1), thisActivity);
            superLayout.setWillNotDraw(false);
            superLayout.setPadding(0, padding, 0, 0);
            loadDialog();
            // The statistics arrive in querySuccess, which builds the list through populateScreen.
            startGamesUserStatisticsQuery();
            disableDrawer();
        }   
    }
    
    private void startGamesUserStatisticsQuery() {
        GamesUserStatisticsQuery    query = new GamesUserStatisticsQuery(this, this);
        query.start();
    }
    
    /**
     * Called only from querySuccess after statistics is assigned, since the adapter reads its rows
     * without a null check.
     */
    private void populateScreen() {
        StyledLinearLayout  headerLayout = new StyledLinearLayout("", this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        addNicknameRow(headerLayout);
        addSocialMediaType(headerLayout);
        addSeparator(headerLayout);
                
        StyledExpandableListView    listView = new StyledExpandableListView("List", this);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFadingEdgeLength(10);
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        // The nickname, social and separator views go in as a list header, so they scroll together
        // with the statistics rows.
        listView.addHeaderView(headerLayout);
        
        View buffer = new View(this);
        // A 20 dp spacer below the last row; at density 2.0 it is 40 px tall.
        buffer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(20 * metrics.density)));
        listView.addFooterView(buffer);
        // Height 0 with weight 1 lets the list fill whatever height the container has left.
        superLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));        
       
        StatsScreenAdapter   statsAdapter = new StatsScreenAdapter(statistics.getStatistics().getRows(), brand, this);

        listView.setAdapter(statsAdapter);
        listView.setSelector(R.color.transparent);
    }

       
    /**
     * Both rows are built every time, and setNicknameVisibility then shows exactly one of them
     * based on whether a leaderboard name exists.
     */
    private void addNicknameRow(LinearLayout superLayout) {        
        addNicknameEntryRow(superLayout);
        addNicknameDisplayRow(superLayout);
        setNicknameVisibility();
    }
    
    private void addNicknameEntryRow(LinearLayout superLayout) {
        nicknameEntryRowLayout = UIUtils.addLinearToLayout(true, "horiz", brand, superLayout, horizParams, this);
        nicknameEntryRowLayout.setGravity(Gravity.LEFT);   
        // The row is vertical despite its id, so the label, edit text and button stack top to
        // bottom.
        nicknameEntryRowLayout.setOrientation(LinearLayout.VERTICAL);
        addNicknameEntryLabel(nicknameEntryRowLayout, false);       
        nicknameEntryRowLayout.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        enterNickNameEditTextView = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);
        enterNickNameEditTextView.setID("name");
        enterNickNameEditTextView.setSingleLine();
        
        // Input is capped at 30 characters, so longer pastes are cut off before the name is sent.
        enterNickNameEditTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30) });
        enterNickNameEditTextView.setTextSize(LABEL_FONT_SIZE);
        if (statistics == null) {
            enterNickNameEditTextView.setDefaultText("");
        } else {
            enterNickNameEditTextView.setDefaultText(statistics.getLeaderBoardName());            
        }
        LinearLayout.LayoutParams   nickNameEntryLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        nickNameEntryLayout.setMargins(0, 0, 0, padding);
        nicknameEntryRowLayout.addView(enterNickNameEditTextView, nickNameEntryLayout);
        // Side padding of 7 dp, about 10 px at density 1.5 after truncation.
        nicknameEntryRowLayout.setPadding((int)(7 * metrics.density), 0, (int)(7 * metrics.density), 0);
        
        confirmNicknameButton = new StandardButton("namebutton", brand, this);
        // Clicks go to this screen's listener and are handled in onSFClick by comparing against
        // this button.
        confirmNicknameButton.setOnClickListener(this);
        confirmNicknameButton.setTextSize(TITLE_LABEL_FONT_SIZE);
        Analytics.addAction(confirmNicknameButton, "Set ", "Nickname");
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        buttonLayoutParams.setMargins((int)(3 * metrics.density), 0, (int)(3 * metrics.density), 0);
        nicknameEntryRowLayout.addView(confirmNicknameButton, buttonLayoutParams);
    }
    
    /**
     * Shown instead of the entry row once a name is known; its value view is updated in place by
     * continueLeaderBoard.
     */
    private void addNicknameDisplayRow(LinearLayout superLayout) {
        nicknameDisplayRowLayout = UIUtils.addLinearToLayout(true, "horiz", brand, superLayout, horizParams, this);
        nicknameDisplayRowLayout.setGravity(Gravity.CENTER);       
        
        addNicknameLabel(nicknameDisplayRowLayout, true);
        nickNameValueTextView = UIUtils.addTextToLayout("", "nicknameValue", brand, nicknameDisplayRowLayout ,this);
        nickNameValueTextView.setTextSize(TITLE_LABEL_FONT_SIZE);
        nickNameValueTextView.setLayoutParams(valueParams);
        nickNameValueTextView.setPadding(0, 0, padding, 0);
        // The value sits at the right end, with its right padding set to padding, opposite the
        // label on the left.
        nickNameValueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (statistics != null) {
            nickNameValueTextView.setDefaultText(statistics.getLeaderBoardName());            
        }
    }
    
    /**
     * fullPadding switches the label's left padding from 3 dp to padding; the entry row passes
     * false.
     */
    private void addNicknameEntryLabel(LinearLayout nicknameRowLayout, boolean fullPadding) {
        double basePadding = 3 * metrics.density;
        if (fullPadding) {
            basePadding = padding;
        }
        
        // This and addNicknameLabel both assign nickNameLabelTextView, so after addNicknameRow the
        // field refers to the display row's label.
        nickNameLabelTextView = new StandardTextView("nicknameEntryLabel", brand, this);
        nickNameLabelTextView.setDefaultText(getString(R.string.stats_screen_name));
        nickNameLabelTextView.setGravity(Gravity.CENTER_VERTICAL);
        nickNameLabelTextView.setPadding((int)(basePadding), 0, (int)(3 * metrics.density), 0);
        nickNameLabelTextView.setTextSize(TITLE_LABEL_FONT_SIZE);
        nicknameRowLayout.addView(nickNameLabelTextView, titleParams);
    }
    
    /**
     * Unlike the entry label, no text is set here, so this label shows only what StandardTextView
     * applies for its id.
     */
    private void addNicknameLabel(LinearLayout nicknameRowLayout, boolean fullPadding) {
        double basePadding = 3 * metrics.density;
        if (fullPadding) {
            basePadding = padding;
        }
        
        nickNameLabelTextView = new StandardTextView("nicknameLabel", brand, this);
        nickNameLabelTextView.setGravity(Gravity.CENTER_VERTICAL);
        nickNameLabelTextView.setPadding((int)(basePadding), 0, (int)(3 * metrics.density), 0);
        nickNameLabelTextView.setTextSize(TITLE_LABEL_FONT_SIZE);
        nicknameRowLayout.addView(nickNameLabelTextView, titleParams);        
    }
    


    /**
     * The row is added only for login type 4 and a stored social id above 0 other than 100, and
     * only if that id is found in the init payload.
     */
    private void addSocialMediaType(LinearLayout parent) {
        if (getGBApplication().getAppSettings().getGamesLoginType().intValue() == 4) {
            long socialSelected = GamesController.getSocialMedia(this);
            if (socialSelected > 0 && socialSelected != 100) {
                SocialMedia socialMedia = getSocialNetworkById(socialSelected);
                if (socialMedia != null) {
                    // The id is cast to int and used as an index into the image array, so it has
                    // to be within that array's bounds.
                    addRowWithImage(parent, "socialhoriz", "Signed In With:", socialMedia.getName(), res.getDrawable(AppSettings.checkInServicesImagesOff[(int) socialSelected]));
                }
            }
        }
    }
    
    /**
     * Scans the social networks from the cached init response in order, skipping null entries, and
     * returns the first with a matching id; it returns null when the response or its payload is
     * missing or nothing matches.
     */
    private SocialMedia getSocialNetworkById(long socialSelected) {
        if ( (getGBApplication().getGlobalVars().initResponse == null) || getGBApplication().getGlobalVars().initResponse.getPayload() == null) {
            return null;
        } else {
            List<SocialMedia>    socialNetworks = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia();
            for (int i = 0; i < socialNetworks.size(); i++) {
                if (socialNetworks.get(i) != null) {                    
                    if (socialNetworks.get(i).getId() == socialSelected) {
                        return socialNetworks.get(i);
                    }
                }
            }
        }
        return null; 
    }
    
    /**
     * Builds a row with a title and a smaller value stacked on the left and the image at the
     * right.
     */
    private void addRowWithImage(LinearLayout parent, String id, String label, String value, Drawable image) {
        StandardLinearLayout    rowHorizontalLayout = UIUtils.addLinearToLayout(true, id, brand, parent, horizParams, this);        
        
        // The bottom padding is a fixed 15 dp, not padding, so the row has more space below it
        // than above.
        rowHorizontalLayout.setPadding(padding, padding, padding, (int)(15 * metrics.density));
        
        // Width 0 with weight 1 gives the text column all width the image does not use.
        StandardLinearLayout    labelsLayout = UIUtils.addLinearToLayout(false, "labels", brand, rowHorizontalLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1), this);
        StandardTextView    labelTextView = new StandardTextView("title", brand, this);
        labelTextView.setTextSize(TITLE_LABEL_FONT_SIZE);
        labelTextView.setDefaultText(label);
        labelTextView.setGravity(Gravity.CENTER_VERTICAL);
        labelsLayout.addView(labelTextView, titleParams);
        
        StandardTextView valueTextView = UIUtils.addTextToLayout(value, "name", brand, labelsLayout, this);
        valueTextView.setTextSize(SMALL_SUBTITLE_FONT_SIZE);
        valueTextView.setLayoutParams(valueParams);
        
        
        // The image is added with default params, so it keeps its own size at the row's right end.
        ImageView   imageView = new ImageView(this); 
        imageView.setImageDrawable(image);    
        rowHorizontalLayout.addView(imageView);
    }
            
    
    @Override
    protected void setVariables(Bundle savedInstanceState) {
        super.setVariables(savedInstanceState);
        titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        valueParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        horizParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Density is truncated before multiplying: 1.5 gives 10 px, 2.75 gives 20 px.
        padding = (int)metrics.density * 10;
    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("StatsScreen", brand);
    }
    
    /**
     * The new name is read from the edit text at send time; the result comes back through
     * querySuccess or queryError under this query's callback code.
     */
    private void startSetLeaderboardNickname() {
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            finish();
        } else {
            GamesSetLeaderBoardNameRequest request = new GamesSetLeaderBoardNameRequest(this);
            request.setNewName(enterNickNameEditTextView.getText().toString());
            GamesSetLeaderBoardNameQuery    query = new GamesSetLeaderBoardNameQuery(this, this, request);
            query.start();
        }
    }
        
    private void addSeparator(LinearLayout layout) {
        View  separatorView = new View(this);
        // The line is one density unit tall after truncation, 1 px at density 1.0 and 2 px at 2.0.
        separatorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) metrics.density));
        separatorView.setBackgroundColor(0xffe1e1e1);
        layout.addView(separatorView);
    }
    
    
    @Override
    protected boolean onSFClick(View v) {
        if (v == confirmNicknameButton) {
            // An empty name per VerifyFields shows a message popup built from its id with empty
            // title and message, and no request is sent.
            if (VerifyFields.isNull(enterNickNameEditTextView.getText().toString())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
                SafeDialog dialog = builder.createMessagePopup("", "", getGBApplication().getAppSettings().getOkString(),
                        getGBApplication().getAppSettings().getDefaultBrand(),
                        "statsscreeninvalidnamedialog").setReenableButtons(this).create();
                dialog.show();
            } else {
                startSetLeaderboardNickname();
            }           
            return true;
        } else {
            return super.onSFClick(v);
        }
    }
        
    /*=============== Callbacks ================ */ 
    
    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
        // The base class handles the response first, then the callback code picks which query
        // finished.
        super.querySuccess(callbackCode, response);
        switch (callbackCode) {
        case GamesSetLeaderBoardNameQuery.CALLBACK_CODE:
            continueLeaderBoard((EmptyResponse)response);
            break;
        case GamesUserStatisticsQuery.CALLBACK_CODE:
            // Assigned before populateScreen because the list build and the adapter both read it.
            statistics = (GamesUserStatisticsPayload) response.getPayload();
            populateScreen();
            break;
        }
    }

    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
        // A failed name update leaves the screen open with an error dialog, while a failed
        // statistics load shows the server message and closes the screen.
        super.queryError(callbackCode, response);
        switch (callbackCode) {
        case GamesSetLeaderBoardNameQuery.CALLBACK_CODE:
            showSetNicknameFailedDialog(response);
            break;
        case GamesUserStatisticsQuery.CALLBACK_CODE:
            ToastFactory.showMessage(thisActivity, response.getMessage());
            finish();
            break;
        }
    }
    
    /**
     * The entry row shows when there are no statistics or the name is empty per VerifyFields;
     * otherwise the display row shows, so exactly one is visible.
     */
    private void setNicknameVisibility() {
        if ((statistics == null) || VerifyFields.isNull(statistics.getLeaderBoardName())) {
            nicknameEntryRowLayout.setVisibility(View.VISIBLE);
            nicknameDisplayRowLayout.setVisibility(View.GONE);
        } else {
            nicknameDisplayRowLayout.setVisibility(View.VISIBLE);
            nicknameEntryRowLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The stored name comes from the edit text, not from the response, so the display row shows
     * what the user typed.
     */
    private void continueLeaderBoard(EmptyResponse response) {
        if (statistics != null) {
            statistics.setLeaderBoardName(enterNickNameEditTextView.getText().toString());
            nickNameValueTextView.setDefaultText(statistics.getLeaderBoardName());  
        }
        showSetNicknameSuccessDialog(response);
        // Runs after the name is stored, so the display row replaces the entry row; with no
        // statistics the entry row stays visible.
        setNicknameVisibility();        
    }
    
    private void showSetNicknameSuccessDialog(EmptyResponse response) {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        SafeDialog dialog = builder.setTitle(response.getMessageTitle()).setMessage(response.getMessage()).setPositiveButton(
                getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
                    @Override
                    public void afterDismiss() {
                        // With no statistics loaded, dismissing the success dialog closes the
                        // screen, since there is no list to return to.
                        if (statistics == null) {
                            finish();
                        }
                    }
            }).setID(Dialog.BUTTON_POSITIVE, "statsscreensuccessdialog").create();
        dialog.show();
    }
    
    private void showSetNicknameFailedDialog(BaseResponse<? extends BasePayload> response) {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);        

        // Title and message come from the failed response, so the user sees the server's reason.
        SafeDialog dialog = builder.createMessagePopup(response.getMessageTitle(), response.getMessage(),
                getGBApplication().getAppSettings().getOkString(),
                getGBApplication().getAppSettings().getDefaultBrand(),
                "statsscreenerrordialog").create();
        dialog.show();
    }

    @Override
    public String getID() {
        return "StatsScreen";
    }

    @Override
    protected void gamesInitSuccess() {
        createScreenSpecific(null);
    }

    @Override
    protected void gamesInitFailed() {
        finish();
    }

    @Override
    protected String getScreenName() {
        return "Game Stats";
    }    
}
