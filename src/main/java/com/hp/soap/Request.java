package com.hp.soap;

import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.MalformedMIMEFault;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.HTTPMessage;
import com.hp.soap.util.HTTPRequest;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.XMLUtil;

import java.net.MalformedURLException;
import java.net.Socket;

import org.w3c.dom.Element;

/**
 * This class represents a request that comes into the server.
 */

public class Request implements HTTPConstantsAccessable, SoapConstants, SoapRequest {
	protected HTTPMessage mHeaders; // HTTP Headers
	private SoapPayload mPayload; // SOAP request
	private MIMEPayload mMimePayload; // MIME
	private String mURLRemainder;
	
	private String getBoundary(HeaderValue pContentType) throws MalformedMIMEFault {
		// A Content-Type without a boundary parameter cannot be split into parts, so it is
		// rejected as malformed MIME rather than parsed.
		String lBoundary = pContentType.getParameterValue("boundary");
		if (lBoundary == null)
			throw new MalformedMIMEFault(SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);

		return lBoundary;
	}

	/**
	 * Returns whether the client asked for the connection to be closed
	 */
	public boolean getConnectionClosed() {

		// connection
		String lConnection = mHeaders.getHeader("connection");

		// Check for null
		if (lConnection == null)
			return false;

		// Is the connection to be closed.
		return lConnection.equals("close");

	}

	/**
	 *  Returns the contents of the http request
	 */
	public byte[] getContents() {
		// Returns the raw body as read by httpParse; calling it before httpParse throws because
		// mHeaders is still null.
		return mHeaders.getContents();
	}

	/**
	 * Return the content type of the request
	 */
	public String getContentType() {
		return mHeaders.getHeader("content-type");
	}

	/**
	 * Get the http headers
	 */
	public HTTPMessage getHTTPHeaders() {
		return mHeaders;
	}

	/**
	 * Gets the HTTP method.
	 */
	public String getHTTPMethod() {
		return mHeaders.getHTTPMethod();
	}

	/**
	 * Returns the version of the http request.
	 */
	public String getHttpVersion() {
		return mHeaders.getHttpVersion();
	}

	/**
	 * Get MIME payload
	 */
	public MIMEPayload getMimePayload() {
		return mMimePayload;
	}

	private MIMEBodyPart getRootBodyPartFromMIME(MIMEPayload pMimePayload) {
		return pMimePayload.getRoot();
	}

	/**
	 * Gets the SOAP Action header
	 */
	public String getSoapAction() {
		return mHeaders.getSoapAction();
	}

	/**
	 * A convenience method to return the body as a string
	 */
	public String getSoapBody() {
		return XMLUtil.elementToString(getSoapBodyAsElement());
	}

	/**
	 * returns the SOAP body element
	 */

	public Element getSoapBodyAsElement() {
		return mPayload.getBodyAsElement();
	}

	/**
	 * returns the SOAP Header part as a string
	 */
	public String getSoapHeader() {
		return mPayload.getHeaderAsXML();
	}

	/**
	 * returns the URL from the header.
	 */
	public String getURL() throws MalformedURLException {
		return mHeaders.getURL();
	}

	/**
	 * returns the part of the URL after the URI.
	 */
	public String getURLRemainder() {
		return mURLRemainder;
	}

	/**
	 * Parses the SocketInputStream and pulls out the http headers
	 */
	public void httpParse(Socket pSocket) throws Exception {
		mHeaders = new HTTPRequest();
		// Headers and body are both read from the socket stream here; every other accessor depends
		// on this having run first.
		mHeaders.parse(pSocket.getInputStream());

		// Any status other than 200 from the parser aborts the request before the payload is
		// touched.
		if (mHeaders.getStatusCode() != 200)
			throw new Exception("HTTP Status " + mHeaders.getStatusCode());

	}

	/**
	 * returns whether this request is a MIME multipart request
	 */
	public boolean isRequestMulipart() {

		// Builds a fresh HeaderValue each call; a null Content-Type is checked only in
		// payloadParse, which runs this after that check.
		HeaderValue lContentType = new HeaderValue(mHeaders.getContentType());

		return lContentType.mainFieldContentEqualsIgnoreCase("multipart/related");

	}

	/**
	 * Get the payload from the contents of this message
	 */
	public void payloadParse() throws Exception {

		// find out what to expect - MIME or just SOAP
		String lContentType = mHeaders.getContentType();
		// Defaults to the whole body as SOAP; replaced below by the root part when the request is
		// multipart.
		String lData = mHeaders.getContentsAsString();

		// An absent or blank Content-Type is a client error, raised before any parsing.
		if ((lContentType == null) || (lContentType.trim().equals(""))) {
			// trouble
			throw new ClientFault(SoapFault.CLIENT_FAULT_INVALID_CONTENT_TYPE);
		}

		HeaderValue lContentTypeHeader = new HeaderValue(lContentType);

		// Only text/xml and multipart/related pass; anything else raises a ClientFault here.
		verifyContentType(lContentTypeHeader);

		// For multipart, the SOAP envelope is taken from the root body part, and that part's own
		// Content-Type replaces the outer one.
		if (isRequestMulipart()) {
			// get the boundary marker
			String lBoundary = getBoundary(lContentTypeHeader);

			// build the mime multipart object
			mMimePayload = new MIMEPayload(mHeaders.getContentsAsString(), lBoundary);

			// get the root body part.
			MIMEBodyPart lRootBodyPart = getRootBodyPartFromMIME(mMimePayload);

			// get the content-type
			lContentType = lRootBodyPart.getContentType();
			// get the soap body
			lData = lRootBodyPart.getContentsAsString();
		}

		mPayload = new SoapPayload();
		// The SOAPAction header is passed with the content type so the payload parser can see
		// both.
		mPayload.parseString(lContentType, mHeaders.getSoapAction(), lData);

	}

	/**
	 *  reset This Object
	 */
	public void reset() {
		// clear this objects references
		mHeaders = null;
		// mURLRemainder is left as it is, so a reused object keeps it until overwritten.
		mMimePayload = null;
		mPayload = null;
	}

	/**
	 * Sets the Payload object.
	 */
	public void setPayload(SoapPayload pSoapPayload) {
		mPayload = pSoapPayload;
	}

	/**
	 * set the URL remainder. Relative to the original url.
	 */
	public void setURLRemainder(String pRemainder) {
		mURLRemainder = pRemainder;
	}

	/**
	 * Returns the whole thing as a string
	 */
	public String toString() {
		// Throws if called before httpParse or after reset, since mHeaders is then null.
		return mHeaders.getHeaders() + mHeaders.getContentsAsString();
	}

	private void verifyContentType(HeaderValue pValue) throws Exception {
		if (pValue.mainFieldContentEqualsIgnoreCase("text/xml")
			|| pValue.mainFieldContentEqualsIgnoreCase("multipart/related")) {
			// ok.
		} else
			// TODO - may want a different type of exception
			throw new ClientFault(SoapFault.CLIENT_FAULT_INVALID_CONTENT_TYPE);
	}

}
