/*
 * Holds a binding key of at most 41 characters. The key is read from an attribute node, from an
 * element's first child, or from a string. It is written either as a bindingKey element or as an
 * attribute fragment.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

public class BindingKey extends UDDIListItem {

	public static final String UDDI_TAG = "bindingKey";
	private static final int MAX_KEY_LENGTH = 41;

	private String key = null;

	public BindingKey() {
	}

	public BindingKey(Node node) throws UDDIException {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
			setKey(node.getNodeValue());
		else {
			Node child = node.getFirstChild();
			if (null != child)
				setKey(child.getNodeValue());
		}
	}

	public BindingKey(String newKey) throws UDDIException {
		setKey(newKey);
	}

	/**
	 * Null is stored as null without error; otherwise the key is trimmed, and 42 or more
	 * characters throws EX_invalidKeyPassed.
	 */
	public void setKey(String newKey) throws UDDIException {
		if (null != newKey) {
			String trimmedKey = newKey.trim();
			if (trimmedKey.length() > MAX_KEY_LENGTH)
				throw new UDDIException(UDDIError.EX_invalidKeyPassed);
			else
				key = trimmedKey;
		} else
			key = newKey;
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
	 * A null or empty key gives <bindingKey/> rather than an empty string, so the element is
	 * always present.
	 */
	public String toXML() {
		if ((null == key) || (0 == key.length()))
			return "<" + UDDI_TAG + "/>";
		else
			return new StringBuffer().append("<" + UDDI_TAG + ">")
					.append(Normalize.normalize(key)).append("</" + UDDI_TAG + ">").toString();
	}

	/**
	 * Only a null key omits the attribute; an empty key still writes bindingKey="".
	 */
	public String toXMLAttribute() {
		if (null == key)
			return "";
		else
			return new StringBuffer().append(" " + UDDI_TAG + "=\"")
					.append(Normalize.normalize(key)).append("\"").toString();
	}

}
