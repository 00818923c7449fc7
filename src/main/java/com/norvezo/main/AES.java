/*
 * Encrypts and decrypts strings with AES for storage, deriving the key from any passphrase by
 * SHA-256. encrypt and decrypt must get the same passphrase, and decrypt accepts only text that
 * encrypt produced, which is Base64 without line breaks.
 */
package com.norvezo.main;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保存到SharedPreferences的字符串加解密, 密钥字符串经摘要变为AES密钥
 */
public class AES {

	private static SecretKeySpec makeKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// Only the first 16 of the 32 digest bytes are kept, so the key is always AES-128 whatever
		// the passphrase length.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
