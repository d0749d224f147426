/*
 * Models a businessDetailExt response as an UDDIResponse plus a BusinessEntities list that is
 * created when first needed. Parsing collects entities nested one level down inside wrapper
 * elements. toXML wraps each entity in its own wrapper again, so any other children a wrapper had
 * are dropped on the way through. The response's own attributes come from super.toXML, written
 * inside the opening tag.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each entity is read from and written inside a businessEntityExt element.
 */
public class BusinessDetailExtResponse extends UDDIResponse {
    
    public static final String UDDI_TAG = "businessDetailExt";
    public static final String UDDI_BUSINESS_ENTITY_EXT_TAG = "businessEntityExt";

    /**
     * Stays null until an entity is added or a list is set; until then getFirst and getNext return
     * null instead of failing.
     */
    private BusinessEntities businessEntitiesExt;

    
    //
    // Constructors
    //
    
    public BusinessDetailExtResponse() {
        super();
    }
    
    /**
     * Only the businessEntity inside each businessEntityExt child is collected. Other children are
     * skipped.
     */
    public BusinessDetailExtResponse(Node node) throws UDDIException {
        super(node);
        NodeList children = node.getChildNodes();
        if ( null == children ) {
            return;
        }
        
        Node childNode = null;
        for ( int i = 0; i < children.getLength(); i++ ) 
        {
            childNode = children.item(i);
            String childNodeName = childNode.getNodeName();
            if ( childNodeName.equals(UDDI_BUSINESS_ENTITY_EXT_TAG) ) {
                // Scans the wrapper's direct children through sibling links. A wrapper with two
                // businessEntity children contributes both, and one with none contributes nothing.
                for ( Node ext = childNode.getFirstChild(); null != ext; ext = ext.getNextSibling() )
                    if ( ext.getNodeName().equals(BusinessEntity.UDDI_TAG) )
                        addBusinessEntity(new BusinessEntity(ext));
            }
        }
    }
    
    
    //
    // Getters/Setters
    //
    
    public void setBusinessEntities(BusinessEntities entities) {
        businessEntitiesExt = entities;
    }
    
    public BusinessEntities getBusinessEntities() {
        return businessEntitiesExt;
    }

    public void addBusinessEntity(BusinessEntity newEntity) {
        // A null entity is ignored and does not allocate the list.
        if ( null != newEntity ) {
            if ( null == businessEntitiesExt ) {
                businessEntitiesExt = new BusinessEntities();
            }
            businessEntitiesExt.add(newEntity);
        }
    }
    
    public BusinessEntity addBusinessEntity() {
        BusinessEntity newEntity = new BusinessEntity();
        addBusinessEntity(newEntity);
        return newEntity;
    }

	public BusinessEntity getFirst() {
	    if ( null == businessEntitiesExt ) {
	        return null;
	    }
        return businessEntitiesExt.getFirst();
	}
	
	public BusinessEntity getNext() {
	    if ( null == businessEntitiesExt ) {
	        return null;
	    }
        return businessEntitiesExt.getNext();
	}
	
    
    //
    // Serialization
    //
    
    public String toXML() {
        StringBuffer str = new StringBuffer();
        str.append("<" + UDDI_TAG + super.toXML() + ">");
        
        // Walks the list with getFirst and getNext until null, writing one wrapper per entity;
        // with no list, only the empty outer tag pair is written.
        for ( BusinessEntity entity = getFirst(); null != entity; entity = getNext() ) {
			str.append("<" + UDDI_BUSINESS_ENTITY_EXT_TAG + ">");
			str.append(entity.toXML());
			str.append("</" + UDDI_BUSINESS_ENTITY_EXT_TAG + ">");
        }
        str.append("</" + UDDI_TAG + ">");
        return str.toString();
    }
    
    
}
