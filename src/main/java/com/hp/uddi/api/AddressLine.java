/*
 * Models one addressLine element: text of at most 40 characters with optional useType (at most 32)
 * and sortCode (at most 10) attributes. Values come from a string, from a DOM element through the
 * same setters, or from direct setter calls. toXML writes the attributes and then the normalized
 * text.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AddressLine extends UDDIListItem {

	public static final String UDDI_TAG = "addressLine";
	private static final String UDDI_USETYPE_TAG = "useType";
	private static final String UDDI_SORTCODE_TAG = "sortCode";

	private String addressLine = null;
	private String useType = null;
	private String sortCode = null;

	public AddressLine() {
	}

	public AddressLine(String newAddressLine) throws UDDIException {
		setAddressLine(newAddressLine);
	}

	/**
	 * The node is cast to Element, so any other node type throws ClassCastException; only the
	 * first child's value becomes the line text.
	 */
	public AddressLine(Node node) throws UDDIException {
		Element el = (Element) node;
		Node attrNode = null;
		attrNode = el.getAttributeNode(UDDI_USETYPE_TAG);
		if (null != attrNode)
			setUseType(attrNode.getNodeValue());

		attrNode = el.getAttributeNode(UDDI_SORTCODE_TAG);
		if (null != attrNode)
			setSortCode(attrNode.getNodeValue());

		Node child = node.getFirstChild();
		if (null != child)
			setAddressLine(child.getNodeValue());
	}

	/**
	 * Unlike the setters in Address, a null argument throws a NullPointerException at trim; a
	 * trimmed length over 40 throws EX_nameTooLong, and whitespace-only input is stored as "".
	 */
	public void setAddressLine(String newAddressLine) throws UDDIException {
		String trimmedAddressLine = newAddressLine.trim();
		if (trimmedAddressLine.length() > 40)
			throw new UDDIException(UDDIError.EX_nameTooLong);
		else
			addressLine = trimmedAddressLine;
	}

	public String getAddressLine() {
		return addressLine;
	}

	/**
	 * Null fails at trim here too, and a trimmed value longer than 32 characters is rejected.
	 */
	public void setUseType(String newUseType) throws UDDIException {
		String trimmedUseType = newUseType.trim();
		if (trimmedUseType.length() > 32)
			throw new UDDIException(UDDIError.EX_nameTooLong);
		else
			useType = trimmedUseType;
	}

	public String getUseType() {
		return useType;
	}

	/**
	 * A null value fails at trim, and a trimmed value longer than 10 characters is rejected.
	 */
	public void setSortCode(String newSortCode) throws UDDIException {
		String trimmedSortCode = newSortCode.trim();
		if (trimmedSortCode.length() > 10)
			throw new UDDIException(UDDIError.EX_nameTooLong);
		else
			sortCode = trimmedSortCode;
	}

	public String getSortCode() {
		return sortCode;
	}

	/**
	 * Returns "" rather than null when unset, so callers that concatenate never print "null".
	 */
	public String toString() {
		if (addressLine == null)
			return "";
		else
			return addressLine;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (useType != null)
			str.append(" " + UDDI_USETYPE_TAG + "=\"" + Normalize.normalize(useType) + "\"");
		if (sortCode != null)
			str.append(" " + UDDI_SORTCODE_TAG + "=\"" + Normalize.normalize(sortCode) + "\"");
		// The opening and closing tags are always written, so an unset line becomes
		// <addressLine></addressLine>.
		str.append(">");
		if (addressLine != null)
			str.append(Normalize.normalize(addressLine));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
