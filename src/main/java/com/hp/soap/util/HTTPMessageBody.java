package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads one message body from the shared line stream. Each subclass decides how far to read.
 */
public abstract class HTTPMessageBody
{

	/**
	 * Line stream from which to read the body.     
	 */
	protected LineInputStream mLineStream;

	public HTTPMessageBody()
	{
		super();
	}
	
	/**
	 * Create an HTTPMessageBody object.
	 *
	 * @param lineStream the line input stream from which to read body.
	 */
	public HTTPMessageBody(LineInputStream lineStream)
	{
		mLineStream = lineStream;
	}

	/**
	 * Returns the bytes of the body.     
	 */
	public abstract byte[] getBytes() throws IOException;

	/**
	 * Reads exactly mLength bytes, looping because read may return fewer. The buffer is capped at
	 * 8192, so 20000 bytes take at least three reads. A length of 0 returns an empty array, and
	 * end of stream before mLength bytes throws.
	 */
	public byte[] getBytes(int mLength) throws IOException
	{
		if (mLength < 0) {
			throw new IOException("Invalid content length: " + mLength);
		}
		int chunkSize = Math.min(mLength, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte buffer[] = new byte[chunkSize];
		
		for(int i = 0; i < mLength;) {
	    	int j = mLineStream.read(buffer, 0, Math.min(buffer.length, mLength - i));
	    	if(-1 == j) {
				throw new IOException();
	    	}
			out.write(buffer, 0, j);
			i += j;
		}
	    return out.toByteArray();
	}
		
	/**
	 * Read bytes till the end of the stream.
	 *  
	 * @return bytes as an array             
	 */
	protected byte[] getBytesTillEndOfStream() throws IOException
	{
		// This finishes only when the stream ends, that is, when the peer closes the connection.
		Vector<Byte> v = new Vector<>();
		byte bytes[];
		int j;
		while((j = mLineStream.read()) != -1) {
			v.add(new Byte((byte)j));
		}
		bytes = new byte[v.size()];
		for(int i=0; i < v.size(); i++) {
			bytes[i] = (v.elementAt(i)).byteValue();
		}
		return bytes;
	}
}
