package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * Request for validate_categorization. It holds a tModel key, a key value, and at most one of a
 * businessEntity, businessService or tModel. The three setters make sure that only one of the
 * three is set at a time.
 */
public class ValidateCategorizationRequest extends UDDIRequest {
    
    public static final String UDDI_TAG = "validate_categorization";
    private static final String UDDI_KEYVALUE_TAG = "keyValue";

    private TModelKey tModelKey = null;
    private String keyValue = null;
    private BusinessEntity businessEntity = null;
    private BusinessService businessService = null;
    private TModel tModel = null;

    /**
     * Creates the new empty ValidateCategorizationRequest object.
     */

    public ValidateCategorizationRequest() {
    }

    /**
     * Creates the new fully initialized ValidateCategorizationRequest object.
     * @param key <code>TModelKey</code> reference.
     */

    public ValidateCategorizationRequest(TModelKey key) throws UDDIException {
        setTModelKey(key);
    }

    /**
     * Both strings go through the setters. A null or empty key throws UDDIException, and a null
     * key value fails in trim.
     */
    public ValidateCategorizationRequest(String strTModelKey, String strkeyValue) throws UDDIException {
        setTModelKey(strTModelKey);
        setKeyValue(strkeyValue);
    }

    /** 
     * Creates the new <code>ValidateCategorizationRequest</code> object and sets
     * its attributes and child objects from XML <code>Node</code>.
     * @param node - XML <code>Node</code>.
     */

    public ValidateCategorizationRequest(Node node) throws UDDIException {
        super(node);

        // Child names are compared as whole qualified names. A prefixed element such as
        // u:tModelKey is therefore skipped like any unknown child.
        for (Node childNode = node.getFirstChild();
            null != childNode; childNode = childNode.getNextSibling()) {
            String childNodeName = childNode.getNodeName();
            if (childNodeName.equals("tModelKey")) {
                setTModelKey(new TModelKey(childNode));
            } else if (childNodeName.equals(UDDI_KEYVALUE_TAG)) {
                // Only the first child node is read. An empty keyValue element leaves the value
                // unset, and text split over several nodes keeps only its first piece.
                Node textNode = childNode.getFirstChild();
                if (null != textNode) {
                    setKeyValue(textNode.getNodeValue());
                }
            } else if (childNodeName.equals("businessEntity")) {
                // If the XML holds a second one of businessEntity, businessService or tModel, its
                // setter throws EX_tooManyOptions and construction stops.
                setBusinessEntity(new BusinessEntity(childNode));
            } else if (childNodeName.equals("businessService")) {
                setBusinessService(new BusinessService(childNode));
            } else if (childNodeName.equals("tModel")) {
                setTModel(new TModel(childNode));
            }
        }        
    }

    /**
     * Creates and sets a new empty <code>TModelKey</code> reference (child object).
     */

    public TModelKey addTModelKey() {
        // Replaces any key already held, and skips the non-empty check that setTModelKey applies.
        tModelKey = new TModelKey();
        return tModelKey;
    }

    /**
     * Sets the new <code>TModelKey</code> reference (child object) built
     * from the key string <i>strKey</i>.
     * @param strKey - <code>String</code> representing the tModel key.
     * @throws <code>UDDIException</code> if <i>strKey</i> is null
     *              or empty.
     */

