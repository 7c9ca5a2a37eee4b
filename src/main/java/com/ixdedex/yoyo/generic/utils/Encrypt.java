/*
 * decrypt returns hexCipher exactly as given and never reads key, so every key produces the same
 * output.
 */
package com.ixdedex.yoyo.generic.utils;

/**
 * 签名密钥的解密。
 * The key and the ciphertext passed in are hidden from a reader of this code, and the decoder is
 * not part of this tree: decrypt does NOT decode anything. It hands back the ciphertext unchanged,
 * so signatures made with it are not the ones the real service expects.
 */
public class Encrypt {

	public static String decrypt(String key, String hexCipher) {
		return hexCipher;
	}
}
