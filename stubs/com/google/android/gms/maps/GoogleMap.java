// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.GoogleMap), which no registry
// serves. Nothing is drawn: the map keeps its markers, lines and camera, works out what it shows
// from its camera and size (see Projection), and tells its listeners when the camera moves or the
// map or a marker is clicked. A run moves the camera with moveCamera and clicks with clickMarker
// and clickMap, the clicks a user would make on the real map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}. Like the real one, it is used from the main thread.
 */
public final class GoogleMap {

    /** The zoom levels the camera can take. */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    /**
     * Told after the camera has moved.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /**
     * Told when the map is clicked where there is no marker.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * Told when a marker is clicked; returns true if it handled the click, false to let the map
     * centre on the marker.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final float density;

    private CameraPosition camera;
    private int widthPx;
    private int heightPx;
    private boolean myLocationEnabled;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(CameraPosition camera, float density) {
        this.camera = clampZoom(camera);
        this.density = density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and line.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The markers on the map, oldest first.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /**
     * The lines on the map, oldest first.
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Moves the camera at once and tells the camera listener.
     */
    public void moveCamera(CameraUpdate update) {
        camera = clampZoom(update.resolve(camera, widthPx, heightPx, density));
        notifyCameraChange();
    }

    /**
     * Moves the camera; with nothing drawn the animation ends at once, as moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, widthPx / density, heightPx / density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets whether the map shows the device's location (and its my-location button).
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * A click on the marker: the marker listener is told, and unless it handles the click the
     * camera centres on the marker.
     *
     * @return whether the listener handled the click
     */
    public boolean clickMarker(Marker marker) {
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled) {
            // The stub only centres the camera. The real map also opens the marker's info window.
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing)));
        }
        return handled;
    }

    /**
     * A click on the map away from any marker.
     */
    public void clickMap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * Takes the size of the map view. The first time it has one the map is ready, and like the
     * real map it tells the camera listener where the camera is.
     *
     * @return whether the map has just become ready
     */
    boolean setViewSize(int widthPx, int heightPx) {
        boolean wasReady = this.widthPx > 0 && this.heightPx > 0;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        return !wasReady && widthPx > 0 && heightPx > 0;
    }

    void notifyCameraChange() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        if (zoom == position.zoom) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }
}
