package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The tModelInstanceDetails container of TModelInstanceInfo items.
 */
public class TModelInstanceDetails extends UDDIList {

	public static final String UDDI_TAG = "tModelInstanceDetails";

	public TModelInstanceDetails() {
	}

	/**
	 * Only direct children named TModelInstanceInfo.UDDI_TAG are read; all others are skipped.
	 */
	public TModelInstanceDetails(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Each match is parsed into a TModelInstanceInfo, which casts it to Element; list
				// order follows document order.
				if (childNode.getNodeName().equals(TModelInstanceInfo.UDDI_TAG))
					add(new TModelInstanceInfo(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(TModelInstanceInfo item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * Shares the list's single cursor with getNext; a nested loop over the same list would reset
	 * it.
	 */
	public TModelInstanceInfo getFirst() {
		return (TModelInstanceInfo) super.v_getFirst();
	}

	public TModelInstanceInfo getNext() {
		return (TModelInstanceInfo) super.v_getNext();
	}

	public String toXML() {
		return super.toXML(UDDI_TAG);
	}
}
