package com.hp.soap.util;

import com.hp.soap.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.StringTokenizer;

/**
 * Parses an incoming request. Afterwards mStatusCode holds the HTTP status to answer with.
 */
public class HTTPRequest extends HTTPMessage
{

	public HTTPRequest()
	{
	}
	
    /*
     * Checks the request method against the body and the Man header and
     * returns the resulting HTTP status code:
     *	400 if a POST or M-POST request has no body,
     *	510 if a POST or GET request carries a Man header, or an M-POST or
     *	    M-GET request has no Man header for the SOAP envelope namespace,
     *	    or the SOAPAction header does not carry the prefix given by ns=,
     *	200 otherwise.
     */
    private int checkMethodInRequestLine()
    {
        String manHeader = mDocument.getField(HTTPConstantsAccessable.HEADER_MAN);
        String method = mDocument.getField("_ChannelMethod");
        boolean isPost = "POST".equals(method);
        boolean isMPost = "M-POST".equals(method);
        boolean hasBody = isPost || isMPost;
        boolean isGet = "GET".equals(method);
        boolean hasMGet = "M-GET".equals(method);
        boolean isChunked = HTTPConstantsAccessable.TRANSFER_ENCODING_CHUNKED.equals(
            mDocument.getField(HTTPConstantsAccessable.HEADER_TRANSFER_ENCODING));
        // A missing Content-Length reads as 0, so a POST with neither length nor chunking counts
        // as having no body.
        if (hasBody && !isChunked && 
            getContentLength() == 0) {
            return HTTPConstantsAccessable.STATUS_BAD_REQUEST;
        }
        if ((isPost || isGet) &&
           manHeader != null) {
            return HTTPConstantsAccessable.STATUS_NOT_EXTENDED;
        }
        if (!hasMGet && !isMPost) {
            return HTTPConstantsAccessable.STATUS_OK;
        }
        if (manHeader == null ||
            !manHeader.startsWith(SoapConstants.Q_ENVELOPE_NAMESPACE_Q)) {
            return HTTPConstantsAccessable.STATUS_NOT_EXTENDED;
        }
        // Whitespace is stripped first so ";ns=" is found even in "; ns = 12".
        String manSlot = trimWhiteSpace(manHeader);
        int nsIndex = manSlot.indexOf(";ns=");
        if (nsIndex == -1) {
            return HTTPConstantsAccessable.STATUS_OK;
        }
        // For a Man value ending in "; ns=12" the prefix is "12", and the SOAPAction header name
        // must then begin with "12-". A value that is not a number throws, and readHeadersAndBody
        // turns that into 400.
        String expectedManName = headerPrefix(manSlot.substring(nsIndex +
            ";ns=".length()));
        // Without a prefixed SOAPAction header, the ns value is not checked any further.
        if (mSoapActionHeaderName == null) {
            return HTTPConstantsAccessable.STATUS_OK;
        }
        if (!mSoapActionHeaderName.startsWith(expectedManName +
            "-")) {
            return HTTPConstantsAccessable.STATUS_NOT_EXTENDED;
        }
        return HTTPConstantsAccessable.STATUS_OK;
    }

    /**
     * Determine the header name prefix.  If the value contains a ';'
     * then assume an integer number followed directly by a ';'.  Get the
     * prefix value from that portion of the string preceding the ';'.
     * If the remaining string is an integer value then return the value
     * as a string.
     * 
     * @param headerName the name of the header.
     * @return the prefix string.
     * @exception NumberFormatException if the first part of the header
     *                   name does not consist of digits.
     */
    private String headerPrefix(String headerName)
    {
        // "12;x" gives "12" and "12" gives "12". parseInt only validates, and the original text is
        // returned, so "012" stays "012".
        int endIndex = headerName.indexOf(";");
        if (endIndex == -1) {
            endIndex = headerName.length();
        }
        String result = headerName.substring(0, endIndex);
        Integer.parseInt(result);
        return result;
    }

/**
 * The status is reset, then any failure without a more specific code becomes 400 before
 * rethrowing. Callers read the status after catching.
 */
public void parse(InputStream inputStream) throws Exception
{
	LineInputStream lineInputStream = new LineInputStream(inputStream);
    mStatusCode = HTTPConstantsAccessable.STATUS_OK;
	try {
		// throws NullRequestException if no request line is read
		readFirstLine(lineInputStream);
		readHeadersAndBody(lineInputStream);
	} catch (Exception e) {
        if (mStatusCode == HTTPConstantsAccessable.STATUS_OK) {
            mStatusCode = HTTPConstantsAccessable.STATUS_BAD_REQUEST;
        }
        throw e;
    }
}

/**
 * MIME parts have no request line, so only headers and body are read.
 */
public void parseMIME(InputStream inputStream) throws Exception
{
	LineInputStream lineInputStream = new LineInputStream(inputStream);
	readHeadersAndBody(lineInputStream);
}

