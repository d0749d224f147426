package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class HTTPResponse extends HTTPMessage
{
	public HTTPResponse()
	{
	}

/**
 * Interim 100 Continue responses are discarded. State is reset and the next status line and
 * headers are read until a final status arrives; only then is the body read.
 */
public void parse(InputStream inputStream) throws com.hp.soap.client.SoapException, IOException
{
	LineInputStream lineInputStream = new LineInputStream(inputStream);
	readFirstLine(lineInputStream);
	readHeaders(lineInputStream);

    // Now we have the first line & headers, let's check to see if it is a status code 100 = Continue
    // If it is, read the next first line and headers.
	while (getStatusCode() == HTTPConstantsAccessable.STATUS_CONTINUE) {
		reset();
		readFirstLine(lineInputStream);
		readHeaders(lineInputStream);
	}
	readBody(lineInputStream);
}

	/**
	 * From the input stream read the first line which should be of the form: <Version><space><Status><space><Comment><cr><lf>
	 * If the line read from the inputStream is an empty string then read the next line.
	 *
	 * @param lineStream the stream from which to read the first line.
	 * @exception IOException if no line is read or the line is not valid
	 **/
private void readFirstLine(LineInputStream lineStream) throws IOException
{
	String line;
	// Blank lines are skipped. A null line at end of stream becomes an IOException.
	while ("".equals(line = lineStream.readLine()))
		; // Just skip any blank lines returned by readLine()
	if (line == null)
		throw new IOException("null request");
	
	mHeaders = mHeaders + line + HTTPConstantsAccessable.CRLF;

	parseFirstLine(line);
}

	protected void setFields(StringTokenizer tokenizer)
	{
		setVersionAndStatus(tokenizer);
		setStatusMessage(tokenizer);
	}
	
	/**
	 * Joins the remaining tokens with single spaces, so "Not   Found" becomes "Not Found". It is
	 * empty when only the version and code are present.
	 */
	private void setStatusMessage(StringTokenizer tokenizer)
	{
			String statusMessage = "";
			while (tokenizer.hasMoreTokens())
				statusMessage = statusMessage + " " + tokenizer.nextToken();
			
			mDocument.setField("_StatusMessage", statusMessage.trim());
	}
	
	private void setVersionAndStatus(StringTokenizer tokenizer)
	{
			mDocument.setField("_Version", tokenizer.nextToken());
			mDocument.setField("_Status", tokenizer.nextToken());
	
			// A code that is not a number throws NumberFormatException, which is not an
			// IOException.
			mStatusCode = Integer.parseInt(mDocument.getField("_Status"));
	}

protected void validateTokenCount(int numberTokens) throws IOException
{
	if (numberTokens < 2)
		throw new IOException("Bad HTTP status line.");
}
}
