/*
 * Turns text and byte arrays into AES cipher text and back. Every public entry point funnels into
 * one byte-level encrypt and one byte-level decrypt, which share the key hashing in secretKey. The
 * no-key variants fetch the device key again on every call. They differ only in what they do on
 * failure: the string encrypt and the two byte methods log and return null, while dencrypt hands
 * back its input unchanged.
 */
package com.norsarel.conveniencego.util;

import android.provider.Settings;
import android.util.Base64;

import com.norsarel.conveniencego.application.CongoContext;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the card numbers and barcode images kept in congo.db with AES (CBC, PKCS5 padding).
 * The AES key is the SHA-256 hash of the key bytes, cut to 128 bits; each result starts with its
 * own random 16 byte IV. Strings are Base64 text of IV and cipher text.
 * <p>
 * The methods without a key use the device's ANDROID_ID, the key the callers that pass one use
 * (Congo.getLoyaltyCards, PaymentManager images), so both kinds read each other's data.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Sixteen bytes is the AES block size, which CBC needs for its IV; it is also the prefix
     * length that decrypt strips before deciphering.
     */
    private static final int IV_LENGTH = 16;

    private CryptoUtil() {
    }

    /**
     * Encrypts a card number with the device key; null when it cannot be encrypted.
     */
    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            // Output layout for a 5 byte number: PKCS5 pads it to 16 bytes and the IV adds 16
            // more, so 32 bytes become 44 Base64 characters.
            byte[] encrypted = encrypt(deviceKey().getBytes(), toBytes(plainText));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a card number stored by encrypt(String). Text that cannot be decrypted is returned
     * as it is.
     */
    public static String dencrypt(String encryptedText) {
        try {
            // Null stays null. Plain stored numbers pass through: a 16 digit number decodes as
            // Base64 to 12 bytes, fails the length check in decrypt and comes back unchanged. Text
            // that decodes but fails padding also comes back unchanged.
            return decrypt(deviceKey(), encryptedText);
        } catch (GeneralSecurityException e) {
            return encryptedText;
        }
    }

    public static String decrypt(String key, String encryptedText) throws GeneralSecurityException {
        if (encryptedText == null) {
            return null;
        }
        try {
            // The NO_WRAP flag must match the one used when encoding, and the result is read as
            // UTF-8 to match toBytes.
            byte[] decrypted = decrypt(key.getBytes(), Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (IllegalArgumentException e) {
            // not Base64 text
            throw new GeneralSecurityException(e);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Encrypts an image with the device key; null when it cannot be encrypted.
     */
    public static byte[] encrypt(byte[] data) {
        try {
            return encrypt(deviceKey().getBytes(), data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts an image stored with the device key; null for no data or data that cannot be
     * decrypted.
     */
    public static byte[] decrypt(byte[] data) {
        try {
            return decrypt(deviceKey().getBytes(), data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        if (data == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV per call means the same input encrypts differently every time, so
        // stored values cannot be matched by comparing their cipher text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        // The result is the IV followed by the cipher text, the order that decrypt reads back.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    private static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        if (data == null) {
            return null;
        }
        // Sixteen bytes or fewer leaves no cipher text after the IV. For example, a 16 byte input
        // is rejected, while 32 bytes leave one block to decrypt.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        // A wrong key or damaged data usually surfaces here as a padding error, which is a
        // GeneralSecurityException and so reaches the callers' catch blocks.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static SecretKeySpec secretKey(byte[] key) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes; keeping the first 16 yields an AES-128 key from a key of any
        // length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /**
     * The device's ANDROID_ID, read through the context the SDK was registered with; empty when
     * the device has none.
     */
    private static String deviceKey() {
        String id = Settings.Secure.getString(CongoContext.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static byte[] toBytes(String text) throws GeneralSecurityException {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