	/**
	 * From the input stream read the first line which should be of the form: <Method><space><URL><space><Version><cr><lf>
	 * If the line read from the inputStream is an empty string then read the next line.
	 * If the line read is not valid then throw a bad request error.
	 *
	 * @param lineStream the stream from which to read the first line.
	 * @exception Exception bad request.
	 **/
protected void readFirstLine(LineInputStream lineStream) throws Exception
{
	String line;
	try {
		// Blank lines before the request line are skipped. A null line means end of stream.
		while ("".equals(line = lineStream.readLine())) {
		    // Just skip any blank lines
		}
    } catch (InterruptedIOException ex) {
        // A timeout before the request line is 408.
        mStatusCode = HTTPConstantsAccessable.STATUS_REQUEST_TIMEOUT;
        throw ex;
    }
	if (line == null)
		throw new NullRequestException();
	
	mHeaders = mHeaders + line + HTTPConstantsAccessable.CRLF;

	try {
	    parseFirstLine(line);
        String methodLine = mDocument.getField("_ChannelMethod");
        if (!"POST".equals(methodLine) &&
            !"M-POST".equals(methodLine) &&
            !"GET".equals(methodLine) &&
            !"M-GET".equals(methodLine)) {
            // A well-formed line with any other method is 405.
            mStatusCode = HTTPConstantsAccessable.STATUS_METHOD_NOT_ALLOWED;
        }
	} catch (Exception e) {
	    // Any parse failure, such as the wrong token count, is 400.
	    mStatusCode = HTTPConstantsAccessable.STATUS_BAD_REQUEST;
    }
    // Throws a bare Exception so parse keeps the status already set.
    if (mStatusCode != HTTPConstantsAccessable.STATUS_OK) {
        throw new Exception();
    }
}
	
private void readHeadersAndBody(LineInputStream lineInputStream) 
    throws Exception
{
    // Reset so each later step can tell whether an earlier one already chose a code.
    mStatusCode = HTTPConstantsAccessable.STATUS_OK;

    try {
	    readHeaders(lineInputStream);
        try {
	        readBody(lineInputStream);                    
        } catch (InterruptedIOException ex) {
            // A body timeout is 408 unless the body reader already set 501 or 415.
            if (mStatusCode == HTTPConstantsAccessable.STATUS_OK) {
                mStatusCode = HTTPConstantsAccessable.STATUS_REQUEST_TIMEOUT;
            }
            throw ex;
        }
	
	    // Method checks run only after the headers and body are read, because they need
	    // Content-Length, Transfer-Encoding and the SOAPAction header name.
	    mStatusCode = checkMethodInRequestLine();
    } catch (Exception e) {
        if (mStatusCode == HTTPConstantsAccessable.STATUS_OK) {
            mStatusCode = HTTPConstantsAccessable.STATUS_BAD_REQUEST;
        }
        throw e;
	}
}

protected void setFields(StringTokenizer tokenizer)
{
	// Tokens follow the request line order: method, URI, version. validateTokenCount has ensured
	// there are exactly three.
	mDocument.setField("_ChannelMethod", tokenizer.nextToken());
	mDocument.setField("_Uri", tokenizer.nextToken());
	mDocument.setField("_Version", tokenizer.nextToken());
}

protected void validateTokenCount(int numberTokens) throws IOException
{
	if (numberTokens != 3)
	    throw new IOException("Bad HTTP request line.");
}
}
