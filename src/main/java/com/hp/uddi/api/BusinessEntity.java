/*
 * Represents a UDDI business entity: three optional attribute values (key, authorized name,
 * operator) and optional child parts for discovery URLs, name, descriptions, contacts, services,
 * identifiers and categories. It can be built empty, from a key, or from a DOM element, and then
 * edited through setters and add methods that create each collection on first use. toXML writes
 * only the parts that are non-null, attributes first and children in a fixed order. An entity that
 * is parsed and written again therefore gets that order, whatever the order of the input's
 * children.
 */
package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// Class definition
//

public class BusinessEntity extends UDDIListItem
{

	public static final String UDDI_TAG = "businessEntity";
	
	/**
	 * Every part starts null and stays null until it is parsed, set or added; toXML and the
	 * AsString getters treat null as absent.
	 */
	private BusinessKey businessKey = null;

    private AuthorizedName authorizedName = null;

    private Operator operator = null;

    private DiscoveryURLs discoveryURLs = null;

    private Name name = null;

    private Descriptions descriptions = null;

    private Contacts contacts = null;

    private BusinessServices businessServices = null;

    private IdentifierBag identifierBag = null;

    private CategoryBag categoryBag = null;


    //
    // Constructors
    //


    public BusinessEntity()
    {
        ;
    }

    /**
     * Sets only the key; every other part stays null until it is set or added.
     */
    public BusinessEntity(BusinessKey key) {
       businessKey = key;
    }

    /**
     * The node must be an Element, because it is cast before any attribute is read. Attributes are
     * read first, then each direct child is matched by name. Single-valued parts are reassigned,
     * so if two name elements appear the later one wins, while every description element is
     * appended. Unrecognised children, including whitespace text nodes, are skipped.
     */
    public BusinessEntity(Node node)
        throws UDDIException
    {
        Node attr = null;
        
        Element el = (Element)node;
        attr = el.getAttributeNode("businessKey");
		if ( null != attr ) 
		{
		    businessKey = new BusinessKey(attr.getNodeValue());
		}

        // The operator attribute name comes from Operator.UDDI_TAG, not from a literal as with the
        // other two attributes.
        attr = el.getAttributeNode(Operator.UDDI_TAG);
        if ( null != attr ) 
        {
            operator = new Operator(attr.getNodeValue());
        }

        attr = el.getAttributeNode("authorizedName");
		if ( null != attr ) 
		{
		    authorizedName = new AuthorizedName(attr.getNodeValue());
		}
		
		NodeList children = node.getChildNodes();
		if ( null == children )
		{
		    return;
		}
		
		Node childNode = null;
		for ( int i = 0; i < children.getLength(); i++ )
		{
		    childNode = children.item(i);
		    String childNodeName = childNode.getNodeName();
		    if ( childNodeName.equals("name") ) 
		    {
		        name = new Name(childNode);
		    }
		    else if ( childNodeName.equals("discoveryURLs") ) 
		    {
		        discoveryURLs = new DiscoveryURLs(childNode);
		    }			
		    else if ( childNodeName.equals("contacts") ) 
		    {
		        contacts = new Contacts(childNode);
		    }
		    else if ( childNodeName.equals("businessServices") ) 
		    {
		        businessServices = new BusinessServices(childNode);
		    }
		    
		    // Note: multiple description elements are allowed
		    else if ( childNodeName.equals("description") ) 
		    {
		        Description description = new Description(childNode);
		        addDescription(description);		
		    }
		    
		    else if ( childNodeName.equals("identifierBag") ) 
		    {
		        identifierBag = new IdentifierBag(childNode);
		    }
		    
		    else if ( childNodeName.equals("categoryBag") ) 
		    {
		        categoryBag = new CategoryBag(childNode);
		    }
		}

    }


    //
    // Getters/Setters
    //

    public void setBusinessKey(BusinessKey newKey) 
    {
        businessKey = newKey;
    }
    
    public void setBusinessKey(String strKey) 
        throws UDDIException 
    {
        // The string goes through BusinessKey's checks, so an over-long key throws UDDIException
        // before the assignment and leaves the current key unchanged.
        businessKey = new BusinessKey(strKey);
    }
    
	public BusinessKey getBusinessKey() 
	{
		return businessKey;
	}

