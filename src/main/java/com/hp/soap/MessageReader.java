package com.hp.soap;

import com.hp.soap.client.SoapException;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.SoapConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class MessageReader
	implements HTTPConstantsAccessable, SoapConstants {

	/**
	 * Raw header lines, each ending in CRLF. getHeaders adds one more CRLF to mark the end of the
	 * block.
	 */
	protected String mHeaders = "";
	/** For reading the input stream. */
	protected String mNextLine = null;
	/** Document holding headers, etc. */
	protected Message mDocument = new Message();

	public byte[] getContents() {
		return mDocument.getContents();
	}

	public String getContentsAsString() {
		byte[] b = mDocument.getContents();
		if (b == null) {
			return null;
		}
		try {
			return new String(b, "UTF8");
		} catch (UnsupportedEncodingException e1) {
			return new String(b);
		}
	}

	public String getContentType() {
		String result = mDocument.getField("content-type");
		return (result == null) ? "" : result;
	}

	/**
	 *	Name is case-insensitive.
	 */
	public String getHeader(String name) {
		// Names are lowercased here because parseHeaderLine stores them lowercased.
		return mDocument.getField(name.toLowerCase());
	}

	/** Get names of all headers.  The "special" headers that are in the Message, but
	 *	are not real HTTP headers, are filtered out.
	 *		@return an Enumeration of Strings	 */
	public Enumeration getHeaderNames() {
		Vector headerNames = new Vector();
		Enumeration fieldNames = mDocument.getFieldNames();
		while (fieldNames.hasMoreElements()) {
			String fieldName = (String) fieldNames.nextElement();
			if (!fieldName.startsWith("_")) {
				headerNames.addElement(fieldName);
			}
		}
		return headerNames.elements();
	}

	public String getHeaders() {
		return new StringBuffer(String.valueOf(this.mHeaders)).append("\r\n").toString();
	}

	/**
	 * Hook for subclasses; by default the timeout propagates and aborts the header read.
	 */
	protected void handleReadHeaderError(InterruptedIOException e)
		throws InterruptedIOException {
		throw e;
	}

	/**
		Parse the data in theInStream to get a Document that represents its 
		essential contents.
	*/
	public abstract void parse(InputStream theInStream) throws Exception;

	private void parseHeaderLine(String headerLine) throws SoapException {

		int colon = headerLine.indexOf(":");
		if (colon == -1) {
			throw new SoapException(
				new StringBuffer("Invalid HTTP header: ").append(
					headerLine).toString());
		}
		// The line is split at the first colon, so values may hold colons: "Host: h:80" gives
		// "host" and "h:80". A repeated header replaces the earlier value.
		String headerName =
			headerLine.substring(0, colon).toLowerCase().trim();
		String headerValue = headerLine.substring(colon +1).trim();
		mDocument.setField(headerName, headerValue);
		processHeaders(headerName, headerValue);
	}
	protected void processHeaders(
		String headerName,
		String headerValue) {
	}
	/** Read the body of the MIME part. */
	protected void readBody(LineInputStream in) throws IOException {
		byte[] temp = new byte[1024]; // start with 1K chunk
		int where = 0;
		while (true) {
			int numread = in.read(temp, where, temp.length - where);
			if (numread == -1) {
				byte[] body = new byte[where];
				System.arraycopy(temp, 0, body, 0, where);
				mDocument.setContents(body);
				return;
			}
			where += numread;
			// The buffer doubles once one byte or less is free, so every read has room. For
			// example, 1024 grows to 2048 after 1023 bytes.
			if (where >= temp.length - 1) {
				byte[] newtemp = new byte[2 * temp.length]; // double temp size
				System.arraycopy(temp, 0, newtemp, 0, where);
				temp = newtemp;
			}
		}
	}

	/** Read one header line, joining any continuation lines. */
	private String readHeaderLine(LineInputStream in) throws IOException {
		// One line of look-ahead is kept in mNextLine to spot continuation lines. It must be null
		// when a new message starts.
		String line = mNextLine;
		if (line == null) {
			line = in.readLine();
			if (line == null) {
				// No more data
				return line;
			}
		}
		// The blank line ends the header block and is returned without reading further, so the
		// body starts on the next line.
		if (line.length() == 0) {
			return line;
		}
		// find and loop through the continuation lines
		for (;;) {
			mNextLine = in.readLine();
			if (mNextLine == null) {
				break;
			}
			if (mNextLine.startsWith(" ") || mNextLine.startsWith("\t")) {
				// Continuation lines are joined with their leading whitespace kept.
				line = line.concat(mNextLine);
			} else {
				break;
			}
		}
		mHeaders = new StringBuffer(String.valueOf(this.mHeaders)).append(line).append("\r\n").toString();
		return line;
	}

	/** Read HTTP headers into mDocument. */
	protected void readHeaders(LineInputStream in) throws SoapException, IOException {
		while (true) {
			String headerLine = null;
			try {
				headerLine = readHeaderLine(in);
			} catch (InterruptedIOException e) {
				handleReadHeaderError(e);
			}
			if (headerLine == null) {
				// End of stream before the blank line is an error.
				throw new IOException("null header line");
			}
			if (headerLine.length() == 0) {
				break;
			}
			parseHeaderLine(headerLine);
		}
	}
	/** Reset the message and make it ready to parse a new one. */
	protected void reset() {
		mHeaders = "";
		mNextLine = null;
		// A fresh Message drops all headers and contents of the previous message.
		mDocument = new Message();
	}

}
