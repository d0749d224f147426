/*
 * Sends SOAP requests over HTTP through a transport Client and turns replies back into elements or
 * Java objects. Each path sends bytes with headers from the transport client, then passes the
 * reply to getSoapEnvelope, which checks the HTTP status, parses the XML and requires an Envelope
 * root. getSoapBody then finds the Body and copies envelope attributes onto it. A 204 or empty
 * reply gives a null envelope, and so a null or empty result. The namespace map filled by
 * setStructNamespace is shared by every invokeMethod call.
 */
package com.hp.soap.client;

import com.hp.soap.client.util.Client;
import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.http.HTTPMessage;
import com.hp.soap.serialization.NamespaceMap;
import com.hp.soap.util.HTTPResponse;
import com.hp.soap.xml.SoapDOM;
import com.hp.soap.xml.SoapEnvelope;
import com.hp.soap.xml.XMLUtil;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SoapClient {
    private Client             mTransportClient;
    private NamespaceMap       mNamespaceMap = new NamespaceMap();

    public SoapClient(URL url) {
	this(url, null);
    }

    public SoapClient(URL url, URL proxy) {
	mTransportClient = new Client(url, proxy);
    }

    /**
     * Accepts 200, 204 and 500 so that the reply is still parsed, since SOAP over HTTP returns
     * faults with status 500. A 301 or 302 becomes RedirectException, other 3xx statuses add any
     * Location header to the message, and any other status, e.g. 404, throws SoapException
     * "HTTP-Status 404".
     */
    private void checkStatus(HTTPResponse response, int status)
	    throws SoapException {
	switch (status) {
	case 200:
	case 204:
	case 500:
	    // Do nothing - no HTTP problems
	    break;

	default: {
	    // Remaining SOAP responses indicate some HTTP server problem
	    // Redirections indicate that we have to take action
	    String moredata = "";

	    if (status >= 300 && status <= 399) {
		String newLocation = response.getHeader("LOCATION");

		if (status == 301
			|| status == 302)
		    throw new RedirectException(newLocation);

		if (newLocation != null)
		    moredata = ", Location: " + newLocation;
	    }

	    throw new SoapException("HTTP-Status " + status + moredata);
	}
	}
    }

    /**
     * Clones each source attribute onto target unless target already has one with the same
     * qualified name, so the target's own values win; declarations such as xmlns prefixes on the
     * envelope thereby also appear on the body.
     */
    private void copyAttributes(Element target, Element source) {
	NamedNodeMap attrs = source.getAttributes();

	for (int i = 0; i < attrs.getLength(); i++) {
	    Node attr = attrs.item(i);

	    if (!target.hasAttribute(attr.getNodeName()))
		target.setAttributeNode((Attr) attr.cloneNode(true));
	}
    }

    protected Client getClient() {
	return mTransportClient;
    }

    /**
     * Returns null for status 204 or an empty body, and a 204 that still carries bytes is an
     * error. E.g. status 200 with zero bytes gives null, while 204 with the bytes of "ok" throws.
     */
    private byte[] getResponseContent(HTTPResponse response)
	    throws SoapException {
	int status = response.getStatusCode();
	byte[] ret;

	checkStatus(response, status);
	ret = response.getContents();

	if ((status == 204) || ret.length == 0) {
	    if (status == 204 && ret.length != 0)
		throw new SoapException(
			"Status declared no content, but got: \"" + new String(ret)
				+ "\"");

	    return null;
	}

	return ret;
    }

    /**
     * A null root from a content-less reply passes through as null; a present envelope must have a
     * Body child.
     */
    private Element getSoapBody(Element root) throws SoapException {
	if (root == null)
	    return null;

	Element body = XMLUtil.getChild(root, "Body");

	if (body == null)
	    throw new SoapException("Malformed SOAP message: no body in "
		    + XMLUtil.elementToString(root));

	copyAttributes(body, root);

	return body;
    }

    /**
     * Parse failures are rethrown as SoapException with the raw reply text, and the root is
     * checked by local name only, so any prefix is accepted.
     */
    private Element getSoapEnvelope(HTTPResponse response) throws SoapException {
	byte[]     content;
	Element    root;
	SoapDOM dom;

	content = getResponseContent(response);

	if (content == null)
	    return null;

	try {
	    dom = new SoapDOM(content);
	} catch (SAXException e) {
	    throw new SoapException(
		    "Message does not contain properly formed XML: "
			    + e.getMessage() + " in '" + new String(content) + "'");
	}

	root = dom.getRoot();

	if (!XMLUtil.getLocalName(root).equals("Envelope"))
	    throw new SoapException("Malformed SOAP message: no envelope in "
		    + XMLUtil.elementToString(root));

	return root;
    }

    int getSocketTimeout() {
	return mTransportClient.getSocketTimeout();
    }

    /**
     * Invokes a method without arguments by passing null for all three argument arrays.
     */
    public Object invokeMethod(Class returnType, String namespaces,
	    String methodName) throws SoapException, SoapClientException,
	    SerializationException, IOException {
	return invokeMethod(returnType, namespaces, methodName, null, null,
		null);
    }

    /**
     * Builds the method element in a fresh envelope using the shared namespace map, sends it
     * through sendDocument, and maps the reply body to returnType. Any Throwable from that mapping
     * becomes a SoapClientException naming the expected type.
     */
    public Object invokeMethod(Class returnType, String namespace,
	    String methodName, Class[] argTypes, String[] argNames,
	    Object[] args) throws SoapException, SoapClientException,
	    SerializationException, IOException {
	SoapEnvelope envelope = new SoapEnvelope();
	Element bodyChild = envelope.makeSoapBodyElement(mNamespaceMap,
		returnType, namespace, methodName, argTypes, argNames, args);
	Element response;

	response = sendDocument(bodyChild);

	try {
	    return SoapEnvelope.extractReturnObject(returnType, response);
	} catch (Throwable e) {
	    throw new SoapClientException(
		    "Unable to deserialize to expected return type: "
			    + returnType
			    + ". Return type mismatch between server and client. "
			    + e.toString());
	}
    }

    /**
     * The root of xmlData becomes the body container; the reply body comes back as text, or as an
     * empty string when the reply had no body.
     */
    public String sendDocument(String xmlData) throws SoapException,
	    SoapClientException, IOException {
	try {
	    Element data = (new SoapDOM(xmlData)).getRoot();

	    Element result = sendDocument(data);
	    return (result == null) ? "" : XMLUtil.elementToString(result);
	} catch (SAXException e) {
	    throw new SoapException(e + ": parsing SOAP message: " + xmlData);
	}
    }

    public Element sendDocument(Element xmlContainer) throws SoapException,
	    SoapClientException, IOException {
	// A container needs at least one child node; null or childless input is rejected before
	// anything is sent.
	if (xmlContainer == null || xmlContainer.getChildNodes().getLength() == 0)
	    throw new SoapClientException("empty XML container");

	ClientMessage outMessage = new ClientMessage();

	outMessage.setBody(xmlContainer);

	ClientMessage inResponse = sendRequest(outMessage);
	ElementWrapper inBody = inResponse.getBody();

	return (inBody == null) ? null : inBody.getElement();
    }

    /**
     * Sends a prebuilt MIME payload without a ClientMessage, with headers built for the given
     * boundary and for the UTF-8 byte length; the reply goes through the same envelope and body
     * checks as sendRequest.
     */
    public String sendMIME(String mimeBoundary, String mimeData)
	    throws IOException, SoapException {
	byte[] body = null;
	int contentLength = 0;
	String headers;

	try {
	    body = mimeData.getBytes("UTF8");
	    contentLength = body.length;
	} catch (UnsupportedEncodingException e) {
	    // Will never happen. UTF8 encoding always supported in Java
	}

	headers = mTransportClient.addOptionalHeaders(HTTPMessage.makeHTTPMIMEHeaders(
		mTransportClient.getURL().getHost(),
		mTransportClient.getMessageURL(),
		mTransportClient.getSoapActionHeader(), mimeBoundary,
		contentLength, true));

	Element inEnvelope = getSoapEnvelope(mTransportClient.sendHTTPMessage(
		headers, body));
	Element inBody = getSoapBody(inEnvelope);

	return (inBody == null) ? "" : XMLUtil.elementToString(inBody);
    }

    /**
     * A fault in the reply body is raised before any reply message is built. With no reply
     * content, header and body stay null, so the setters skip them and the new message keeps
     * whatever parts it starts with.
     */
    public ClientMessage sendRequest(ClientMessage outMessage)
	    throws SoapException, IOException {
	byte[] body = outMessage.toByteArray();
	String headers = mTransportClient.makeHTTPHeaders(body.length);
	HTTPResponse inBytes = mTransportClient.sendHTTPMessage(headers, body);
	Element inEnvelope = getSoapEnvelope(inBytes);
	Element inSoapHeader = null;
	Element inSoapBody = null;

	if (inEnvelope != null) {
	    // The header is optional, unlike the body, which getSoapBody requires.
	    inSoapHeader = XMLUtil.getChild(inEnvelope, "Header");
	    inSoapBody = getSoapBody(inEnvelope);

	    SoapEnvelope.throwExceptionIfSoapFault(inSoapBody);
	}

	ClientMessage inMessage = new ClientMessage();

	inMessage.setHeader(inSoapHeader);
	inMessage.setBody(inSoapBody);

	return inMessage;
    }

    public void setLogStream(PrintStream ps) {
	mTransportClient.setLogStream(ps);
    }

    public void setProxyURL(URL proxy) {
	mTransportClient.setProxyURL(proxy);
    }

    /**
         * Define the value for the HTTP SOAPAction header.
         */
    public void setSoapAction(String action) {
	// Null sends an empty SOAPAction; otherwise the value is quoted, e.g. getPrice is sent as
	// "getPrice".
	if (action == null) {
	    mTransportClient.setHeader("SOAPAction", "");
	} else {
	    mTransportClient.setHeader("SOAPAction", "\"" + action + "\"");
	}
    }

    public void setSocketTimeout(int timeout) {
	mTransportClient.setSocketTimeout(timeout);
    }

    public void setStructNamespace(Class typeClass, String namespace) {
	mNamespaceMap.setNamespace(typeClass, namespace);
    }

    public void setURL(URL url) {
	mTransportClient.setURL(url);
    }
}