    public void setAuthorizedName(AuthorizedName newAuthName) 
    {
       authorizedName = newAuthName;
    }
    
    /**
     * Unlike setName or setOperator, this updates an existing AuthorizedName object in place
     * through setName, so any caller holding that object sees the change.
     */
    public void setAuthorizedName(String strAuthName) 
        throws UDDIException 
    {
        if ( null == authorizedName ) 
        {
            authorizedName = new AuthorizedName(strAuthName);
        }
        else 
        {
            authorizedName.setName(strAuthName);
        }
    }
   
	public AuthorizedName getAuthorizedName() 
	{
		return authorizedName;
	}
	
    /**
     * Returns an empty string instead of null when no authorized name is set, so callers can
     * concatenate the result directly; getOperatorAsString and getNameAsString follow the same
     * rule.
     */
    public String getAuthorizedNameAsString()
	{
		if (null == authorizedName)
		{
			return "";
		}
		else
		{
			return authorizedName.toString();
		}
	}

    public void setOperator(Operator newOperator) 
    {
        this.operator = newOperator;
    }
    
    public void setOperator(String strOperator) 
        throws UDDIException
    {
        // A new Operator replaces any existing one; if its constructor throws, the old value stays
        // in place.
        operator = new Operator(strOperator);
    }
    
    public Operator getOperator() 
    {
        return this.operator;
    }
    
    public String getOperatorAsString()
	{
		if (null == operator)
		{
			return "";
		}
		else
		{
			return operator.toString();
		}
	}
    
    
    // DiscoveryURLs
    public void setDiscoveryURLs(DiscoveryURLs urls) 
    {
        discoveryURLs = urls;
    }
    
    public DiscoveryURLs getDiscoveryURLs()
    {
        return discoveryURLs;
    }
    
    /**
     * A null URL is ignored and does not create the collection; the first non-null URL allocates
     * DiscoveryURLs. The description, contact, service, identifier and category add methods follow
     * the same pattern.
     */
    public void addDiscoveryURL(DiscoveryURL url) 
        throws UDDIException
    {
        if ( null != url ) 
        {
            if ( null == discoveryURLs ) 
            {
                discoveryURLs = new DiscoveryURLs();
            }
            discoveryURLs.add(url);
        }
    }
    
    /**
     * Creates a fresh DiscoveryURL, attaches it, and returns it, so the caller fills it in after
     * it is already part of the entity.
     */
    public DiscoveryURL addDiscoveryURL()
        throws UDDIException
    {
        DiscoveryURL url = new DiscoveryURL();
        addDiscoveryURL(url);
        return url;
    }
    

    public void setName(Name newName) {
       name = newName;
    }
    
    public void setName(String strName) 
        throws UDDIException 
    {
        name = new Name(strName);
    }
    
	public Name getName() 
	{
		return name;
	}

	public String getNameAsString()
	{
		if (null == name)
		{
			return "";
		}
		else
		{
			return name.toString();
		}
	}

    // Description
    // Note: multiple description elements are allowed
    
    public void setDescriptions(Descriptions newDescriptions)
    {
        descriptions = newDescriptions;
    }
    
    /**
     * Appends instead of replacing, matching the parser, which calls this once per description
     * element.
     */
    public void addDescription(Description newDescription) 
    {
        if ( null != newDescription ) 
        {
            if ( null == descriptions ) 
            {
                descriptions = new Descriptions();
            }
            descriptions.add(newDescription);
        }
    }
    
    public Description addDescription() 
    {
        Description newDescription = new Description();
        addDescription(newDescription);
        return newDescription;
    }
    
	public Descriptions getDescriptions() 
	{
		return descriptions;
	}


    // Contacts
    
    public void setContacts(Contacts newContacts) 
    {
        contacts = newContacts;
    }
    
    public void addContact(Contact newContact)
    {
        if ( null != newContact ) 
        {
            if ( null == contacts ) 
            {
                contacts = new Contacts();
            }
            contacts.add(newContact);
        }
    }
    
    public Contact addContact()
    {
        Contact newContact = new Contact();
        addContact(newContact);
        return newContact;
    }
    
	public Contacts getContacts() 
	{
		return contacts;
	}

    
    // BusinessServices
    
