package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

/**
 * A findQualifier value such as exactNameMatch or sortByDateDesc. Values are not checked here;
 * the queries act on the ones they know.
 */
public class FindQualifier extends UDDIListItem {

	public static final String UDDI_TAG = "findQualifier";

	private String value = null;

	public FindQualifier(String newValue) throws UDDIException {
		setValue(newValue);
	}

	/**
	 * Only the first child supplies the text.
	 */
	public FindQualifier(Node node) throws UDDIException {
		// Text split over several child nodes keeps only its first piece; an element with no child
		// leaves the value null.
		Node child = node.getFirstChild();
		if (null != child)
			setValue(child.getNodeValue());
	}

	/**
	 * Null clears the value; more than 255 characters after trimming is rejected.
	 */
	public void setValue(String newValue) throws UDDIException {
		if (null == newValue)
			value = null;
		else {
			String trimmedValue = newValue.trim();
			// The limit applies after trimming, so a 257-character value with one space at each
			// end trims to 255 and is accepted.
			if (trimmedValue.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			value = trimmedValue;
		}
	}

	public String getValue() {
		return value;
	}

	public String toXML() {
		// A null value still writes an empty element rather than leaving it out.
		if (null == value)
			return "<" + UDDI_TAG + "/>";
		else
			return "<" + UDDI_TAG + ">" + Normalize.normalize(value) + "</" + UDDI_TAG + ">";
	}
}
