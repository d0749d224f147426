/*
 * Typed UDDIList of BusinessEntity items, added one at a time or through addBusinessEntity. Items
 * are read with getFirst then getNext, or by index, and are written as bare businessEntity
 * elements with no wrapper.
 */
package com.hp.uddi.api;

public class BusinessEntities extends UDDIList
{
	
	//
	// Getters/Setters
	//
	
	public void add(BusinessEntity entity) 
	{
		super.add(entity);
	}
	
	public BusinessEntity addBusinessEntity()
	{
	    BusinessEntity entity = new BusinessEntity();
	    super.add(entity);
	    return entity;
	}
	
	public BusinessEntity getFirst() 
	{
		return (BusinessEntity)super.v_getFirst();
	}
	
	public BusinessEntity getNext()
	{
	    return (BusinessEntity)super.v_getNext();
	}
	
	public BusinessEntity get(int index)
	{
	    return (BusinessEntity)super.v_get(index);
	}
	
	public String toXML()
	{
	    // There is no container tag surrounding the businessEntity tags
	    return super.toXML("");
	}
}
