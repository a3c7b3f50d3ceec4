/*
 * Builds a screen where the user picks which social network to use for games, or chooses to play
 * without signing in. createScreenSpecific stacks these into one padded container: instructions, a
 * white list with one row per enabled network from the init payload plus a final "do not log in"
 * row, and a sign-out button that appears only when already signed in. Each row stores its
 * SocialMedia as the view tag, with null for the "do not log in" row, and onSFClick branches on
 * that tag. A network that is not yet logged in opens a cancelling web view, and webActivityReturn
 * then saves the choice and updates the shared payload. The screen finishes with result 1338 after
 * sign-out and 1337 after a choice is saved.
 */
package com.solbetor.finder.screens.games;

import CymeRel.DrawableHolder;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class GamesSocialNetworkLoginScreen extends StandardActivity implements WebActivity {

    /**
     * Stays null unless addSignoutButton runs, which happens only when the user is signed in.
     */
    private StandardButton signoutButton;
    private StyledLinearLayout superLayout;
    /**
     * One params object is shared by every separator: full width and 1 pixel tall, not scaled by
     * density. addSeparator depends on it being set before any rows are built.
     */
    private LinearLayout.LayoutParams separatorLP;
    /**
     * Applied in dip units via COMPLEX_UNIT_DIP.
     */
    private static final int STANDARD_FONT_SIZE = 20;
    /**
     * Passed to the one-argument setTextSize, so Android reads it as sp.
     */
    private static final int ROW_TITLE_FONT_SIZE = 18;
    /**
     * Overwritten from the clicked view's tag on every click, with null meaning the "do not log
     * in" row. webActivityReturn reads it after the web view returns, so it must still hold the
     * row that started the sign-in.
     */
    private SocialMedia selectedSocialMedia;


    @Override
    protected void setVariables(Bundle savedInstanceState) {
        this.separatorLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        // addLayouts must run first because it creates superLayout, which every later step appends
        // to. Views appear on screen in the order of these calls.
        addLayouts();
        addInstructions();
        addNetworkListTitle();
        addSocialNetworksList();
        addSignoutButton();
        disableDrawer();
    }

    private void addLayouts() {
        // Clears scrolly so this screen's container is its only child.
        scrolly.removeAllViews();
        superLayout = UIUtils.addLinearToLayout(false, "topLayout", brand, scrolly, this);
        superLayout.setBackgroundResource(R.drawable.game_bg);
        superLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Padding is given in dp and multiplied by density. For example, density 2.0 gives 20, 40,
        // 20 and 10 pixels.
        superLayout.setPadding((int) (10 * metrics.density), (int) (20 * metrics.density), (int) (10 * metrics.density), (int) (5 * metrics.density));
    }

    private void addInstructions() {
        getGBApplication().getAppSettings();
        TextView instructionsTextView = UIUtils.addTextToLayout("To play games, please sign in using one of the following popular services._Unstyled", "vegasEffectSocialNetworksInstructions", brand, superLayout, this);
        instructionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_FONT_SIZE);
        instructionsTextView.setPadding((int) (10 * metrics.density), 0, 0, 0);
    }

    private void addNetworkListTitle() {
        getGBApplication().getAppSettings();
        TextView networkListTitleTextView = UIUtils.addTextToLayout("Pick a Social Network_Unstyled", "vegasEffectSocialNetworksSpinnerTitle", brand, superLayout, this);
        networkListTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_FONT_SIZE);
        networkListTitleTextView.setPadding((int) (10 * metrics.density), (int) (20 * metrics.density), 0, 0);
    }

    private void addSocialNetworksList() {
        LinearLayout socialNetworkLayout = createSocialNetworkLayout();
        // Network rows are added before the "do not log in" row, so that row is always last and
        // gets no separator under it.
        addSocialNetworkRows(socialNetworkLayout);
        addDoNotLoginRow(socialNetworkLayout);
    }

    private LinearLayout createSocialNetworkLayout() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Sets 10dp margins on the left and right only.
        lp.setMargins((int) (metrics.density * 10), 0, (int) (metrics.density * 10), 0);
        LinearLayout socialNetworkLayout = UIUtils.addLinearToLayout(false, "SocialNetworkLayout", LayoutParams.FILL_PARENT,  superLayout, lp, this);
        socialNetworkLayout.setBackgroundColor(Color.WHITE);
        return socialNetworkLayout;
    }

    private void addDoNotLoginRow(LinearLayout socialNetworkLayout) {
        LinearLayout rowLayout = UIUtils.addLinearToLayout(true, "horiz", LayoutParams.FILL_PARENT, socialNetworkLayout, this);
        // A null tag marks this row as "do not log in". isDoNotLogin relies on this after
        // onSFClick copies the tag.
        rowLayout.setTag(null);
        rowLayout.setBackgroundResource(R.drawable.list_row_background);
        rowLayout.setPadding((int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density));
        rowLayout.setOnClickListener(this);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView rowTextView = UIUtils.addTextToLayout("nologName", LayoutParams.FILL_PARENT, rowLayout, this);
        rowTextView.setTextSize(ROW_TITLE_FONT_SIZE);
        rowTextView.setTypeface(Typeface.DEFAULT_BOLD);
        // Passing null means the checkmark shows only when the stored network id is 100.
        addSocialMediaLoggedInCheck(rowLayout, null);
    }

    private void addSocialNetworkRows(LinearLayout socialNetworkLayout) {
        // If the payload is invalid or its list is null, no network rows are added and only the
        // "do not log in" row remains.
        if (isInitPayloadValid() && ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia() != null) {
            for (SocialMedia socialMedia : ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia()) {
                // Skips null entries and any network that fails isSocialNetworkEnabled, so only
                // rows that pass those checks reach addSocialNetworkRow.
                if (socialMedia == null || !isSocialNetworkEnabled(socialMedia)) continue;
                addSocialNetworkRow(socialNetworkLayout, socialMedia);
            }
        }
    }

    private void addSocialNetworkRow(LinearLayout socialNetworkLayout, SocialMedia socialMedia) {
        LinearLayout rowLayout = UIUtils.addLinearToLayout(true, "horiz", LayoutParams.FILL_PARENT, socialNetworkLayout, Gravity.CENTER_VERTICAL, this);
        // onSFClick reads this tag back to find which network was clicked.
        rowLayout.setTag(socialMedia);
        rowLayout.setPadding(0, (int)(5*metrics.density), 0, (int)(5*metrics.density));
        rowLayout.setBackgroundResource(R.drawable.list_row_background);
        rowLayout.setOnClickListener(this);
        // Tags the row for analytics using the network's name.
        Analytics.addAction(rowLayout, "", socialMedia.getName());
        addSocialMediaIcon(rowLayout, socialMedia);
        addSocialMediaDescription(rowLayout, socialMedia);
        addSocialMediaLoggedInCheck(rowLayout, socialMedia);
        // A separator follows each network row, including the last one, so a line also sits above
        // the "do not log in" row.
        addSeparator(socialNetworkLayout);
    }

    private void addSocialMediaIcon(LinearLayout rowLayout, SocialMedia socialNetwork) {
        ImageView socialMediaIconImageView = new ImageView(this);
        // The network id is used directly as an index into the image array. For example, id 3
        // picks the fourth entry.
        socialMediaIconImageView.setImageResource(AppSettings.checkInServicesImagesOff[socialNetwork.getId()]);
        socialMediaIconImageView.setPadding((int) (metrics.density * 5), 0, (int) (metrics.density * 5), 0);
        rowLayout.addView(socialMediaIconImageView);
    }

    private void addSocialMediaDescription(LinearLayout rowLayout, SocialMedia socialNetwork) {
        LinearLayout descriptionLayout = UIUtils.addLinearToLayout(false, "vert", LayoutParams.FILL_PARENT, rowLayout, this);
        StandardTextView socialMediaTitleTextView = UIUtils.addTextToLayout(socialNetwork.getName(), "socialName", LayoutParams.FILL_PARENT, descriptionLayout, this);
        socialMediaTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        socialMediaTitleTextView.setTextSize(ROW_TITLE_FONT_SIZE);
        // A second line prompting sign-in is added only for networks not marked as logged in.
        if (!socialNetwork.isLoggedIn()) {
            getGBApplication().getAppSettings();
            UIUtils.addTextToLayout("(Sign In Required)_Unstyled", "socialStatus", LayoutParams.FILL_PARENT, descriptionLayout, this);
        }
    }

    private void addSocialMediaLoggedInCheck(LinearLayout rowLayout, SocialMedia socialNetwork) {
        // Reads the saved id of the currently chosen network. It is compared against each row
        // below.
        long currentGamesSocialMediaId = GamesController.getSocialMedia(this);
        // A null network is the "do not log in" row, stored as id 100
        if ((socialNetwork != null || currentGamesSocialMediaId == 100L)
            && (socialNetwork == null || currentGamesSocialMediaId == socialNetwork.getId())) {
            // The checkmark layout has weight 1, so it fills the rest of the row and right-aligns
            // the mark. For example, a network row with id 4 gets the mark when the saved id is 4.
            // The null row gets it only when the saved id is 100.
            StandardLinearLayout checkmarkLayout = UIUtils.addLinearToLayout(true, ".CheckmarkLayout", brand, rowLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1), Gravity.RIGHT, this);
            checkmarkLayout.setPadding((int) (5 * metrics.density), 0, (int) (5 * metrics.density), 0);
            StyledImageView checkmark = new StyledImageView(".CheckMark", this);
            checkmark.setDrawableHolder(new DrawableHolder(new int[]{R.drawable.social_media_selected}, R.drawable.social_media_selected, "GamesLoginCheckMark"));
            checkmarkLayout.addView(checkmark);
        }
    }

    private void addSignoutButton() {
        // When the user is not signed in, the method returns early and no button is created.
        if (!GamesController.isSignedIn(this)) return;
        signoutButton = new StandardButton("signOutButton", brand, this);
        getGBApplication().getAppSettings();
        signoutButton.setDefaultText("Sign Out of Games_Unstyled");
        signoutButton.setOnClickListener(this);
        Analytics.addAction(signoutButton, "", "Sign Out");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) (20 * metrics.density), 0, 0);
        superLayout.addView(signoutButton, layoutParams);
    }

    private void addSeparator(LinearLayout parent) {
        View separatorView = new View(this);
        separatorView.setLayoutParams(separatorLP);
        separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
        parent.addView(separatorView);
    }

    @Override
    protected boolean onSFClick(View v) {
        // The parent class handles the click first. If it consumes the click, none of the branches
        // below run.
        if (super.onSFClick(v)) return true;
        // The tag is copied before branching. The sign-out branch is tested first, so the tag does
        // not matter for that button.
        selectedSocialMedia = (SocialMedia) v.getTag();
        // Sign-out logs out, notifies Games slides, returns 1338 and closes the screen.
        if (v == signoutButton) {
            signout();
            setResult(1338);
            finish();
        } else if (isDoNotLogin()) {
            // A null tag opens a confirmation dialog instead of changing the saved network
            // immediately.
            showDoNotLoginDialog();
        }
        else if (selectedSocialMedia.isLoggedIn()) {
            // If the network is already logged in, the current session is cleared and this
            // network's id is saved as active. No web flow runs in this case.
            signout();
            GamesController.saveSocialNetwork(this, selectedSocialMedia.getId());
            setResult(1337);
            finish();
        } else {
             // A network that is not logged in goes through the web sign-in. The outcome arrives
             // later in webActivityReturn.
             signInToSocialNetwork(v);
        }
        return true;
    }

    private void showDoNotLoginDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        // The OK button saves id 100, stores "-1" as the games id, notifies Games slides and
        // finishes with 1337. Cancel only closes the dialog.
        SafeDialog dialog = builder
            .setTitle(getGBApplication().getAppSettings().getVegasSocialNoLoginTitle())
                .setMessage(getGBApplication().getAppSettings().getVegasSocialNoLoginMessage())
            .setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
                @Override
                public void afterDismiss() {
                    // Any exception in these steps is caught and dropped, so the steps after the
                    // failing one are skipped without notice.
                    try {
                        GamesController.saveSocialNetwork(thisActivity, 100);
                        GamesController.saveId(thisActivity, "-1", getGBApplication().getAppSettings().getGamesLoginType());
                        setResult(1337);
                        notifyEventBusOfDirtySlides();
                        finish();
                    } catch (Exception ignored) {}
                }
            })
                .setNegativeButton(getGBApplication().getAppSettings().getCancelText(), new SafeDialogListener())
            .setID(-1, "SocialNetworksNoLoginDialog")
            .setReenableButtons(this)
            .create();
        dialog.show();
    }

    private void signInToSocialNetwork(View v) {
        // Builds the entry URL by concatenating query parameters onto the payload's grant URL. For
        // example, selected id 5 adds "&social_network=5".
        String entryUrl = getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaUrl() + "?device_id=" + getGBApplication().getGlobalVars().getDeviceID(this) + "&device_type_id=" + getString(R.string.device_type) + "&gas_network_id=" + getGBApplication().getAppSettings().getNetworkId() + "&social_network=" + selectedSocialMedia.getId() + "&OpenStoreOpenExternally=true";
        // The payload's success and error page names are passed along with this activity. The
        // result is then handled by webActivityReturn.
        CancellingWebviewActivity.showCancellingWebView(entryUrl, getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaSuccessPageName(), getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaErrorPageName(), null, null, false, false, true, true, "Social Network Sign-In", this, this);
    }

    private void signout() {
        // Logs out, then marks Games slides dirty so they refresh.
        GamesController.logout(this);
        notifyEventBusOfDirtySlides();
    }

    private boolean isDoNotLogin() {
        // Returns true for the "do not log in" row, whose tag is null.
        return selectedSocialMedia == null;
    }

    private boolean isSocialNetworkEnabled(SocialMedia socialMedia) {
        boolean enabled = true;
        boolean isNetworkAvailable = socialMedia.isAvailable();
        // The network id must be less than the length of the "on" image array. For example, a
        // length of 6 lets ids 0 to 5 through.
        boolean isNetworkImageIconAvailable = AppSettings.checkInServicesImagesOn.length > socialMedia.getId();
        boolean isNetworkAvailableForGames = socialMedia.isAvailableInScreen(2);
        // A network is disabled if any one of the three checks fails.
        if (!isNetworkAvailable || !isNetworkImageIconAvailable || !isNetworkAvailableForGames) {
            enabled = false;
        }
        return enabled;
    }

    private void notifyEventBusOfDirtySlides() {
        notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.Games);
    }

    @Override
    public void webActivityReturn(int id, boolean success) {
        // Only callback id 0 is handled. Any other id is ignored.
        if (id == 0) {
            if (success) {
                // The previous session is cleared before the new network id is saved, so only one
                // network stays active.
                signout();
                GamesController.saveSocialNetwork(this, selectedSocialMedia.getId());
                setSelectedSocialMediaToLoggedIn();
                notifyEventBusOfDirtySlides();
                setResult(1337);
                finish();
            } else {
                // Shows the sign-in error text with the network name substituted in. The screen
                // stays open so the user can try again.
                ToastFactory.showMessage(this, UIUtils.stringSubstitute(getGBApplication().getAppSettings().getSocialMediaSignInError(), selectedSocialMedia.getName()), 1);
            }
        }
    }

    private void setSelectedSocialMediaToLoggedIn() {
        // Marks the object as logged in and writes it back into the shared payload list at each
        // index with a matching id. Later screens that read the payload then see the network as
        // logged in.
        selectedSocialMedia.setLoggedIn(true);
        if (isInitPayloadValid() && ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia() != null) {
            List<SocialMedia> socialMediaList = ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia();
            for (int i = 0; i < socialMediaList.size(); i++) {
                SocialMedia socialMedia = socialMediaList.get(i);
                if (socialMedia != null && socialMedia.getId() == selectedSocialMedia.getId()) {
                    ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().set(i, selectedSocialMedia);
                }
            }
        }
    }

    @Override
    public String getID() {
        // Returns a fixed identifier for this screen.
        return "VegasEffectNetworkChooser";
    }

    @Override
    protected String getScreenName() {
        // Returns the screen name used by the base activity.
        return "Game Social Login";
    }

    /**
     * Does nothing when nothing is selected.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
