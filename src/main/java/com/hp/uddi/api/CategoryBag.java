package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is entity object for UDDI categoryBag.
 */
public class CategoryBag extends UDDIList {

    /**
     * Final string for xml tag name
     */
    public static final String UDDI_TAG = "categoryBag";

    /**
     * Constructor.
     */
    public CategoryBag() {
    }
    /**
     * Constructor for Xml Base.
     * @param node node.
     * @exception UDDIException UDDIException.
     */
    public CategoryBag(Node node) throws UDDIException  {
   
    	// Only keyedReference children become entries; all other nodes are skipped. The bag is not
    	// validated here.
    	NodeList children = node.getChildNodes();
        if (children != null) {
        	Node n=null;
            for (int i = 0 ; i < children.getLength(); i++) {
            	n=children.item(i);
                if (n.getNodeName().equals("keyedReference")) {
                     KeyedReference keyRef = new KeyedReference(children.item(i));
                     super.add(keyRef);
                  
                }
            }
        }
         
    }

    /**
     * Add.
     * @param ref KeyedReference.
     */
    public void add(KeyedReference ref)     {
        // The reference goes to the base list without a null check.
        super.add(ref);
    }

    /**
     * Get first.
     * @return Key Reference.
     */
    public KeyedReference getFirst()        {
        return (KeyedReference)super.v_getFirst();
    }

    /**
     * Get next.
     * @return Key Reference.
     */
    public KeyedReference getNext()        {
        return (KeyedReference)super.v_getNext();
    }

    /**
     * Get last.
     * @return Key Reference.
     */
    public KeyedReference getLast()        {
        return (KeyedReference)super.v_getLast();
    }

    /**
     * Get xml based string.
     * @return xml based string.
     */
    public String toXML()   {
        // Wraps the items in a categoryBag element through the base list's toXML.
        return super.toXML(UDDI_TAG);
    }
}
