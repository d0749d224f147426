/*
 * Reads an HTTP body sent with chunked transfer encoding. Each chunk is a hexadecimal size line
 * followed by that many bytes and a CRLF, until a zero size ends the body, after which one more
 * CRLF is consumed.
 */
package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ChunkedBody extends HTTPMessageBody {
	public ChunkedBody(LineInputStream inputStream) {
		super(inputStream);
	}
	
	private static final int READ_BLOCK_SIZE = 8192;

	public byte[] getBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i;
		while ((i = getLength()) != 0) {
			int remaining = i;
			while (remaining > 0) {
				byte[] piece = getBytes(Math.min(remaining, READ_BLOCK_SIZE));
				if (piece == null || piece.length == 0) {
					throw new IOException();
				}
				baos.write(piece);
				remaining -= piece.length;
			}
			readCRLF();
		}
		readCRLF();
		return baos.toByteArray();
	}

	private int getLength() throws IOException {
		int length;
		try {
			// Prefixing 0x lets Integer.decode parse the size as hexadecimal, e.g. the line "1a"
			// gives 26; a null line or a line with extra text fails to parse and becomes an
			// IOException.
			length = Integer.decode("0x" + mLineStream.readLine()).intValue();
		} catch (NumberFormatException nfe) {
			throw new IOException();
		}
		if (length < 0) {
			throw new IOException();
		}
		return length;
	}
	
	public void readCRLF() throws IOException {
		mLineStream.read();
		mLineStream.read();
	}
}
