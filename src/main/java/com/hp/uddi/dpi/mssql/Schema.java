/*
 * Holds the string names used to write SQL text: bare column and element names first, then one
 * group per table giving the table name and its table-qualified columns in the form Table.column.
 * Each qualified value is spelled out literally rather than assembled from DOT and the bare names,
 * so renaming a table or column means editing every constant that contains it. Query builders such
 * as ValidateCatQuery extend this class to use the names unqualified. Every member is a static
 * final String with a constant initializer, so other classes get the values inlined at compile
 * time and must be recompiled after a value changes.
 */
package com.hp.uddi.dpi.mssql;

/**
 * There is no explicit constructor, so the default public one applies; extending the class is the
 * only way the shown code reaches these names.
 */
public class Schema {

    // Constants
    public static final String BUSINESS_NAME_ALIAS = "businessName";
    /**
     * These three aliases carry no table prefix and differ from the plain NAME column ("name"), so
     * they cannot be swapped for the BusinessEntity.name style constants below.
     */
    public static final String SERVICE_NAME_ALIAS = "serviceName";
    public static final String TMODEL_NAME_ALIAS = "tModelName";
    /**
     * ADDRESS and ADDRESSES hold the same text "Address", as do ADDRESS_LINE and ADDRESS_LINES,
     * EMAIL and EMAILS, and PHONE and PHONES; each is a separate constant, so editing one member
     * of a pair leaves code that uses the other unchanged.
     */
    public static final String ADDRESS = "Address";
    public static final String ADDRESSES = "Address";
    public static final String ADDRESS_LINE = "AddressLine";
    public static final String ADDRESS_LINES = "AddressLine";
    public static final String AUTHORIZED_NAME = "authorizedName";
    public static final String BINDING_KEY = "bindingKey";
    public static final String BUSINESS_KEY = "businessKey";
    /**
     * The bag tables are named by prefixing the owner type, for example "BusinessEntity" +
     * CATEGORY_BAG gives "BusinessEntityCategoryBag" and "TModel" + IDENTIFIER_BAG gives
     * "TModelIdentifierBag".
     */
    public static final String CATEGORY_BAG = "CategoryBag";
    /**
     * All lower case, matching the ".datestamp" suffix of BusinessEntity, BusinessService,
     * BindingTemplate and TModel.
     */
    public static final String DATE_STAMP = "datestamp";
    /**
     * The two description constants differ only in the first letter: the lower-case one is the
     * column after the dot in every *Description.description constant, and the upper-case one is
     * the suffix of the table names, as in "BusinessEntity" + "Description".
     */
    public static final String DESCRIPTION_LOWER_CASE = "description";
    public static final String DESCRIPTION_UPPER_CASE = "Description";
    public static final String DISCOVERY_URL = "discoveryURL";
    /**
     * Separator between table and column: BUSINESS_ENTITY + DOT + NAME yields
     * "BusinessEntity.name", equal to BUSINESS_ENTITY_NAME, although the qualified constants here
     * are written out rather than built this way.
     */
    public static final String DOT = ".";
    public static final String EMAIL = "Email";
    public static final String EMAILS = "Email";
    /**
     * EMAIL names the table and EMAIL_LOWER_CASE the column, so EMAIL + DOT + EMAIL_LOWER_CASE is
     * "Email.email", the value of EMAILS_EMAIL; PHONE and PHONE_LOWER_CASE combine the same way
     * into PHONES_PHONE.
     */
    public static final String EMAIL_LOWER_CASE = "email";
    public static final String IDENTIFIER_BAG = "IdentifierBag";
    public static final String INSTANCE_PARMS = "instanceParms";
    /**
     * INST_DETAILS_KEY and MODEL_INSTANCE_DETAILS_KEY start with a capital letter, unlike the
     * other key columns, and the qualified forms keep that case, as in
     * "InstanceDetails.InstDetailsKey".
     */
    public static final String INST_DETAILS_KEY = "InstDetailsKey";
    public static final String ISHIDDEN = "isHidden";
    /**
     * keyName and keyValue are the column pair carried by each of the five category and identifier
     * bag tables declared below.
     */
    public static final String KEY_NAME = "keyName";
    public static final String KEY_VALUE = "keyValue";
    public static final String LINE = "line";
    public static final String MODEL_INSTANCE_DETAILS_KEY = "ModelInstanceDetailsKey";
    public static final String NAME = "name";
    public static final String OPERATOR = "operator";
    public static final String OVERVIEW_DOC = "OverviewDoc";
    public static final String OVERVIEW_DOC_KEY = "overviewDocKey";
    public static final String OVERVIEW_URL = "overviewURL";
    /**
     * In the TModel bag tables ownerKey stands where the business and service bags have
     * businessKey and serviceKey.
     */
    public static final String OWNER_KEY = "ownerKey";
    public static final String PERSON_NAME = "personName";
    public static final String PHONE = "Phone";
    public static final String PHONES = "Phone";
    public static final String PHONE_LOWER_CASE = "phone";
    public static final String REDIRECT_KEY = "redirectKey";
    public static final String SERVICE_KEY = "serviceKey";
    /**
     * sortCode appears only in the Address and AddressLine qualified constants.
     */
    public static final String SORT_CODE = "sortCode";
    public static final String TMODEL_KEY = "tModelKey";
    /**
     * URL and URL_TYPE are upper case, unlike DISCOVERY_URL, and are used only by the AccessPoint
     * columns.
     */
    public static final String URL = "URL";
    public static final String URL_TYPE = "URLType";
    public static final String USE_TYPE = "useType";
    /**
     * Every *Description table below has both a description and an xmlLang constant, so each
     * stored description is paired with a language value.
     */
    public static final String XML_LANG = "xmlLang";

