package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Descriptions and an optional overviewURL pointing at a document about a tModel or instance.
 */
public class OverviewDoc {

	public static final String UDDI_TAG = "overviewDoc";
	private static final String UDDI_OVERVIEWURL_TAG = "overviewURL";

	private Descriptions descriptions = null;
	private String overviewURL = null;

	public OverviewDoc() {
	}

	/**
	 * Descriptions accumulate; for overviewURL the last one wins. Other children are skipped.
	 */
	public OverviewDoc(Node node) throws UDDIException {
		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				String childNodeName = childNode.getNodeName();
				if (childNodeName.equals(Description.UDDI_TAG))
					addDescription(new Description(childNode));
				else if (childNodeName.equals(UDDI_OVERVIEWURL_TAG)) {
					// Only the first child supplies the URL. An empty overviewURL element leaves
					// any earlier value in place.
					Node child = childNode.getFirstChild();
					if (null != child)
						setOverviewURL(child.getNodeValue());
				}
			}
		}
	}

	/**
	 * Null clears the URL; more than 255 characters after trimming is rejected.
	 */
	public void setOverviewURL(String newURL) throws UDDIException {
		if (null == newURL)
			overviewURL = null;
		else {
			String trimmedURL = newURL.trim();
			if (trimmedURL.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			overviewURL = trimmedURL;
		}
	}

	public String getOverviewURL() {
		return overviewURL;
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
	 * Adds a blank description and returns it. The returned object is already in the list, so
	 * filling it in changes this overviewDoc.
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
	 * Descriptions are written before overviewURL, whatever order they were parsed in. With
	 * neither set the result is an empty overviewDoc open and close pair.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + ">");
		if (null != descriptions)
			str.append(descriptions.toXML());
		// An empty-string URL is still written, as an empty overviewURL pair.
		if (null != overviewURL)
			str.append("<" + UDDI_OVERVIEWURL_TAG + ">" + Normalize.normalize(overviewURL)
					+ "</" + UDDI_OVERVIEWURL_TAG + ">");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
