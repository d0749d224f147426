/*
 * Models a businessDetail response: an UDDIResponse whose body is a list of businessEntity
 * elements. The entities are parsed from direct children of the node and written back by the
 * list's own toXML, with no extra container. addBusinessEntity creates the list on first use,
 * setBusinessEntities or addBusinessEntities replace it outright, and it stays null when nothing
 * was added.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessDetailResponse extends UDDIResponse {
    
    public static final String UDDI_TAG = "businessDetail";

    private BusinessEntities businessEntities;

    
    //
    // Constructors
    //
    
    public BusinessDetailResponse() {
        super();
    }
    
    public BusinessDetailResponse(Node node) throws UDDIException {
        super(node);
        NodeList children = node.getChildNodes();
        if ( null == children ) {
            return;
        }
        
        Node childNode = null;
        for ( int i = 0; i < children.getLength(); i++ ) {
            childNode = children.item(i);
            String childNodeName = childNode.getNodeName();
            // Only direct businessEntity children count; entities nested deeper or held under
            // other names are ignored.
            if ( childNodeName.equals("businessEntity") ) {
                BusinessEntity newEntity = new BusinessEntity(childNode);
                addBusinessEntity(newEntity);
            }
        }
    }
    
    
    //
    // Getters/Setters
    //
    
    public void setBusinessEntities(BusinessEntities entities) {
        businessEntities = entities;
    }
    
    public BusinessEntities getBusinessEntities() {
        return businessEntities;
    }
    
    public BusinessEntities addBusinessEntities() {
        // Always installs a new empty list, discarding any entities already held, and returns it
        // for filling.
        setBusinessEntities(new BusinessEntities());
        return getBusinessEntities();
    }
    
    public void addBusinessEntity(BusinessEntity newEntity) {
        // A null entity is ignored; the first non-null entity allocates the list.
        if ( null != newEntity ) {
            if ( null == businessEntities ) {
                businessEntities = new BusinessEntities();
            }
            businessEntities.add(newEntity);
        }
    }
    
    public BusinessEntity addBusinessEntity() {
        BusinessEntity newEntity = new BusinessEntity();
        addBusinessEntity(newEntity);
        return newEntity;
    }
	
	public BusinessEntity getFirst() {
	    if ( null == businessEntities ) {
	        return null;
	    }
        return businessEntities.getFirst();
	}
	
	public BusinessEntity getNext() {
	    if ( null == businessEntities ) {
	        return null;
	    }
        return businessEntities.getNext();
	}
    
    
    //
    // Serialization
    //
    
    public String toXML() {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG + super.toXML() + ">");
        
        // With no list the body is empty, giving an opening and closing tag with nothing between
        // them.
        if ( null != businessEntities ) {
            str.append(businessEntities.toXML());
        }
        
        str.append("</" + UDDI_TAG + ">");
        return str.toString();
    }
    
}
