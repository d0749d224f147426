package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * This class is object for get_businessDetail request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <get_businessDetail generic="1.0" xmlns="urn:uddi-org:api">
 *  <businessKey>key for a business entity</businessKey>
 *  </get_businessDetail>
 * }
 * </pre>
 */
public class GetBusinessDetailRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "get_businessDetail";

    private BusinessKeys businessKeys = null;

    public GetBusinessDetailRequest() {
    }

    /**
     * businessKey elements accumulate in document order; other children are skipped.
     */
    public GetBusinessDetailRequest(Node node) throws UDDIException  {
        super(node);
        // The list is always created here, even when there are no businessKey children. validate
        // therefore checks getFirst as well as null.
        businessKeys = new BusinessKeys(node);
    }

//////////////////////////////////////////////////////////////

    /**
     * The list is created on first use.
     */
    public void addBusinessKey(BusinessKey key)     {
        if (null == businessKeys) {
            businessKeys = new BusinessKeys();
        }
        businessKeys.add(key);
    }

    public BusinessKeys getBusinessKeys()  {
        return businessKeys;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        str.append(super.toXML() + ">");

        // A request with no keys still writes the element. Rejecting that is left to validate.
        if (null != businessKeys)    {
            str.append(businessKeys.toXML());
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
        if ((null == businessKeys) || (null == businessKeys.getFirst()))    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
