package com.hp.soap;

import com.hp.soap.client.SoapBody;
import com.hp.soap.client.SoapHeader;
import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.log.SoapLog;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.HTTPMessage;
import com.hp.soap.xml.SoapDOM;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;
import com.hp.soap.xml.XMLValidator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class represents a SOAP response. It can be instantiated on its own and only takes in the necessary data to create a SOAP response.
 */
public class Response implements SoapResponse, HTTPConstantsAccessable {

  private DataOutputStream mWriter;
  private String mResponse;
  private SAXException mSoapBodyFault = null;
  private Element mSoapBodyElement = null;
  private String mSoapBodyXML = "";
  protected String mSoapHeader = "";
  protected HTTPMessage mHeaders;

  protected boolean mCloseConnection = false;

/**
 * This method accepts a string that must be a SOAP header and sets the SOAP header for the response.
 * @param aInSoapHeader This string is the SOAP header which will be part of the response.
 */
public void addSoapHeader(String aInSoapHeader) {
    mSoapHeader = aInSoapHeader;
  }

/**
 * This method sets up a response with the entity body and content type; the content length is taken from the body.
 * @param aInContentType This string is the specified type of content.
 * @param aInEntityBody This string is the body of the response.
 */
public void formatGetResponse(String aInContentType, String aInEntityBody) {
    // The status is set before the headers are built because makeResponseHeaders reads it to form
    // the status line.
    mHeaders.setStatusCode(200);	
    // Content-Length is the String length in chars, which matches the byte count only when the
    // body is single-byte text; writeResponse later writes with writeBytes, which keeps only the
    // low byte of each char.
    setResponse(makeResponseHeaders(aInContentType, aInEntityBody.length()) + "\r\n" + aInEntityBody);
  }

/**
 * This method formats the response into the appropriate XML format.
 */
void formatHTTPResponse() {
    // formatXMLResponse may set the status to 204 as a side effect, so it must run before
    // makeResponseHeaders builds the status line.
    String body = formatXMLResponse();

    // A null body means 204 No Content: no Content-Type header, a Content-Length of 0, and only
    // the blank line ending the headers.
    if (body == null) {
      // 204
			String headers = makeResponseHeaders(null, 0);
      mResponse = headers + "\r\n";
      return;
    }

		// Content-Length counts chars of the finished envelope, not bytes.
		String headers = makeResponseHeaders("text/xml", body.length());
    mResponse = headers + "\r\n" + body;
  }

/**
 * This method takes in a string that references the fault code, and a throwable that may have an exception within it.
 * If a fault occurs, this method sends a message appropriate to the fault that has occured, and also gets the stack
 * trace of the exception as a string and sends that with the message
 * @param aInFaultCode This string specifies which fault code is to be used for the error message.
 * @param t This throwable represents a throwable object which may contain errors that can be obtained formatted for the response.
 */
protected void formatSoapFaultAndRespond(String aInFaultCode, Throwable t) {
    // After a fault, the connection is always marked to close, so no later request is read on the
    // same socket.
    setCloseConnection(true);
    // The fault goes out with status 200, and the fault envelope carries the error.
    mHeaders.setStatusCode(200);

    String faultString = XMLValidator.getFaultString(aInFaultCode);

    // The detail holds the full stack trace text after the fault string, so fault bodies can be
    // large; the fault string is the exception message.
    setSoapBody(
      SoapFault.makeFaultBody(
        aInFaultCode,
        faultString + " occurred: " + getStackTraceString(t),
        t.getMessage()));
    formatHTTPResponse();
  }

/**
 * A HandlerException supplies its own fault code; any other throwable is reported as a "Server"
 * fault.
 */
protected void formatSoapFaultAndRespond(Throwable t) {
    if (t instanceof HandlerException) {
    	HandlerException e = (HandlerException)t;
      formatSoapFaultAndRespond(e.getFaultCode(), t);
    } else {
      formatSoapFaultAndRespond("Server", t);
    }
  }

/**
 * This method wraps the SOAP header and SOAP body into a SOAP envelope.
 * @return This method will return the XML Envelope, or null if there is no body.
 */
String formatXMLResponse() {
    String body = getSoapBody();
    // Both a null body and an empty body give 204 and no envelope; the status change is visible to
    // the caller.
    if (body == null || body.length() == 0) {
			mHeaders.setStatusCode(204);
      return null;
    }

    String SoapHeaderElement = "";
		if (
			mSoapHeader != null &&
			!"".equals(mSoapHeader)) {
			try {
	  			// The header is re-parsed and renamed to SOAP:Header so the output prefix is
	  			// always SOAP, whatever prefix the handler used.
	  			Element e = (new SoapDOM(mSoapHeader)).getRoot();
	  			ElementWrapper s = new SoapHeader(e);
	  			s.rename("SOAP:Header");	// ignore response's prefix
				// If parsing fails, the header is dropped silently and the envelope carries only
				// the body.
				SoapHeaderElement = s.toString();
			} catch (Exception ignored) {}
		}

		// If the body does not parse, the raw body string is wrapped as given.
		try {
		  Element e = (new SoapDOM(body)).getRoot();
		  SoapBody b = new SoapBody(e);
		  body = b.toString();
		} catch (Exception ignored) {}

    // The header element must come before the body inside the envelope.
    body =
      SoapWrapper.wrapWithEnvelope(SoapHeaderElement + body);

    return body;
  }

/**
 * This method returns the SOAP response.
 * @return This method returns a string, containing the SOAP response in XML format.
 */
public String getResponse() {
    return mResponse;
  }

/**
 * This method sets up a SOAP HTTP Response Header. This method also takes in the entity body for response, along with the content length and type.
 * @param aInContentType This string is the specified type of content. The SOAP response must be of type: "text/xml". 
 * @param aInContentLength This integer represents the total length of the content that the SOAP response carries.
 * @param aInEntityBody This string is the actual data to be sent as the response.
 * @return This method returns a string, containing all the data as part of the response.
 */
public String getResponseHeaderAndBody(
    String aInContentType,
    int aInContentLength,
    String aInEntityBody) {
    // With no HTTP message set, no headers can be built, so the method returns null.
    if (mHeaders == null) return null;
    String result;
    // Only 404 replaces the given body; for every other status the arguments pass through
    // unchanged.
    switch (mHeaders.getStatusCode()) {
      case 404 :
        String serverName = "";
        try {
          // An unresolvable local host leaves the server name empty instead of failing the
          // response.
          serverName = " at " + InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ignored) {
        }
        aInEntityBody =
          "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\"><html><head><title>404 Not Found</title></head><body><h1>Not Found</h1>The requested SOAP service "
            + " was not found on this server."
            + "<p><hr><address>HP SOAP Server"
            + serverName
            + "</address>"
            + "</body></html>";
        aInContentType = "text/html";
        // The length is recomputed because the arguments passed in describe the discarded body.
        aInContentLength = aInEntityBody.length();
        break;
    }

    result =
      makeResponseHeaders(aInContentType, aInContentLength)
        + "\r\n"
        + aInEntityBody;

    return result;
  }

/**
 * This method returns the SOAP header of the XML format.
 * @return This method will return the header of the specified XML format, or in this case, the SOAP header.
 */
public String getResponseSoapHeader() {
    return mSoapHeader;
  }

/**
 * This method returns the SOAP body of the XML envelope.
 * @return This method returns the body of the XML envelope.
 */
public String getSoapBody() {
    return mSoapBodyXML;
  }

/**
 * This method returns the SOAP body of the XML envelope as an element. 
 * @return This method will return the body of the XML envelope as an element.
 */
public Element getSoapBodyAsElement() {
    return mSoapBodyElement;
  }

