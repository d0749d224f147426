package com.hp.soap.util;

import com.hp.soap.LineInputStream;
import com.hp.soap.MessageReader;
import com.hp.soap.http.HTTPStatus;
import com.hp.soap.version.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * A HTTPMessage wraps a SOAP payload with HTTP headers. It is either a
 * HTTPRequest or a HTTPResponse.
 */
public abstract class HTTPMessage extends MessageReader
{
    /**
     * Starts at 200 so each parsing step can test "still OK" to see whether a more specific error
     * code was already chosen. reset() restores it.
     */
    protected int mStatusCode = 200;
    /**
     * Actual name of a header ending in "soapaction", recorded by processHeaders. When it is set,
     * getSoapAction reads this header instead of the plain SOAPAction one.
     */
    protected String mSoapActionHeaderName;

    /**
     * Returns true if the close token occurs one or more times within the
     * string parameter.
     *
     * @param tokens the string to search.
     * @return true if the string contains the close token.
     */
    private boolean containsClose(String tokens)
    {
        if (tokens == null)
            return false;
        // Connection can list several comma-separated options, e.g. "keep-alive, close". Each one
        // is trimmed and then compared exactly, with case.
        StringTokenizer tokenizer = new StringTokenizer(tokens, ",");
        while (tokenizer.hasMoreTokens()) {
            if ("close".equals(tokenizer.nextToken().trim()))
                return true;
        }
        return false;
	}

	public boolean getCloseConnection()
	{
		return containsClose(mDocument.getField(HTTPConstantsAccessable.HEADER_CONNECTION));
	}

	/**
	 * A missing header gives 0. A value that is not a number throws NumberFormatException.
	 */
	public int getContentLength()
	{
		String contentLengthStr = mDocument.getField(HTTPConstantsAccessable.HEADER_CONTENT_LENGTH);
		if (null == contentLengthStr)
			return 0;
		else
			return Integer.parseInt(contentLengthStr);
	}

    /**
     * Returns a new HTTP/1.0 body. It is assumed that the HTTP header has
     * already been read and that the stream consists of the bytes in the body.
     *
     * @return the new HTTPBody object to be used to read the body.
     */
    private HTTPMessageBody getHTTP1_0_Body(LineInputStream inputStream) throws IOException
    {
		return new IdentityBodyHTTP1_0(inputStream);
	}

	/**
	 * Chooses the reader from Transfer-Encoding. No header means Content-Length bytes, "chunked"
	 * means a chunked body, and any other value is rejected.
	 */
	private HTTPMessageBody getHTTP1_1_Body(LineInputStream inputStream) throws IOException
	{
		HTTPMessageBody body;
		if (mDocument.getField(HTTPConstantsAccessable.HEADER_TRANSFER_ENCODING) == null) {
			body = new IdentityBodyHTTP1_1(inputStream, getContentLength());
		} else if (HTTPConstantsAccessable.TRANSFER_ENCODING_CHUNKED.equals(mDocument.getField(HTTPConstantsAccessable.HEADER_TRANSFER_ENCODING))) {
			body = new ChunkedBody(inputStream);
		} else {
            HTTPMessageBody tmpBody =
                new IdentityBodyHTTP1_1(inputStream, getContentLength());
			// The body is still drained first, so the stream sits past it before 501 is reported.
			tmpBody.getBytes(); // read all the bytes.
            setStatusCode(HTTPConstantsAccessable.STATUS_UNIMPLEMENTED);
            throw new IOException("Unknown transfer encoding: " +
                mDocument.getField(HTTPConstantsAccessable.HEADER_TRANSFER_ENCODING));
		}
		return body;
	}

    /**
     * Get the HTTP method such as "POST" or "M-POST".
     */
    public String getHTTPMethod()
    {
        // HTTPRequest.setFields stores this field from the request line.
        return mDocument.getField("_ChannelMethod");
    }

    /**
     * Get the HTTP version such as "HTTP/1.1".
     */
    public String getHttpVersion()
    {
        return mDocument.getHttpVersion();
    }

    /**
     * Get the value of the SOAPAction header.
     */
    public String getSoapAction()
    {
        // A prefixed header such as "12-soapaction" takes precedence over the plain SOAPAction
        // header.
        if (mSoapActionHeaderName != null) {
            return mDocument.getField(mSoapActionHeaderName);
        }
        return mDocument.getField(HTTPConstantsAccessable.HEADER_SOAP_ACTION);
    }

