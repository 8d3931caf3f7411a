/*
 * encrypt and decrypt undo each other only under the same key string; every call builds its own
 * Cipher from that key, so no state is shared between calls.
 */
package cn.zenrevik.pay.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) between the app and the pay server. The AES key is the MD5 of the given
 * key's UTF-8 bytes, so any key, "" too, gives a 128-bit key; cipher text travels as Base64.
 */
public class SecurityCoder {

	public static String encrypt(String data, String key) {
		try {
			// Encryption failures surface as unchecked IllegalStateException, while decrypt passes
			// its exceptions to the caller.
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String data, String key) throws Exception {
		// Input that is not this class's output under this key throws, as LocalPayTest shows for
		// plain JSON and for text encrypted under another key.
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		// MD5 always yields 16 bytes, exactly an AES-128 key.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(md5, "AES"));
		return cipher;
	}
}
