/*
 * Fills a template whose {name} placeholders name fields of StationDetailsPayload.
 * formatStationLine renumbers the placeholders to MessageFormat indices, reads each field by
 * reflection and hands the values to format, which doubles single quotes so apostrophes in the
 * template print as written.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.List;

public class SFMessageFormatter {

	public static String format( String pattern, Object... arguments ) {
		// single quotes are doubled so MessageFormat keeps them literally
		return MessageFormat.format( pattern.replace( "'", "''" ), arguments );
	}
	
	public static String formatStationLine( String format, StationDetailsPayload station ) {
		List<String> variables = StringUtils.getAllCurlyBraceStrings( format );
		
		for( int i = 0; i < variables.size( ); i++ ) {
			String var = variables.get( i );
			// Every occurrence is replaced, so "{name} - {city}" becomes "{0} - {1}" and the value
			// order matches the list order.
			format = format.replace( var, "{" + i + "}" );
		}
		
		String[] vars = new String[ variables.size( ) ];
		
		for( int i = 0; i < variables.size( ); i++ ) {
			Class<StationDetailsPayload> cls = StationDetailsPayload.class;
			
			String strippedVar = variables.get( i );
			strippedVar = strippedVar.replace( "{", "" );
			strippedVar = strippedVar.replace( "}", "" );
			
			String value = getValueForKey( cls, station, strippedVar );
			
			vars[ i ] = value;
		}
		
		return format( format, vars );
	}

	/**
	 * Matches field names ignoring case, among fields declared on the class itself. Strings, ints,
	 * doubles and floats become text; other types, no match, or a read that throws leave an empty
	 * string, and a null String field gives null, which MessageFormat prints as "null".
	 */
	private static String getValueForKey( Class<?> cls, StationDetailsPayload station, String strippedVar ) {
		String value = "";
		Field[] fields = cls.getDeclaredFields( );
		
		for( Field field : fields ) {
			if( field.getName( ).equalsIgnoreCase( strippedVar ) ) {
				boolean accessible = field.isAccessible( );
				field.setAccessible( true );
				
				try {
					if( field.getType( ).equals( String.class ) ) {
						value = (String)field.get( station );
					} else if( field.getType( ).equals( Integer.class ) ||  field.getType( ).equals( int.class ) ) {
						int i = (Integer)field.get( station );
						value = Integer.toString( i );
					} else if( field.getType( ).equals( Double.class ) ||  field.getType( ).equals( double.class ) ) {
						double d = (Double)field.get( station );
						value = Double.toString( d );
					} else if( field.getType( ).equals( Float.class ) ||  field.getType( ).equals( float.class ) ) {
						float f = (Float)field.get( station );
						value = Float.toString( f );
					}
					
				} catch( Exception e ) {
					e.printStackTrace( );
				}
				
				field.setAccessible( accessible );
			}
		}
		
		return value;
	}
}
