package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Summary of a tModel: the tModelKey attribute and the name.
 */
public class TModelInfo extends UDDIListItem {

	public static final String UDDI_TAG = "tModelInfo";

	private TModelKey tModelKey = null;
	private Name name = null;

	public TModelInfo() {
	}

	/**
	 * The node must be an Element. For the name the last one wins; other children are skipped.
	 */
	public TModelInfo(Node node) throws UDDIException {
		// A non-Element node fails this cast. The key is read from the tModelKey attribute, not
		// from a child element.
		Node attr = ((Element) node).getAttributeNode(TModelKey.UDDI_TAG);
		if (null != attr)
			tModelKey = new TModelKey(attr);

		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				if (childNode.getNodeName().equals(Name.UDDI_TAG))
					name = new Name(childNode);
			}
		}
	}

	public void setTModelKey(TModelKey key) {
		tModelKey = key;
	}

	public TModelKey getTModelKey() {
		return tModelKey;
	}

	/**
	 * Replaces any earlier name; the Name constructor can reject the string with a UDDIException.
	 */
	public void setName(String strName) throws UDDIException {
		name = new Name(strName);
	}

	/**
	 * The name element is always written, empty when unset.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// An unset key leaves the attribute out entirely.
		if (null != tModelKey)
			str.append(tModelKey.toXMLAttribute());
		str.append(">");
		if (null != name)
			str.append(name.toXML());
		else
			str.append("<" + Name.UDDI_TAG + "/>");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
