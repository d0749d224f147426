/*
 * Wraps the JDK MIME Base64 codec. Encoding breaks the output into lines, decoding skips line
 * breaks and other characters outside the Base64 alphabet, and malformed input decodes to null
 * instead of throwing.
 */
package com.hp.soap.util;


public class Base64 {
	private static java.util.Base64.Encoder mEncoder = java.util.Base64.getMimeEncoder();
	private static java.util.Base64.Decoder mDecoder = java.util.Base64.getMimeDecoder();
	
	/**
	 * Decoder for Base64 binary types
	 */
	public static byte[] decode(String aBase64String) {
		try {
			return mDecoder.decode(aBase64String);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	/**
	 * Encoder for Base64 binary types
	 */
	public static String encode(byte[] aByteArray) {
		return mEncoder.encodeToString(aByteArray);
	}
}
