/*
 * Models a UDDI postal address: optional useType (at most 32 characters) and sortCode (at most 10)
 * attributes, plus an ordered list of AddressLine items. It can be parsed from a DOM element or
 * filled in through the setters and add methods. The line list is created on the first add, and
 * toXML writes the attributes and then the lines in insertion order.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Address extends UDDIListItem {

	public static final String UDDI_TAG = "address";

	private AddressLines addressLines = null;
	private String useType = null;
	private String sortCode = null;

	public Address() {
	}

	/**
	 * The node must be an Element. Every child element is passed to AddressLine in document order.
	 */
	public Address(Node node) throws UDDIException {
		Element el = (Element) node;
		Node nodeUseType = null, nodeSortCode = null;
		// Attributes go through the setters, so an overlong value throws partway through
		// construction and no Address is returned.
		nodeUseType = el.getAttributeNode("useType");
		if (nodeUseType != null)
			setUseType(nodeUseType.getNodeValue());
		nodeSortCode = el.getAttributeNode("sortCode");
		if (nodeSortCode != null)
			setSortCode(nodeSortCode.getNodeValue());
		NodeList children = node.getChildNodes();
		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				// Text nodes such as indentation whitespace are skipped here, so they never reach
				// the AddressLine cast.
				if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				AddressLine addressLine = new AddressLine(children.item(i));
				addAddressLine(addressLine);
			}
		}
	}

	/**
	 * A null value is ignored and keeps the previous useType; otherwise the value is trimmed, and
	 * 33 or more characters throws EX_nameTooLong.
	 */
	public void setUseType(String newUseType) throws UDDIException {
		if (newUseType != null) {
			String trimmedUseType = newUseType.trim();
			if (trimmedUseType.length() > 32)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			else {
				useType = trimmedUseType;
			}
		}
	}

	public String getUseType() {
		return useType;
	}

	/**
	 * Same rule as setUseType with a limit of 10, so "12345678901" throws and " 12345 " is stored
	 * as "12345".
	 */
	public void setSortCode(String newSortCode) throws UDDIException {
		if (newSortCode != null) {
			String trimmedSortCode = newSortCode.trim();
			if (trimmedSortCode.length() > 10)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			else {
				sortCode = trimmedSortCode;
			}
		}
	}

	public String getSortCode() {
		return sortCode;
	}

	/**
	 * A null line is dropped, and the list is only allocated when there is something to add.
	 */
	public void addAddressLine(AddressLine newAddressLine) {
		if (newAddressLine != null) {
			if (addressLines == null)
				addressLines = new AddressLines();
			addressLines.add(newAddressLine);
		}
	}

	/**
	 * Returns the new, empty line so the caller can fill it in after it is already in the list.
	 */
	public AddressLine addAddressLine() {
		AddressLine line = new AddressLine();
		if (addressLines == null)
			addressLines = new AddressLines();
		if (line != null)
			addressLines.add(line);
		return line;
	}

	/**
	 * Replaces the whole list; passing null makes toXML write no lines.
	 */
	public void setAddressLines(AddressLines newAddressLines) {
		addressLines = newAddressLines;
	}

	public AddressLines getAddressLines() {
		return addressLines;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (useType != null)
			str.append(" useType=\"" + Normalize.normalize(useType) + "\"");
		if (sortCode != null)
			str.append(" sortCode=\"" + Normalize.normalize(sortCode) + "\"");
		// The element always gets both an opening and a closing tag, so an address with no lines
		// becomes <address></address>.
		str.append(">");
		if (addressLines != null)
			str.append(addressLines.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
