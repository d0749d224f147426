package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TModelKey items written one after another, with no container element.
 */
public class TModelKeys extends UDDIList {

	public TModelKeys() {
	}

	/**
	 * Only direct children named TModelKey.UDDI_TAG are read; all others are skipped.
	 */
	public TModelKeys(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				if (childNode.getNodeName().equals(TModelKey.UDDI_TAG))
					add(new TModelKey(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(TModelKey item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * Unlike add(TModelKey), a null string is not skipped: it adds a key with no value. An
	 * over-long key throws before anything is added.
	 */
	public void add(String key) throws UDDIException {
		super.add(new TModelKey(key));
	}

	public TModelKey getFirst() {
		return (TModelKey) super.v_getFirst();
	}

	public TModelKey getNext() {
		return (TModelKey) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
