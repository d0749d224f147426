/*
 * Typed UDDIList of BusinessInfo items, parsed from the businessInfo children of a node or added
 * directly. Items are read with getFirst and getNext, and the base list's toXML writes them inside
 * a businessInfos container.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessInfos extends UDDIList 
{
	public static final String UDDI_TAG = "businessInfos";
	
	public BusinessInfos()
	{
	}
	
	public BusinessInfos(Node node)
		throws UDDIException
	{
	    NodeList children = node.getChildNodes();
	    if ( null == children ) return;
	    
	    for ( int i = 0; i < children.getLength(); i++ ) {
	        // Only direct children named exactly businessInfo become items, kept in document
	        // order.
	        if ( children.item(i).getNodeName().equals("businessInfo") ) {
	            BusinessInfo bi = new BusinessInfo(children.item(i));
	            add(bi);
	        }
		}
	}
	
	public void add(BusinessInfo bi)
	{
		super.add(bi);
	}
	
	public BusinessInfo addBusinessInfo()
	{
	    BusinessInfo bi = new BusinessInfo();
	    super.add(bi);
	    return bi;
	}
	
	public BusinessInfo getFirst()
	{
		return (BusinessInfo)super.v_getFirst();
	}
	
	public BusinessInfo getNext()
	{
	    return (BusinessInfo)super.v_getNext();
	}
	
	public String toXML()
	{
	    return super.toXML(UDDI_TAG);
	}
}
