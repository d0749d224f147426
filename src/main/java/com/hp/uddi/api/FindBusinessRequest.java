/*
 * Holds the find_business request, which has up to six optional parts: find qualifiers, a name,
 * identifier, category and tModel bags, and discovery URLs. Each part is parsed from the matching
 * direct child of the request element, or set in code for most of them. toXML writes the parts in
 * a fixed order after the base request's attributes. Nothing enforces that exactly one search
 * criterion is present, since validate accepts every request.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for find_business request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <find_business generic="1.0" xmlns="urn:uddi-org:api">
 *  <findQualifiers/>
 *  <name>leading characters of a business name</name>
 *  </find_business>
 * }
 * </pre>
 * One of name, identifierBag, categoryBag, tModelBag or discoveryURLs is searched on.
 */
public class FindBusinessRequest extends UDDIRequest {
    public static final String UDDI_TAG = "find_business";

    private FindQualifiers findQualifiers = null;
    private Name name = null;
    private IdentifierBag identifierBag = null;
    private CategoryBag categoryBag = null;
    private TModelBag tModelBag = null;
    private DiscoveryURLs discoveryURLs = null;

    public FindBusinessRequest() {
    }

    public FindBusinessRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                // A recognised child replaces any earlier one of the same name; text nodes and
                // unknown elements are skipped.
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("findQualifiers")) {
                    findQualifiers = new FindQualifiers(childNode);
                }
                else if (childNodeName.equals(Name.UDDI_TAG)) {
                    name = new Name(childNode);
                }
                else if (childNodeName.equals("identifierBag")) {
                    identifierBag = new IdentifierBag(childNode);
                }
                else if (childNodeName.equals(CategoryBag.UDDI_TAG)) {
                    categoryBag = new CategoryBag(childNode);
                }
                else if (childNodeName.equals("tModelBag")) {
                    tModelBag = new TModelBag(childNode);
                }
                else if (childNodeName.equals("discoveryURLs")) {
                    // DiscoveryURLs then reads only its own discoveryURL children.
                    discoveryURLs = new DiscoveryURLs(childNode);
                }
            }
        }
    }

//////////////////////////////////////////////////////////////

    public FindQualifiers getFindQualifiers() {
        return findQualifiers;
    }

    public void setName(String newName) throws UDDIException {
        // If the Name constructor throws, the exception propagates and the previous name stays,
        // because the assignment never happens.
        name = new Name(newName);
    }

    /**
     * Returns null when no name was set.
     */
    public String getName() {
        if (null == name) {
            return null;
        }
        // Gives the string form from Name.toString, not the Name object or its XML.
        return name.toString();
    }

    public void setIdentifierBag(IdentifierBag newBag) {
        identifierBag = newBag;
    }

    public IdentifierBag getIdentifierBag() {
        return identifierBag;
    }

    public void setCategoryBag(CategoryBag newBag) {
        categoryBag = newBag;
    }

    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    public void setTModelBag(TModelBag newBag) {
        tModelBag = newBag;
    }

    public TModelBag getTModelBag() {
        return tModelBag;
    }

    public DiscoveryURLs getDiscoveryURLs() {
        return discoveryURLs;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        // Base class output goes before the closing ">" of the start tag.
        str.append(super.toXML() + ">");

        // Parts are written in declaration order whatever the input order, e.g. a name parsed
        // before findQualifiers comes out after it.
        if (null != findQualifiers)
            str.append(findQualifiers.toXML());
        if (null != name)
            str.append(name.toXML());
        if (null != identifierBag)
            str.append(identifierBag.toXML());
        if (null != categoryBag)
            str.append(categoryBag.toXML());
        if (null != tModelBag)
            str.append(tModelBag.toXML());
        if (null != discoveryURLs)
            str.append(discoveryURLs.toXML());

        // With no parts set the result is an empty find_business element carrying only the base
        // attributes.
        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    /**
     * Nothing to check here: the registry reports a request without search criteria.
     */
    public void validate() throws UDDIException    {
    }
}
