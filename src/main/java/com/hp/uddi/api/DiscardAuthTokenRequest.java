/*
 * Holds the discard_authToken request. Its authInfo is taken from the DOM or set in code, required
 * by validate, and written by toXML after the base request's output.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for discard_authToken request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <discard_authToken generic="1.0" xmlns="urn:uddi-org:api">
 *  <authInfo>authentication token</authInfo>
 *  </discard_authToken>
 * }
 * </pre>
 */
public class DiscardAuthTokenRequest extends UDDIRequest {
    public static final String UDDI_TAG = "discard_authToken";

    private AuthInfo authInfo = null;

    public DiscardAuthTokenRequest() {
    }

    public DiscardAuthTokenRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                // Only direct children are examined. With several authInfo elements the last one
                // wins, and other children are skipped.
                if (childNode.getNodeName().equals(AuthInfo.UDDI_TAG)) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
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
        // Whatever the base class returns lands inside the start tag, before the closing ">",
        // among its attributes.
        str.append(super.toXML() + ">");

        // Without authInfo the element is written empty; toXML does not check this, only validate
        // rejects it.
        if (authInfo != null)
            str.append(authInfo.toXML());

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
        // This is the only rule the request enforces.
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
    }
}
