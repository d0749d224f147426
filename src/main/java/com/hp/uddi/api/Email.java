/*
 * Holds one UDDI email element: address text and an optional useType, each trimmed and limited to
 * 255 characters by their setters. It is built from a DOM element or a string and written through
 * Normalize.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Email extends UDDIListItem {

	public static final String UDDI_TAG = "email";
	private static final String UDDI_USETYPE_TAG = "useType";

	private String email = null;
	private String useType = null;

	public Email() {
	}

	public Email(String newEmail) throws UDDIException {
		setEmail(newEmail);
	}

	/**
	 * The node must be an Element. Only the first child supplies the text.
	 */
	public Email(Node node) throws UDDIException {
		// The attribute is read before the text, so an over-long useType throws before the address
		// is looked at.
		Node attrNode = ((Element) node).getAttributeNode(UDDI_USETYPE_TAG);
		if (null != attrNode)
			setUseType(attrNode.getNodeValue());

		// Only the first child supplies the address; an element child has a null value, which
		// leaves it null.
		Node child = node.getFirstChild();
		if (null != child)
			setEmail(child.getNodeValue());
	}

	/**
	 * Null clears the value; more than 255 characters after trimming is rejected.
	 */
	public void setEmail(String newEmail) throws UDDIException {
		if (null == newEmail)
			email = null;
		else {
			// Surrounding blanks are dropped, e.g. "  a@b  " is stored as "a@b", and 256 or more
			// remaining characters give EX_nameTooLong.
			String trimmedEmail = newEmail.trim();
			if (trimmedEmail.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			email = trimmedEmail;
		}
	}

	public String getEmail() {
		return email;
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

	public String getUseType() {
		// Returns null when no useType was ever set.
		return useType;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (useType != null)
			str.append(" " + UDDI_USETYPE_TAG + "=\"" + Normalize.normalize(useType) + "\"");
		str.append(">");
		// Without an address the element is written empty.
		if (email != null)
			str.append(Normalize.normalize(email));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