  private String getStackTraceString(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // The stack trace is printed into memory so it can be embedded in the fault detail.
    t.printStackTrace(pw);
    pw.close();
    return sw.toString();
  }

/**
 * This method returns the path of the requested service.
 * @return This method return the full URL or path, of the requested service.
 */
public String getURL() throws MalformedURLException{
    return mHeaders.getURL();
  }

/**
 * Use this method to get the writer object that writes the response.
 * @return This method will return the writer that will be used for writing the SOAP response.
 */
public DataOutputStream getWriter() {
    return mWriter;
  }

/**
 * Determines whether or not the connection is closed.
 * @return This method returns a boolean value, indicating whether or not the connection of the SOAP response is closed.
 */
public boolean isConnectionClosed() {
    return mCloseConnection;
  }

/**
 * This method takes in a content type and a content length to make headers and status codes to be included in the response.
 * @param aInContentType This string is the specified type of content. The SOAP response must be of type: "text/xml".. 
 * @param aInContentLength This integer represents the total length of the content that the SOAP response carries.
 * @return This method returns the completed response headers.
 */ 
public String makeResponseHeaders(
    String aInContentType,
    int aInContentLength){
    String statusLineAndDateHeader;
    String result;
    String contentTypeHeader;

    // Returns null when no HTTP message is set, so callers that add "\r\n" produce the text
    // "null\r\n".
    if (mHeaders == null) return null;

    int statusCode = mHeaders.getStatusCode();

    statusLineAndDateHeader = mHeaders.getStatusAndDateLines();
    // The Connection: close header reflects the flag at the moment the headers are built; setting
    // it afterward does not change text already built.
    if (isConnectionClosed()) {
      statusLineAndDateHeader += "Connection: close\r\n";
    }

    // A 405 response names the methods allowed here, GET and POST.
    if (statusCode == 405) {
      statusLineAndDateHeader += "Allow: GET, POST\r\n";
    }

    if (aInContentType != null) {
      contentTypeHeader = "Content-Type: " + aInContentType + "\r\n";
    } else {
      contentTypeHeader = "";
    }

    // Each header line ends in CRLF; callers add the extra CRLF that ends the header block.
    result =
      statusLineAndDateHeader
        + contentTypeHeader
        + "Content-Length: "
        + aInContentLength
        + "\r\n";

    return result;
  }

/**
 * This method clears the response by setting mResponse to null.
 */
protected void resetResponse() {
    mResponse = null;
  }

/**
 * This method logs a parse failure and sets an empty response that closes the connection.
 * @param e This exception is the parse failure that occurred.
 */
protected void returnResponseAboutParseFailure(Exception e) {
    // The status code is left as it was; only the connection flag and an empty body are set.
    SoapLog.writeEntry(3, "Exception in Request.run: " + e.toString());

    setCloseConnection(true);
    String headers = makeResponseHeaders(null, 0);
    mResponse = headers + "\r\n";
  }

/**
 * This method sends a response that indicates the service doesn't understand the request.
 *
 */
protected void sendResponseThatURLIsntUnderstood() {
    // The status must be set first, because getResponseHeaderAndBody replaces the body only when
    // it sees 404.
    mHeaders.setStatusCode(404);
    setCloseConnection(true);
    mResponse = getResponseHeaderAndBody(null, 0, "");
  }

/**
 * This method sets whether the connection is to be closed.
 * @param aInCloseConnection This Boolean can be set to false in order to prevent the connection from being closed.
 */
public void setCloseConnection(boolean aInCloseConnection) {
    mCloseConnection = aInCloseConnection;
  }

/**
 * This method sets up the HTTP headers for processing.
 * @param aInHTTPMessage This object is a representation of the HTTP message.
 */
public void setHTTPHeaders(HTTPMessage aInHTTPMessage) {
    mHeaders = aInHTTPMessage;
  }

/**
 * This method sets the response.
 * @param aInResponse This string is simply the information included with the HTTP response.
 */
public void setResponse(String aInResponse) {
    mResponse = aInResponse;
  }

/**
 * This method sets the SOAP body.
 * @param aInSoapBody This string is simply including the content within the body of the SOAP XML response.
 */
public void setSoapBody(String aInSoapBody) {
    mSoapBodyXML = aInSoapBody;
    // The text is kept even if it does not parse; the parse error is stored and rethrown later by
    // validateXML.
    try {
      // On success the element and the text describe the same body; on failure the element keeps
      // its previous value.
      mSoapBodyElement = XMLUtil.stringToElement(aInSoapBody);
    } catch (SAXException e) {
      // A later successful call does not clear this fault, so validateXML still throws.
      mSoapBodyFault = e;
    }
  }

/**
 * This method sets the SOAP body as an element.
 * @param aInSoapBodyElement This is the XML element for the SOAP message on the body.
 */
public void setSoapBody(Element aInSoapBodyElement) {
    mSoapBodyElement = aInSoapBodyElement;
    mSoapBodyXML = XMLUtil.elementToString(aInSoapBodyElement);
  }

/**
 * This method initializes the writer object used to write responses.
 * @param aInStream This may be an outputstream, converted to a DataOutputStream, or just an empty stream
 */
public void setWriter(OutputStream aInStream) {
    // An existing DataOutputStream is reused rather than wrapped twice.
    if (aInStream instanceof DataOutputStream) {
     mWriter = (DataOutputStream) aInStream;
    } else {
      mWriter = new DataOutputStream(aInStream);
    }
  }

