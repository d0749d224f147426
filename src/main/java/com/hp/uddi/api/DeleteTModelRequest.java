package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for delete_tModel request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <delete_tModel generic="1.0" xmlns="urn:uddi-org:api">
 *  <authInfo>authentication token</authInfo>
 *  <tModelKey>key for a tModel</tModelKey>
 *  </delete_tModel>
 * }
 * </pre>
 */
public class DeleteTModelRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "delete_tModel";

    /**
     * This is null until set or read from a node, and toXML then writes no authInfo.
     */
    private AuthInfo authInfo = null;
    private TModelKeys tModelKeys = null;

    public DeleteTModelRequest() {
    }

    /**
     * Children other than tModelKey and authInfo, text nodes included, are skipped.
     */
    public DeleteTModelRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                // tModelKey elements accumulate in document order. A second authInfo element
                // replaces the first.
                if (childNodeName.equals("tModelKey")) {
                    addTModelKey(new TModelKey(childNode));
                }
                else if (childNodeName.equals(AuthInfo.UDDI_TAG)) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
    }

//////////////////////////////////////////////////////////////

    public void addTModelKey(TModelKey key)     {
        // The list is created on first use.
        if (null == tModelKeys) {
            tModelKeys = new TModelKeys();
        }
        tModelKeys.add(key);
    }

    /**
     * This is null until a key has been added.
     */
    public TModelKeys getTModelKeys()  {
        return tModelKeys;
    }

//////////////////////////////////////////////////////////////

    public void setAuthInfo(AuthInfo newAuthInfo)  {
        authInfo = newAuthInfo;
    }

    public AuthInfo getAuthInfo()   {
        return authInfo;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        // The inherited attributes must go inside the start tag, before it is closed.
        str.append(super.toXML() + ">");

        // AuthInfo
        if (authInfo != null)
            str.append(authInfo.toXML());

        // TModel Key list
        if (null != tModelKeys)    {
            str.append(tModelKeys.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
        // A missing authInfo is reported before missing keys.
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
        // A list that exists but holds no first key also counts as missing.
        if ((null == tModelKeys) || (null == tModelKeys.getFirst()))    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
