/*
 * Shows a search bar in a dimmed window over the screen behind it and closes itself whenever a
 * search begins, the screen stops, or the search key is pressed again. A text search starts from
 * the search button or a trackball press. The near-me button opens the near-me screen when a
 * location is known. Text typed before a configuration change is handed back through
 * onRetainNonConfigurationInstance and put into the field by autoComplete.
 */
package com.solbetor.finder.screens;

import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.VerifyFields;

public class SearchScreen extends StandardActivity implements SearchAutoCompleteHolder {
    private SearchBar searchBar;

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means the overlay never stays in the back stack once it is
        // hidden.
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // autoComplete reads this value back after a rotation; null text is turned into "" so a
        // String is always returned.
        String text;
        if(searchBar.getText().getText()!=null){
            text=searchBar.getText().getText().toString();
        }
        else{
            text="";
        }
        return text;
    }

    @Override
    protected void setVariables(Bundle savedInstanceState) {
        setWindowProperties();
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        // Clears the standard layout so the search bar is the only content.
        topLayout.removeAllViews();
        addSearchBar();
        // Must run after addSearchBar, because it writes into the text field that searchBar owns.
        autoComplete();
    }

    /**
     * Closes this screen instead of starting another search.
     */
    @Override
    public boolean onSearchRequested() {
        finish();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        boolean consumed = false;
        // A search starts only on a press while the field has focus, no suggestion list is open
        // and the text is not empty; in every other case this returns false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && searchBar.getText().hasFocus() && !searchBar.getText().isDropDownShowing() && !VerifyFields.isNull(searchBar.getText().getText().toString())) {
            searchBar.getText().startSearch();
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected boolean onSFClick(View view) {
        boolean b;

        if (view == searchBar.getNearMeButton()) {
            // The click counts as handled even when no location is found, since startNearMeSearch
            // closes the screen either way.
            startNearMeSearch();
            b = true;
        } else if (view == searchBar.getSearchButton())
            b = startTextSearch();
        else
            b = super.onSFClick(view);
        return b;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returns true without calling super or adding items.
        return true;
    }

    private void setWindowProperties() {
        if (getWindow() != null) {
            // Dims whatever is behind by half and fades out. Because the window is not
            // touch-modal, touches outside it go to the windows behind, and the watch-outside flag
            // still reports them here.
            WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
            lpWindow.windowAnimations = android.R.anim.fade_out;
            lpWindow.dimAmount = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lpWindow);

        }
    }

    private void addSearchBar() {
        searchBar = SearchBar.addSearchBarToLayout(topLayout, brand, this, this);
        // The refresh button has no use on this overlay, so it is hidden.
        searchBar.getRefreshButton().setVisibility(View.GONE);
    }

    private void autoComplete() {
        // This is the string returned from onRetainNonConfigurationInstance; it is null on a first
        // launch.
        String lastInstance = (String)getLastNonConfigurationInstance();
        if (lastInstance != null) {
            searchBar.getText().setText(lastInstance);
        }
    }


    private void startNearMeSearch() {
        Location myLocation = getLocation();
        if (myLocation != null) {
            Intents intents = new Intents(this);
            intents.startNearMe();
        } else {
            // Without a location, a toast keyed "gps_error" is shown in the default brand; the
            // overlay closes in both branches.
            ToastFactory.showMessage(this, "gps_error", getGBApplication().getAppSettings().getDefaultBrand());
        }
        finish();
    }

    private boolean startTextSearch() {
        // Empty text returns false without calling startSearch; otherwise the result of
        // startSearch is returned.
        return !VerifyFields.isNull(searchBar.getText().getText().toString()) && searchBar.getText().startSearch();
    }

    @Override
    public int getAppSectionId() {
        return 7;
    }


    @Override
    public void searchStarted() {
        // Closes the overlay as soon as the search bar reports that a search has begun.
        finish();
    }

    @Override
    public String getID() {
        return "SearchScreen";
    }


    @Override
    protected String getScreenName() {
        return "Search";
    }
}