    // Database related constants
    public static final String BUSINESS_ENTITY = "BusinessEntity";
    /**
     * The qualified BusinessEntity columns use the table name, not this alias, so SQL that gives
     * the table the alias "BusinessEntityAlias" has to qualify its columns with the alias instead
     * of these constants.
     */
    public static final String BUSINESS_ENTITY_ALIAS = "BusinessEntityAlias";
    public static final String BUSINESS_ENTITY_NAME = "BusinessEntity.name";
    /**
     * The businessKey column name recurs in Contacts, both BusinessEntity bags,
     * BusinessEntityDescription, discoveryURLs and BusinessService, so these constants provide
     * both sides of a match on that key.
     */
    public static final String BUSINESS_ENTITY_BUSINESS_KEY = "BusinessEntity.businessKey";
    public static final String BUSINESS_ENTITY_DATE_STAMP = "BusinessEntity.datestamp";
    public static final String BUSINESS_ENTITY_AUTHORIZED_NAME = "BusinessEntity.authorizedName";
    public static final String BUSINESS_ENTITY_OPERATOR = "BusinessEntity.operator";

    public static final String CONTACTS = "Contacts";
    public static final String CONTACT_KEY = "contactKey";
    /**
     * contactAddressKey occurs in both Address and AddressLine, and AddressLine has no contactKey,
     * so address lines relate to a contact only through their Address row.
     */
    public static final String CONTACT_ADDRESS_KEY = "contactAddressKey";

    /**
     * These use the table name "Address", the same value as ADDRESS, even though the constant
     * prefix is ADDRESSES.
     */
    public static final String ADDRESSES_SORT_CODE = "Address.sortCode";
    public static final String ADDRESSES_CONTACT_ADDRESS_KEY = "Address.contactAddressKey";
    public static final String ADDRESSES_USE_TYPE = "Address.useType";
    public static final String ADDRESSES_CONTACT_KEY = "Address.contactKey";

    public static final String ADDRESS_LINES_SORT_CODE = "AddressLine.sortCode";
    public static final String ADDRESS_LINES_USE_TYPE = "AddressLine.useType";
    public static final String ADDRESS_LINES_LINE = "AddressLine.line";
    public static final String ADDRESS_LINES_CONTACT_ADDRESS_KEY = "AddressLine.contactAddressKey";

    public static final String CONTACTS_PERSON_NAME = "Contacts.personName";
    public static final String CONTACTS_BUSINESS_KEY = "Contacts.businessKey";
    public static final String CONTACTS_USE_TYPE = "Contacts.useType";
    /**
     * contactKey recurs in Address, Phone, Email and ContactsDescription, tying those rows to a
     * Contacts row.
     */
    public static final String CONTACTS_CONTACT_KEY = "Contacts.contactKey";

    public static final String PHONES_USE_TYPE = "Phone.useType";
    public static final String PHONES_CONTACT_KEY = "Phone.contactKey";
    public static final String PHONES_PHONE = "Phone.phone";

    public static final String EMAILS_USE_TYPE = "Email.useType";
    public static final String EMAILS_CONTACT_KEY = "Email.contactKey";
    public static final String EMAILS_EMAIL = "Email.email";

    public static final String CONTACTS_DESCRIPTION = "ContactsDescription";
    public static final String CONTACTS_DESCRIPTION_CONTACT_KEY = "ContactsDescription.contactKey";
    public static final String CONTACTS_DESCRIPTION_DESCRIPTION = "ContactsDescription.description";
    public static final String CONTACTS_DESCRIPTION_XML_LANG = "ContactsDescription.xmlLang";

