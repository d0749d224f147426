/*
 * Reads a body of undeclared length by consuming the stream until it ends.
 */
package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.IOException;

public class IdentityBodyHTTP1_0 extends HTTPMessageBody
{
	
	public IdentityBodyHTTP1_0(LineInputStream lineStream)
	throws IOException
	{
		super(lineStream);
	}
	
	public byte[] getBytes()
	throws IOException
	{
		return getBytesTillEndOfStream();
	}
}
