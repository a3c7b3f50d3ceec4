/*
 * Shows the slides for a screen id read from the saved-state bundle. setVariables reads the id and
 * title, createScreenSpecific shows a loading dialog and starts SlidesScreenQuery, and
 * querySuccess stores any slide style configuration. It then adds a SlideFragment into topLayout
 * and updates the message count and title. With no bundle or a negative id, the screen finishes.
 * Clicks go to the fragment first and to the base class only if the fragment does not handle them;
 * the refresh menu item goes to the fragment.
 */
package com.solbetor.finder.screens;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.fragments.SlideFragment;
import com.solbetor.finder.queries.SlidesScreenQuery;
import com.solbetor.finder.utils.ListUtils;

public class SlideScreen extends StandardActivity {
    /**
     * -1 marks that no slide screen was chosen; createScreenSpecific finishes in that case.
     */
    private int screenId = -1;
    private String title;
    private SlideFragment slideFragment;
    private ConfigurationsController configurationsController;

    @Override
    protected void setVariables(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // With no bundle there is no id to load; screenId stays -1, so createScreenSpecific
            // finishes as well.
            this.finish();
        }
        else {
            // getInt returns 0 for an absent key, so a bundle without "screen_id" loads screen 0
            // rather than finishing.
            screenId = savedInstanceState.getInt("screen_id");
            title = savedInstanceState.getString("title");
            configurationsController = new ConfigurationsController();
        }
    }

    @Override
    protected void setTitle() {
        topLayout.setBackgroundColor(Color.WHITE);
        topLayout.setWillNotDraw(false);
        // The scroll container is removed so the fragment sits directly inside topLayout.
        topLayout.removeView(scrolly);
        // A fixed id is needed because addFragmentToTopLayout uses topLayout.getId() as the
        // fragment container id.
        topLayout.setId(75550);
        topLayout.setTitle(title, getID(), brand, null);
    }

    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {

        if (screenId > -1) {
            loadSlideScreenById();

        } else {
            finish();
        }

    }

    private void loadSlideScreenById() {
        loadDialog("Loading...");
        startLoadingSlideScreen(screenId);
    }


    private void addSlidesFragment(SlidesPayload slidesPayload) {
        // This local shadows the field; the field is set only in addFragmentToTopLayout, and only
        // after a commit.
        SlideFragment slideFragment = new SlideFragment();
        slideFragment.setSlidesPayload(slidesPayload);
        slideFragment.setScreenId(screenId);
        addFragmentToTopLayout(slideFragment, "SlideFragment");
    }

    private void addFragmentToTopLayout(SlideFragment standardFragment, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is committed only when a manager exists and isInForeground() is true;
        // otherwise the screen closes instead of showing an empty layout.
        if (fragmentManager != null && isInForeground()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(topLayout.getId(), standardFragment, tag);
            fragmentTransaction.commit();
            slideFragment = standardFragment;
        } else {
            finish();
        }
    }

    @Override
    public void querySuccess(int callbackId, BaseResponse<? extends BasePayload> response) {
        // Other callback ids skip the update but still reach the dialog dismissal below.
        if (callbackId == SlidesScreenQuery.CALLBACK_CODE) {
            SlidesPayload slidesPayload = (SlidesPayload) response.getPayload();
            updateSlideScreen(slidesPayload);
        }
        dismissProgressDialog();
    }

    private void updateSlideScreen(SlidesPayload slidesPayload) {
        // Style configuration is stored before the fragment is built from the same payload.
        updateConfigurations(slidesPayload.getSlides());
        addSlidesFragment(slidesPayload);
        updateMessageCount(slidesPayload.getMessageCount());
        topLayout.setTitle(getID(), brand, null);
        setActionBarTitleColor();
    }

    private void updateConfigurations(Slides slides) {
        if (!ListUtils.isNullOrEmpty(slides.getSlideStyles())) {
            // The cache version comes from the first style alone, cast to MobileAppConfiguration;
            // a null or empty style list skips both storing and the version update.
            int version = ((MobileAppConfiguration) slides.getSlideStyles().get(0)).getVersion();
            configurationsController.storeConfigurationData(slides.getSlideStyles());
            configurationsController.updateSlidesStyleCacheVersion(version, slides.getSlideTemplateIds(), prefs);
        }
    }

    private void startLoadingSlideScreen(int screenId) {
        SlidesScreenQuery slideScreenQuery = new SlidesScreenQuery(this, this, screenId);
        slideScreenQuery.start();
    }




    @Override
    protected boolean onSFClick(View view) {
        // If the fragment handles the click, super is skipped and false is returned. Otherwise,
        // including when no fragment has been added yet, the result is whatever super returns.
        return ((slideFragment == null || !slideFragment.onSFClick(view)) && super.onSFClick(view));

    }


    @Override
    public boolean isTrackScroll() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.main_screen_menu_slides;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the refresh item is routed to the fragment, and only once a fragment exists; every
        // other item goes to super.
        return slideFragment != null && menuItem.getItemId() == R.id.menu_refresh ? slideFragment.onOptionsItemSelected(menuItem) : super.onOptionsItemSelected(menuItem);
    }

    @Override
    public String getID() {
        return "TextScreen";
    }



    @Override
    protected String getScreenName() {
        return "Slide Screen";
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

}
