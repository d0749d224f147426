/*
 * Models a delete_business request: an authInfo plus one or more business keys, taken from a DOM
 * element or set through the methods below. The key list is created on the first add. toXML and
 * validate both read the same two fields. validate refuses the request unless authInfo is set and
 * getFirst finds a key.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for delete_business request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <delete_business generic=”2.0” xmlns=”urn:uddi-org:api_v2”>
 *  <authInfo>authentication token</authInfo>
 *  <businessKey>key for a business entity</businessKey>
 *      .
 *      .
 *  <businessKey>key for a business entity</businessKey>
 *  </delete_business>
 * }
 * </pre>
 */
public class DeleteBusinessRequest extends UDDIRequest {
    public static final String UDDI_TAG = "delete_business";

    private AuthInfo authInfo = null;
    private BusinessKeys businessKeys = null;

    public DeleteBusinessRequest() {
    }

    /**
     * Only children named exactly businessKey or authInfo are used; text nodes and other elements
     * are skipped. Keys are appended in document order, and a later authInfo replaces an earlier
     * one.
     */
    public DeleteBusinessRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("businessKey")) {
                    BusinessKey newKey = new BusinessKey(childNode);
                    addBusinessKey(newKey);
                }
                else if (childNodeName.equals("authInfo")) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
    }
//////////////////////////////////////////////////////////////

    public void addBusinessKey(BusinessKey key)     {
        // The key list is created on first use, and the key is handed to it unchanged.
        if (null == businessKeys) {
            businessKeys = new BusinessKeys();
        }
        businessKeys.add(key);
    }

    public BusinessKey addBusinessKey()   {
        BusinessKey key = new BusinessKey();
        addBusinessKey(key);
        return key;
    }

    public void setBusinessKeys(BusinessKeys newKeys) {
        businessKeys = newKeys;
    }

    public BusinessKeys getBusinessKeys()  {
        return businessKeys;
    }

    /**
     * Returns null when no key list exists yet. Iteration is delegated to the list, which holds
     * any position between getFirst and getNext.
     */
    public BusinessKey getFirst()    {
        if (null == businessKeys)    {
            return null;
        }
        return businessKeys.getFirst();
    }

    public BusinessKey getNext() {
        if (null == businessKeys)    {
            return null;
        }
        return businessKeys.getNext();
    }

//////////////////////////////////////////////////////////////

    public void setAuthInfo(AuthInfo newAuthInfo)  {
        authInfo = newAuthInfo;
    }
    
    /**
     * If the AuthInfo constructor throws, the field keeps its previous value.
     */
    public void setAuthInfo(String strAuthInfo) throws UDDIException  {
        authInfo = new AuthInfo(strAuthInfo);
    }

    public AuthInfo getAuthInfo()   {
        return authInfo;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        // The UDDIRequest.toXML text goes inside the start tag. Example: with authInfo set and two
        // keys, the output is <delete_business, that text, >, the authInfo XML, the key list XML
        // and </delete_business>.
        str.append(super.toXML() + ">");

        // AuthInfo
        if (authInfo != null)
            str.append(authInfo.toXML());

        // Business Key list
        if (null != businessKeys)    {
            str.append(businessKeys.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
        // Checked before the keys, so a request missing both reports EX_authTokenRequired.
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
        if (null == getFirst())    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
