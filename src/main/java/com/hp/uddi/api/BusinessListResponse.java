/*
 * Models a businessList response: an UDDIResponse whose body is one BusinessInfos list, parsed
 * from a businessInfos child and written back between the response's own tags. The list is created
 * by the first addBusinessInfo, and the iteration methods return null while it is absent.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessListResponse extends UDDIResponse
{

	public static final String UDDI_TAG = "businessList";
	
	private BusinessInfos businessInfos = null;

	//
	// Constructors
	//
	public BusinessListResponse()
	{
	}

	public BusinessListResponse(Node node)
		throws UDDIException
	{
		super(node);
		NodeList children = node.getChildNodes();
		if ( null == children ) return;
		
		Node childNode = null;
		for ( int i = 0; i < children.getLength(); i++ )
		{
			childNode = children.item(i);
			// If several businessInfos children appear, each one replaces the previous list, so
			// only the last is kept.
			if ( childNode.getNodeName().equals("businessInfos") ) 
			{
				businessInfos = new BusinessInfos(childNode);
			}
		}
	}

	//
	// Getters/Setters
	//

	public BusinessInfo addBusinessInfo()
	{
		BusinessInfo bi = new BusinessInfo();
		addBusinessInfo(bi);
		return bi;
	}

	public void addBusinessInfo(BusinessInfo bi)
	{
		if (null == businessInfos)
		{
			businessInfos = new BusinessInfos();
		}
		businessInfos.add(bi);
	}

	public void setBusinessInfos(BusinessInfos bis)
	{
		businessInfos = bis;
	}
	
	public BusinessInfos getBusinessInfos() 
	{
		return businessInfos;
	}
	
	public BusinessInfo getFirst()
	{
	    if ( null == businessInfos ) {
	        return null;
	    }
		return businessInfos.getFirst();
	}

	public BusinessInfo getNext()
	{
	    if ( null == businessInfos ) {
	        return null;
	    }
		return businessInfos.getNext();
	}

	public String toXML()
	{
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + super.toXML() + ">");

		// Emptiness is tested through getFirst, so both a missing list and a list whose first item
		// is null produce an empty businessInfos element.
		if ( null == getFirst() ) 
		{
			str.append("<businessInfos/>");
		}
		else 
		{
		    str.append(businessInfos.toXML());
		}
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
