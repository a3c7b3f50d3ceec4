/*
 * Turns strings in the encoded polyline format into a list of map points. The String and PArray
 * overloads wrap their input in an array for the array overload, which decodes each string in turn
 * and appends every point to one list.
 */
package com.solbetor.finder.utils;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class Polyline {

	public static ArrayList<GeoPoint> getPolyline( String encodedPolyline ) {
		String[] encodedPoly = new String[1];
		encodedPoly[0] = encodedPolyline;
		return getPolyline( encodedPoly );
	}

	/**
	 * A null PArray yields null, not an empty list.
	 */
	public static ArrayList<GeoPoint> getPolyline( PArray encodedPolylines ) {
		if( encodedPolylines != null ) {
			String[] encodedPoly = new String[ encodedPolylines.getLength( ) ];
			encodedPolylines.getArrayCopy( encodedPoly );
			return getPolyline( encodedPoly );
		}
		return null;
	}

	public static ArrayList<GeoPoint> getPolyline( String[] encodedPolylines ) {
		ArrayList<GeoPoint> thePolyline = new ArrayList<GeoPoint>( encodedPolylines.length );
		for( int i = 0; i < encodedPolylines.length; i++ )	{
			String poly = encodedPolylines[ i ];
			decodePoly( poly, thePolyline );
		}
		
		return thePolyline;
	}
	
	/**
	 * Each value is built from 5-bit chunks, low first, taken from characters minus 63, with bit
	 * 0x20 meaning more chunks follow; an odd result is negative, e.g. 'A' (2) gives +1 and '@'
	 * (1) gives -1. Values are deltas, and lat and lng restart at zero for each string.
	 */
	private static void decodePoly( String encoded, ArrayList<GeoPoint> thePolyline ) {

		int len = encoded.length( );
		int index = 0;
		int lat = 0;
		int lng = 0;

		while( index < len ) {
			
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = encoded.charAt( index++ ) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while( b >= 0x20 );
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt( index++ ) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while( b >= 0x20 );
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			double lato =  lat / 100000.0;
			double lngo =  lng / 100000.0;
			GeoPoint p = new GeoPoint( (int)(lato * 1E6), (int)(lngo * 1E6) );
			
			thePolyline.add( p );
		}
	}
}
