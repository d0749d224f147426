package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The tModelInfos container of TModelInfo items.
 */
public class TModelInfos extends UDDIList {

	public static final String UDDI_TAG = "tModelInfos";

	public TModelInfos() {
	}

	/**
	 * Only direct children named TModelInfo.UDDI_TAG are read; all others are skipped.
	 */
	public TModelInfos(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				// Names compare as the parser reports them, so a namespace prefix stops a match
				// and the child is skipped.
				if (childNode.getNodeName().equals(TModelInfo.UDDI_TAG))
					add(new TModelInfo(childNode));
			}
		}
	}

	/**
	 * A null item is ignored.
	 */
	public void add(TModelInfo item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * Resets the shared cursor; getNext then advances it, returning null past the end.
	 */
	public TModelInfo getFirst() {
		return (TModelInfo) super.v_getFirst();
	}

	public TModelInfo getNext() {
		return (TModelInfo) super.v_getNext();
	}

	public String toXML() {
		return super.toXML(UDDI_TAG);
	}
}
