package com.hp.soap.util;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64 {
	/**
	 * These encoder and decoder instances are shared by every caller through static fields.
	 */
	private static BASE64Encoder mEncoder = new BASE64Encoder();
	private static BASE64Decoder mDecoder = new BASE64Decoder();
	
	/**
	 * Decoder for Base64 binary types
	 */
	public static byte[] decode(String aBase64String) {
		try {
			return mDecoder.decodeBuffer(aBase64String);
		} catch (IOException ex) {
			// Malformed input yields null, not an exception, so callers must check the result.
			return null;
		}
	}

	/**
	 * Encoder for Base64 binary types
	 */
	public static String encode(byte[] aByteArray) {
		// The encoded text may contain line breaks.
		return mEncoder.encodeBuffer(aByteArray);
	}
}
