/*
 * Typed UDDIList of BindingKey items. The node constructor collects each bindingKey child, and the
 * string overload of add validates the text by building a BindingKey first.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BindingKeys extends UDDIList {

	public BindingKeys() {
	}

	public BindingKeys(Node node) throws UDDIException {
		BindingKey key;
		NodeList children = node.getChildNodes();
		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Children with other names, including whitespace text nodes, are skipped.
				if (childNode.getNodeName().equals(BindingKey.UDDI_TAG)) {
					key = new BindingKey(childNode);
					add(key);
				}
			}
		}
	}

	public BindingKey add() {
		BindingKey newBindingKey = new BindingKey();
		super.add(newBindingKey);
		return newBindingKey;
	}

	public void add(BindingKey newBindingKey) {
		super.add(newBindingKey);
	}

	/**
	 * An invalid key throws while the BindingKey is being built, so nothing is added to the list.
	 */
	public void add(String bindingKey) throws UDDIException {
		BindingKey newBindingKey = new BindingKey(bindingKey);
		add(newBindingKey);
	}

	public BindingKey getFirst() {
		return (BindingKey) super.v_getFirst();
	}

	public BindingKey getNext() {
		return (BindingKey) super.v_getNext();
	}

	public String toXML() {
		return super.toXML("");
	}

}
