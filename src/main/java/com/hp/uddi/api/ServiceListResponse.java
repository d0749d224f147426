/*
 * Models the serviceList response around one ServiceInfos list, which is parsed from the node or
 * grown with addServiceInfo, iterated through getFirst and getNext, and written back with the
 * inherited UDDIResponse output inside the start tag.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceListResponse extends UDDIResponse {

	public static final String UDDI_TAG = "serviceList";

	private ServiceInfos serviceInfos = null;

	public ServiceListResponse() {
	}

	/**
	 * Only serviceInfos children are read. A repeated one replaces the earlier list.
	 */
	public ServiceListResponse(Node node) throws UDDIException {
		super(node);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node childNode = children.item(i);
			if (childNode.getNodeName().equals(ServiceInfos.UDDI_TAG))
				serviceInfos = new ServiceInfos(childNode);
		}
	}

	/**
	 * Creates the list on first use, appends a blank ServiceInfo and returns it for the caller to
	 * fill in keys and name.
	 */
	public ServiceInfo addServiceInfo() {
		if (null == serviceInfos)
			serviceInfos = new ServiceInfos();
		ServiceInfo si = new ServiceInfo();
		serviceInfos.add(si);
		return si;
	}

	public ServiceInfo getFirst() {
		// Returns null while no list has been parsed or added, rather than failing.
		if (null == serviceInfos)
			return null;
		return serviceInfos.getFirst();
	}

	public ServiceInfo getNext() {
		if (null == serviceInfos)
			return null;
		return serviceInfos.getNext();
	}

	/**
	 * A missing list and an empty list both produce an empty serviceInfos element.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		// super.toXML() lands before the closing bracket of the start tag, so it must produce
		// attribute text or nothing.
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		if (null == serviceInfos)
			str.append("<" + ServiceInfos.UDDI_TAG + "/>");
		else
			str.append(serviceInfos.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
