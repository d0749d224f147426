/*
 * Holds one UDDI contact: a person name, an optional useType attribute and optional lists of
 * descriptions, phones, emails and addresses. A contact is built empty, from a name, or from a DOM
 * element, and the element's matching children go through the same add and set methods that
 * callers use. Each list field stays null until its first add. toXML writes only the lists that
 * exist, so an unused list produces no element, while a personName element is always written,
 * empty when no name is set.
 */
package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Contact extends UDDIListItem {

    public static final String UDDI_TAG = "contact";
    /**
     * The parser and toXML share these names, so reading and writing agree on the element and
     * attribute spelling.
     */
    private static final String UDDI_PERSON_NAME_TAG = "personName";
    private static final String UDDI_USETYPE_TAG = "useType";

    // Attribute
    private String useType = null;

    // members
    private Descriptions descriptions = null;
    /**
     * Stored trimmed; null until set, and toXML handles null and the empty string the same way.
     */
    private String personName = null;
    /**
     * This list field and the two below, like descriptions, are created lazily by their add
     * methods. Their set methods can replace them or clear them back to null.
     */
    private Phones phones = null;
    private Emails emails = null;
    private Addresses addresses = null;

////////////////////////////////////////////////////////////////

    public Contact() {
    }

    /**
     * The name must not be null, because trim would throw NullPointerException. A blank name
     * becomes the empty string, which toXML writes as an empty personName element.
     */
    public Contact(String strPersonName)    {
        personName = strPersonName.trim();
    }

    /**
     * Children are matched by exact node name, so text nodes (named #text) and unknown elements
     * are skipped, and so is any element whose name carries a namespace prefix. Repeated
     * personName elements overwrite each other, so the last one wins. Repeated phone, email,
     * address and description elements are each appended.
     */
    public Contact(Node node) throws UDDIException  {
        // If there is no useType attribute, useType stays null and toXML leaves the attribute out.
        if (true == node.hasAttributes())   {
            Node attr = node.getAttributes().getNamedItem(UDDI_USETYPE_TAG);
            if (null != attr)   {
                setUseType(attr.getNodeValue());
            }
        }

        NodeList children = node.getChildNodes();
        if (null != children)   {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                String childNodeName =childNode.getNodeName();

                if (childNodeName.equals(Contact.UDDI_PERSON_NAME_TAG)) {
                    // Only the first child is read. An empty personName element has none and
                    // leaves the name null. If the first child is an element, its node value is
                    // null and setPersonName throws EX_fatalError.
                    Node child = childNode.getFirstChild();
                    if(null != child)   {
                        setPersonName(child.getNodeValue());
                    }
                }
                else if (childNodeName.equals("phone")) {
                    Phone phone = new Phone(childNode);
                    addPhone(phone);
                }
                else if (childNodeName.equals("email")) {
                    Email email = new Email(childNode);
                    addEmail(email);
                }
                else if (childNodeName.equals("address"))  {
                    Address address = new Address(childNode);
                    addAddress(address);
                }
                else if (childNodeName.equals("description")) {
                    Description description = new Description(childNode);
                    addDescription(description);
                }
            }
        }
    }

///////////////////////////////////////////////////////////////

    public void setPersonName(String newPersonName) throws UDDIException {
        // Null is refused with an error rather than stored, unlike setUseType, which ignores null.
        if (null == newPersonName)  {
            throw new UDDIException(UDDIError.EX_fatalError);
        }

        personName = newPersonName.trim();
    }
    public String getPersonName()   {
        return personName;
    }

//////////////////////////////////////////////////////////////

    public void setUseType(String newUseType)   {
        // Null is ignored and the previous value is kept; any other value is trimmed.
        if (newUseType != null) {
            useType = newUseType.trim();
        }
    }
    public String getUseType()  {
        return useType;
    }

