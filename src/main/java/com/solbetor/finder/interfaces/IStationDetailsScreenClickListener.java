/*
 * Receives a row click with both its StationDetailsAdapterModel data and the View that was
 * clicked.
 */
package com.solbetor.finder.interfaces;

import android.view.View;

import com.solbetor.finder.objects.models.StationDetailsAdapterModel;

public interface IStationDetailsScreenClickListener {
    void onRowClicked(StationDetailsAdapterModel model, View view);
}
