/*
 * Shows a station's fuel prices in a ViewPager with one action-bar tab per price type, and closes
 * itself when there is no station or price data. setVariables reads the station from the extras
 * before createScreenSpecific builds the pager and the tabs. Choosing a tab moves the pager, and a
 * page change selects the matching tab through the adapter's getRealPosition, so the two stay in
 * step.
 */
package com.solbetor.finder.screens.station;

import CymeRel.DrawableHolder;

import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;
import com.solbetor.finder.ui.lists.adapters.PricesScreenAdapter;

import java.util.List;

public class PriceScreen extends StandardActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

    private StationDetailsPayload station;
    private ViewPager pager;
    private static final int VIEW_PAGER_ID = 19141687;

    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        if (station != null && station.getPrices() != null) {
            // The pager replaces the standard scroll container as the screen's content.
            topLayout.removeView(scrolly);
            pager = new ViewPager(this);
            // Gives the pager a fixed view id so it can be found again by id.
            pager.setId(VIEW_PAGER_ID);
            topLayout.addView(pager);
            PricesScreenAdapter adapter = new PricesScreenAdapter(getFragmentManager());
            adapter.setVariables(station, brand);

            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(this);
            ActionBar actionBar = getActionBar();

            List<FeatureFilter> priceTypes = station.getPriceTypes();
            getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getPriceTypes().getFilters();

            // Tabs are always added, but the tab bar is shown only when there are at least two
            // price types.
            if (priceTypes.size() > 1)
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            for (int i = 0; i < priceTypes.size(); i++) {
                // A styled text view supplies the tab label and the background for the stacked tab
                // bar.
                StyledTextView text = new StyledTextView("PriceScreen.Tab",this);
                text.setDefaultText(priceTypes.get(i).getDisplayName());
                ViewStyler.setBackground(text, new DrawableHolder(AppSettings.tabBackground, R.drawable.tabs_background_reference, "PriceScreenTabs"));
                ViewStyler.styleView(text, brand);

                ActionBar.Tab pricesTab = actionBar.newTab();
                pricesTab.setText(text.getText());
                pricesTab.setTabListener(this);
                actionBar.addTab(pricesTab);
                // Set on every pass, so the bar ends up with the background of the last tab.
                actionBar.setStackedBackgroundDrawable(text.getBackground());

                // Preselects the tab whose feature id matches the saved price-type preference;
                // selecting it moves the pager through onTabSelected.
                if (getPriceTypePreference() == priceTypes.get(i).getFeatureId())
                    actionBar.selectTab(pricesTab);
            }
        } else {
            finish();
        }


    }

    @Override
    protected void setVariables(Bundle extras) {
        if (extras != null)
            station = (StationDetailsPayload) extras.getSerializable("station");

    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("PriceScreen", brand);
        if (getGBApplication().getAppSettings().getHasBackgroundImage()) {
            topLayout.setBackgroundDrawable(getBackgroundImage());
            topLayout.setWillNotDraw(false);
        }
    }


    @Override
    public String getID() {
        return "PriceScreen";
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab position maps directly to the pager page index.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only tab mode has tabs to sync. The pager position goes through the adapter's
        // getRealPosition before it is used as a tab index.
        if (getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS)
            getActionBar().setSelectedNavigationItem(((InfinitePagerAdapter) pager.getAdapter()).getRealPosition(position));
    }

    @Override
    protected String getScreenName() {
        return "Station Fuel Prices";
    }
}
