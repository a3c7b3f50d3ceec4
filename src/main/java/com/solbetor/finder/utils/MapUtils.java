/*
 * Decides whether a camera move is large enough to warrant a new data request by comparing the
 * current camera position in a MapChangeModel with the position of the last request.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.objects.models.MapChangeModel;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class MapUtils {

	public static boolean checkMapChangeSufficient(MapChangeModel mapChangeModel) {
		boolean goodMove = true;

		// With no earlier request, any move counts; otherwise the model's camera position and map
		// must be non-null.
		if (mapChangeModel.getLastDataRequestPosition() != null) {
			double newLatitude = mapChangeModel.getCameraPosition().target.latitude;
			double newLongitude = mapChangeModel.getCameraPosition().target.longitude;
			
			LatLngBounds currentLatLngBounds = mapChangeModel.getMap().getProjection().getVisibleRegion().latLngBounds;
			
			double latDelta = Math.abs(currentLatLngBounds.northeast.latitude - currentLatLngBounds.southwest.latitude);
			double lonDelta = Math.abs(currentLatLngBounds.northeast.longitude - currentLatLngBounds.southwest.longitude);

			// Each shift is measured as a fraction of the visible span. Moving 0.05° of latitude
			// in a view 0.2° tall gives 0.25, which triggers a request when the update percentage
			// is below that; any zoom change also triggers one.
			double latDifference = Math.abs(newLatitude - mapChangeModel.getLastDataRequestPosition().target.latitude) / latDelta;
			double lonDifference = Math.abs(newLongitude - mapChangeModel.getLastDataRequestPosition().target.longitude) / lonDelta;

			if (latDifference > mapChangeModel.getUpdateChangePercentage() || lonDifference > mapChangeModel.getUpdateChangePercentage() || didZoomLevelChange(mapChangeModel)) {
				goodMove = true;
			} else {
				goodMove = false;
			}
		}

		return goodMove;
	}

	public static boolean didZoomLevelChange(MapChangeModel mapChangeModel) {
		// A missing model or a missing position counts as a zoom change.
		boolean zoomChanged = true;
		if (mapChangeModel != null && mapChangeModel.getCameraPosition() != null && mapChangeModel.getLastDataRequestPosition() != null) {
			double currentZoomLevel = mapChangeModel.getCameraPosition().zoom;
			zoomChanged = currentZoomLevel != mapChangeModel.getLastDataRequestPosition().zoom;
		}
		return zoomChanged;
	}

	public static double getZoomLevelChange(MapChangeModel mapChangeModel) {
		double currentZoomLevel = mapChangeModel.getCameraPosition().zoom;
		// Returns current zoom minus the zoom of the last request, so a positive value means
		// zoomed in; both positions must be non-null.
		return -(mapChangeModel.getLastDataRequestPosition().zoom - currentZoomLevel);
	}
}
