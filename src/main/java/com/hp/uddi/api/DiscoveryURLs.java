package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The discoveryURLs container of DiscoveryURL items.
 */
public class DiscoveryURLs extends UDDIList {

	public static final String UDDI_TAG = "discoveryURLs";

	public DiscoveryURLs() {
	}

	/**
	 * Only direct children named DiscoveryURL.UDDI_TAG are read; all others are skipped.
	 */
	public DiscoveryURLs(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Names are matched literally, so a prefixed element name does not match.
				if (childNode.getNodeName().equals(DiscoveryURL.UDDI_TAG))
					add(new DiscoveryURL(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(DiscoveryURL item) {
		if (null != item)
			super.add(item);
	}

	public DiscoveryURL getFirst() {
		return (DiscoveryURL) super.v_getFirst();
	}

	public DiscoveryURL getNext() {
		return (DiscoveryURL) super.v_getNext();
	}

	public String toXML() {
		// Unlike Descriptions and Emails, the items are wrapped in a container element.
		return super.toXML(UDDI_TAG);
	}
}