    /**
     * Returns a string containing the lines beginning with "HTTP" and "Date"
     * in the response.
     */
    public String getStatusAndDateLines()
    {
        GMTDateTimeRFC1123 dateTimeFormatter = new GMTDateTimeRFC1123();

        String dateTime = dateTimeFormatter.getCurrent();

        // A status code that HTTPStatus does not know throws rather than producing a line without
        // a reason.
        String statusReason = HTTPStatus.getStatusReason(getStatusCode());
        if (statusReason == null) {
            throw new IllegalArgumentException(
                "Unsupported HTTP status code");
        }

        return HTTPConstantsAccessable.HTTP_VERSION + " " + statusReason + HTTPConstantsAccessable.CRLF +
               "SOAPServer: HP-SOAP/" +
               Version.current() + HTTPConstantsAccessable.CRLF +
               "Date: " + dateTime + HTTPConstantsAccessable.CRLF;
    }

    /**
     * Returns the HTTP status code.
     */
    public int getStatusCode()
    {
        return mStatusCode;
    }

    public String getURL() throws MalformedURLException
    {
	String string_url = mDocument.getField("_Uri");
	if (string_url == null)
            return null;

	if (string_url.startsWith("http:"))
	{
            URL url = new URL(string_url);
            return url.getFile();
	}

	if (string_url.startsWith("/"))
            return string_url;

	throw new MalformedURLException(string_url);
    }

    /**
     * Takes the encoded bytes from a HTTPBody and decodes them. The decompression
     * of the bytes depends on the content encoding as set in the HTTP headers.
     * If the content encoding
     * is set to identity then the bytes are returned with out change
     * If the content encoding is set to gzip then the bytes are uncompressed
     * using the gunzip algorithm.
     *
     * @param httpBody The body from which the encoded bytes are retrieved
     * @return the decoded bytes
     */
    private byte[] handleContentEncoding(HTTPMessageBody httpBody)
        throws IOException
    {
        byte[] bodyBytes;

        // Compared without case. A missing header counts as identity.
        String contentEncoding = mDocument.getField(HTTPConstantsAccessable.HEADER_CONTENT_ENCODING);
        if (contentEncoding == null || contentEncoding.toLowerCase().equals(
                HTTPConstantsAccessable.CONTENT_ENCODING_IDENTITY)) {
            bodyBytes = httpBody.getBytes();
		} else if (contentEncoding.toLowerCase().equals(HTTPConstantsAccessable.CONTENT_ENCODING_GZIP)) {
			bodyBytes = unGZipStream(httpBody.getBytes());
		} else {
			setStatusCode(HTTPConstantsAccessable.STATUS_UNSUPPORTED_MEDIA_TYPE);
            throw new IOException( "Unknown content encoding: " +
                contentEncoding);
        }
        return bodyBytes;
	}
    
    /**
      * A InterruptedIOException was thrown when a header was read. Determine
      * the HTTP status code and rethrow the exception.
      */
    protected void handleReadHeaderError(InterruptedIOException ex)
        throws InterruptedIOException
    {
        // Only chooses a code if none is set yet. A pending line with no colon but with a space or
        // tab looks like a malformed header, so it is 400. Otherwise, or with no pending line, it
        // counts as a timeout, 408.
        if (getStatusCode() == HTTPConstantsAccessable.STATUS_OK) {
            if (mNextLine != null) {
                if (mNextLine.indexOf(":") == -1 &&
                    (mNextLine.indexOf(" ") != -1 ||
                     mNextLine.indexOf("\t") != -1)) {
                    setStatusCode(HTTPConstantsAccessable.STATUS_BAD_REQUEST);
                } else {
                    setStatusCode(HTTPConstantsAccessable.STATUS_REQUEST_TIMEOUT);
                }
            } else {
                setStatusCode(HTTPConstantsAccessable.STATUS_REQUEST_TIMEOUT);
            }
        }
        throw ex;
    }

    public void parseFirstLine(String line) throws IOException
    {
	    // valid HTTP request header is <Method><space><URL><space><Version><cr><lf>
	    // valid HTTP response header is <Version><space><Status><space><comment><cr><lf>
	
	    StringTokenizer tokenizer = new StringTokenizer(line);
	
        int number_tokens = tokenizer.countTokens();
	
        // Request lines need exactly three tokens and status lines at least two. The count is
        // checked before setFields calls nextToken, so that call cannot run out of tokens.
        validateTokenCount(number_tokens);
        setFields(tokenizer);
    }
	
