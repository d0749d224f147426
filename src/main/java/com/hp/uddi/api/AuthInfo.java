/*
 * Holds an authentication token string of at most 4096 characters, set from a string or from a DOM
 * node's first child, and writes it as an authInfo element.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

public class AuthInfo {

	public static final String UDDI_TAG = "authInfo";
	private static final int TOKEN_VALUE_LENGTH = 4096;

	private String tokenValue = null;

	public AuthInfo(String newTokenValue) throws UDDIException {
		setTokenValue(newTokenValue);
	}

	public AuthInfo(Node node) throws UDDIException {
		Node child = node.getFirstChild();
		if (null != child)
			setTokenValue(child.getNodeValue());
	}

	/**
	 * A null value throws a NullPointerException at trim; a trimmed token of 4097 or more
	 * characters throws EX_nameTooLong and keeps the earlier value.
	 */
	public void setTokenValue(String newValue) throws UDDIException {
		String trimmedValue = newValue.trim();
		if (trimmedValue.length() > TOKEN_VALUE_LENGTH)
			throw new UDDIException(UDDIError.EX_nameTooLong);
		else
			tokenValue = trimmedValue;
	}

	/**
	 * An unset token reads as "", so toString returns "" and toXML writes <authInfo></authInfo>.
	 */
	public String getTokenValue() {
		if (null == tokenValue)
			return "";
		else
			return tokenValue;
	}
	public String toString() {
		return getTokenValue();
	}

	public String toXML() {
		return new StringBuffer().append("<" + UDDI_TAG + ">")
				.append(Normalize.normalize(getTokenValue()))
				.append("</" + UDDI_TAG + ">").toString();
	}

} // end of AuthInfo class
