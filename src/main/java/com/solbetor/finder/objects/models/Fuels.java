/*
 * Holds the fuel preference value meaning none is set, and the default fuel label.
 */
package com.solbetor.finder.objects.models;

public class Fuels {
    public static final int NO_FUEL_PREFENCE_SET = 0;
    public static final String DEFAULT_FUEL_LABEL = "All Fuels_Unstyled";
}
