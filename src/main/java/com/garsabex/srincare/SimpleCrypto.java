package com.garsabex.srincare;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login ID and password. AES/CBC with a key made from the seed by SHA-256, so
 * the same seed opens the text again after a restart. The output is Base64 text of a random
 * 16-byte IV followed by the cipher text. A null text, or a text that does not open, throws.
 */
public class SimpleCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String seed, String clear) throws Exception {
		byte[] data = clear.getBytes("UTF-8");
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(data);

		byte[] result = new byte[IV_LENGTH + enc.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(enc, 0, result, IV_LENGTH, enc.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/**
	 * An empty text (nothing saved yet) gives "".
	 */
	public static String decrypt(String seed, String encrypted) throws Exception {
		if(encrypted.length() == 0)
			return "";

		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}
}
