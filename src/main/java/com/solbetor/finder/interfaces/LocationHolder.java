/*
 * Lets a caller read an android.location.Location from any implementer through one getter.
 */
package com.solbetor.finder.interfaces;

import android.location.Location;

public interface LocationHolder {
	
	public Location getLocation();
}
