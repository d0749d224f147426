/*
 * Represents one businessInfo summary: an optional key attribute, a name, descriptions and service
 * summaries. It is parsed from a DOM element or built through setters and add methods. Unlike
 * plain nullable getters, getBusinessKey and getName throw UDDIException with the fatal-error code
 * when their value was never set. toXML always writes a serviceInfos element, which is empty when
 * no summaries were added.
 */
package com.hp.uddi.api;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessInfo extends UDDIListItem
{

	public static final String UDDI_TAG = "businessInfo";
	
	private BusinessKey businessKey = null;
	private Name name = null;
	private Descriptions descriptions = null;
	private ServiceInfos serviceInfos = null;
	
	public BusinessInfo()
	{
	}

	public BusinessInfo(BusinessKey key) 
	{
		businessKey = key;
	}
	

	//
	// Constructors
	//

	public BusinessInfo(Node node) 
		throws UDDIException
	{
		Attr attr = null;
		
		// The node must be an Element. The key attribute node itself is passed to BusinessKey,
		// which takes its attribute-node branch and reads the node value.
		Element el = (Element)node;
		attr = el.getAttributeNode("businessKey");
		if ( attr != null ) 
		{
		    businessKey = new BusinessKey(attr);
		}
		
		NodeList children = node.getChildNodes();
		if ( null == children ) return;
		
		Node childNode = null;
		for ( int i = 0; i < children.getLength(); i++ )
		{
		    childNode = children.item(i);
			String childNodeName = childNode.getNodeName();
			// Name is reassigned, so the last name child wins; descriptions accumulate; a later
			// serviceInfos child replaces an earlier one; other children are ignored.
			if ( childNodeName.equals("name") ) 
			{
				name = new Name(childNode);
			}
			else if ( childNodeName.equals("serviceInfos") ) 
			{
			    serviceInfos = new ServiceInfos(childNode);
			}
			else if ( childNodeName.equals("description") ) 
			{
			    Description desc = new Description(childNode);
			    addDescription(desc);
			}
		}
	}

	//
	// Getters/Setters
	//

	public void setBusinessKey(BusinessKey key) 
	{
		businessKey = key;
	}
	/**
	 * Unlike the overload that takes a BusinessKey, this returns the new key so it can be edited
	 * further.
	 */
	public BusinessKey setBusinessKey(String key)
		throws UDDIException
	{
		businessKey = new BusinessKey(key);	
		return businessKey;
	}
	
	/**
	 * return a BusinessKey so user can set key value
	**/
	public BusinessKey generateBusinessKey()
	{
		// Replaces any existing key with an empty one whose value stays null until it is set.
		businessKey = new BusinessKey();
		return businessKey;
	}
	public BusinessKey getBusinessKey() 
		throws UDDIException 
	{
		if ( null == businessKey ) 
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		return businessKey;
	}

	public void setName(String name) 
		throws UDDIException 
	{
		this.name = new Name(name);
	}
	public Name getName() 
		throws UDDIException 
	{
		if ( null == name ) 
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		return name;
	}
	
	public Description addDescription()
	{
		Description desc = new Description();
		addDescription(desc);
		return desc;
	}
	
	public void addDescription(Description desc)
	{
		if ( descriptions == null )
			descriptions = new Descriptions();
		descriptions.add(desc);
	}
	
	public ServiceInfo addServiceInfo()
	{
		ServiceInfo si = new ServiceInfo(); 
		addServiceInfo(si);
		return si;
	}
	
	/**
	 * Private, so callers add summaries only through the no-argument addServiceInfo, which creates
	 * the ServiceInfo itself.
	 */
	private void addServiceInfo(ServiceInfo s) 
	{
		if ( serviceInfos == null )
			serviceInfos = new ServiceInfos();
		serviceInfos.add(s);
	}
	
	public void setServiceInfos(ServiceInfos s)
	{
		serviceInfos = s;
	}
	
	public void setDescriptions(Descriptions d)
	{
		descriptions = d;
	}
	public Descriptions getDescriptions()
	{
		return descriptions;
	}
	
	public ServiceInfos getServiceInfos()
	{
		return serviceInfos;
	}
	
	
	//
	// Serialization
	//
	
	public String toXML() 
	{
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		if ( businessKey != null )
			str.append(businessKey.toXMLAttribute());
		str.append(">");
		if ( name != null )
			str.append(name.toXML());
		if ( descriptions != null )
			str.append(descriptions.toXML());
		// An absent list is written as an empty serviceInfos element, so the output always
		// contains one.
		if ( null ==serviceInfos )
			str.append("<serviceInfos/>");
		else
			str.append(serviceInfos.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}
}
