/*
 * Pages through a station's price types: each page takes its title from the type's FeatureFilter
 * display name and gets a PricesScreenFragment built from the station, the brand and the page
 * position. setVariables must run before the pager asks for a count, a title or a page, because
 * every one of those calls reads the stored station.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.fragments.PricesScreenFragment;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;

public class PricesScreenAdapter extends InfinitePagerAdapter {
    private StationDetailsPayload station;
    private int brand;

    public PricesScreenAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setVariables(StationDetailsPayload station, int brand) {
        this.station = station;
        this.brand = brand;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final FeatureFilter priceFilter = (FeatureFilter) station.getPriceTypes().get(position);

        return priceFilter.getDisplayName();
    }

    @Override
    public Fragment getSpecificItem(int position, int specificPosition) {
        // specificPosition is not used; the fragment is built from position alone.
        return new PricesScreenFragment(station, brand, position);
    }

    @Override
    public int getSpecificCount() {
        return station.getPriceTypes().size();
    }

    @Override
    public int getCount() {
        // Gives the same value as getSpecificCount, one page per price type; three price types
        // give three pages.
        return station.getPriceTypes().size();
    }
}
