/*
 * Encrypts and decrypts text for the server exchange and for stored passwords, with both
 * algorithms going through one CBC/PKCS5Padding routine. Plaintext is UTF-8 and ciphertext travels
 * as single-line Base64. Any failure comes back as null rather than as an exception.
 */
package com.norvavan.duola.meng.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密：与服务器交换的数据用 AES（每次登录服务器给的 aes_key/aes_iv），
 * 本地保存的密码用 DES（固定的 KEY）
 */
public class AESUtil {
	/** 本地密码用的 DES 密钥（8 位） */
	public static final String KEY = "Lq8Wd3Zr";

	/** AES/CBC/PKCS5Padding 加密，key、iv 为 16 位字符，返回 Base64 文本；失败返回 null */
	public static String encrypt(String text, String key, String iv) {
		return crypt("AES", Cipher.ENCRYPT_MODE, text, key, iv);
	}

	/** AES 解密 Base64 文本，失败返回 null */
	public static String decrypt(String text, String key, String iv) {
		return crypt("AES", Cipher.DECRYPT_MODE, text, key, iv);
	}

	/**
	 * DES takes an 8-byte key and an 8-byte IV, so one key string fills both; KEY, for example,
	 * gives 8 ASCII bytes to each.
	 */
	public static String encryptDES(String text, String key) {
		return crypt("DES", Cipher.ENCRYPT_MODE, text, key, key);
	}

	public static String decryptDES(String text, String key) {
		return crypt("DES", Cipher.DECRYPT_MODE, text, key, key);
	}

	private static String crypt(String alg, int mode, String text, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
			// Key and IV are read as ASCII bytes, so their lengths must match the algorithm: 16
			// each for AES, 8 each for DES. Any other length, bad padding or bad Base64 ends in
			// the catch and yields null.
			cipher.init(mode, new SecretKeySpec(key.getBytes("US-ASCII"), alg), new IvParameterSpec(iv.getBytes("US-ASCII")));
			if (mode == Cipher.ENCRYPT_MODE) {
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