    public void setTModelKey(String strKey) 
        throws UDDIException {

        // Both null and "" are rejected, so a key is never built from an empty string here.
        if (null != strKey && 0 != strKey.length()) {
            tModelKey = new TModelKey(strKey);
        } else {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }

    /**
     * Sets the new <code>TModelKey</code> reference (child object).
     * @param key - <code>TModelKey</code> reference.
     * @throws <code>UDDIException</code> if <i>key</i> is null
     *              or empty.
     */

    public void setTModelKey(TModelKey key) 
        throws UDDIException {

        // Emptiness is judged by the key's string form.
        if (null != key && 0 != key.toString().length()) {
            tModelKey = key;
        } else { // throw an exception...
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }

   /**
     * Returns this instance of <code>TModelKey</code> contained in this
     * object as a reference. 
     * @return <code>TModelKey</code> - instance of 
     *              <code>TModelKey</code>.
     */

    public TModelKey getTModelKey() {
        return tModelKey;
    } 

    /**
     * Sets the new key value (child object), trimmed of surrounding
     * whitespace.
     * @param newKeyValue - <code>String</code> representing
     *          key value of category object.
     */

    public void setKeyValue(String newKeyValue) {
        // Surrounding whitespace is trimmed, so "  abc " is stored as "abc". A null argument
        // throws NullPointerException.
        keyValue = newKeyValue.trim();
    }

   /**
     * Returns the string which represents a key value of category object 
     * @return <code>String</code> - value of key.
     */

    public String getKeyValue() {
        return keyValue;
    }

    public String getTModelKeyAsString() {
        // Returns "" rather than null when no key is set.
        if (null == tModelKey) {
            return "";
        }
        return tModelKey.toString();
    }

    /**
     * Sets the new <code>BusinessEntity</code> reference.
     * @param bizEntity <code>BusinessEntity</code> reference.
     * @throws <code>UDDIException</code> if can not set
     *                    business entity.
     */

    public void setBusinessEntity(BusinessEntity bizEntity) 
        throws UDDIException {
        // Null always clears the field, even while another option is held. A non-null value is
        // refused while either of the other two is set, so to switch options, clear the held one
        // first.
        if (null == bizEntity) {
            businessEntity = null;
        } else {
            if(null != businessService || 
               null != tModel ) 
                throw new UDDIException(UDDIError.EX_tooManyOptions);
            businessEntity = bizEntity;
        }
    }

   /**
     * Returns the instance of <code>BusinessEntity</code>. 
     * @return <code>BusinessEntity</code> - instance of 
     *              <code>BusinessEntity</code>.
     */

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

     /**
     * Sets the new <code>BusinessService</code> reference.
     * @param bizService <code>BusinessService</code> reference.
     * @throws <code>UDDIException</code> if can not set
     *                    business service.
     */

    public void setBusinessService(BusinessService bizService) 
        throws UDDIException {
        if (null == bizService) {
            businessService = null;
        } else {
            if(null != businessEntity  ||
               null != tModel )
                throw new UDDIException(UDDIError.EX_tooManyOptions);
            businessService = bizService;
        }
    }

   /**
     * Returns the instance of <code>BusinessService</code>. 
     * @return <code>BusinessService</code> - instance of 
     *              <code>BusinessService</code>.
     */

    public BusinessService getBusinessService() {
        return businessService;
    }

    /**
     * Sets the new <code>TModel</code> reference.
     * @param newTModel <code>TModel</code> reference.
     * @throws <code>UDDIException</code> if can not set
     *                    TModel.
     */

    public void setTModel(TModel newTModel) 
        throws UDDIException {
        if (null == newTModel) {
            tModel = null;
        } else {
            if(null != businessEntity || 
               null != businessService) 
                throw new UDDIException(UDDIError.EX_tooManyOptions);
            tModel = newTModel;
        }
    }

    /**
     * Returns this instance of <code>TModel</code>. 
     * @return <code>TModel</code> - instance of 
     *              <code>TModel</code>.
     */

    public TModel getTModel() {
        return tModel;
    }

    /**
     * Returns the UDDI API element <i>validate_categorization</i> as an XML string.
     * @return String containing UDDI API XML data.
     */

    public String toXML() {
        StringBuffer str = new StringBuffer();
        // The base class's output is placed inside the start tag, before the closing '>'.
        str.append("<" + UDDI_TAG + super.toXML() + ">");
        if (tModelKey != null) {
            str.append(tModelKey.toXML());
        }

        // An empty key value is left out entirely rather than written as an empty element.
        if (null != keyValue && 0 != keyValue.length()) {
            str.append("<" + UDDI_KEYVALUE_TAG + ">");
            str.append(escapeXml(keyValue));
            str.append("</" + UDDI_KEYVALUE_TAG + ">");
        }

        // The setters allow at most one of these three to be non-null, so at most one is written.
        if (businessEntity != null) {
            str.append(businessEntity.toXML());
        }

        if (businessService != null) {
            str.append(businessService.toXML());
        }

        if (tModel != null) {
            str.append(tModel.toXML());
        }

        str.append("</" + UDDI_TAG + ">");
        return str.toString();
    }

    // Escapes XML markup characters in text content.
    private static String escapeXml(String s) {
        StringBuffer str = new StringBuffer();
        // Only &, <, > and " are replaced. For example, a<b&c becomes a&lt;b&amp;c.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': str.append("&amp;"); break;
                case '<': str.append("&lt;"); break;
                case '>': str.append("&gt;"); break;
                case '"': str.append("&quot;"); break;
                default: str.append(c);
            }
        }
        return str.toString();
    }

     /** Validates input data.
     * @throws <code>UDDIException</code> if the tModel key or the
     *                    key value is missing.
     */                                                 

    public void validate() throws UDDIException{

        // Checks only that both are present. The business entity, service and tModel are optional
        // here.
        if (tModelKey == null || keyValue == null) {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }
}
