package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The findQualifiers container of FindQualifier items.
 */
public class FindQualifiers extends UDDIList {

	public static final String UDDI_TAG = "findQualifiers";

	public FindQualifiers() {
	}

	/**
	 * Only direct children named FindQualifier.UDDI_TAG are read; all others are skipped.
	 */
	public FindQualifiers(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Names are compared exactly, so a prefixed name such as uddi:findQualifier is
				// skipped, as are text and whitespace nodes.
				if (childNode.getNodeName().equals(FindQualifier.UDDI_TAG))
					add(new FindQualifier(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(FindQualifier item) {
		// Callers such as addFindQualifier can pass null without checking it first.
		if (null != item)
			super.add(item);
	}

	public FindQualifier getFirst() {
		return (FindQualifier) super.v_getFirst();
	}

	public FindQualifier getNext() {
		return (FindQualifier) super.v_getNext();
	}

	public String toXML() {
		return super.toXML(UDDI_TAG);
	}
}
