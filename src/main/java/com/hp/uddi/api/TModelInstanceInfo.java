package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tModel reference of a bindingTemplate: the tModelKey attribute, descriptions and optional
 * instanceDetails.
 */
public class TModelInstanceInfo extends UDDIListItem {

	public static final String UDDI_TAG = "tModelInstanceInfo";

	private TModelKey tModelKey = null;
	private Descriptions descriptions = null;
	private InstanceDetails instanceDetails = null;

	public TModelInstanceInfo() {
	}

	/**
	 * Leaves descriptions and instanceDetails unset, so toXML writes neither.
	 */
	public TModelInstanceInfo(TModelKey key) {
		tModelKey = key;
	}

	/**
	 * The node must be an Element. Descriptions accumulate; for instanceDetails the last one
	 * wins. Other children are skipped.
	 */
	public TModelInstanceInfo(Node node) throws UDDIException {
		// Without a tModelKey attribute the key stays null and toXML leaves the attribute out. A
		// non-Element node fails the cast.
		Node attrNode = ((Element) node).getAttributeNode(TModelKey.UDDI_TAG);
		if (null != attrNode)
			tModelKey = new TModelKey(attrNode);

		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				String childNodeName = childNode.getNodeName();
				// Matched on exact node names; each description element becomes one more entry,
				// never a replacement.
				if (childNodeName.equals(Description.UDDI_TAG))
					addDescription(new Description(childNode));
				else if (childNodeName.equals(InstanceDetails.UDDI_TAG))
					instanceDetails = new InstanceDetails(childNode);
			}
		}
	}

	public void setKey(TModelKey key) {
		tModelKey = key;
	}

	public TModelKey getKey() {
		return tModelKey;
	}

	/**
	 * Replaces any existing key with an empty one.
	 */
	public TModelKey addTModelKey() {
		tModelKey = new TModelKey();
		return tModelKey;
	}

	/**
	 * A null description is ignored. The list is created on the first add.
	 */
	public void addDescription(Description newDescription) {
		if (null != newDescription) {
			if (null == descriptions)
				descriptions = new Descriptions();
			descriptions.add(newDescription);
		}
	}

	/**
	 * The empty Description is added first and then returned, so the caller fills it in place.
	 */
	public Description addDescription() {
		Description newDescription = new Description();
		addDescription(newDescription);
		return newDescription;
	}

	/**
	 * Null until a first description is added.
	 */
	public Descriptions getDescriptions() {
		return descriptions;
	}

	/**
	 * Replaces any existing instanceDetails with an empty one.
	 */
	public InstanceDetails addInstanceDetails() {
		instanceDetails = new InstanceDetails();
		return instanceDetails;
	}

	public void setInstanceDetails(InstanceDetails newInstanceDetails) {
		instanceDetails = newInstanceDetails;
	}

	public InstanceDetails getInstanceDetails() {
		return instanceDetails;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (null != tModelKey)
			str.append(tModelKey.toXMLAttribute());
		str.append(">");
		// Descriptions are always written before instanceDetails, whatever order they were set in.
		if (null != descriptions)
			str.append(descriptions.toXML());
		if (null != instanceDetails)
			str.append(instanceDetails.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
