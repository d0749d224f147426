/*
 * Models the serviceDetail response as one BusinessServices list, built from the node or by
 * addBusinessServices, iterated through getFirst and getNext, and written back.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;

public class ServiceDetailResponse extends UDDIResponse {

	public static final String UDDI_TAG = "serviceDetail";

	private BusinessServices businessServices;

	public ServiceDetailResponse() {
	}

	/**
	 * Only businessService children are parsed; all others are skipped.
	 */
	public ServiceDetailResponse(Node node) throws UDDIException {
		super(node);
		// The serviceDetail node itself is handed over, because its businessService children are
		// not wrapped in a container element.
		businessServices = new BusinessServices(node);
	}

	/**
	 * Replaces any existing list with a new empty one and returns it for the caller to fill.
	 */
	public BusinessServices addBusinessServices() {
		businessServices = new BusinessServices();
		return businessServices;
	}

	public BusinessService getFirst() {
		// Returns null while no list exists, instead of delegating.
		if (null == businessServices)
			return null;
		return businessServices.getFirst();
	}

	public BusinessService getNext() {
		if (null == businessServices)
			return null;
		return businessServices.getNext();
	}

	/**
	 * The services sit bare inside serviceDetail, with no container element.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		if (null != businessServices)
			str.append(businessServices.toXML(""));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