    protected void processHeaders(String hdrName, String hdrValue)
    {
        setHTTPChannelAndSoapAction(hdrName, hdrValue);
    }
    
    /***
     * Reads the body of the message, decodes it according to the content
     * encoding and stores the bytes in the document.
     */
    protected void readBody(LineInputStream lineStream) throws IOException
    {
        // The body is chosen, fully read and decoded here. Contents are stored only if decoding
        // succeeds.
        byte[] contentFields =
            handleContentEncoding(getHTTPBody(lineStream));
        mDocument.setContents(contentFields);
    }

    private byte[] readBytes(GZIPInputStream gis) throws IOException
    {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int aux;
        while((aux = gis.read()) != -1) {
    		baos.write(aux);
        }
    	
        return( baos.toByteArray() );
    }
	
    /**
     * Clears per-message state so the same object can parse another message. HTTPResponse calls
     * this after a 100 Continue.
     */
    protected void reset()
    {
        super.reset();
        mSoapActionHeaderName = null;
        mStatusCode = HTTPConstantsAccessable.STATUS_OK;
    }
	
	protected abstract void setFields(StringTokenizer tokenizer);
	
	private void setHTTPChannelAndSoapAction(String hdrName, String hdrValue)
	{
		// The match is case-sensitive, so only lower-case names qualify. A later match overwrites
		// an earlier one.
		if (hdrName.endsWith("soapaction"))
			mSoapActionHeaderName = hdrName;
	}
	
    public void setStatusCode(int statusCode)
    {
        mStatusCode = statusCode;
        // The code is mirrored into "_Status" as text so the field and mStatusCode agree.
        mDocument.setField("_Status", "" + statusCode);
    }
	
	/**
	 * Takes as input a string and returns the string without any white space.
	 * 
	 * @param whitespace the string with whitespace
	 * @return withoutwhitespace
	 */
	protected String trimWhiteSpace( String whitespace )
	{
		// Removes every space and tab, not only those at the ends, e.g. "; ns = 12" becomes
		// ";ns=12". Other whitespace such as newlines stays.
		int aux;
		String withoutwhitespace = "";
		
		// trim extra white space
		for( int i=0; i < whitespace.length(); i++ ) {
			aux = whitespace.charAt(i); 
			if (aux != (int) ' ' && aux != (int) '\t' ) { // hex 0x20 Space
				withoutwhitespace += whitespace.charAt(i);
			}
		}
		
		return( withoutwhitespace );
	}
	
	/**
	 * Uncompress the given data using the GunZip algorithym
	 *
	 * @param data the data as an array
	 * @return uncompressed data.
	 * @exception IOException
	 */
	private byte[] unGZipStream(byte[] data) throws IOException
	{
		// The whole body is decompressed in memory. Data that is not gzip throws an IOException
		// (ZipException).
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		return(readBytes( new GZIPInputStream(bais)) );
	}
	
	protected abstract void validateTokenCount(int numberTokens) throws IOException;
	
	private boolean contentLengthExists()
	{
		if (mDocument.getField(HTTPConstantsAccessable.HEADER_CONTENT_LENGTH) == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns a new HTTP body based on the HTTP method, the content length
	 * and the HTTP version of the message. It is assumed that the HTTP header
	 * has already been read and that the stream consists of the bytes in the body.
	 *
	 * @return the new HTTPBody object to be used to read the body.
	 */
	private HTTPMessageBody getHTTPBody(LineInputStream inputStream) throws IOException
	{
		// Order matters. A GET always takes the HTTP/1.1 path, so with no length and no chunking
		// it reads 0 bytes. Only an HTTP/1.0 message without Content-Length reads until the
		// connection closes.
		if (getHTTPMethod() != null &&
				getHTTPMethod().equalsIgnoreCase("get")) {			
			return getHTTP1_1_Body(inputStream);
		}
		if (contentLengthExists()) {
			return getHTTP1_1_Body(inputStream);
		} else {
			// The version is dereferenced here, so the first line must have set it before the body
			// is read.
			if(mDocument.getHttpVersion().equals("HTTP/1.0")) {
				return getHTTP1_0_Body(inputStream);
			} else {
				return getHTTP1_1_Body(inputStream);
			}
		}
	}
} // end HTTPMessage
