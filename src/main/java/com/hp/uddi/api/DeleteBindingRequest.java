/*
 * Models a delete_binding request: one authInfo plus a list of binding keys, filled either from a
 * parsed DOM element or through the add and set methods. toXML writes the start tag with the
 * UDDIRequest.toXML text inside it, then authInfo, then the keys. validate requires both an
 * authInfo and at least one key.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for delete_binding request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <delete_binding generic=”2.0” xmlns=”urn:uddi-org:api_v2”>
 *  <authInfo>authentication token</authInfo>
 *  <bindingKey>key for a binding</bindingKey>
 *  </delete_binding>
 * }
 * </pre>
 */
public class DeleteBindingRequest extends UDDIRequest {
    public static final String UDDI_TAG = "delete_binding";

    private AuthInfo authInfo = null;
    private BindingKeys bindingKeys = null;

    public DeleteBindingRequest() {
    }

    /**
     * Children are matched by exact node name, so text nodes are skipped. Each bindingKey is
     * appended in document order, and when several authInfo elements appear the last one is kept.
     */
    public DeleteBindingRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("bindingKey")) {
                    BindingKey newKey = new BindingKey(childNode);
                    addBindingKey(newKey);
                }
                else if (childNodeName.equals("authInfo")) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
    }
//////////////////////////////////////////////////////////////

    public void addBindingKey(BindingKey key)     {
        // The list is created on first use, and the key is passed to it as given.
        if (null == bindingKeys) {
            bindingKeys = new BindingKeys();
        }
        bindingKeys.add(key);
    }

    public BindingKey addBindingKey()   {
        BindingKey key = new BindingKey();
        addBindingKey(key);
        return key;
    }

    public void setBindingKeys(BindingKeys newKeys) {
        bindingKeys = newKeys;
    }

    public BindingKeys getBindingKeys()  {
        return bindingKeys;
    }

    /**
     * Returns null when no key list has been created. getFirst and getNext only forward to the
     * list, so any traversal position lives in the list, not here.
     */
    public BindingKey getFirst()    {
        if (null == bindingKeys)    {
            return null;
        }
        return bindingKeys.getFirst();
    }

    public BindingKey getNext() {
        if (null == bindingKeys)    {
            return null;
        }
        return bindingKeys.getNext();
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
        // Whatever UDDIRequest.toXML returns lands inside the start tag before its closing '>', so
        // it must be attribute text or empty.
        str.append(super.toXML() + ">");

        // AuthInfo
        if (authInfo != null)
            str.append(authInfo.toXML());

        // Binding Key list
        if (null != bindingKeys)    {
            str.append(bindingKeys.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
        // Auth is checked first, so a request with neither authInfo nor keys fails with
        // EX_authTokenRequired, not EX_invalidKeyPassed.
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
        if (null == getFirst())    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
