package com.hp.uddi.client.robinhood;

import java.util.Hashtable;

/**
 * UDDI Business Data Mapping.
 * Provides the database column names for business data.<br><br>
 *
 * By convention, we give database column names that match the XML
 * attribute names where possible.  The exception to this is an implicit
 * <b>parentKey</b> argument:  this field is not declared as an
 * attribute as such, but must all the same be specified in an insert statement
 * in order to relate the record back to the correct entity and must therefore be
 * recognised as a field.  Because we have exact, real field names in this
 * class, we can therefore use its data to algorithmically build the tables
 * for our parsed data. <br><br>
 *
 * Any additions and subtractions to the XML layout of the
 * message must be updated here.
 */
public class UBRMap {

    /**
     * The constant that represents a parent key database value.  As a rule,
     * this attribute can be pulled out of the parent known by the message manager.  For example
     * a tModelKey attribute from a bindingtemplate node which will
     * be used to relate tModel information to binding template information
     * in the form of a parent key to a child node within a SQL INSERT.
     */
     public static final String PARENT_KEY = "parentKey";

    /**
     * The constant that marks a field whose key needs to be generated.
     */
    public static final String GENERATE_KEY = "generateKey";

    /**
     * The constant that represents the creation date field.
     */
    public static final String GENERATE_DATE = "creationDate";

    /**
     * The string that represents keycategories as implied in keyedReference in spec.
     */
    public static final String KEYED_REFERENCE_TABLE_NAME = "keyedReferenceTableName";

    /**
     * The string that represents overviewdoc as implied in tModel and instanceDetails in spec.
     */
    public static final String OVERVIEW_DOC_TABLE_NAME = "overviewDocTableName";

    /**
     * For identificationBag and categoryBag, descriptions & names for tModels.
     */
    public static final String DESCRIPTION_TABLE_NAME = "descriptionTable";

    // /////////////////////////////////////////////////////////////////////////////
    /*  BASIC BUSINESS ENTITY INFORMATION */
    // /////////////////////////////////////////////////////////////////////////////

    public static final String[] BUSINESS_ENTITY_ARGUMENTS = new String[] { "businessEntity",
                "BusinessEntity",
                "businessKey",
                "authorizedName",
                "operator",
                "name",
                "creationDate",
                };


    /**
     * Every ..._ARGUMENTS array, including the business entity one above, has this layout: element
     * 0 is the XML element name and the DATABASEMAP key, element 1 is the table name, and the rest
     * are column names. Here "discoveryURL" is both the element name and a column.
     */
    public static final String[] DISCOVERYURL_ARGUMENTS = new String[] { "discoveryURL",
        "discoveryURLs",                
        PARENT_KEY,
        "discoveryURL",
        "useType",
        };                                                                                                      


    /**
     * Contacts, addresses, tModel instance info, instance details and overview docs list
     * GENERATE_KEY among their columns. The other entries carry a key from the XML or only a
     * parentKey.
     */
    public static final String[] CONTACTS_ARGUMENTS = new String[] { "contact",
        "Contacts",
        GENERATE_KEY,
        "useType",
        PARENT_KEY,
        "personName",
        };                                
                
    public static final String[] EMAIL_ARGUMENTS = new String[] { "email",
        "Email",                
        PARENT_KEY,
        "useType",
        "email",
        };


    public static final String[] ADDRESS_ARGUMENTS = new String[] { "address",
        "Address",              
        GENERATE_KEY,
        PARENT_KEY,
        "useType",
        "sortCode",
        };

    public static final String[] ADDRESSLINE_ARGUMENTS = new String[] { "addressLine",
        "AddressLine",  
        PARENT_KEY,
        "addressLine",
    };

    public static final String[] PHONE_ARGUMENTS = new String[] { "phone",
        "Phone",        
        PARENT_KEY,
        "useType",
        "phone",
        };

    public static final String[] BUSINESS_SERVICE_ARGUMENTS = new String[] { "businessService",
        "BusinessService",
        "serviceKey",
        "name",
        "businessKey",
        "creationDate"
    };

    public static final String[] BINDING_TEMPLATE_ARGUMENTS = new String[] { "bindingTemplate",
        "BindingTemplate",
        "bindingKey",
        "serviceKey",
        "creationDate",
    };

