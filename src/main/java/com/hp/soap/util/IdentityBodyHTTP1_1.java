/*
 * Reads exactly the length given at construction, raising IOException if the stream ends early or
 * the length is negative.
 */
package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.IOException;

public class IdentityBodyHTTP1_1 extends HTTPMessageBody
{
	private int mLength;
	
	public IdentityBodyHTTP1_1()
	{
	}
	
	public IdentityBodyHTTP1_1(LineInputStream lineStream, int length)
	throws IOException
	{
		super(lineStream);
		mLength = length;
	}
	
	public byte[] getBytes()
	throws IOException
	{
		return getBytes(mLength);
	}
}
