/*
 * Carries a get_authToken request, whose user ID and credential travel as attributes of a single
 * empty element rather than as child elements. The Node constructor copies both attribute values,
 * the setters take any string including null, and toXML writes only those that are set.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;

/**
 * This class is object for get_authToken request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <get_authToken generic="1.0" xmlns="urn:uddi-org:api" userID="someLoginName" cred="someCredential"/>
 * }
 * </pre>
 */
public class GetAuthTokenRequest extends UDDIRequest {
    public static final String UDDI_TAG = "get_authToken";
    private static final String UDDI_USERID_TAG = "userID";
    private static final String UDDI_CRED_TAG = "cred";

    private String userID = null;
    private String cred = null;

    public GetAuthTokenRequest() {
    }

    /**
     * An absent attribute leaves its field null.
     */
    public GetAuthTokenRequest(Node node) throws UDDIException  {
        super(node);
        // getNamedItem returns null for a missing attribute; a present value is stored as is,
        // untrimmed and unchecked.
        Node attr = node.getAttributes().getNamedItem(UDDI_USERID_TAG);
        if (null != attr) {
            userID = attr.getNodeValue();
        }
        attr = node.getAttributes().getNamedItem(UDDI_CRED_TAG);
        if (null != attr) {
            cred = attr.getNodeValue();
        }
    }

//////////////////////////////////////////////////////////////

    public void setUserID(String newUserID) {
        userID = newUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setCred(String newCred) {
        cred = newCred;
    }

    public String getCred() {
        return cred;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        if (null != userID)
            str.append(" " + UDDI_USERID_TAG + "=\"" + Normalize.normalize(userID) + "\"");
        if (null != cred)
            str.append(" " + UDDI_CRED_TAG + "=\"" + Normalize.normalize(cred) + "\"");
        // The superclass text follows the two attributes, and the element closes with /> because
        // this request has no children.
        str.append(super.toXML() + "/>");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
    }
}
