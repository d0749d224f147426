package com.hp.uddi.api;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for find_service request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <find_service businessKey="key of the business" generic="1.0" xmlns="urn:uddi-org:api">
 *  <findQualifiers/>
 *  <name>leading characters of a service name</name>
 *  </find_service>
 * }
 * </pre>
 * One of name, categoryBag or tModelBag is searched on. The businessKey may be left out, which
 * searches the services of every business.
 */
public class FindServiceRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "find_service";

    private BusinessKey businessKey = null;
    private FindQualifiers findQualifiers = null;
    private Name name = null;
    private CategoryBag categoryBag = null;
    private TModelBag tModelBag = null;

    public FindServiceRequest() {
    }

    public FindServiceRequest(Node node) throws UDDIException  {
        super(node);
        // The cast requires an Element; any other node type throws ClassCastException. The
        // businessKey comes from an attribute, not from a child element.
        Attr attr = ((Element)node).getAttributeNode(BusinessKey.UDDI_TAG);
        if (null != attr) {
            businessKey = new BusinessKey(attr);
        }
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                // Each known child replaces any earlier one, so a repeated element keeps only its
                // last occurrence. Unknown children are ignored.
                if (childNodeName.equals("findQualifiers")) {
                    findQualifiers = new FindQualifiers(childNode);
                }
                else if (childNodeName.equals(Name.UDDI_TAG)) {
                    name = new Name(childNode);
                }
                else if (childNodeName.equals(CategoryBag.UDDI_TAG)) {
                    categoryBag = new CategoryBag(childNode);
                }
                else if (childNodeName.equals("tModelBag")) {
                    tModelBag = new TModelBag(childNode);
                }
            }
        }
    }

//////////////////////////////////////////////////////////////

    public BusinessKey getBusinessKey() {
        return businessKey;
    }

    /**
     * The list is created on first use.
     */
    public void addFindQualifier(FindQualifier qualifier) {
        if (null == findQualifiers) {
            findQualifiers = new FindQualifiers();
        }
        findQualifiers.add(qualifier);
    }

    public FindQualifiers getFindQualifiers() {
        return findQualifiers;
    }

    /**
     * Returns null when no name was set.
     */
    public String getName() {
        if (null == name) {
            return null;
        }
        return name.toString();
    }

    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    /**
     * The bag is created on first use.
     */
    public void addTModelKey(TModelKey key) {
        if (null == tModelBag) {
            tModelBag = new TModelBag();
        }
        tModelBag.add(key);
    }

    public TModelBag getTModelBag() {
        return tModelBag;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        // The key is written as an attribute inside the start tag, ahead of whatever super.toXML
        // appends there and before the closing bracket.
        if (null != businessKey)
            str.append(businessKey.toXMLAttribute());
        str.append(super.toXML() + ">");

        // Children are written in a fixed order (findQualifiers, name, categoryBag, tModelBag),
        // whatever order they were parsed or added in. Absent parts are omitted.
        if (null != findQualifiers)
            str.append(findQualifiers.toXML());
        if (null != name)
            str.append(name.toXML());
        if (null != categoryBag)
            str.append(categoryBag.toXML());
        if (null != tModelBag)
            str.append(tModelBag.toXML());

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    /**
     * Nothing to check here: the businessKey is optional and the registry reports a request
     * without search criteria.
     */
    public void validate() throws UDDIException    {
    }
}
