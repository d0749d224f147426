package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for save_business request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <save_business generic="1.0" xmlns="urn:uddi-org:api">
 *  <authInfo>authentication token</authInfo>
 *  <businessEntity>...</businessEntity>
 *  </save_business>
 * }
 * </pre>
 */
public class SaveBusinessRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "save_business";

    /**
     * Null until parsed or set. validate rejects the request while this stays null.
     */
    private AuthInfo authInfo = null;
    /**
     * Null until the first entity is added. While null, toXML writes no items.
     */
    private BusinessEntities businessEntities = null;

    /**
     * Starts with no authInfo, so validate fails until setAuthInfo is given a non-null value.
     */
    public SaveBusinessRequest() {
    }

    public SaveBusinessRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        // Children that are neither businessEntity nor authInfo are skipped, including whitespace
        // text nodes.
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                // businessEntity elements accumulate in document order. A second authInfo element
                // replaces the first.
                if (childNodeName.equals(BusinessEntity.UDDI_TAG)) {
                    addBusinessEntity(new BusinessEntity(childNode));
                }
                else if (childNodeName.equals(AuthInfo.UDDI_TAG)) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
    }

//////////////////////////////////////////////////////////////

    /**
     * The list is created on first use.
     */
    public void addBusinessEntity(BusinessEntity item)     {
        if (null == businessEntities) {
            businessEntities = new BusinessEntities();
        }
        businessEntities.add(item);
    }

    public BusinessEntities getBusinessEntities()  {
        return businessEntities;
    }

//////////////////////////////////////////////////////////////

    public void setAuthInfo(AuthInfo newAuthInfo)  {
        // Passing null clears the token, after which validate fails.
        authInfo = newAuthInfo;
    }

    public AuthInfo getAuthInfo()   {
        return authInfo;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        // The superclass output goes inside the opening tag, before '>'.
        str.append(super.toXML() + ">");

        // authInfo is written before the entities, as in the sample.
        if (authInfo != null)
            str.append(authInfo.toXML());

        // The items sit bare inside the request, with no container element.
        if (null != businessEntities)    {
            str.append(businessEntities.toXML(""));
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    /**
     * Only the authInfo is required here. The items are not validated, since new entries are sent
     * with empty keys for the registry to assign.
     */
    public void validate() throws UDDIException    {
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
    }
}