  /**
   * Throws the parse failure recorded by setSoapBody(String), after logging the body that failed.
   */
  protected void validateXML() throws Exception {

    // rethrow a parse failure recorded by setSoapBody(String)
    if (mSoapBodyFault != null) {
      SoapLog.writeEntry(9, "Returned from handler: <" + getSoapBody() + ">");
      throw mSoapBodyFault;
    }
  }

/**
 * This method writes the final results of a SOAP response, and sends it to the user.
 */
public void writeResponse() {
    String url;
    try {
      url = getURL();
    } catch (MalformedURLException m) {
      url = m.toString();
    }

    SoapLog.writeEntry(4, url + " " + mHeaders.getStatusCode());
    // If no response was ever formatted, a 204 with no body is sent in its place.
    if (mResponse == null) {
      mHeaders.setStatusCode(204);
      String headers = makeResponseHeaders(null, 0);
      mResponse = headers + "\r\n";
    }

    // log the request headers and contents along with the response
    SoapLog.writeEntry(
      6,
      "=========================================="
        + "\r\n"
        + mHeaders.getHeaders()
        + mHeaders.getContentsAsString()
        + "\r\n"
        + "------------------------------------------"
        + "\r\n"
        + mResponse);

    // An earlier forced close wins; otherwise the request's own connection preference is used.
    if (!isConnectionClosed()) { // not already set
      setCloseConnection(mHeaders.getCloseConnection());
    }
    try {
      // writeBytes drops the high byte of each char, so non-Latin-1 text is altered.
      mWriter.writeBytes(mResponse);
    } catch (IOException ie) {
      // A failed write marks the connection to close, and the error is not rethrown.
      setCloseConnection(true);
    }
  }
}
