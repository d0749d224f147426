package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

/**
 * The name element of a UDDI entity. Text is trimmed when set. An unset name reads as "" from
 * toString and is written as an empty element.
 */
public class Name {

	public static final String UDDI_TAG = "name";

	private String name = null;

	public Name(String newName) throws UDDIException {
		setName(newName);
	}

	/**
	 * Only the first child supplies the text; an empty element leaves the name unset.
	 */
	public Name(Node node) throws UDDIException {
		Node child = node.getFirstChild();
		if (null != child)
			setName(child.getNodeValue());
	}

	/**
	 * Null clears the name; more than 255 characters after trimming is rejected.
	 */
	public void setName(String newName) throws UDDIException {
		if (null == newName)
			name = null;
		else {
			String trimmedName = newName.trim();
			if (trimmedName.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			name = trimmedName;
		}
	}

	public String toString() {
		if (null == name)
			return "";
		else
			return name;
	}

	public String toXML() {
		// Whitespace-only input trims to "" and passes the length check, so it is also written as
		// an empty element.
		if ((null == name) || (0 == name.length()))
			return "<" + UDDI_TAG + "/>";
		else
			return "<" + UDDI_TAG + ">" + Normalize.normalize(name) + "</" + UDDI_TAG + ">";
	}
}
