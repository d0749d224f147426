/*
 * Holds one business key string, taken from a string, an attribute node or an element's first
 * child, and trimmed and length-checked each time it is set. It can be written as an element, or
 * as an attribute fragment for a parent's start tag.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;

public class BusinessKey extends UDDIListItem
{

	public static final String UDDI_TAG = "businessKey";
	private static final int MAX_KEY_LENGTH = 41;
	private String key = null;

	public BusinessKey()
	{
	}

    public BusinessKey(String newKey)
        throws UDDIException
    {
        setKey(newKey);
    }

	// An attribute node carries the key as its value; an element
	// holds it in its first child.
	public BusinessKey(Node node)
		throws UDDIException 
	{
		if ( node.getNodeType() == Node.ATTRIBUTE_NODE )
		{
			setKey(node.getNodeValue());
		}
		else
		{
		
			Node child = node.getFirstChild();
			if ( null != child )
			{
				setKey(child.getNodeValue());
			}
		}
	}

	//
	// Getters/Setters
	//

    public void setKey(String newKey)
        throws UDDIException 
    {
        
        // A non-null key is trimmed before the check, so "  abc  " is stored as "abc" and
        // surrounding spaces never count toward the 41-character limit. Null is stored as it is
        // and clears the key.
        if ( null != newKey ) 
        {
            
            String trimmedKey = newKey.trim();
            if ( trimmedKey.length() > MAX_KEY_LENGTH ) 
            {
                throw new UDDIException(UDDIError.EX_invalidKeyPassed);
            }
            this.key = trimmedKey;
        }
        else 
        {
            key = newKey;
        }
    }
    
	public String getKey() 
	{
		return key;
	}
	
	public String toString()
	{
		if ( null == key )
		{
			return "";
		}
		else
		{
			return key;
		}
	}

	public String toXML() 
	{
	    if ( null != key && 0 != key.length() ) 
	    {
    		return ("<" + UDDI_TAG + ">" + 
	    			key + 
		    		"</" + UDDI_TAG + ">");
	    }
	    else 
	    {
	        return "<" + UDDI_TAG + "/>";
	    }
	}
	
	public String toXMLAttribute()
	{
	    // Only null suppresses the attribute: an empty key still writes businessKey="", whereas
	    // toXML writes an empty element for both null and empty keys.
	    if ( null == key ) 
	    {
	        return "";
	    }
	    else 
	    {
	        return " " + UDDI_TAG + "=" + "\"" + key + "\"";
	    }
	}
}
