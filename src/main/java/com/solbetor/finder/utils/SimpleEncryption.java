package com.solbetor.finder.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based text encryption: AES-128 in CBC mode, keyed by the first 16 bytes of the
 * password's SHA-256. The result is Base64 of a random 16 byte IV followed by the cipher text.
 */
public class SimpleEncryption {

	public static String encrypt(String password, String text) throws Exception {
		// SHA-256 gives 32 bytes; keeping the first 16 makes an AES-128 key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), 16);
		byte[] iv = new byte[16];
		// A fresh random IV on each call, so the same text encrypts differently each time. The
		// decrypting side takes it from the first 16 bytes.
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));

		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		// No line separators, so the result is a single line.
		return Base64.encodeToString(result, false);
	}
}
