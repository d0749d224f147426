/*
 * Holds one phone number and its optional useType attribute, filled from a DOM element or through
 * the setters, and writes them back as a phone element. Both setters trim and length-check before
 * storing, so any stored value is already trimmed. Phones collects these items.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Phone extends UDDIListItem {

	public static final String UDDI_TAG = "phone";
	private static final String UDDI_USETYPE_TAG = "useType";

	private String phone = null;
	private String useType = null;

	public Phone() {
	}

	public Phone(String newPhone) throws UDDIException {
		setPhone(newPhone);
	}

	/**
	 * The node must be an Element. Only the first child supplies the text.
	 */
	public Phone(Node node) throws UDDIException {
		// The cast fails for a node that is not an Element before any field is set, and useType is
		// validated before the phone text.
		Node attrNode = ((Element) node).getAttributeNode(UDDI_USETYPE_TAG);
		if (null != attrNode)
			setUseType(attrNode.getNodeValue());

		Node child = node.getFirstChild();
		if (null != child)
			setPhone(child.getNodeValue());
	}

	/**
	 * Null clears the value; more than 50 characters after trimming is rejected.
	 */
	public void setPhone(String newPhone) throws UDDIException {
		if (null == newPhone)
			phone = null;
		else {
			String trimmedPhone = newPhone.trim();
			// Example: a 52-character value with one space at each end trims to 50 and is
			// accepted; 51 trimmed characters throw.
			if (trimmedPhone.length() > 50)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			phone = trimmedPhone;
		}
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Null is ignored; more than 255 characters after trimming is rejected.
	 */
	public void setUseType(String newUseType) throws UDDIException {
		// A null keeps any earlier useType, so once set it cannot be cleared through this method.
		if (null != newUseType) {
			String trimmedUseType = newUseType.trim();
			if (trimmedUseType.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			useType = trimmedUseType;
		}
	}

	public String getUseType() {
		return useType;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// A null useType leaves the attribute out; an unset phone still writes an open and a close
		// tag with no text between them.
		if (useType != null)
			str.append(" " + UDDI_USETYPE_TAG + "=\"" + Normalize.normalize(useType) + "\"");
		str.append(">");
		if (phone != null)
			str.append(Normalize.normalize(phone));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
