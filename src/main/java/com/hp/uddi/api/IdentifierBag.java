package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The identifierBag container of KeyedReference items.
 */
public class IdentifierBag extends UDDIList {

	public static final String UDDI_TAG = "identifierBag";

	public IdentifierBag() {
	}

	/**
	 * Only direct children named KeyedReference.UDDI_TAG are read; all others are skipped.
	 */
	public IdentifierBag(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Names are compared exactly, so a prefixed name such as uddi:keyedReference is
				// skipped, as are text and whitespace nodes.
				if (childNode.getNodeName().equals(KeyedReference.UDDI_TAG))
					add(new KeyedReference(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(KeyedReference item) {
		// Callers can pass null without checking it first.
		if (null != item)
			super.add(item);
	}

	public KeyedReference getFirst() {
		return (KeyedReference) super.v_getFirst();
	}

	public KeyedReference getNext() {
		return (KeyedReference) super.v_getNext();
	}

	public String toXML() {
		return super.toXML(UDDI_TAG);
	}
}