    /**
     * The identifier bag and category bag groups have identical column sets and differ only in
     * table name, so a query written for one can be moved to the other by swapping the constants.
     */
    public static final String BUSINESS_ENTITY_IDENTIFIER_BAG = "BusinessEntityIdentifierBag";
    public static final String BUSINESS_ENTITY_IDENTIFIER_BAG_KEY_NAME = "BusinessEntityIdentifierBag.keyName";
    public static final String BUSINESS_ENTITY_IDENTIFIER_BAG_KEY_VALUE = "BusinessEntityIdentifierBag.keyValue";
    public static final String BUSINESS_ENTITY_IDENTIFIER_BAG_TMODEL_KEY = "BusinessEntityIdentifierBag.tModelKey";
    public static final String BUSINESS_ENTITY_IDENTIFIER_BAG_BUSINESS_KEY = "BusinessEntityIdentifierBag.businessKey";

    public static final String BUSINESS_ENTITY_CATEGORY_BAG = "BusinessEntityCategoryBag";
    public static final String BUSINESS_ENTITY_CATEGORY_BAG_KEY_NAME = "BusinessEntityCategoryBag.keyName";
    public static final String BUSINESS_ENTITY_CATEGORY_BAG_KEY_VALUE = "BusinessEntityCategoryBag.keyValue";
    public static final String BUSINESS_ENTITY_CATEGORY_BAG_TMODEL_KEY = "BusinessEntityCategoryBag.tModelKey";
    public static final String BUSINESS_ENTITY_CATEGORY_BAG_BUSINESS_KEY = "BusinessEntityCategoryBag.businessKey";

    public static final String BUSINESS_ENTITY_DESCRIPTION = "BusinessEntityDescription";
    public static final String BUSINESS_ENTITY_DESCRIPTION_BUSINESS_KEY = "BusinessEntityDescription.businessKey";
    public static final String BUSINESS_ENTITY_DESCRIPTION_DESCRIPTION = "BusinessEntityDescription.description";
    public static final String BUSINESS_ENTITY_DESCRIPTION_XML_LANG = "BusinessEntityDescription.xmlLang";

    /**
     * This table name starts in lower case, unlike the other tables, and differs from the
     * DISCOVERY_URL column only by the trailing "s".
     */
    public static final String DISCOVERY_URLS = "discoveryURLs";
    public static final String DISCOVERY_URLS_BUSINESS_KEY = "discoveryURLs.businessKey";
    public static final String DISCOVERY_URLS_DISCOVERY_URL = "discoveryURLs.discoveryURL";
    public static final String DISCOVERY_URLS_USE_TYPE = "discoveryURLs.useType";

    /**
     * Only four BusinessService columns are named; unlike BusinessEntity, BindingTemplate and
     * TModel there are no operator or authorizedName constants.
     */
    public static final String BUSINESS_SERVICE = "BusinessService";
    public static final String BUSINESS_SERVICE_SERVICE_KEY = "BusinessService.serviceKey";
    public static final String BUSINESS_SERVICE_NAME = "BusinessService.name";
    public static final String BUSINESS_SERVICE_BUSINESS_KEY = "BusinessService.businessKey";
    public static final String BUSINESS_SERVICE_DATE_STAMP = "BusinessService.datestamp";

    public static final String BUSINESS_SERVICE_DESCRIPTION = "BusinessServiceDescription";
    public static final String BUSINESS_SERVICE_DESCRIPTION_DESCRIPTION = "BusinessServiceDescription.description";
    public static final String BUSINESS_SERVICE_DESCRIPTION_XML_LANG = "BusinessServiceDescription.xmlLang";
    public static final String BUSINESS_SERVICE_DESCRIPTION_SERVICE_KEY = "BusinessServiceDescription.serviceKey";

    /**
     * Same columns as the BusinessEntity category bag except that serviceKey takes the place of
     * businessKey.
     */
    public static final String BUSINESS_SERVICE_CATEGORY_BAG = "BusinessServiceCategoryBag";
    public static final String BUSINESS_SERVICE_CATEGORY_BAG_SERVICE_KEY = "BusinessServiceCategoryBag.serviceKey";
    public static final String BUSINESS_SERVICE_CATEGORY_BAG_TMODEL_KEY = "BusinessServiceCategoryBag.tModelKey";
    public static final String BUSINESS_SERVICE_CATEGORY_BAG_KEY_NAME = "BusinessServiceCategoryBag.keyName";
    public static final String BUSINESS_SERVICE_CATEGORY_BAG_KEY_VALUE = "BusinessServiceCategoryBag.keyValue";

