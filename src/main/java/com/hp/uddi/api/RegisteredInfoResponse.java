/*
 * Models the registeredInfo response: a BusinessInfos list and a TModelInfos list parsed from a
 * DOM node and written back, with the inherited UDDIResponse output placed inside the opening tag.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RegisteredInfoResponse extends UDDIResponse {

	public static final String UDDI_TAG = "registeredInfo";

	private BusinessInfos businessInfos = null;
	private TModelInfos tModelInfos = null;

	public RegisteredInfoResponse() {
	}

	/**
	 * Only businessInfos and tModelInfos children are read.
	 */
	public RegisteredInfoResponse(Node node) throws UDDIException {
		super(node);
		NodeList children = node.getChildNodes();
		// A repeated businessInfos or tModelInfos child replaces the list parsed before it, so the
		// last one wins.
		for (int i = 0; i < children.getLength(); i++) {
			Node childNode = children.item(i);
			if (childNode.getNodeName().equals(BusinessInfos.UDDI_TAG))
				businessInfos = new BusinessInfos(childNode);
			else if (childNode.getNodeName().equals(TModelInfos.UDDI_TAG))
				tModelInfos = new TModelInfos(childNode);
		}
	}

	public BusinessInfos getBusinessInfos() {
		return businessInfos;
	}

	public TModelInfos getTModelInfos() {
		return tModelInfos;
	}

	/**
	 * Both lists are always written, as empty elements when missing.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		// super.toXML() is inserted before the closing bracket of the start tag, so it must
		// produce attribute text or nothing.
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		if (null == businessInfos)
			str.append("<" + BusinessInfos.UDDI_TAG + "/>");
		else
			str.append(businessInfos.toXML());
		if (null == tModelInfos)
			str.append("<" + TModelInfos.UDDI_TAG + "/>");
		else
			str.append(tModelInfos.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