    public static final String[] HOSTING_REDIRECTOR_ARGUMENTS = new String[] { "hostingRedirector",
        "HostingRedirector",
        PARENT_KEY,
        "bindingKey",
    };

    public static final String[] ACCESS_POINT_ARGUMENTS = new String[] { "accessPoint",
        "AccessPoint",
        PARENT_KEY,
        "URLType",
        "accessPoint",
    }; 

    public static final String[] TMODEL_INSTANCE_DETAILS_ARGUMENTS = new String[] { "tModelInstanceInfo",
        "TModelInstanceDetails",
        GENERATE_KEY,
        PARENT_KEY,
        "tModelKey",
    };

    public static final String[] INSTANCE_DETAILS_ARGUMENTS = new String[] { "instanceDetails",
        "InstanceDetails",
        GENERATE_KEY,
        PARENT_KEY,
        "instanceParms",
    };

    /**
     * The "creationDate" entries here and above equal GENERATE_DATE.
     */
    public static final String[] TMODEL_ARGUMENTS = new String[] { "tModel",
        "TModel",
        "tModelKey",
        "authorizedName",
        "operator",
        "name",
        "creationDate",
        "isHidden"
    };

    /**
     * Description and keyedReference take a table-name constant at element 1 instead of a
     * capitalised name. "xml:lang" is used as a column name, colon included.
     */
    public static final String[] DESCRIPTION_ARGUMENTS = new String[] { "description",
        DESCRIPTION_TABLE_NAME,
        PARENT_KEY,
        "description",
        "xml:lang",
    };

    public static final String[] KEYED_REFERENCE_ARGUMENTS = new String[] { "keyedReference",
        KEYED_REFERENCE_TABLE_NAME,
        PARENT_KEY,
        "tModelKey",
        "keyName",
        "keyValue",
    };

    public static final String[] OVERVIEW_DOC_ARGUMENTS = new String[] { "overviewDoc",
        OVERVIEW_DOC_TABLE_NAME,
        PARENT_KEY,
        GENERATE_KEY,
        "overviewURL",
    };

    /**
     * Fast creation and retrieval of database column names for data collected programmatically.
     */
    public static final Hashtable DATABASEMAP = new Hashtable();

    static {
        // Keys are element 0 of each array. Hashtable.put replaces on a repeated key, so two
        // arrays with the same element name would leave only the later one.
        DATABASEMAP.put(BUSINESS_ENTITY_ARGUMENTS[0], BUSINESS_ENTITY_ARGUMENTS);
        DATABASEMAP.put(DISCOVERYURL_ARGUMENTS[0], DISCOVERYURL_ARGUMENTS);
        DATABASEMAP.put(CONTACTS_ARGUMENTS[0], CONTACTS_ARGUMENTS);
        DATABASEMAP.put(EMAIL_ARGUMENTS[0], EMAIL_ARGUMENTS);
        DATABASEMAP.put(ADDRESS_ARGUMENTS[0], ADDRESS_ARGUMENTS);
        DATABASEMAP.put(ADDRESSLINE_ARGUMENTS[0], ADDRESSLINE_ARGUMENTS);
        DATABASEMAP.put(PHONE_ARGUMENTS[0], PHONE_ARGUMENTS);
        DATABASEMAP.put(BUSINESS_SERVICE_ARGUMENTS[0], BUSINESS_SERVICE_ARGUMENTS);
        DATABASEMAP.put(BINDING_TEMPLATE_ARGUMENTS[0], BINDING_TEMPLATE_ARGUMENTS);
        DATABASEMAP.put(HOSTING_REDIRECTOR_ARGUMENTS[0], HOSTING_REDIRECTOR_ARGUMENTS);
        DATABASEMAP.put(ACCESS_POINT_ARGUMENTS[0], ACCESS_POINT_ARGUMENTS);
        DATABASEMAP.put(TMODEL_INSTANCE_DETAILS_ARGUMENTS[0], TMODEL_INSTANCE_DETAILS_ARGUMENTS);
        DATABASEMAP.put(INSTANCE_DETAILS_ARGUMENTS[0], INSTANCE_DETAILS_ARGUMENTS);
        DATABASEMAP.put(TMODEL_ARGUMENTS[0], TMODEL_ARGUMENTS);
        DATABASEMAP.put(DESCRIPTION_ARGUMENTS[0], DESCRIPTION_ARGUMENTS);
        DATABASEMAP.put(KEYED_REFERENCE_ARGUMENTS[0], KEYED_REFERENCE_ARGUMENTS);
        DATABASEMAP.put(OVERVIEW_DOC_ARGUMENTS[0], OVERVIEW_DOC_ARGUMENTS);
    }

