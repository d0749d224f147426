package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TModelListResponse extends UDDIResponse {

	public static final String UDDI_TAG = "tModelList";

	private TModelInfos tModelInfos = null;

	public TModelListResponse() {
	}

	/**
	 * Only tModelInfos children are read. A repeated one replaces the earlier list.
	 */
	public TModelListResponse(Node node) throws UDDIException {
		super(node);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node childNode = children.item(i);
			// A tModelInfos element with no children still yields an empty list; a response
			// without one leaves the field null.
			if (childNode.getNodeName().equals(TModelInfos.UDDI_TAG))
				tModelInfos = new TModelInfos(childNode);
		}
	}

	/**
	 * The list is created on the first add.
	 */
	public TModelInfo addTModelInfo() {
		if (null == tModelInfos)
			tModelInfos = new TModelInfos();
		TModelInfo ti = new TModelInfo();
		tModelInfos.add(ti);
		return ti;
	}

	public TModelInfos getTModelInfos() {
		return tModelInfos;
	}

	/**
	 * A missing list and an empty list both produce an empty tModelInfos element.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		// When nothing was added the body is just <tModelInfos/>, the same as for an empty list.
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		if (null == tModelInfos)
			str.append("<" + TModelInfos.UDDI_TAG + "/>");
		else
			str.append(tModelInfos.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
