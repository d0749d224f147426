package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Entity for a UDDI tModel. Each part is null until parsed or set, and a null part is left out of
 * toXML.
 */
public class TModel extends UDDIListItem {

	public static final String UDDI_TAG = "tModel";

	private TModelKey tModelKey = null;
	private Operator operator = null;
	private AuthorizedName authorizedName = null;
	private Name name = null;
	private Descriptions descriptions = null;
	private OverviewDoc overviewDoc = null;
	private IdentifierBag identifierBag = null;
	private CategoryBag categoryBag = null;

	public TModel() {
	}

	/**
	 * The node must be an Element. Attributes are read first, then children in document order;
	 * descriptions accumulate, for the single parts the last one wins, others are skipped.
	 */
	public TModel(Node node) throws UDDIException {
		Element el = (Element) node;
		// operator goes through its string setter, so it is trimmed and limited to 255 characters.
		Node attr = el.getAttributeNode(TModelKey.UDDI_TAG);
		if (null != attr)
			tModelKey = new TModelKey(attr);

		attr = el.getAttributeNode(Operator.UDDI_TAG);
		if (null != attr)
			operator = new Operator(attr.getNodeValue());

		attr = el.getAttributeNode(AuthorizedName.UDDI_TAG);
		if (null != attr)
			authorizedName = new AuthorizedName(attr.getNodeValue());

		NodeList children = node.getChildNodes();
		if (null != children) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				String childNodeName = childNode.getNodeName();
				if (childNodeName.equals(Name.UDDI_TAG))
					name = new Name(childNode);
				else if (childNodeName.equals(Description.UDDI_TAG))
					addDescription(new Description(childNode));
				else if (childNodeName.equals(OverviewDoc.UDDI_TAG))
					overviewDoc = new OverviewDoc(childNode);
				else if (childNodeName.equals(IdentifierBag.UDDI_TAG))
					identifierBag = new IdentifierBag(childNode);
				else if (childNodeName.equals(CategoryBag.UDDI_TAG))
					categoryBag = new CategoryBag(childNode);
			}
		}
	}

	/**
	 * Replaces any existing key.
	 */
	public void setTModelKey(String newKey) throws UDDIException {
		tModelKey = new TModelKey(newKey);
	}

	public TModelKey getTModelKey() {
		return tModelKey;
	}

	/**
	 * Returns an empty string, never null, when no key is set.
	 */
	public String getTModelKeyAsString() {
		if (null == tModelKey)
			return "";
		else
			return tModelKey.toString();
	}

	public void setAuthorizedName(String strAuthName) throws UDDIException {
		authorizedName = new AuthorizedName(strAuthName);
	}

	/**
	 * A null string gives an Operator with no value, which writes no attribute.
	 */
	public void setOperator(String strOperator) throws UDDIException {
		operator = new Operator(strOperator);
	}

	/**
	 * A null string gives an unset Name, which is written as an empty name element.
	 */
	public void setName(String strName) throws UDDIException {
		name = new Name(strName);
	}

	public Name getName() {
		return name;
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
	 * filling it in changes this tModel.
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

	/**
	 * Null removes the overviewDoc from the toXML output.
	 */
	public void setOverviewDoc(OverviewDoc newOverviewDoc) {
		overviewDoc = newOverviewDoc;
	}

	public OverviewDoc getOverviewDoc() {
		return overviewDoc;
	}

	/**
	 * Appends an empty reference to the identifierBag, created on the first add.
	 */
	public KeyedReference addIdentifier() {
		// The reference is added empty and returned for the caller to fill in. Identifiers and
		// categories go into separate bags.
		KeyedReference keyRef = new KeyedReference();
		if (null == identifierBag)
			identifierBag = new IdentifierBag();
		identifierBag.add(keyRef);
		return keyRef;
	}

	public IdentifierBag getIdentifierBag() {
		return identifierBag;
	}

	/**
	 * Appends an empty reference to the categoryBag, created on the first add.
	 */
	public KeyedReference addCategory() {
		KeyedReference keyRef = new KeyedReference();
		if (null == categoryBag)
			categoryBag = new CategoryBag();
		categoryBag.add(keyRef);
		return keyRef;
	}

	public CategoryBag getCategoryBag() {
		return categoryBag;
	}

	/**
	 * Attributes tModelKey, operator, authorizedName; children name, descriptions, overviewDoc,
	 * identifierBag, categoryBag.
	 */
	public String toXML() {
		// Output order is fixed and does not follow the order of a parsed document, so reading and
		// writing back may reorder children.
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if (null != tModelKey)
			str.append(tModelKey.toXMLAttribute());
		if (null != operator)
			str.append(operator.toXMLAttribute());
		if (null != authorizedName)
			str.append(authorizedName.toXMLAttribute());
		str.append(">");
		// Unlike ServiceInfo, a missing name is left out here rather than written as an empty
		// element.
		if (null != name)
			str.append(name.toXML());
		if (null != descriptions)
			str.append(descriptions.toXML());
		if (null != overviewDoc)
			str.append(overviewDoc.toXML());
		if (null != identifierBag)
			str.append(identifierBag.toXML());
		if (null != categoryBag)
			str.append(categoryBag.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
