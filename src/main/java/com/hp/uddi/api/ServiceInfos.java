package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The serviceInfos container of ServiceInfo items.
 */
public class ServiceInfos extends UDDIList {

	public static final String UDDI_TAG = "serviceInfos";

	public ServiceInfos() {
	}

	/**
	 * Only direct children named ServiceInfo.UDDI_TAG are read; all others are skipped.
	 */
	public ServiceInfos(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				if (childNode.getNodeName().equals(ServiceInfo.UDDI_TAG))
					add(new ServiceInfo(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(ServiceInfo item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * The cast relies on every stored item being a ServiceInfo.
	 */
	public ServiceInfo getFirst() {
		return (ServiceInfo) super.v_getFirst();
	}

	public ServiceInfo getNext() {
		return (ServiceInfo) super.v_getNext();
	}

	public String toXML() {
		// The items are wrapped in a serviceInfos element, passed here as the container tag.
		return super.toXML(UDDI_TAG);
	}
}