    public static final String BINDING_TEMPLATE = "BindingTemplate";
    public static final String BINDING_TEMPLATE_BINDING_KEY = "BindingTemplate.bindingKey";
    /**
     * serviceKey links each binding template to the BusinessService columns above.
     */
    public static final String BINDING_TEMPLATE_SERVICE_KEY = "BindingTemplate.serviceKey";
    public static final String BINDING_TEMPLATE_DATE_STAMP = "BindingTemplate.datestamp";
    public static final String BINDING_TEMPLATE_AUTHORIZED_NAME = "BindingTemplate.authorizedName";
    public static final String BINDING_TEMPLATE_OPERATOR = "BindingTemplate.operator";

    public static final String TMODEL_INSTANCE_DETAILS = "TModelInstanceDetails";
    /**
     * TModelInstanceDetails carries both bindingKey and tModelKey, so its rows connect a binding
     * template to a tModel, and its ModelInstanceDetailsKey is reused by
     * TModelInstanceDetailsDescription and InstanceDetails.
     */
    public static final String TMODEL_INSTANCE_DETAILS_MODEL_INSTANCE_DETAILS_KEY = "TModelInstanceDetails.ModelInstanceDetailsKey";
    public static final String TMODEL_INSTANCE_DETAILS_BINDING_KEY = "TModelInstanceDetails.bindingKey";
    public static final String TMODEL_INSTANCE_DETAILS_TMODEL_KEY = "TModelInstanceDetails.tModelKey";

    public static final String TMODEL_INSTANCE_DETAILS_DESCRIPTION = "TModelInstanceDetailsDescription";
    public static final String TMODEL_INSTANCE_DETAILS_DESCRIPTION_MODEL_INSTANCE_DETAILS_KEY = "TModelInstanceDetailsDescription.ModelInstanceDetailsKey";
    public static final String TMODEL_INSTANCE_DETAILS_DESCRIPTION_DESCRIPTION = "TModelInstanceDetailsDescription.description";
    public static final String TMODEL_INSTANCE_DETAILS_DESCRIPTION_XML_LANG = "TModelInstanceDetailsDescription.xmlLang";

    public static final String TMODEL = "TModel";
    /**
     * As with BUSINESS_ENTITY_ALIAS, the TModel column constants are qualified with "TModel", not
     * with this alias.
     */
    public static final String TMODEL_ALIAS = "TModelAlias";
    public static final String TMODEL_NAME = "TModel.name";
    public static final String TMODEL_TMODEL_KEY = "TModel.tModelKey";
    public static final String TMODEL_DATE_STAMP = "TModel.datestamp";
    public static final String TMODEL_OPERATOR = "TModel.operator";
    public static final String TMODEL_AUTHORIZED_NAME = "TModel.authorizedName";
    /**
     * isHidden exists only on TModel among the tables named here.
     */
    public static final String TMODEL_ISHIDDEN = "TModel.isHidden";

    public static final String TMODEL_DESCRIPTION = "TModelDescription";
    public static final String TMODEL_DESCRIPTION_TMODEL_KEY = "TModelDescription.tModelKey";
    public static final String TMODEL_DESCRIPTION_DESCRIPTION = "TModelDescription.description";
    public static final String TMODEL_DESCRIPTION_XML_LANG = "TModelDescription.xmlLang";

    public static final String TMODEL_CATEGORY_BAG = "TModelCategoryBag";
    /**
     * Both TModel bags pair ownerKey with tModelKey.
     */
    public static final String TMODEL_CATEGORY_BAG_OWNER_KEY = "TModelCategoryBag.ownerKey";
    public static final String TMODEL_CATEGORY_BAG_TMODEL_KEY = "TModelCategoryBag.tModelKey";
    public static final String TMODEL_CATEGORY_BAG_KEY_NAME = "TModelCategoryBag.keyName";
    public static final String TMODEL_CATEGORY_BAG_KEY_VALUE = "TModelCategoryBag.keyValue";

    public static final String TMODEL_IDENTIFIER_BAG = "TModelIdentifierBag";
    public static final String TMODEL_IDENTIFIER_BAG_OWNER_KEY = "TModelIdentifierBag.ownerKey";
    public static final String TMODEL_IDENTIFIER_BAG_TMODEL_KEY = "TModelIdentifierBag.tModelKey";
    public static final String TMODEL_IDENTIFIER_BAG_KEY_NAME = "TModelIdentifierBag.keyName";
    public static final String TMODEL_IDENTIFIER_BAG_KEY_VALUE = "TModelIdentifierBag.keyValue";

