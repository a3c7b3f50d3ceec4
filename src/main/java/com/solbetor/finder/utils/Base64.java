package com.solbetor.finder.utils;

/**
 * Base64 codec (RFC 2045 alphabet with '=' padding).
 */
public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	/**
	 * Indexed by ASCII character; -1 marks a character outside the alphabet. '=' maps to 0, so
	 * padding adds only zero bits to a block.
	 */
	private static final int[] VALUES = new int[128];
	/**
	 * Encoded characters per line when line separators are asked for.
	 */
	private static final int LINE_LENGTH = 76;

	static {
		java.util.Arrays.fill(VALUES, -1);
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
		VALUES['='] = 0;
	}

	/**
	 * Encodes the bytes; with lineSep a "\r\n" follows every 76 characters except at the very end.
	 */
	public static String encodeToString(byte[] bytes, boolean lineSep) {
		// Exact size without line breaks: every started 3-byte group gives 4 characters, e.g. 5
		// bytes give 8.
		StringBuilder encoded = new StringBuilder((bytes.length + 2) / 3 * 4);
		int lineChars = 0;
		for (int i = 0; i < bytes.length; i += 3) {
			int remaining = bytes.length - i;
			int block = (bytes[i] & 0xFF) << 16;
			if (remaining > 1) {
				block |= (bytes[i + 1] & 0xFF) << 8;
			}
			if (remaining > 2) {
				block |= bytes[i + 2] & 0xFF;
			}
			// The break goes in before a block, and only once 76 characters are out, so no "\r\n"
			// follows the last line.
			if (lineSep && lineChars == LINE_LENGTH) {
				encoded.append("\r\n");
				lineChars = 0;
			}
			encoded.append(ALPHABET[(block >> 18) & 0x3F]);
			encoded.append(ALPHABET[(block >> 12) & 0x3F]);
			encoded.append(remaining > 1 ? ALPHABET[(block >> 6) & 0x3F] : '=');
			encoded.append(remaining > 2 ? ALPHABET[block & 0x3F] : '=');
			lineChars += 4;
		}
		return encoded.toString();
	}

	/**
	 * Decodes the text, skipping any character outside the alphabet (such as line breaks). Null or
	 * empty text gives an empty array; a count of usable characters that is not a multiple of 4
	 * gives null.
	 */
	public static byte[] decode(String text) {
		if (text == null || text.length() == 0) {
			return new byte[0];
		}
		StringBuilder clean = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && VALUES[c] >= 0) {
				clean.append(c);
			}
		}
		int length = clean.length();
		if (length % 4 != 0) {
			return null;
		}
		int padding = 0;
		// The length > 0 check keeps charAt(length - 2) in range. For example, 8 characters ending
		// in "==" give 8 / 4 * 3 - 2 = 4 bytes.
		if (length > 0 && clean.charAt(length - 1) == '=') {
			padding++;
			if (clean.charAt(length - 2) == '=') {
				padding++;
			}
		}
		byte[] decoded = new byte[length / 4 * 3 - padding];
		int out = 0;
		for (int i = 0; i < length; i += 4) {
			int block = (VALUES[clean.charAt(i)] << 18) | (VALUES[clean.charAt(i + 1)] << 12)
					| (VALUES[clean.charAt(i + 2)] << 6) | VALUES[clean.charAt(i + 3)];
			// out < decoded.length stops before the padding bytes of the last block are written.
			for (int shift = 16; shift >= 0 && out < decoded.length; shift -= 8) {
				decoded[out++] = (byte) (block >> shift);
			}
		}
		return decoded;
	}
}
