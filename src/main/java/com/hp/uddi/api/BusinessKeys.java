/*
 * Typed UDDIList of BusinessKey items, parsed from the businessKey children of a node or added
 * directly. They are written as bare businessKey elements with no enclosing container.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessKeys extends UDDIList
{
	
	//
	// Constructors
	//
	public BusinessKeys()
	{
	    ;
	}
	
	public BusinessKeys(Node node)
	    throws UDDIException
	{
		NodeList children = node.getChildNodes();
		if ( null == children ) {
		    return;
		}
		
		Node childNode = null;
		for ( int i = 0; i < children.getLength(); i++ ) {
			childNode = children.item(i);
			if ( childNode.getNodeName().equals("businessKey") ) {
			    // Each child goes through BusinessKey's element branch, so the key is the trimmed
			    // value of the child's first child. An over-long key aborts the whole parse with
			    // UDDIException.
			    BusinessKey key = new BusinessKey(childNode);
			    this.add(key);
			}
		}
	}
	
	//
	// Getters/Setters
	//
	
	public BusinessKey add()
	{
	    BusinessKey key = new BusinessKey();
	    super.add(key);
	    return key;
	}
	
	public void add(BusinessKey key)
	{
	    super.add(key);
	}
	
	public BusinessKey getFirst()
	{
		return (BusinessKey)super.v_getFirst();
	}
	
	public BusinessKey getNext()
	{
	    return (BusinessKey)super.v_getNext();
	}
	
	//
	// Serialization
	//
	
    public String toXML()
    {
        // there is no container surrounding the businessKey tags
        return super.toXML("");
    }
	
}
