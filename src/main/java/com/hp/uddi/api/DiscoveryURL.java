/*
 * Holds one UDDI discoveryURL: a java.net.URL and an optional useType attribute. Values read from
 * the DOM or given as strings are trimmed, limited to 255 characters and checked as URL syntax.
 * Missing values are written back through Normalize as empty strings.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DiscoveryURL extends UDDIListItem {

	public static final String UDDI_TAG = "discoveryURL";
	private static final String UDDI_USETYPE_TAG = "useType";

	private URL url = null;
	private String useType = null;

	public DiscoveryURL() {
	}

	public DiscoveryURL(String newUseType, URL newURL) throws UDDIException {
		setUseType(newUseType);
		// This constructor stores the URL as given, with no length check, unlike setURL.
		url = newURL;
	}

	/**
	 * The node must be an Element. Only the first child supplies the URL.
	 */
	public DiscoveryURL(Node node) throws UDDIException {
		Node attrNode = ((Element) node).getAttributeNode(UDDI_USETYPE_TAG);
		if (null != attrNode)
			setUseType(attrNode.getNodeValue());

		// Only the first child counts. An element child has a null node value, which leaves the
		// URL null.
		Node child = node.getFirstChild();
		if (null != child)
			setURL(child.getNodeValue());
	}

	/**
	 * Null clears the URL; more than 255 characters after trimming gives EX_nameTooLong, a
	 * malformed URL EX_invalidURLPassed.
	 */
	public void setURL(String newURL) throws UDDIException {
		if (null == newURL)
			url = null;
		else {
			String trimmedURL = newURL.trim();
			// Length is checked before parsing, so an over-long malformed string gives
			// EX_nameTooLong rather than EX_invalidURLPassed.
			if (trimmedURL.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			try {
				url = new URL(trimmedURL);
			} catch (MalformedURLException e) {
				throw new UDDIException(UDDIError.EX_invalidURLPassed);
			}
		}
	}

	public URL getURL() {
		return url;
	}

	/**
	 * Never returns null.
	 */
	public String getURLAsString() {
		if (null == url)
			return "";
		else
			return url.toString();
	}

	/**
	 * Null is ignored; more than 255 characters after trimming is rejected.
	 */
	public void setUseType(String newUseType) throws UDDIException {
		// Null keeps the previous useType, so it cannot be cleared.
		if (null != newUseType) {
			String trimmedUseType = newUseType.trim();
			if (trimmedUseType.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			useType = trimmedUseType;
		}
	}

	/**
	 * Never returns null.
	 */
	public String getUseType() {
		if (null == useType)
			return "";
		else
			return useType;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// The field is tested directly, not through getUseType, so an unset useType leaves the
		// attribute out.
		if (useType != null)
			str.append(" " + UDDI_USETYPE_TAG + "=\"" + Normalize.normalize(useType) + "\"");
		str.append(">");
		// A missing URL gives an empty element body.
		str.append(Normalize.normalize(getURLAsString()));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
