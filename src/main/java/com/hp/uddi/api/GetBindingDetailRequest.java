package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * This class is object for get_bindingDetail request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <get_bindingDetail generic="1.0" xmlns="urn:uddi-org:api">
 *  <bindingKey>key for a binding</bindingKey>
 *  </get_bindingDetail>
 * }
 * </pre>
 */
public class GetBindingDetailRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "get_bindingDetail";

    private BindingKeys bindingKeys = null;

    public GetBindingDetailRequest() {
    }

    /**
     * bindingKey elements accumulate in document order; other children are skipped.
     */
    public GetBindingDetailRequest(Node node) throws UDDIException  {
        super(node);
        // The list is always created here, even when there are no bindingKey children. validate
        // therefore checks getFirst as well as null.
        bindingKeys = new BindingKeys(node);
    }

//////////////////////////////////////////////////////////////

    /**
     * The list is created on first use.
     */
    public void addBindingKey(BindingKey key)     {
        if (null == bindingKeys) {
            bindingKeys = new BindingKeys();
        }
        bindingKeys.add(key);
    }

    public BindingKeys getBindingKeys()  {
        return bindingKeys;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        str.append(super.toXML() + ">");

        // A request with no keys still writes the element. Rejecting that is left to validate.
        if (null != bindingKeys)    {
            str.append(bindingKeys.toXML());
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
        if ((null == bindingKeys) || (null == bindingKeys.getFirst()))    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
