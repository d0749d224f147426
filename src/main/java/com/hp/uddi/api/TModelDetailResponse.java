/*
 * Parses and writes a tModelDetail response. The base response data comes from UDDIResponse, and
 * each tModel child becomes a TModel in one TModels list. toXML writes that list inside the
 * tModelDetail element.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;

public class TModelDetailResponse extends UDDIResponse {

	public static final String UDDI_TAG = "tModelDetail";

	private TModels tModels = null;

	public TModelDetailResponse() {
	}

	/**
	 * Walks the siblings; only tModel elements are parsed and all others are skipped.
	 */
	public TModelDetailResponse(Node node) throws UDDIException {
		super(node);
		tModels = new TModels();
		for (Node child = node.getFirstChild(); null != child; child = child.getNextSibling()) {
			if (child.getNodeName().equals(TModel.UDDI_TAG))
				tModels.add(new TModel(child));
		}
	}

	public TModels getTModels() {
		return tModels;
	}

	/**
	 * Discards any list already held, including one parsed from a node, and returns the new empty
	 * list for filling.
	 */
	public TModels addTModels() {
		tModels = new TModels();
		return tModels;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		if (null != tModels)
			str.append(tModels.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
