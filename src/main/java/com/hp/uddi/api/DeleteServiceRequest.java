/*
 * Models a delete_service request: an authInfo and a list of service keys, read from a DOM element
 * or built with the add and set methods. The key list stays null until the first addServiceKey.
 * toXML puts the UDDIRequest.toXML text inside the start tag and then writes whichever of authInfo
 * and the key list exist. validate needs both.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is object for delete_service request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <delete_service generic=”2.0” xmlns=”urn:uddi-org:api_v2”>
 *  <authInfo>authentication token</authInfo>
 *  <serviceKey>key for a service</serviceKey>
 *  </delete_service>
 * }
 * </pre>
 */
public class DeleteServiceRequest extends UDDIRequest {
    public static final String UDDI_TAG = "delete_service";

    private AuthInfo authInfo = null;
    private ServiceKeys serviceKeys = null;

    public DeleteServiceRequest() {
    }

    /**
     * Exact node-name matching skips text nodes and other elements. Every serviceKey child is
     * appended in order, and the last authInfo child wins.
     */
    public DeleteServiceRequest(Node node) throws UDDIException  {
        super(node);
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);

                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("serviceKey")) {
                    ServiceKey newKey = new ServiceKey(childNode);
                    addServiceKey(newKey);
                }
                else if (childNodeName.equals("authInfo")) {
                    authInfo = new AuthInfo(childNode);
                }
            }
        }
    }
////////////////////////////////////////////////////

    public void addServiceKey(ServiceKey key)     {
        // The list is created on the first add, and the key is passed through to it as given.
        if (null == serviceKeys) {
            serviceKeys = new ServiceKeys();
        }
        serviceKeys.add(key);
    }

    public ServiceKey addServiceKey()   {
        ServiceKey key = new ServiceKey();
        addServiceKey(key);
        return key;
    }

    public void setServiceKeys(ServiceKeys newKeys) {
        serviceKeys = newKeys;
    }

    public ServiceKeys getServiceKeys()  {
        return serviceKeys;
    }

    /**
     * With no key list this returns null. Otherwise it forwards to the list, which keeps the
     * position that getNext continues from.
     */
    public ServiceKey getFirst()    {
        if (null == serviceKeys)    {
            return null;
        }
        return serviceKeys.getFirst();
    }

    public ServiceKey getNext() {
        if (null == serviceKeys)    {
            return null;
        }
        return serviceKeys.getNext();
    }

//////////////////////////////////////////////////////////////

    public void setAuthInfo(AuthInfo newAuthInfo)  {
        authInfo = newAuthInfo;
    }

    /**
     * A throwing AuthInfo constructor leaves the current authInfo in place.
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
        // The text from UDDIRequest.toXML sits between the tag name and '>', so it has to be
        // attribute text or empty.
        str.append(super.toXML() + ">");

        // AuthInfo
        if (authInfo != null)
            str.append(authInfo.toXML());

        // Service Key list
        if (null != serviceKeys)    {
            str.append(serviceKeys.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    public void validate() throws UDDIException    {
        // authInfo is tested first. Example: an empty new DeleteServiceRequest() fails with
        // EX_authTokenRequired. Once authInfo is set but no key is added, getFirst returns null
        // and EX_invalidKeyPassed follows.
        if (authInfo == null)    {
            throw new UDDIException(UDDIError.EX_authTokenRequired);
        }
        if (null == getFirst())    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
