/*
 * Holds the find_binding request. The serviceKey comes from an attribute of the request element,
 * and findQualifiers and tModelBag come from its child elements; all three are optional while
 * parsing. validate then demands the service key. toXML writes the key attribute, then the base
 * request's output inside the start tag, then the qualifiers and the bag in that fixed order.
 */
package com.hp.uddi.api;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for find_binding request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <find_binding serviceKey="key of the service" generic="1.0" xmlns="urn:uddi-org:api">
 *  <findQualifiers/>
 *  <tModelBag><tModelKey>uuid:...</tModelKey></tModelBag>
 *  </find_binding>
 * }
 * </pre>
 */
public class FindBindingRequest extends UDDIRequest {
    public static final String UDDI_TAG = "find_binding";

    private ServiceKey serviceKey = null;
    private FindQualifiers findQualifiers = null;
    private TModelBag tModelBag = null;

    public FindBindingRequest() {
    }

    public FindBindingRequest(Node node) throws UDDIException  {
        super(node);
        // The cast needs an Element node; ServiceKey is built from the Attr node itself.
        Attr attr = ((Element)node).getAttributeNode("serviceKey");
        if (null != attr) {
            serviceKey = new ServiceKey(attr);
        }
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                // Only direct children are read. A repeated findQualifiers or tModelBag replaces
                // the earlier one, and unknown names are skipped.
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("findQualifiers")) {
                    findQualifiers = new FindQualifiers(childNode);
                }
                else if (childNodeName.equals("tModelBag")) {
                    tModelBag = new TModelBag(childNode);
                }
            }
        }
    }

//////////////////////////////////////////////////////////////

    public void setServiceKey(ServiceKey newKey) {
        serviceKey = newKey;
    }

    public ServiceKey getServiceKey() {
        return serviceKey;
    }

    /**
     * There is no setter for findQualifiers, so a request built in code has none unless it was
     * parsed from XML.
     */
    public FindQualifiers getFindQualifiers() {
        return findQualifiers;
    }

    public void setTModelBag(TModelBag newBag) {
        tModelBag = newBag;
    }

    public TModelBag getTModelBag() {
        return tModelBag;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        if (null != serviceKey)
            str.append(serviceKey.toXMLAttribute());
        str.append(super.toXML() + ">");

        // Output order is fixed whatever order the elements were parsed in.
        if (null != findQualifiers)
            str.append(findQualifiers.toXML());
        if (null != tModelBag)
            str.append(tModelBag.toXML());

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    /**
     * The registry searches within one service, so its key is required.
     */
    public void validate() throws UDDIException    {
        // Only the key is checked; a request with a key and no tModelBag passes.
        if (null == serviceKey)    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
