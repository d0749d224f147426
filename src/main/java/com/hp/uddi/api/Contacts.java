package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is entity object for UDDI contacts.
 *
 */
public class Contacts extends UDDIList {

    /**
     * Final string for xml tag name
     */
    public static final String UDDI_TAG = "contacts";

    /**
     * Constructor.
     */
    public Contacts() {
    }

    /**
     * Constructor.
     * @param node node.
     * @exception UDDIException UDDIException.
     */
    public Contacts(Node node) throws UDDIException  {

        // Only contact children are parsed, each through Contact(Node). Other nodes are skipped.
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                if (childNode.getNodeName().equals(Contact.UDDI_TAG)) {
                    Contact contact = new Contact(childNode);
                    add(contact);
                }
            }
        }
    }
/**
 * Add.
 * @param contact Contact.
 */
    public void add(Contact contact)    {
        // A null contact is ignored.
        if (null != contact) {
            super.add(contact);
        }
    }
/**
 * Add.
 * @return Contact.
 */
    public Contact add()  {
        // Appends an empty contact and returns it for the caller to fill.
        Contact contact = new Contact();
        if (null != contact) {
            super.add(contact);
        }
        return contact;
    }
/**
 * Get first
 * @return Contact.
 */
    public Contact getFirst()   {
        // The cast holds as long as items are added only through this class's add methods.
        return (Contact)super.v_getFirst();
    }
/**
 * Get next
 * @return Contact.
 */
    public Contact getNext()    {
        return (Contact)super.v_getNext();
    }

    /**
     * Get xml based string.
     * @return xml based string.
     */
    public String toXML()    {
        // Wraps the items in a contacts element through the base list's toXML.
        return super.toXML(UDDI_TAG);
    }
}
