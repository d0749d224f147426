package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is entity object for UDDI businessService.
 *
 */
public class BusinessService extends UDDIListItem {

    /**
     * Final string for xml tag name
     */
    public static final String UDDI_TAG = "businessService";

    /**
     * Key of business.
     */
    private BusinessKey businessKey = null;   // businessKey
    /**
     * Key of service.
     */
    private ServiceKey serviceKey = null;   // serviceKey
    /**
     * Name.
     */
    private Name name = null;      // Name
    /**
     * CategoryBag.
     */
    private CategoryBag categoryBag = null;   // CategoryBag
    /**
     * BindingTemplates.
     */
    private BindingTemplates bindingTemplates = null;   // BindingTemplates
    /**
     * Descriptions.
     */
    private Descriptions descriptions = null;

    /**
     * Constructor.
     */
    public BusinessService()  {
    }

    /**
     * Constructor for Xml Based.
     * @param node Node
     * @exception UDDIException UDDIException.
     */
    public BusinessService(Node node) throws UDDIException  {
        Node attr = null;
        String strValue = null;

        // The cast assumes an element node; any other node kind throws ClassCastException before
        // any field is set.
        Element el = (Element)node;

        // Both key attributes are optional here. An absent attribute leaves its field null rather
        // than holding an empty key.
        attr = el.getAttributeNode("businessKey");
        if (null != attr)   {
            strValue = attr.getNodeValue();
            businessKey = new BusinessKey(strValue);
        }

        attr = el.getAttributeNode("serviceKey");
        if (null != attr)   {
            strValue = attr.getNodeValue();
            serviceKey = new ServiceKey(strValue);
        }

        // Children are matched by exact node name. Text nodes, unknown elements and prefixed names
        // such as a qualified "ns:name" match nothing and are skipped.
        NodeList children = node.getChildNodes();
        if (null != children)   {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                String childNodeName = childNode.getNodeName();

                // A repeated name, bindingTemplates or categoryBag element replaces the earlier
                // one; only description elements accumulate.
                if (childNodeName.equals("name")) {
                    name = new Name(childNode);
                }
                else if (childNodeName.equals("description")) {
                    Description description = new Description(childNode);
                    addDescription(description);
                }
                else if (childNodeName.equals("bindingTemplates")) {
                    bindingTemplates = new BindingTemplates(childNode);
                }
                else if (childNodeName.equals(CategoryBag.UDDI_TAG)) {
                    categoryBag = new CategoryBag(childNode);
                }
            }
        }
        // Parsing ends in validate, so a node without a serviceKey attribute makes this
        // constructor throw. The no-argument constructor does not validate.
        validate();
    }

///////////////////////////////////////////////////////////

    /**
     * Set business key.
     * @param key New business key.
     */
    public void setBusinessKey(BusinessKey key)  {
        businessKey = key;
    }

    /**
     * Set business key.
     * @param strKey String value of business key.
     * @exception UDDIException UDDIException.
     */
    public void setBusinessKey(String strKey) throws UDDIException    {
        businessKey = new BusinessKey(strKey);
    }

    /**
     * Get business key.
     * @return businessKey.
     */
    public BusinessKey getBusinessKey()  {
        return businessKey;
    }

    /**
     * Get business key.
     * @return businessKey as String.
     */
    public String getBusinessKeyAsString()  {
        // Returns an empty string, never null, when no key is set.
        if (null == businessKey)    {
            return "";
        }
        return businessKey.toString();
    }

///////////////////////////////////////////////////////////

    /**
     * Set service key.
     * @param key New service key.
     */
    public void setServiceKey(ServiceKey key)  {
        serviceKey = key;
    }
    /**
     * Set service key.
     * @param strKey String value of service key.
     * @exception UDDIException UDDIException.
     */
    public void setServiceKey(String strKey) throws UDDIException   {
        serviceKey = new ServiceKey(strKey);
    }

    /**
     * Get service key.
     * @return ServiceKey.
     */
    public ServiceKey getServiceKey()    {
        return serviceKey;
    }

    /**
     * Get service key.
     * @return serviceKey as String.
     */
    public String getServiceKeyAsString()  {
        if (null == serviceKey)    {
            return "";
        }
        return serviceKey.toString();
    }
///////////////////////////////////////////////////////////

    /**
     * Set name.
     * @param newName New name.
     */
    public void setName(Name newName)   {
        name = newName;
    }
    /**
     * Set name.
     * @param strName String value of name.
     * @exception UDDIException UDDIException.
     */
    public void setName(String strName) throws UDDIException    {
        name = new Name(strName);
    }
    /**
     * Get name.
     * @return name.
     */
    public Name getName()    {
        return name;
    }

    /**
     * Get name.
     * @return name as String.
     */
    public String getNameAsString()  {
        if (null == name)    {
            return "";
        }
        return name.toString();
    }

