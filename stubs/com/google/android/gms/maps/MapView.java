// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.MapView), which no registry
// serves. A plain FrameLayout holding a GoogleMap; it draws nothing, gives the map its size, and
// tells the map's camera listener once the view is first laid out, as the real map does when it
// is ready.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A view showing a map. The activity hands on its lifecycle calls.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private boolean resumed;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        CameraPosition camera = options != null ? options.getCamera() : null;
        if (camera == null) {
            camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), GoogleMap.MIN_ZOOM);
        }
        map = new GoogleMap(camera, context.getResources().getDisplayMetrics().density);
    }

    public GoogleMap getMap() {
        // This is never null in the stub. The real getMap can return null while the map is not
        // ready.
        return map;
    }

    /**
     * Nothing to restore: the stand-in keeps no state beyond the view's life.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Whether the map is between onResume and onPause.
     */
    public boolean isResumed() {
        return resumed;
    }

    /**
     * Releases the map's markers and lines.
     */
    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    /**
     * Nothing to free: the stand-in keeps no tiles or images of its own.
     */
    public void onLowMemory() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map.setViewSize(w, h)) {
            // Posted, so the listener runs after this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    map.notifyCameraChange();
                }
            });
        }
    }
}
