/*
 * Holds an authorized name of at most 64 characters. The name is read from a string, from an
 * attribute node, or from an element's first child. It can be written either as an authorizedName
 * element or as an attribute fragment, depending on where the caller embeds it.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

public class AuthorizedName {

	public static final String UDDI_TAG = "authorizedName";
	public static final int MAX_AUTHORIZED_NAME_LENGTH = 64;

	private String name = null;

	public AuthorizedName(String newName) throws UDDIException {
		setName(newName);
	}

	/**
	 * An attribute node carries the value directly, while an element keeps it in its first child;
	 * a null node leaves the name null.
	 */
	public AuthorizedName(Node node) throws UDDIException {
		if (null != node) {
			if (node.getNodeType() == Node.ATTRIBUTE_NODE)
				setName(node.getNodeValue());
			else {
				Node child = node.getFirstChild();
				if (null != child)
					setName(child.getNodeValue());
			}
		}
	}

	/**
	 * Null, empty and whitespace-only input all store null, so the other methods only test for
	 * null; a trimmed length of 65 or more throws EX_nameTooLong.
	 */
	public void setName(String newName) throws UDDIException {
		if ((null == newName) || (0 == newName.length()))
			name = null;
		else {
			String trimmedName = newName.trim();
			int nameLen = trimmedName.length();
			if (nameLen > MAX_AUTHORIZED_NAME_LENGTH)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			else if (nameLen == 0)
				name = null;
			else
				name = trimmedName;
		}
	}

	public String getName() {
		return name;
	}

	public String toString() {
		if (null == name)
			return "";
		else
			return name;
	}

	/**
	 * Returns "" when there is no name, so a caller that concatenates simply omits the element.
	 */
	public String toXML() {
		if ((null == name) || (0 == name.length()))
			return "";
		else
			return new StringBuffer().append("<" + UDDI_TAG + ">")
					.append(Normalize.normalize(name)).append("</" + UDDI_TAG + ">").toString();
	}

	/**
	 * The leading space lets the result be appended directly after a tag name, for example `
	 * authorizedName="admin"`; with no name it adds nothing.
	 */
	public String toXMLAttribute() {
		if (null == name)
			return "";
		else
			return new StringBuffer().append(" " + UDDI_TAG + "=\"")
					.append(Normalize.normalize(name)).append("\"").toString();
	}

}
