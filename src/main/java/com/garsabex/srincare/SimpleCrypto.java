package com.garsabex.srincare;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login ID and password. AES/CBC with a key made from the seed by SHA-256, so
 * the same seed opens the text again after a restart. The output is hex text: a random 16-byte IV
 * followed by the cipher text.
 */
public class SimpleCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String seed, String clear) throws Exception {
		if(clear == null)
			throw new IllegalArgumentException("clear text is null");

		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(clear.getBytes("UTF-8"));

		byte[] result = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(enc, 0, result, iv.length, enc.length);
		return toHex(result);
	}

	/**
	 * An empty or null text (nothing saved yet) gives "".
	 */
	public static String decrypt(String seed, String encrypted) throws Exception {
		if(encrypted == null || encrypted.length() == 0)
			return "";

		byte[] data = toByte(encrypted);
		if(data.length <= IV_LENGTH)
			throw new IllegalArgumentException("encrypted text is too short");

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		byte[] dec = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(dec, "UTF-8");
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		if(seed == null)
			seed = "";
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] key = md.digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(buf.length * 2);
		for(int i=0; i<buf.length; i++) {
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f));
			result.append(HEX.charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}

	private static byte[] toByte(String hex) {
		if(hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length");
		byte[] result = new byte[hex.length() / 2];
		for(int i=0; i<result.length; i++) {
			int nHigh = Character.digit(hex.charAt(2 * i), 16);
			int nLow = Character.digit(hex.charAt(2 * i + 1), 16);
			if(nHigh < 0 || nLow < 0)
				throw new IllegalArgumentException("not hex text");
			result[i] = (byte) ((nHigh << 4) | nLow);
		}
		return result;
	}
}
