/*
 * Models a UDDI accessPoint element: an optional URL type, limited to a fixed list of names, and
 * URL text of at most 255 characters. Both constructors that take input go through the two
 * setters, so values built from arguments and values read from a DOM node get the same checks.
 * toXML writes the stored values back out as a single element.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AccessPoint {

	public static final String UDDI_TAG = "accessPoint";
	public static final String UDDI_URLTYPE_TAG = "URLType";
	/**
	 * setUrlType compares the trimmed value exactly and case-sensitively against these names, so
	 * "HTTP" is rejected while " http " is stored as "http".
	 */
	public static final String PREDEF_ACCESS_POINTS[] = {"mailto", "http", "https", "ftp", "fax", "phone", "other" };

	private String URLType = null;
	private String url = null;

	public AccessPoint(String theUrlType, String theUrl) throws UDDIException {
		setUrlType(theUrlType);
		setURL(theUrl);
	}

	/**
	 * A null node, or one with no URLType attribute and no children, gives an object with both
	 * fields null; only the first child's value becomes the URL.
	 */
	public AccessPoint(Node node) throws UDDIException {
		if (null != node) {
			NamedNodeMap atts = node.getAttributes();
			if (null != atts) {
				Node attr = atts.getNamedItem(UDDI_URLTYPE_TAG);
				if (null != attr)
					setUrlType(attr.getNodeValue());
			}

			Node child = node.getFirstChild();
			if (null != child)
				setURL(child.getNodeValue());
		}
	}

	public AccessPoint() {
	}

	/**
	 * A null argument fails at trim with a NullPointerException; an unknown name throws
	 * EX_unsupported and keeps the earlier type.
	 */
	public void setUrlType(String theUrlType) throws UDDIException {
		boolean isFound = false;
		String trimmedUrlType = theUrlType.trim();
		for (int i = 0; i < PREDEF_ACCESS_POINTS.length; i++) {
			if (trimmedUrlType.equals(PREDEF_ACCESS_POINTS[i])) {
				isFound = true;
				break;
			}
		}
		if (!isFound)
			throw new UDDIException(UDDIError.EX_unsupported);
		else
			URLType = trimmedUrlType;
	}

	public String getUrlType() {
		return URLType;
	}

	public void setURL(String theUrl) throws UDDIException {
		if ((null == theUrl) || (0 == theUrl.length()))
			url = null;
		else {
			String trimmedUrl = theUrl.trim();
			int urlLen = trimmedUrl.length();
			if (urlLen > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			else if (urlLen == 0)
				url = null;
			else
				url = trimmedUrl;
		}
	}

	public String getURL() {
		return url;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// The type is written without Normalize, since setUrlType only ever stores one of the
		// predefined names.
		if ((null == URLType) || (0 == URLType.length())) {
		} else
			str.append(" " + UDDI_URLTYPE_TAG + "=\"" + URLType + "\"");
		// With no URL the element closes itself, for example <accessPoint URLType="http"/>.
		if ((null == url) || (0 == url.length()))
			str.append("/>");
		else
			str.append(">" + Normalize.normalize(url) + "</" + UDDI_TAG + ">");
		return str.toString();
	}

}