///////////////////////////////////////////////////////////

    /**
     * Set descriptions.
     * @param newDescriptions New descriptions.
     */
    public void setDescriptions(Descriptions newDescriptions)   {
        descriptions = newDescriptions;
    }

    /**
     * Add description.
     * @param newDescription New description.
     */
    public void addDescription(Description newDescription)  {
        // A null description is ignored. The list is created on the first non-null add, so
        // getDescriptions returns null until then.
        if (null != newDescription)   {
            if (null == descriptions)  {
                descriptions = new Descriptions();
            }
            descriptions.add(newDescription);
        }
    }

    /**
     * Add description.
     * @param strDescription String value of description.
     * @exception UDDIException UDDIException.
     */
    public Description addDescription(String strDescription) throws UDDIException    {
        Description newDescription = new Description(strDescription);
        addDescription(newDescription);
        return newDescription;
    }

    /**
     * Add description.
     */
    public Description addDescription()  {
        // The empty description is attached before it is returned, so the caller fills it in
        // place.
        Description newDescription = new Description();
        addDescription(newDescription);
        return newDescription;
    }
    /**
     * Get descriptions.
     * @return Descriptions.
     */
    public Descriptions getDescriptions()    {
        return descriptions;
    }

///////////////////////////////////////////////////////////

    /**
     * Set CategoryBag.
     * @param catBag New CategoryBag.
     */
    public void setCategoryBag(CategoryBag catBag)   {
        categoryBag = catBag;
    }

    /**
     * Get CategoryBag.
     * @return CategoryBag.
     */
    public CategoryBag getCategoryBag()   {
        return categoryBag;
    }

    /**
     * Add category.
     * @param keyRef New key reference.
     */
    public void addCategory(KeyedReference keyRef)  {
        // A null reference is ignored. The bag is created on the first non-null add.
        if (null != keyRef)    {
            if (null == categoryBag)   {
                categoryBag = new CategoryBag();
            }
            categoryBag.add(keyRef);
        }
    }

    /**
     * Add category.
     */
    public KeyedReference addCategory()  {
        KeyedReference keyRef = new KeyedReference();
        addCategory(keyRef);
        return keyRef;
    }

///////////////////////////////////////////////////////////

    /**
     * Set bindingTemplates.
     * @param templates New bindingTemplates.
     */
    public void setBindingTemplates(BindingTemplates templates)   {
        bindingTemplates = templates;
    }

    /**
     * Add bindingTemplate.
     * @param newTemplate New BindingTemplate.
     */
    public void addBindingTemplate(BindingTemplate newTemplate) {
        // A null template is ignored. The list is created on the first non-null add.
        if (null != newTemplate)    {
            if (null == bindingTemplates)  {
                bindingTemplates = new BindingTemplates();
            }
            bindingTemplates.add(newTemplate);
        }
    }
    /**
     * Add bindingTemplate.
     */
    public BindingTemplate addBindingTemplate()  {
        BindingTemplate newTemplate = new BindingTemplate();
        addBindingTemplate(newTemplate);
        return newTemplate;
    }
    /**
     * Get bindingTemplates.
     * @return BindingTemplates.
     */
    public BindingTemplates getBindingTemplates()   {
        return bindingTemplates;
    }

///////////////////////////////////////////////////////////

    /**
     * Get xml based string.
     * @return xml string.
     */
    public String toXML()    {
        StringBuffer str = new StringBuffer();
        // Output order is fixed: key attributes, then name, descriptions, bindingTemplates,
        // categoryBag. Key strings are written between double quotes exactly as toString returns
        // them.
        str.append("<" + UDDI_TAG);
        if (null != businessKey)    {
            str.append(" businessKey=" + "\"" + businessKey.toString() + "\"");
        }
        if (null != serviceKey)    {
            str.append(" serviceKey=" + "\"" + serviceKey.toString() + "\"");
        }
        str.append(">");
        if (null != name)   {
            str.append(name.toXML());
        }
        if (null != descriptions)   {
            str.append(descriptions.toXML());
        }

        // bindingTemplates is always emitted. With none set, an empty element is written.
        if (null != bindingTemplates)   {
            str.append(bindingTemplates.toXML("bindingTemplates"));
        }
        else    {
            str.append("<bindingTemplates/>");
        }
        if (null != categoryBag)  {
            str.append(categoryBag.toXML());
        }
        str.append("</" + UDDI_TAG + ">");
        return str.toString();
    }

    /**
     * Validate attributes.
     * @exception UDDIException UDDIException.
     */
    public void validate() throws UDDIException    {
        // serviceKey is the only required field. Child lists are checked only when they hold at
        // least one item, so an empty or absent list passes.
        if (null == serviceKey)    {
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
        if ((null != categoryBag) && (categoryBag.getCount() > 0))    {
            categoryBag.validate();
        }
        if ((null != descriptions) && (descriptions.getCount() > 0))    {
            descriptions.validate();
        }
        if ((null != bindingTemplates) && (bindingTemplates.getCount() > 0))    {
            bindingTemplates.validate();
        }
    }
}
