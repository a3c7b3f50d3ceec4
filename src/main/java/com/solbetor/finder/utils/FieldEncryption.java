/*
 * Encrypts and decrypts strings as UTF-8 bytes with a cipher whose key bytes, key algorithm and
 * transformation come from FieldEncryptionHelper. It also offers Base64 and hex-digest helpers
 * that turn bytes into text. Both cipher methods build the key and IV the same way, so
 * decryptTripleDES only recovers output that encryptTripleDES made with the same helper values.
 */
package com.solbetor.finder.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class FieldEncryption {
	
	public static byte[] encryptTripleDES(String str) throws Exception {
		
		String passphrase = FieldEncryptionHelper.getKy();
		// The passphrase's UTF-8 bytes are used directly as key material, so their length must
		// suit the key algorithm or init throws.
		SecretKey key = new SecretKeySpec(passphrase.getBytes("utf-8"), FieldEncryptionHelper.getSKS());
		// decryptTripleDES builds the same 8-byte IV, and the two must match for decryption to
		// recover the text.
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		Cipher encryptCipher = Cipher.getInstance(FieldEncryptionHelper.getCInstance());
		encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] plainText = str.getBytes("utf-8");
		byte[] encryptedText = encryptCipher.doFinal(plainText);
		
		return encryptedText;
	} 

	public static String decryptTripleDES(byte[] encryptedText) throws Exception {
		
		String passphrase = FieldEncryptionHelper.getKy();
		SecretKey key = new SecretKeySpec(passphrase.getBytes("utf-8"), FieldEncryptionHelper.getSKS());
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		Cipher decryptCipher = Cipher.getInstance(FieldEncryptionHelper.getCInstance());
		decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] plainText = decryptCipher.doFinal(encryptedText);
	
		return new String(plainText, "UTF-8");
	}
	
	public static String encode64(final byte[] data) throws Exception {
		
		String encoded64String = Base64.encodeToString(data, false);
		
		return encoded64String;
	}
	
	public static byte[] decode64(final String str) throws Exception {

		byte[] decoded64Data = Base64.decode(str);

		return decoded64Data;
	}
	
	public static String hashText(String text, String HASH_METHOD) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest messageDigest = MessageDigest.getInstance(HASH_METHOD);
		byte[] digest = messageDigest.digest(text.getBytes("utf-8"));
		
		StringBuffer hexString = new StringBuffer();
		
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 and gives
			// "ff" rather than a sign-extended string.
			String byteHex = Integer.toHexString(0xFF & digest[i]);
			
			// Pads single-digit values to two characters, so 10 gives "a" and then "0a", which
			// makes the result exactly twice the digest length.
			if (byteHex.length() == 1) {
				byteHex = "0" + byteHex;
			}
			
			hexString.append(byteHex);
		}
		
		return hexString.toString();
	}
	
}
