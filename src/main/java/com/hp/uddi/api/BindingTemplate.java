/*
 * Models a UDDI bindingTemplate: a bindingKey and optional serviceKey attributes, descriptions, at
 * most one of accessPoint or hostingRedirector, and tModelInstanceDetails. Parsing from a DOM
 * element enforces the required key and the at-most-one rules while it walks the children. The
 * setters and add methods enforce neither rule, so validate repeats the checks for templates built
 * in code. toXML writes the attributes first and then the children in a fixed order.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BindingTemplate extends UDDIListItem {

	public static final String UDDI_TAG = "bindingTemplate";

	private BindingKey bindingKey = null;
	private ServiceKey serviceKey = null;
	private Descriptions descriptions = null;
	private AccessPoint accessPoint = null;
	private HostingRedirector hostingRedirector = null;
	private TModelInstanceDetails tModelInstanceDetails = null;

	public BindingTemplate() {
	}

	public BindingTemplate(BindingKey key) {
		bindingKey = key;
	}

	/**
	 * The node is cast to Element, so a non-element node throws ClassCastException.
	 */
	public BindingTemplate(Node node) throws UDDIException {
		Attr attr = null;
		Element el = (Element) node;
		attr = el.getAttributeNode(BindingKey.UDDI_TAG);

		// A missing bindingKey attribute rejects the whole element with EX_invalidKeyPassed before
		// any child is read.
		if (attr != null) {
			bindingKey = new BindingKey(attr);

			attr = el.getAttributeNode("serviceKey");
			if (attr != null)
				serviceKey = new ServiceKey(attr);

			NodeList children = node.getChildNodes();
			if (children != null) {
				for (int i = 0; i < children.getLength(); i++) {
					Node childNode = children.item(i);
					String childNodeName = childNode.getNodeName();
					// Child names are matched exactly, unrecognized children are ignored, and
					// description may repeat.
					if (childNodeName.equals("description")) {
						Description desc = new Description(childNode);
						addDescription(desc);
					} else if (childNodeName.equals(AccessPoint.UDDI_TAG)) {
						// accessPoint and hostingRedirector share one slot: whichever comes
						// second, or a repeat of the first, throws EX_tooManyOptions.
						if ((null == accessPoint)
								&& (null == hostingRedirector)) {
							accessPoint = new AccessPoint(childNode);
						} else
							throw new UDDIException(UDDIError.EX_tooManyOptions);
					} else if (childNodeName
							.equals("hostingRedirector")) {
						if ((null == accessPoint)
								&& (null == hostingRedirector)) {
							hostingRedirector = new HostingRedirector(
									childNode);
						} else
							throw new UDDIException(UDDIError.EX_tooManyOptions);
					} else if (childNodeName
							.equals("tModelInstanceDetails")) {
						// A second tModelInstanceDetails child also throws EX_tooManyOptions.
						if (null == tModelInstanceDetails) {
							tModelInstanceDetails = new TModelInstanceDetails(
									childNode);
						} else
							throw new UDDIException(UDDIError.EX_tooManyOptions);
					}
				}
			}
		} else
			throw new UDDIException(UDDIError.EX_invalidKeyPassed);
	}

	public void setBindingKey(BindingKey key) {
		bindingKey = key;
	}

	public void setBindingKey(String key) throws UDDIException {
		bindingKey = new BindingKey(key);
	}

	public BindingKey getBindingKey() {
		return bindingKey;
	}

	/**
	 * Null-safe shortcut that returns null for either a missing key object or a key object with no
	 * value.
	 */
	public String getBindingKeyAsString() {
		if (null == bindingKey)
			return null;
		else
			return bindingKey.getKey();
	}

	/**
	 * Replaces any existing key with an empty one.
	 */
	public BindingKey addBindingKey() {
		bindingKey = new BindingKey();
		return bindingKey;
	}

	public void setServiceKey(String key) throws UDDIException {
		serviceKey = new ServiceKey(key);
	}

	public void setServiceKey(ServiceKey key) {
		serviceKey = key;
	}

	public ServiceKey addServiceKey() {
		serviceKey = new ServiceKey();
		return serviceKey;
	}

	public ServiceKey getServiceKey() {
		return serviceKey;
	}

	/**
	 * Allocates the descriptions list on first use.
	 */
	public void addDescription(Description d) {
		if (descriptions == null)
			descriptions = new Descriptions();
		descriptions.add(d);
	}

	public Descriptions getDescriptions() {
		return descriptions;
	}

	public Description addDescription() {
		Description d = new Description();
		addDescription(d);
		return d;
	}

	/**
	 * No exclusivity check here, so a template may hold both an accessPoint and a
	 * hostingRedirector until validate is called.
	 */
	public void setAccessPoint(AccessPoint p) {
		accessPoint = p;
	}

	public AccessPoint getAccessPoint() {
		return accessPoint;
	}

	public AccessPoint addAccessPoint() {
		AccessPoint ap = new AccessPoint();
		setAccessPoint(ap);
		return ap;
	}

	public void setHostingRedirector(HostingRedirector h) {
		hostingRedirector = h;
	}

	public HostingRedirector getHostingRedirector() {
		return hostingRedirector;
	}

	public HostingRedirector addHostingRedirector() {
		HostingRedirector h = new HostingRedirector();
		setHostingRedirector(h);
		return h;
	}

	/**
	 * Allocates the details list on first use.
	 */
	public void addTModelInstanceInfo(TModelInstanceInfo tmi) {
		if (tModelInstanceDetails == null)
			tModelInstanceDetails = new TModelInstanceDetails();
		tModelInstanceDetails.add(tmi);
	}

	public TModelInstanceInfo addTModelInstanceInfo() {
		TModelInstanceInfo tmi = new TModelInstanceInfo();
		addTModelInstanceInfo(tmi);
		return tmi;
	}

	public void setTModelInstanceDetails(TModelInstanceDetails t) {
		tModelInstanceDetails = t;
	}

	public TModelInstanceDetails getTModelInstanceDetails() {
		return tModelInstanceDetails;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// A BindingKey object with a null value writes bindingKey="", because its toString returns
		// "".
		if (bindingKey != null)
			str.append(" " + BindingKey.UDDI_TAG + "=\""
					+ Normalize.normalize(bindingKey.toString()) + "\"");
		if (serviceKey != null)
			str.append(" serviceKey=\""
					+ Normalize.normalize(serviceKey.toString()) + "\"");
		str.append(">");
		if (descriptions != null) {
			str.append(descriptions.toXML());
		}
		if (accessPoint != null)
			str.append(accessPoint.toXML());
		// If both an access point and a redirector are set, both are written; only validate
		// rejects that combination.
		if (hostingRedirector != null)
			str.append(hostingRedirector.toXML());
		// When no details are set, an empty element is still written, so the element is always
		// present in the output.
		if (null != tModelInstanceDetails)
			str.append(tModelInstanceDetails.toXML());
		else
			str.append("<tModelInstanceDetails/>");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

	/**
	 * Checks run in this order: key present, at most one access option, then nested validation of
	 * descriptions and tModelInstanceDetails, which runs only when those lists are non-empty.
	 */
	public void validate() throws UDDIException {
		if (null == bindingKey)
			throw new UDDIException(UDDIError.EX_invalidKeyPassed);

		if ((null != accessPoint) && (null != hostingRedirector))
			throw new UDDIException(UDDIError.EX_tooManyOptions);

		if ((null != descriptions) && (descriptions.getCount() > 0))
			descriptions.validate();

		if ((null != tModelInstanceDetails)
				&& (tModelInstanceDetails.getCount() > 0)) {
			tModelInstanceDetails.validate();
		}
	}

}
