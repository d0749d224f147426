package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Summary of a businessService: serviceKey and businessKey attributes and the name.
 */
public class ServiceInfo extends UDDIListItem {

	public static final String UDDI_TAG = "serviceInfo";

	private ServiceKey serviceKey = null;
	private BusinessKey businessKey = null;
	private Name name = null;

	public ServiceInfo() {
	}

	/**
	 * The node must be an Element. For the name the last one wins; other children are skipped.
	 */
	public ServiceInfo(Node node) throws UDDIException {
		Element el = (Element) node;
		// Both keys come from attributes. An absent attribute leaves that key null, and toXML then
		// leaves it out.
		Node attr = el.getAttributeNode(ServiceKey.UDDI_TAG);
		if (null != attr)
			serviceKey = new ServiceKey(attr);

		attr = el.getAttributeNode(BusinessKey.UDDI_TAG);
		if (null != attr)
			businessKey = new BusinessKey(attr);

		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				if (childNode.getNodeName().equals(Name.UDDI_TAG))
					name = new Name(childNode);
			}
		}
	}

	/**
	 * Replaces the key. A null string gives a ServiceKey with no value, whose attribute toXML then
	 * leaves out.
	 */
	public void setServiceKey(String strKey) throws UDDIException {
		serviceKey = new ServiceKey(strKey);
	}

	public ServiceKey getServiceKey() {
		return serviceKey;
	}

	public void setBusinessKey(String strKey) throws UDDIException {
		businessKey = new BusinessKey(strKey);
	}

	/**
	 * Name trims and checks the length first. More than 255 characters throws and keeps the old
	 * name.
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
		if (null != serviceKey)
			str.append(serviceKey.toXMLAttribute());
		if (null != businessKey)
			str.append(businessKey.toXMLAttribute());
		// Attributes must all be appended before this closing '>'.
		str.append(">");
		if (null != name)
			str.append(name.toXML());
		else
			str.append("<" + Name.UDDI_TAG + "/>");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