    /**
     * The overview doc description group comes before TModelOverviewDoc; they share the
     * overviewDocKey column, which InstanceDetailsOverviewDoc and its description table also use.
     */
    public static final String TMODEL_OVERVIEW_DOC_DESCRIPTION = "TModelOverviewDocDescription";
    public static final String TMODEL_OVERVIEW_DOC_DESCRIPTION_OVERVIEW_DOC_KEY = "TModelOverviewDocDescription.overviewDocKey";
    public static final String TMODEL_OVERVIEW_DOC_DESCRIPTION_DESCRIPTION = "TModelOverviewDocDescription.description";
    public static final String TMODEL_OVERVIEW_DOC_DESCRIPTION_XML_LANG = "TModelOverviewDocDescription.xmlLang";

    public static final String TMODEL_OVERVIEW_DOC = "TModelOverviewDoc";
    public static final String TMODEL_OVERVIEW_DOC_TMODEL_KEY = "TModelOverviewDoc.tModelKey";
    public static final String TMODEL_OVERVIEW_DOC_OVERVIEW_DOC_KEY = "TModelOverviewDoc.overviewDocKey";
    public static final String TMODEL_OVERVIEW_DOC_OVERVIEW_URL = "TModelOverviewDoc.overviewURL";

    public static final String INSTANCE_DETAILS = "InstanceDetails";
    /**
     * InstDetailsKey is shared with InstanceDetailsDescription and InstanceDetailsOverviewDoc, and
     * ModelInstanceDetailsKey with TModelInstanceDetails.
     */
    public static final String INSTANCE_DETAILS_INST_DETAILS_KEY = "InstanceDetails.InstDetailsKey";
    public static final String INSTANCE_DETAILS_MODEL_INSTANCE_DETAILS_KEY = "InstanceDetails.ModelInstanceDetailsKey";
    public static final String INSTANCE_DETAILS_INSTANCE_PARMS = "InstanceDetails.instanceParms";

    public static final String INSTANCE_DETAILS_DESCRIPTION = "InstanceDetailsDescription";
    public static final String INSTANCE_DETAILS_DESCRIPTION_INST_DETAILS_KEY = "InstanceDetailsDescription.InstDetailsKey";
    public static final String INSTANCE_DETAILS_DESCRIPTION_DESCRIPTION = "InstanceDetailsDescription.description";
    public static final String INSTANCE_DETAILS_DESCRIPTION_XML_LANG = "InstanceDetailsDescription.xmlLang";

    public static final String INSTANCE_DETAILS_OVERVIEW_DOC = "InstanceDetailsOverviewDoc";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_OVERVIEW_DOC_KEY = "InstanceDetailsOverviewDoc.overviewDocKey";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_INST_DETAILS_KEY = "InstanceDetailsOverviewDoc.InstDetailsKey";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_OVERVIEW_URL = "InstanceDetailsOverviewDoc.overviewURL";

    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_DESCRIPTION = "InstanceDetailsOverviewDocDescription";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_DESCRIPTION_OVERVIEW_DOC_KEY = "InstanceDetailsOverviewDocDescription.overviewDocKey";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_DESCRIPTION_DESCRIPTION = "InstanceDetailsOverviewDocDescription.description";
    public static final String INSTANCE_DETAILS_OVERVIEW_DOC_DESCRIPTION_XML_LANG = "InstanceDetailsOverviewDocDescription.xmlLang";

    public static final String ACCESS_POINT = "AccessPoint";
    /**
     * The AccessPoint and HostingRedirector rows each attach to a binding template through
     * bindingKey.
     */
    public static final String ACCESS_POINT_BINDING_KEY = "AccessPoint.bindingKey";
    public static final String ACCESS_POINT_URL_TYPE = "AccessPoint.URLType";
    public static final String ACCESS_POINT_URL = "AccessPoint.URL";

    public static final String BINDING_TEMPLATE_DESCRIPTION = "BindingTemplateDescription";
    public static final String BINDING_TEMPLATE_DESCRIPTION_BINDING_KEY = "BindingTemplateDescription.bindingKey";
    public static final String BINDING_TEMPLATE_DESCRIPTION_DESCRIPTION = "BindingTemplateDescription.description";
    public static final String BINDING_TEMPLATE_DESCRIPTION_XML_LANG = "BindingTemplateDescription.xmlLang";

    public static final String HOSTING_REDIRECTOR = "HostingRedirector";
    public static final String HOSTING_REDIRECTOR_BINDING_KEY = "HostingRedirector.bindingKey";
    public static final String HOSTING_REDIRECTOR_REDIRECT_KEY = "HostingRedirector.redirectKey";

}
