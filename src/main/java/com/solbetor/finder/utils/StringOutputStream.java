package com.solbetor.finder.utils;

import java.io.IOException;
import java.io.OutputStream;

/** 
 * Convenience class to output a byte[] through an OutputStream.
 */
public class StringOutputStream extends OutputStream {
	
	/**
	 * Holds only the last buffer given to write(byte[]); writes of a single byte and offset writes
	 * through write(int) are ignored.
	 */
	public String theString;
	
	@Override
	public void write( byte[] buffer ) throws IOException {
		theString = new String( buffer );
	}

	@Override
	public void flush( ) throws IOException {
		
	}

	@Override
	public void write( int oneByte ) throws IOException {

	}
}
