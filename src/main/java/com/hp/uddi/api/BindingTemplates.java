/*
 * Keeps an ordered list of BindingTemplate items on top of UDDIList. The list is filled either by
 * the add methods or by parsing the bindingTemplate children of a DOM node. It is read back by
 * index, or by calling getFirst and then getNext repeatedly, and the typed methods only cast what
 * the base list returns.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BindingTemplates extends UDDIList 
{
	
	public static final String UDDI_TAG = "bindingTemplates";
    
    //
    // Constructors
    //
    
    public BindingTemplates()
    {
        ;
    }
    
    /**
     * Only direct children named exactly bindingTemplate are parsed, in document order. Text nodes
     * and other elements are skipped, and a failure while building one item propagates as
     * UDDIException.
     */
    public BindingTemplates(Node node)
        throws UDDIException
    {
        NodeList children = node.getChildNodes();
        if ( null == children )
        {
            return;
        }
        
        Node childNode = null;
        for ( int i = 0; i < children.getLength(); i++ )
        {
            childNode = children.item(i);
            if ( childNode.getNodeName().equals("bindingTemplate") )
            {
                BindingTemplate bt = new BindingTemplate(childNode);
                this.add(bt);
            }
        }
    }
    
    
    //
    // Getters/Setters
    //
    
    
    public BindingTemplate add()
    {
        BindingTemplate bt = new BindingTemplate();
        super.add(bt);
        return bt;
    }
    
    public void add(BindingTemplate bt)
    {
        super.add(bt);
    }
    
    
    public BindingTemplate getFirst()
    {
        return (BindingTemplate)super.v_getFirst();
    }
    
    public BindingTemplate getNext()
    {
        return (BindingTemplate)super.v_getNext();
    }
	
	public BindingTemplate get(int index)
	{
	    return (BindingTemplate)super.v_get(index);
	}
}