//////////////////////////////////////////////////////////////

    public void setDescriptions(Descriptions newDescriptions)   {
        descriptions = newDescriptions;
    }
    public void addDescription(Description newDescription)  {
        if (null != newDescription)   {
            if (null == descriptions)  {
                descriptions = new Descriptions();
            }
            descriptions.add(newDescription);
        }
    }
    /**
     * If the Description constructor throws, nothing is added and the list stays as it was.
     */
    public Description addDescription(String strDescription) throws UDDIException    {
        Description newDescription = new Description(strDescription);
        addDescription(newDescription);
        return newDescription;
    }
    /**
     * Adds an empty Description and returns it so the caller can fill it in.
     */
    public Description addDescription()  {
        Description newDescription = new Description();
        addDescription(newDescription);
        return newDescription;
    }
    public Descriptions getDescriptions()    {
        return descriptions;
    }

//////////////////////////////////////////////////////////////

    public void setPhones(Phones newPhones)     {
       phones = newPhones;
    }
    public void addPhone(Phone newPhone)   {
        if (null != newPhone)   {
            if (null == phones)  {
                phones = new Phones();
            }
            phones.add(newPhone);
        }
    }
    public Phone addPhone(String strPhone) throws UDDIException  {
        Phone newPhone = new Phone(strPhone);
        addPhone(newPhone);
        return newPhone;
    }
    public Phone addPhone() {
        Phone newPhone = new Phone();
        addPhone(newPhone);
        return newPhone;
    }
    public Phones getPhones()   {
        return phones;
    }

////////////////////////////////////////////////////////////

    public void setEmails(Emails newEmails) {
        emails = newEmails;
    }
    public void addEmail(Email newEmail)   {
        if (null != newEmail)   {
            if (null == emails)  {
                emails = new Emails();
            }
            emails.add(newEmail);
        }
    }
    public Email addEmail(String strEmail) throws UDDIException  {
        Email newEmail = new Email(strEmail);
        addEmail(newEmail);
        return newEmail;
    }
    public Email addEmail() {
        Email newEmail = new Email();
        addEmail(newEmail);
        return newEmail;
    }

    public Emails getEmails()   {
        return emails;
    }

///////////////////////////////////////////////////////////////////

    public void setAddresses(Addresses newAddresses)    {
        addresses = newAddresses;
    }

    public void addAddress(Address newAddress)  {
        if (null != newAddress)   {
            if (null == addresses)  {
                addresses = new Addresses();
            }
            addresses.add(newAddress);
        }
    }

    public Address addAddress()   {
        Address newAddress = new Address();
        addAddress(newAddress);
        return newAddress;
    }

    public Addresses getAddresses() {
        return addresses;
    }

////////////////////////////////////////////////////////////////

    public String toXML()    {

        StringBuffer str = new StringBuffer();
        // Output order is useType attribute, descriptions, personName, phones, emails, addresses.
        // useType and the person name go through Normalize.normalize.
        str.append("<" + UDDI_TAG);
        if (null != useType)   {
            str.append(" " + UDDI_USETYPE_TAG + "=" + "\"" + Normalize.normalize(useType) + "\"");
        }
        str.append(">");
                    
        if (null != descriptions)   {
            str.append(descriptions.toXML());
        }

        // Example: new Contact() leaves the name null and new Contact("   ") leaves it empty.
        // Either way this branch is skipped, and with no other fields set the output is
        // <contact><personName/></contact>.
        if (null != personName && 0 != personName.length()) {
            str.append("<" + UDDI_PERSON_NAME_TAG + ">");
            str.append(Normalize.normalize(personName));
            str.append("</" + UDDI_PERSON_NAME_TAG + ">");
        }
        else    {
            str.append("<" + UDDI_PERSON_NAME_TAG + "/>");
        }

        if (null != phones) {
            str.append(phones.toXML());
        }

        if (null != emails) {
            str.append(emails.toXML());
        }

        if (null != addresses)  {
            str.append(addresses.toXML());
        }

        str.append("</" + UDDI_TAG + ">");

        return str.toString();
   }

}
