/*
 * Shows a fixed set of stations passed in the extras instead of querying by map area. When the map
 * initializes, it reads the stationsInContext list and adds its markers. It then loads amenity
 * images if an ImageFeatureGroup was supplied under amenity_bitmap. Request building, pin
 * reloading and filter changes do nothing here. setAmenityImages wraps the stored group in a new
 * StationListPayload before delegating to the base class.
 */
package com.solbetor.finder.screens.maps;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.utils.LogUtils;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class StaticMapScreen extends BaseMapScreen
{

	private ImageFeatureGroup imageFeatureGroup;

	@Override
	protected void loadStationsSet()
	{
		//for static maps do nothing here because markers are already loaded with the set of stations loaded
	}

	@Override
	protected void mapInitialized(CameraPosition position)
	{
		// A null bundle, or a value that is not an ArrayList, throws inside setStaticStations. The
		// exception is only logged at verbose level, and no stations are added.
		setStaticStations(extras);
		if (extras != null && extras.containsKey("amenity_bitmap"))
		{
			imageFeatureGroup = (ImageFeatureGroup) extras.get("amenity_bitmap");
			if(imageFeatureGroup!=null){
				loadAmenityImages(imageFeatureGroup);
			}
		}
	}

	@Override
	protected boolean arePinsClickable()
	{
		// A missing key gives false, so pins are clickable only when the caller set the flag.
		return extras.getBoolean("pins_clickable");
	}
	
	@Override
	protected void setRequestProperties(StationListRequest request)
	{
		// Not used in Static Maps
	}
	
	@Override
	protected void setTitle() {
		topLayout.setTitle("MapScreen", brand);
	}

	@Override
	protected Rect getSpinnerMargins()
	{
		return new Rect((int)(2.0F*metrics.density), 0, 0, 0);
	}

	@Override
	protected void mapReadyForMorePins(CameraPosition position)
	{
	}

	@Override
	protected void createSpecificMapUI()
	{
	}

	@Override
	protected void setAmenityImages(Drawable result)
	{
		// A fresh payload replaces stationListEntry on each call, carrying the group read in
		// mapInitialized so the base class can use it.
		stationListEntry = new StationListPayload();
		stationListEntry.setImageFeatureGroup(imageFeatureGroup);
		super.setAmenityImages(result);
	}

	@SuppressWarnings("unchecked")
	private void setStaticStations(Bundle state)
	{
		try
		{
			List<StationDetailsPayload> list = (ArrayList<StationDetailsPayload>) state.getSerializable("stationsInContext");
			showStaticStations(list);
		}
		catch (Exception e)
		{
			LogUtils.v("MapScreen", e.getMessage());
		}
	}

	private void showStaticStations(List<StationDetailsPayload> list)
	{
		stationList = list;
		addStationsToMap(stationList);
	}

	@Override
	protected void searchFiltersModified()
	{
		// Do Nothing
	}

	@Override
	protected void stationsDoneLoading(){
	}
	
	@Override
	protected String getScreenName(){
		// A null list, or one with at most one station, gives the single station name. More than
		// one station gives "Favorites Map".
		return stationList == null ? "Map Single Station" 
				: stationList.size() <= 1 ? "Map Single Station" 
						: stationList.size() > 1 ? "Favorites Map" : "Map Single Station";
	}
}
