package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Points a bindingTemplate at another one through its bindingKey attribute.
 */
public class HostingRedirector {

	public static final String UDDI_TAG = "hostingRedirector";

	private BindingKey bindingKey = null;

	public HostingRedirector() {
	}

	/**
	 * The node must be an Element; only the bindingKey attribute is read.
	 */
	public HostingRedirector(Node node) throws UDDIException {
		// An absent attribute leaves the key null, and toXML then writes a bare element with no
		// attributes.
		Node attrNode = ((Element) node).getAttributeNode(BindingKey.UDDI_TAG);
		if (null != attrNode)
			bindingKey = new BindingKey(attrNode);
	}

	public void setKey(String newKey) throws UDDIException {
		// Replaces any earlier key. A UDDIException from the BindingKey constructor reaches the
		// caller.
		bindingKey = new BindingKey(newKey);
	}

	public BindingKey getKey() {
		return bindingKey;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (null != bindingKey)
			str.append(bindingKey.toXMLAttribute());
		str.append("/>");
		return str.toString();
	}
}
