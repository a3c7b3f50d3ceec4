/*
 * Loads stations for whatever area the map currently shows. On initialization, and whenever the
 * camera has moved far enough, it builds a station list request from the visible region.
 * mapReadyForMorePins compares each new camera position with the last request position using a
 * 0.85 change percentage. When the move is sufficient, it updates the marker clearing flag from
 * the zoom level and loads again.
 */
package com.solbetor.finder.screens.maps;

import android.graphics.Rect;

import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.objects.models.MapChangeModel;
import com.solbetor.finder.utils.MapUtils;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class DynamicMapScreen extends BaseMapScreen
{

	@Override
	protected void loadStationsSet()
	{
		loadStations();
	}

	@Override
	protected void mapInitialized(CameraPosition position)
	{
		loadStations();
	}

	@Override
	protected boolean arePinsClickable() {
		return true;
	}
	
	
	@Override
	protected void setRequestProperties(StationListRequest request)
	{
		request.updateRequest(this);
		
        // The center is the midpoint of the visible bounds. The min and max values sent are those
        // bounds widened by one full span on each side, so the query covers three times the
        // visible height and width. Example: latitudes 10 to 12 give a span of 2, a center of 11,
        // a min of 8 and a max of 14.
        VisibleRegion visibleRegion = map.getMap().getProjection().getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        spanLon = bounds.northeast.longitude - bounds.southwest.longitude;
        centerLat = bounds.southwest.latitude + spanLat / 2;
        centerLon = bounds.southwest.longitude + spanLon / 2;
        
        request.setRequestListType(1);
		request.setLatitude(centerLat);
		request.setLongitude(centerLon);
		request.setMaxLat(bounds.northeast.latitude + spanLat);
		request.setMaxLong(bounds.northeast.longitude + spanLon);
		request.setMinLat(bounds.southwest.latitude - spanLat);
		request.setMinLong(bounds.southwest.longitude - spanLon);
		request.setSpanLat(spanLat);
		request.setSpanLong(spanLon);
	}

	@Override
	protected void setTitle() {
		topLayout.setTitle("MapScreen", brand);
	}
	
	
	@Override
	protected void mapReadyForMorePins(CameraPosition position)
	{
		MapChangeModel mapChangeModel = generateMapChangeModel(position);
		// generateMapChangeModel bundles the new camera position, the last request position, the
		// map and the 0.85 percentage for MapUtils to judge.
		boolean loadStations = MapUtils.checkMapChangeSufficient(mapChangeModel);
		if (loadStations)
		{
			setClearablePinVariables(mapChangeModel, position);
			loadStationsSet();
		}
	}

	@Override
	protected void createSpecificMapUI()
	{
	}

	@Override
	protected Rect getSpinnerMargins() {
		// Sets a left margin of 2 density-independent pixels, converted to pixels and truncated.
		// Example: a density of 1.5 gives 3.
		return new Rect((int)(2.0F*metrics.density), 0, 0, 0);
	}
	
	private MapChangeModel generateMapChangeModel(CameraPosition position)
	{
		MapChangeModel mapChangeModel = new MapChangeModel();
		mapChangeModel.setCameraPosition(position);
		mapChangeModel.setLastDataRequestPosition(lastDataRequestPosition);
		mapChangeModel.setMap(map.getMap());
		mapChangeModel.setUpdateChangePercentage(0.85);
		return mapChangeModel;
	}
	
	
	protected void setClearablePinVariables(MapChangeModel mapChangeModel, CameraPosition position){
		// The clearing decision is updated only when the zoom level changed. Otherwise
		// shouldMarkersBeCleared keeps its previous value.
		boolean zoomLevelChanged = MapUtils.didZoomLevelChange(mapChangeModel);
		if(zoomLevelChanged){
			if(isMapZoomAtAClearableLevel(position)){
				shouldMarkersBeCleared = true;
			}else{
				shouldMarkersBeCleared = false;
			}
		}
	}
	
	private boolean isMapZoomAtAClearableLevel(CameraPosition position){
		// Zoom 13 or below counts as clearable. Example: zoom 13 gives true and zoom 13.5 gives
		// false.
		return position.zoom > 13 ? false : true;
	}
	
	@Override
	protected void stationsDoneLoading(){
	}
	
	@Override
	protected String getScreenName() {
		return "Map Search";
	}
}
