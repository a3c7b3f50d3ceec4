/*
 * Logs each message with the milliseconds since the previous log or clear, divided by 10^precision
 * and truncated; e.g. 1234 ms at precision 2 logs "12 msg", and the first call ever logs 0.
 */
package com.solbetor.finder.utils;

public class TimedLog {

	private static long lastTime = -1;
	
	public static void clear( ) {
		lastTime = System.currentTimeMillis( );
	}
	
	public static void log( String msg ) {
		log( msg, 2 );
	}
	
	public static void log( String msg, int precision ) {
		long diff = 0;
		long curTime = System.currentTimeMillis( );
		if( lastTime >= 0 ) {
			diff = curTime - lastTime;
		}
		lastTime = curTime;
		LogUtils.v( "TimeLog", (int)(diff / Math.pow( 10, precision) ) + " " + msg );
	}
}
