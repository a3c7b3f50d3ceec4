/*
 * Hashes a byte array with MD5 through MessageDigest and keeps the 16-byte result for later reads;
 * messageDigest stays null until update succeeds.
 */
package com.solbetor.finder.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Digest  
{
	private byte[] messageDigest;

	public void update(byte[] b, int i, int n)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(b);
			messageDigest = md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	public int getDigestLength()
	{
		return messageDigest.length;
	}

	public void getDigest(byte[] md5, int i, boolean reset)
	{
		for (int k = 0; k < messageDigest.length; k++)
		{
			// Copies into the start of md5, which must hold at least getDigestLength() bytes.
			md5[k] = messageDigest[k];
		}
	}
}
