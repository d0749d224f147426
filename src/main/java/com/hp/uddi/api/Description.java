/*
 * Holds one UDDI description element: its text and an optional xml:lang, both trimmed and limited
 * to 255 characters by their setters. It is built from a DOM element or a string and written back
 * through Normalize.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Description extends UDDIListItem {

	public static final String UDDI_TAG = "description";
	private static final String UDDI_LANG_TAG = "xml:lang";

	private String description = null;
	private String language = null;

	public Description() {
	}

	public Description(String newDescription) throws UDDIException {
		setDescription(newDescription);
	}

	/**
	 * The node must be an Element. Only the first child supplies the text.
	 */
	public Description(Node node) throws UDDIException {
		// The attribute is looked up by its literal qualified name, not by namespace.
		Node attrNode = ((Element) node).getAttributeNode(UDDI_LANG_TAG);
		if (null != attrNode)
			setLanguage(attrNode.getNodeValue());

		// Text split across several nodes keeps only its first piece. An element as first child
		// has a null node value, which clears the text.
		Node child = node.getFirstChild();
		if (null != child)
			setDescription(child.getNodeValue());
	}

	/**
	 * Null clears the text; more than 255 characters after trimming is rejected.
	 */
	public void setDescription(String newDescription) throws UDDIException {
		if (null == newDescription)
			description = null;
		else {
			String trimmedDescription = newDescription.trim();
			if (trimmedDescription.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			description = trimmedDescription;
		}
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Null is ignored; more than 255 characters after trimming is rejected.
	 */
	public void setLanguage(String newLanguage) throws UDDIException {
		// Unlike setDescription, null keeps the previous language, so once a language is set it
		// cannot be cleared.
		if (null != newLanguage) {
			String trimmedLanguage = newLanguage.trim();
			if (trimmedLanguage.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			language = trimmedLanguage;
		}
	}

	public String getLanguage() {
		return language;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// A language that trims to empty still writes xml:lang="".
		if (language != null)
			str.append(" " + UDDI_LANG_TAG + "=\"" + Normalize.normalize(language) + "\"");
		str.append(">");
		// Without text the element is written empty, as <description></description>.
		if (description != null)
			str.append(Normalize.normalize(description));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
