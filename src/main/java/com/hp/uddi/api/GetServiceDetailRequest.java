package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * This class is object for get_serviceDetail request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <get_serviceDetail generic="1.0" xmlns="urn:uddi-org:api">
 *  <serviceKey>key for a service</serviceKey>
 *  </get_serviceDetail>
 * }
 * </pre>
 */
public class GetServiceDetailRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "get_serviceDetail";

    private ServiceKeys serviceKeys = null;

    public GetServiceDetailRequest() {
    }

    /**
     * serviceKey elements accumulate in document order; other children are skipped.
     */
    public GetServiceDetailRequest(Node node) throws UDDIException  {
        super(node);
        // The list is always created here, even when there are no serviceKey children. validate
        // therefore checks getFirst as well as null.
        serviceKeys = new ServiceKeys(node);
    }

//////////////////////////////////////////////////////////////

    /**
     * The list is created on first use.
     */
    public void addServiceKey(ServiceKey key)     {
        if (null == serviceKeys) {
            serviceKeys = new ServiceKeys();
        }
        serviceKeys.add(key);
    }

    public ServiceKeys getServiceKeys()  {
        return serviceKeys;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        str.append(super.toXML() + ">");

        // A request with no keys still writes the element. Rejecting that is left to validate.
        if (null != serviceKeys)    {
            str.append(serviceKeys.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
    }

//////////////////////////////////////////////////////////////

    /**
     * At least one key must be retrievable through getFirst.
     */
    public void validate() throws UDDIException    {
        // A list that was never created and a list that is empty both raise invalidKeyPassed.
        if ((null == serviceKeys) || (null == serviceKeys.getFirst()))    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
