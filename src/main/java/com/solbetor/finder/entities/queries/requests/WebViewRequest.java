/*
 * Describes the device's screen and the user's search settings for a web view request. The
 * constructor derives a display type from screen density, records pixel width and height from
 * DisplayUtils, snapshots StationSearchPreferences and finally fills the inherited device fields.
 * Subclasses such as GamesWebviewRequest run all of this first through super(context).
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.LocationHolder;
import com.solbetor.finder.utils.DisplayUtils;

import java.io.Serializable;
import java.util.Date;

public class WebViewRequest extends BaseRequest implements Serializable {

	private static final long	serialVersionUID	= 2898249290093470230L;
	private int					width;
	private int					height;
	private int					displayType;
	private double				displayPixelDensity;
	private StationSearchPreferences stationSearchPreferences;

	public WebViewRequest(final Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		displayPixelDensity = metrics.density;

		// Only the exact densities 1.0, 1.5, 2.0 and 3.0 get their own code. Anything else at or
		// above 1.0 falls through to 11, so a density of 2.625 gives 11, while 0.75 gives 3.
		if (displayPixelDensity < 1.0) {
			displayType = 3;
		} else
		if (displayPixelDensity == 1.0) {
			displayType = 4;
		} else
		if (displayPixelDensity == 1.5) {
			displayType = 5;
		} else
		if (displayPixelDensity == 2.0) {
			displayType = 7;
		} else
		if (displayPixelDensity == 3.0) {
			displayType = 8;
		} else {
			displayType = 11;
		}

		Point dimensions = DisplayUtils.getDimensions(context);
		this.width = dimensions.x;
		this.height = dimensions.y;
		stationSearchPreferences = new StationSearchPreferences(context);
		// Runs last, after the display fields are set; it takes the device id, network id and
		// device type from GBApplication and the context's resources.
		fillBaseRequest(context);
	}

	private void fillBaseRequest(final Context context) {
		GBApplication application = GBApplication.getInstance();
		setDeviceId(application.getGlobalVars().getDeviceID(context));
		setGasNetworkId(application.getAppSettings().getNetworkId());
		setDeviceTypeId(context.getString(R.string.device_type));
		// Location is added only when the context implements LocationHolder and reports a non-null
		// location; otherwise the latitude and longitude setters are not called.
		if (context instanceof LocationHolder) {
			Location location = ((LocationHolder) context).getLocation();
			if (location != null) {
				setDeviceLatitude(location.getLatitude());
				setDeviceLongitude(location.getLongitude());
			}
		}
		// Device time is the current epoch time in milliseconds, written as a decimal string.
		setDeviceTime(String.valueOf(new Date().getTime()));
		setOpenStoreVersion(getOpenStoreVersion());
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(final int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(final int height) {
		this.height = height;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(final int displayType) {
		this.displayType = displayType;
	}

	public double getDisplayPixelDensity() {
		return displayPixelDensity;
	}

	public void setDisplayPixelDensity(final double displayPixelDensity) {
		this.displayPixelDensity = displayPixelDensity;
	}

	public StationSearchPreferences getStationSearchPreferences() {
		return stationSearchPreferences;
	}

	public void setStationSearchPreferences(final StationSearchPreferences stationSearchPreferences) {
		this.stationSearchPreferences = stationSearchPreferences;
	}

}