    public void setBusinessServices(BusinessServices newBusinessServices) 
    {
        businessServices = newBusinessServices;
    }
    
    /**
     * Returns the existing services collection if there is one and creates it only when it is
     * null, so repeated calls share one list.
     */
    public BusinessServices addBusinessServices() 
    {
        if ( null == businessServices ) {
            businessServices = new BusinessServices();
        }
        return businessServices;
    }
    
	public BusinessServices getBusinessServices() 
	{
		return businessServices;
	}

    public void addBusinessService(BusinessService newBusinessService) 
    {
        if ( null != newBusinessService )
        {
            if ( null == businessServices ) 
            {
                businessServices = new BusinessServices();
            }
            businessServices.add(newBusinessService);
        }
    }
    
    public BusinessService addBusinessService() 
    {
        BusinessService newBusinessService = new BusinessService();
        addBusinessService(newBusinessService);
        return newBusinessService;
    }
    

    /**
     * set the identifierBag of the businessEntity
     *
     * @param idBag Identifier bag
    **/
    public void setIdentifierBag(IdentifierBag idBag) 
    {
        identifierBag = idBag;
    }

	/**
	 * get identifier bag of business entity
	 *
	 * @return IdentifierBag for businessEntity
	**/
	public IdentifierBag getIdentifierBag() 
	{
		return identifierBag;
	}
	
    /**
     * Identifier references and category references share the KeyedReference type; they differ
     * only in which bag receives them.
     */
    public void addIdentifier(KeyedReference keyRef) 
    {
        if ( null != keyRef ) 
        {
            if ( null == identifierBag ) 
            {
                identifierBag = new IdentifierBag();
            }
            identifierBag.add(keyRef);
        }
    }
    
    public KeyedReference addIdentifier()
    {
        KeyedReference keyRef = new KeyedReference();
        addIdentifier(keyRef);
        return keyRef;
    }
    

    /**
     * set the categoryBag of the businessEntity
     *
     * @param catBag Category bag for businessEntity
    **/
    public void setCategoryBag(CategoryBag catBag) 
    {
        categoryBag = catBag;
    }
    
	/**
	 * get list of categories 
	 *
	 * @return CategoryBag for businessEntity
	**/
	public CategoryBag getCategoryBag() 
	{
		return categoryBag;
	}
    
    public void addCategory(KeyedReference keyRef) 
    {
        if ( null != keyRef ) 
        {
            if ( null == categoryBag ) 
            {
                categoryBag = new CategoryBag();
            }
            categoryBag.add(keyRef);
        }
    }
    
    public KeyedReference addCategory()
    {
        KeyedReference keyRef = new KeyedReference();
        addCategory(keyRef);
        return keyRef;
    }
    
    
	/**
	 * toXML() - serialize the business entity to xml
	**/
    public String toXML() 
    
    {
        // Attributes are appended before the closing bracket of the start tag, each through its
        // own toXMLAttribute, so an absent part adds nothing.
        StringBuffer str = new StringBuffer();
        
        str.append("<" + UDDI_TAG);
        if ( null != businessKey ) {
            str.append(businessKey.toXMLAttribute());
        }
        if ( null != authorizedName ) {
            str.append(authorizedName.toXMLAttribute());
        }
        if ( null != operator ) {
            str.append(operator.toXMLAttribute());
        }
        str.append(">");
        
        // Children follow a fixed order however they were parsed or set: discoveryURLs, name,
        // descriptions, contacts, businessServices, identifierBag, categoryBag.
        if ( null != discoveryURLs )
        {
            str.append(discoveryURLs.toXML());
        }
        
        if ( null != name ) 
        {
	        	str.append(name.toXML());
	    	}

        if ( null != descriptions ) 
        {
            str.append(descriptions.toXML());
        }

        if ( null != contacts ) 
        {
            str.append(contacts.toXML());
        }

        if ( null != businessServices ) 
        {
            // Only the services list is passed an explicit container tag name; the other parts are
            // written through toXML with no argument.
            str.append(businessServices.toXML("businessServices"));
        }

        if ( null != identifierBag ) 
        {
            str.append(identifierBag.toXML());
        }

        if ( null != categoryBag ) 
        {
            str.append(categoryBag.toXML());
        }
        str.append("</" + UDDI_TAG + ">");
        return str.toString();
    }
}
