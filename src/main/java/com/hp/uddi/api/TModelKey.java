/*
 * Holds one tModelKey string, trimmed and length-checked each time it is set. It is written either
 * as its own element or as an attribute of the enclosing element, and Normalize is applied to the
 * value in both forms.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

public class TModelKey extends UDDIListItem {

	public static final String UDDI_TAG = "tModelKey";
	/**
	 * Keys longer than this after trimming are rejected with EX_invalidKeyPassed.
	 */
	private static final int MAX_KEY_LENGTH = 41;

	private String key = null;

	public TModelKey() {
	}

	public TModelKey(String newKey) throws UDDIException {
		setKey(newKey);
	}

	/**
	 * An attribute node gives its value directly. For an element, only the first child's value is
	 * read, so an element with no children leaves the key null.
	 */
	public TModelKey(Node node) throws UDDIException {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
			setKey(node.getNodeValue());
		else {
			Node child = node.getFirstChild();
			if (null != child)
				setKey(child.getNodeValue());
		}
	}

	public void setKey(String newKey) throws UDDIException {
		if (null != newKey) {
			String trimmedKey = newKey.trim();
			// The length is measured after trimming, so padding does not count. For example, 41
			// characters with spaces around them pass, but 42 characters are rejected.
			if (trimmedKey.length() > MAX_KEY_LENGTH)
				throw new UDDIException(UDDIError.EX_invalidKeyPassed);
			key = trimmedKey;
		} else
			key = null;
	}

	public String getKey() {
		return key;
	}

	public String toString() {
		if (null == key)
			return "";
		else
			return key;
	}

	/**
	 * An unset or empty key gives an empty element.
	 */
	public String toXML() {
		if ((null == key) || (0 == key.length()))
			return "<" + UDDI_TAG + "/>";
		else
			return "<" + UDDI_TAG + ">" + Normalize.normalize(key) + "</" + UDDI_TAG + ">";
	}

	/**
	 * A null key gives "", which leaves the attribute out.
	 */
	public String toXMLAttribute() {
		if (null == key)
			return "";
		else
			return " " + UDDI_TAG + "=\"" + Normalize.normalize(key) + "\"";
	}
}