    /**
     * Creation and retrieval of database column names for overviewDoc's.
     * By convention, the database column name is the capitalised element name and <b>OverviewDoc</b> concatenated.
     */
    public static final Hashtable OVERVIEWMAP = new Hashtable();

    static {
        // Keyed by element name; for example, "tModel" maps to "TModelOverviewDoc".
        OVERVIEWMAP.put(INSTANCE_DETAILS_ARGUMENTS[0], INSTANCE_DETAILS_ARGUMENTS[1] + "OverviewDoc");
        OVERVIEWMAP.put(TMODEL_ARGUMENTS[0], TMODEL_ARGUMENTS[1] + "OverviewDoc");
    }

    /**
     * Creation and retrieval of database column names for categoryBags.
     * By convention, the database column name is the capitalised element name and <b>CategoryBag</b> concatenated.
     */
    public static final Hashtable CATEGORYMAP = new Hashtable();

    static {
        // Only these three elements have a category-bag entry; for example, "businessEntity" maps
        // to "BusinessEntityCategoryBag".
        CATEGORYMAP.put(BUSINESS_ENTITY_ARGUMENTS[0], BUSINESS_ENTITY_ARGUMENTS[1] + "CategoryBag");
        CATEGORYMAP.put(BUSINESS_SERVICE_ARGUMENTS[0], BUSINESS_SERVICE_ARGUMENTS[1] + "CategoryBag");
        CATEGORYMAP.put(TMODEL_ARGUMENTS[0], TMODEL_ARGUMENTS[1] + "CategoryBag");
    }

    /**
     * Creation and retrieval of database column names for identifierBags.
     * By convention, the database column name is the capitalised element name and <b>IdentifierBag</b> concatenated.
     */


    public static final Hashtable IDENTIFIERMAP = new Hashtable();

    static {
        // Only businessEntity and tModel have an identifier-bag entry.
        IDENTIFIERMAP.put(BUSINESS_ENTITY_ARGUMENTS[0], BUSINESS_ENTITY_ARGUMENTS[1] + "IdentifierBag");
        IDENTIFIERMAP.put(TMODEL_ARGUMENTS[0], TMODEL_ARGUMENTS[1] + "IdentifierBag");

    }

    /**
     * Creation and retrieval of database column names for descriptions.
     * By convention, the name references the table itself.  If a tModel or an InstanceDetails
     * overviewDoc requires a description,  the description
     * will be entered into a table ending in <b>OverviewDocDescription</b>.
     */
    public static final Hashtable DESCRIPTIONMAP = new Hashtable();

    static {
        DESCRIPTIONMAP.put(BUSINESS_ENTITY_ARGUMENTS[0], BUSINESS_ENTITY_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(CONTACTS_ARGUMENTS[0], CONTACTS_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(BUSINESS_SERVICE_ARGUMENTS[0], BUSINESS_SERVICE_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(BINDING_TEMPLATE_ARGUMENTS[0], BINDING_TEMPLATE_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(TMODEL_INSTANCE_DETAILS_ARGUMENTS[0], TMODEL_INSTANCE_DETAILS_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(INSTANCE_DETAILS_ARGUMENTS[0], INSTANCE_DETAILS_ARGUMENTS[1] + "Description");
        DESCRIPTIONMAP.put(TMODEL_ARGUMENTS[0], TMODEL_ARGUMENTS[1] + "Description");
        // Overview-doc description keys append "overviewDoc" to the element name. So
        // "tModeloverviewDoc" maps to "TModelOverviewDocDescription" and does not clash with the
        // plain "tModel" key.
        DESCRIPTIONMAP.put(INSTANCE_DETAILS_ARGUMENTS[0] + "overviewDoc", INSTANCE_DETAILS_ARGUMENTS[1] + "OverviewDocDescription");
        DESCRIPTIONMAP.put(TMODEL_ARGUMENTS[0] + "overviewDoc", TMODEL_ARGUMENTS[1] + "OverviewDocDescription");
    }
}
