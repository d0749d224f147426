/*
 * Models the instanceDetails element: a list of descriptions, at most one overviewDoc and an
 * optional instanceParms string. The Node constructor sends each direct child by name to the same
 * add and set methods callers use, so parsed values pass the same checks. toXML writes the three
 * parts in a fixed order and leaves out any that are unset, giving an empty element when nothing
 * is set.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Descriptions, an optional overviewDoc and optional instanceParms of a tModelInstanceInfo.
 */
public class InstanceDetails {

	public static final String UDDI_TAG = "instanceDetails";
	private static final String UDDI_INSTANCEPARMS_TAG = "instanceParms";

	private Descriptions descriptions = null;
	private OverviewDoc overviewDoc = null;
	private String instanceParms = null;

	public InstanceDetails() {
	}

	/**
	 * Descriptions accumulate; for the single parts the last one wins. Other children are
	 * skipped.
	 */
	public InstanceDetails(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				String childNodeName = childNode.getNodeName();
				if (childNodeName.equals(Description.UDDI_TAG))
					addDescription(new Description(childNode));
				else if (childNodeName.equals(OverviewDoc.UDDI_TAG))
					overviewDoc = new OverviewDoc(childNode);
				else if (childNodeName.equals(UDDI_INSTANCEPARMS_TAG)) {
					// Only the first child's text is used; an empty instanceParms element has no
					// child and leaves the field as it was.
					Node child = childNode.getFirstChild();
					if (null != child)
						setInstanceParms(child.getNodeValue());
				}
			}
		}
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
	 * Creates a blank Description, appends it and hands it back so the caller can fill it in
	 * place.
	 */
	public Description addDescription() {
		Description newDescription = new Description();
		addDescription(newDescription);
		return newDescription;
	}

	public Descriptions getDescriptions() {
		return descriptions;
	}

	/**
	 * Replaces any existing overviewDoc with an empty one.
	 */
	public OverviewDoc addOverviewDoc() {
		overviewDoc = new OverviewDoc();
		return overviewDoc;
	}

	public void setOverviewDoc(OverviewDoc newOverviewDoc) {
		overviewDoc = newOverviewDoc;
	}

	public OverviewDoc getOverviewDoc() {
		return overviewDoc;
	}

	/**
	 * Null clears the parameters; more than 255 characters after trimming is rejected.
	 */
	public void setInstanceParms(String newInstanceParms) throws UDDIException {
		if (null == newInstanceParms)
			instanceParms = null;
		else {
			String trimmedInstanceParms = newInstanceParms.trim();
			// The limit applies to the trimmed text: 300 characters with 50 spaces on each side
			// trim to 200 and are accepted.
			if (trimmedInstanceParms.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			instanceParms = trimmedInstanceParms;
		}
	}

	public String getInstanceParms() {
		return instanceParms;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + ">");
		if (null != descriptions)
			str.append(descriptions.toXML());
		if (null != overviewDoc)
			str.append(overviewDoc.toXML());
		// instanceParms has no class of its own, so its element is built here around the
		// normalized text.
		if (null != instanceParms)
			str.append("<" + UDDI_INSTANCEPARMS_TAG + ">" + Normalize.normalize(instanceParms)
					+ "</" + UDDI_INSTANCEPARMS_TAG + ">");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
