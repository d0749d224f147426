package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * This class is object for get_tModelDetail request.<br>
 *
 * <p>
 * <pre>
 * Sample.
 * {@code
 *  <get_tModelDetail generic="1.0" xmlns="urn:uddi-org:api">
 *  <tModelKey>key for a tModel</tModelKey>
 *  </get_tModelDetail>
 * }
 * </pre>
 */
public class GetTModelDetailRequest extends UDDIRequest {
    /**
     * Root element name that toXML writes for this request.
     */
    public static final String UDDI_TAG = "get_tModelDetail";

    private TModelKeys tModelKeys = null;

    public GetTModelDetailRequest() {
    }

    /**
     * tModelKey elements accumulate in document order; other children are skipped.
     */
    public GetTModelDetailRequest(Node node) throws UDDIException  {
        super(node);
        // The list is always created here, even when there are no tModelKey children. validate
        // therefore checks getFirst as well as null.
        tModelKeys = new TModelKeys(node);
    }

//////////////////////////////////////////////////////////////

    /**
     * The list is created on first use.
     */
    public void addTModelKey(TModelKey key)     {
        if (null == tModelKeys) {
            tModelKeys = new TModelKeys();
        }
        tModelKeys.add(key);
    }

    public TModelKeys getTModelKeys()  {
        return tModelKeys;
    }

//////////////////////////////////////////////////////////////

    public String toXML()    {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG);
        str.append(super.toXML() + ">");

        // A request with no keys still writes the element. Rejecting that is left to validate.
        if (null != tModelKeys)    {
            str.append(tModelKeys.toXML());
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
        if ((null == tModelKeys) || (null == tModelKeys.getFirst()))    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
