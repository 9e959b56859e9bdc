/*
 * Applies RC4 with a key built into the class: the static block runs the key schedule once into
 * sBox, and each crypt call starts from a copy of that state, so equal input always gives equal
 * output and running crypt on its own output restores the input. encryptToHex encodes text with
 * the platform default charset, encrypts it and renders the bytes as lowercase hex.
 */
package com.obtatec.adsdk.utils;

public class Rc4Cipher {

	/** 密钥 */
	private static final byte[] sBox = new byte[256];
	
	static {
		String pKey = "RC4_KEY_PLACEHOLDER";
		byte[] key = pKey.getBytes();
		for (int i = 0; i < 256; ++i) {
			sBox[i] = (byte)i;
		}
		
		// init key
		if (key == null || key.length == 0) {
			throw new NullPointerException();
		}

		// Key schedule: j adds the current state byte and key byte modulo 256, and m cycles
		// through the key bytes.
		for (int i = 0, j = 0, m = 0; i < 256; ++i) {
			j += (sBox[i] & 0xff) + ((key[m]) & 0xff);
			j &= 0xff;
					
			// swap i j
			byte temp = sBox[i];
			sBox[i] = sBox[j];
			sBox[j] = temp;
			
			m++;
			m %= key.length;
		}
	}
	
	public static byte[] encryptString(String plainText) {
		if (plainText == null) {
			return null;
		}

		return crypt(plainText.getBytes());
	}
	
	public static String encryptToHex(String plainText) {
		if (plainText == null) {
			return null;
		}
		
		byte[] encrypt =  encryptString(plainText);
		return bytesToHex(bytesToString(encrypt));
	}
	
	private static String bytesToHex(String str) {
		String hex = "";
		for (int i = 0; i < str.length(); i++) {
			// charAt returns each byte sign-extended, so byte 0xF0 arrives as char 0xFFF0; masking
			// restores f0, and a one-digit result such as "a" is padded to "0a".
			String s4 = Integer.toHexString(str.charAt(i) & 0xff);
			if (s4.length() == 1) {
				s4 = '0' + s4;
			}
			hex += s4;
		}
		return hex;
	}
	
	private static String bytesToString(byte[] str) {
		StringBuffer buff = new StringBuffer(str.length);
		for (int i = 0; i < str.length; ++i) {
			buff.append((char)str[i]);
		}
		return buff.toString();
	}
	
	/** RC4 */
	public static byte[] crypt(byte[] text) {
		byte[] key = new byte[256];
		System.arraycopy(sBox, 0, key, 0, 256);
		
		// crypt 
		if (text == null) {
			return null;
		}
		
		int nText = text.length;
		byte[] buff = new byte[nText]; // 输出缓冲
		
		int i = 0, j = 0;
		for (int k = 0; k < nText; ++k) {
			i += 1;
			i &= 0xff;
			
			j += (key[i] & 0xff);
			j &= 0xff;
			
			// swap i j
			byte temp = key[i];
			key[i] = key[j];
			key[j] = temp;
			
			int t = (key[i] & 0xff) + (key[j] & 0xff) & 0xff;
			buff[k] = (byte)(key[t] ^ text[k]);
		}
		
		return buff;
	}
}
