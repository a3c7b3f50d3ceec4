package com.solbetor.finder.utils;

/**
 * Key material and algorithm names for FieldEncryption: triple DES in CBC mode with PKCS5
 * padding. The passphrase's UTF-8 bytes are the key, so it must be exactly 24 ASCII characters.
 */
public abstract class FieldEncryptionHelper {

	/**
	 * Used as the key bytes, so it must stay 24 ASCII characters for DESede.
	 */
	private static final String PASSPHRASE = "SolbetorFinderPrefsKey24";
	private static final String KEY_ALGORITHM = "DESede";
	private static final String CIPHER_TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	public static String getKy() {
		return PASSPHRASE;
	}

	public static String getSKS() {
		return KEY_ALGORITHM;
	}

	public static String getCInstance() {
		return CIPHER_TRANSFORMATION;
	}
}
