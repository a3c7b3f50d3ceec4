/*
 * Shows the stations of a station list payload as rows, using each station's brand as its view
 * type so rows are only recycled between stations of the same brand. The brand-to-type map is
 * built once at construction from the brand list in the stored init response. Rows are created
 * with the default brand and the location read at construction, then bound on every call with the
 * current distance unit, edit mode and station. Favorites filtering and clearing alter the
 * payload's station list in place.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.location.Location;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.objects.FavoritesHolder;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.lists.views.ListScreenRowView;
import com.solbetor.finder.utils.Favorites;

import java.util.ArrayList;
import java.util.List;

public class ListScreenAdapter extends BaseAdapter implements ListAdapter {

    private StationListPayload list;

    /**
     * Maps a brand id to that brand's index in the init brand list; the index is used as the view
     * type.
     */
    private SparseIntArray brandsSparseArray;

    /**
     * Read once from the activity at construction and not re-read afterwards.
     */
    private final Location location;

    private final StandardActivity activity;

    private int distanceUnit;

    private boolean editMode = false;

    private final FavoritesHolder favoritesHolder;

    private int numberOfBrands = 1;

    public ListScreenAdapter(StationListPayload list, FavoritesHolder favoritesHolder, StandardActivity activity) {
        this.list = list;
        this.activity = activity;
        location = activity.getLocation();
        this.favoritesHolder = favoritesHolder;

        populateBrands();
    }

    private void populateBrands() {
        if (activity.getGBApplication().getGlobalVars().initResponse != null && activity.getGBApplication().getGlobalVars().initResponse.getPayload() != null) {
            // Brands with ids 40, 7 and 12 give view types 0, 1 and 2, and numberOfBrands becomes
            // 3.
            List<Brand> brands = ((InitPayload) activity.getGBApplication().getGlobalVars().initResponse.getPayload()).getBrands();

            // An empty brand list still needs one view type, since 0 is not a valid view type count.
            numberOfBrands = Math.max(1, brands.size());
            brandsSparseArray = new SparseIntArray();
            for (int i = 0; i < brands.size(); i++) {
                brandsSparseArray.put(brands.get(i).getBrandId(), i);
            }
        } else {
            numberOfBrands = 1;
            brandsSparseArray = new SparseIntArray();
        }
    }

    @Override
    public int getCount() {
        return list != null && list.getStations() != null ? list.getStations().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.getStations().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // SparseIntArray.get yields 0 for an id not in the map, so an unknown brand shares view
        // type 0 with the first brand.
        return brandsSparseArray.get(list.getStations().get(position).getBrandId());
    }

    @Override
    public int getViewTypeCount() {
        return numberOfBrands;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GBApplication application = GBApplication.getInstance();

        ListScreenRowView returnView = (ListScreenRowView) convertView;
        if (returnView == null) {
            // The model is built only for new rows; recycled rows keep the one they were made
            // with.
            ListScreenAdapterModel listScreenAdapterModel = new ListScreenAdapterModel(application.getAppSettings().getDefaultBrand(), location);
            returnView = new ListScreenRowView(listScreenAdapterModel, favoritesHolder, activity);
        }
        // The distance unit is pushed on every bind, so a change made through updateDistance shows
        // once rows are redrawn.
        returnView.setDistance(getDistance());
        returnView.updateView(list, list.getStations().get(position), editMode, activity);

        return returnView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setList(StationListPayload list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getDistance() {
        return distanceUnit;
    }

    /**
     * Update distance parameter
     */
    public void updateDistance(int unit) {
        // Does not redraw by itself; the new unit takes effect on the next getView.
        distanceUnit = unit;
    }

    /**
     * Reload favorites : Delete all unfavorites from the listview
     */
    public void refreshFavorites(Context context) {
        if (list != null) {
            ArrayList<StationDetailsPayload> stationsList = list.getStations();
            ArrayList<StationDetailsPayload> newList = new ArrayList<StationDetailsPayload>();

            int index;
            for (StationDetailsPayload station : stationsList) {
                // A station is kept when Favorites reports an index of 0 or more for its id.
                index = Favorites.getIndex(station.getId(), context);
                if (index > -1) { // Add favorites the newList
                    newList.add(station);
                }
            }

            // Replaces the payload's stations and sets paging max records to the kept count, so 2
            // favorites out of 10 stations leaves 2.
            list.setStations(newList);
            list.getPaging().setMaxRecords(newList.size());

            notifyDataSetChanged();
        }

    }

    /*
     * Clear all the adapter
     */
    public void clear() {
        // Empties the payload's own station list in place, so anything else holding that payload
        // also sees it empty; no redraw is triggered here.
        if (list != null && list.getStations() != null) {
            list.getStations().clear();
        }
    }

}
