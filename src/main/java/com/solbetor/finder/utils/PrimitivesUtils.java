/*
 * Clamps a value to one bound: setMinimumValue raises anything below the floor to it,
 * setMaximumValue lowers anything above the ceiling, e.g. setMinimumValue(3, 5) gives 5.
 */
package com.solbetor.finder.utils;

public abstract class PrimitivesUtils {

	public static int setMinimumValue( int value, int minimumValue ) {
		return ( value < minimumValue ) ? minimumValue : value;
	}

	public static int setMaximumValue( int value, int maximumValue ) {
		return ( value > maximumValue ) ? maximumValue : value;
	}

	public static double setMinimumValue( double value, double minimumValue ) {
		return ( value < minimumValue ) ? minimumValue : value;
	}
}
