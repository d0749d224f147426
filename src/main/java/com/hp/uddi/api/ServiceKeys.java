package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ServiceKey items written one after another, with no container element.
 */
public class ServiceKeys extends UDDIList {

	public ServiceKeys() {
	}

	/**
	 * Only direct children named ServiceKey.UDDI_TAG are read; all others are skipped.
	 */
	public ServiceKeys(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				if (childNode.getNodeName().equals(ServiceKey.UDDI_TAG))
					add(new ServiceKey(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(ServiceKey item) {
		if (null != item)
			super.add(item);
	}

	public void add(String key) throws UDDIException {
		// Unlike add(ServiceKey), this always adds an item. A null string adds a key with no
		// value, and an over-long key throws before anything is added.
		super.add(new ServiceKey(key));
	}

	public ServiceKey getFirst() {
		return (ServiceKey) super.v_getFirst();
	}

	public ServiceKey getNext() {
		return (ServiceKey) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
