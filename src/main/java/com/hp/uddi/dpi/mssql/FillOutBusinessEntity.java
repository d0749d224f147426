/*
 * Loads UDDI business entities from a SQL database into the API object model, either for a list of
 * business keys or for one entity that already carries its key. The list form creates one empty
 * entity per distinct key in request order and fills the base fields from a single parameterized
 * IN query. It then rejects the request if any key found no row, and calls fillOut once per
 * distinct entity. fillOut runs one single-key prepared query per child table (descriptions,
 * discovery URLs, identifier and category bags, contacts, and under each contact its descriptions,
 * phones, emails, addresses and address lines), then hands the services to FillOutBusinessService.
 * Every statement runs on the connection given to the constructor.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.Address;
import com.hp.uddi.api.AddressLine;
import com.hp.uddi.api.Addresses;
import com.hp.uddi.api.BusinessEntities;
import com.hp.uddi.api.BusinessEntity;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessKeys;
import com.hp.uddi.api.BusinessServices;
import com.hp.uddi.api.Contact;
import com.hp.uddi.api.Contacts;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.DiscoveryURL;
import com.hp.uddi.api.Email;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.Phone;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class is used for querying the data for a businessEntity data type and its subelements
* from the storage and populate the data in the corresponding classes.
*/
public class FillOutBusinessEntity extends Schema {

    /**
     * Connection used for every statement here and passed on to FillOutBusinessService; it is set
     * only by the constructor and never closed by this class, so the caller keeps ownership of it.
     */
    private java.sql.Connection con = null;

    //Constructor
    public FillOutBusinessEntity(java.sql.Connection newConnection) {
        con = newConnection;
    }

    /**
     * Gives entities one slot per entry of businessKeys, in the same order, so the result mirrors
     * the request even when keys repeat; repeated keys share one object, which is queried and
     * filled only once.
     */
    public void execute(BusinessEntities entities,
                        BusinessKeys businessKeys) throws SQLException, UDDIException {
        PreparedStatement stmt;
        ResultSet rset;
        String bizKey;
        BusinessEntity entity = null;
        // Maps key text to its entity object; it first routes result rows to their entity and,
        // once cleared, records which entities have already been filled.
        Hashtable keyOrder = new Hashtable(); //Find data of businessEntities in the doc. order.

        // Validation runs before any entity is created, so a null, empty or blank-keyed list
        // throws without adding anything to entities.
        isValid(businessKeys);
        if (null == entities) {
            // not enough memory
            throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
        }
        if (0 != entities.getCount()) {
        }

        /**
         * Create empty BusinessEntity objects in the order of business keys
         * specified before fill them out with another SQL query.
         */
        for (BusinessKey businessKey = businessKeys.getFirst(); null != businessKey;
             businessKey = businessKeys.getNext()) {
            // Example: keys A, B, A give three entries in entities where the first and third are
            // the same object, because the second A is found in the map and re-added instead of a
            // new entity being created.
            if (null == keyOrder.get(businessKey.toString()))
                keyOrder.put(businessKey.toString(), entities.addBusinessEntity());
            else
                entities.add((BusinessEntity) keyOrder.get(businessKey.toString()));
        }

        //Execute the query on the BusinessEntity table
        String query = buildQuery(businessKeys);
        stmt = con.prepareStatement(query);
        // Bind the business keys to the placeholders of the IN list
        int paramIndex = 1;
        // buildQuery emitted one placeholder per key, and this loop binds them in the same
        // iteration order, so key i goes to parameter i and key text never enters the SQL string;
        // a repeated key just repeats a value inside the IN list.
        for (BusinessKey key = businessKeys.getFirst(); key != null; key = businessKeys.getNext())
            stmt.setString(paramIndex++, key.getKey());
        rset = stmt.executeQuery();
        while (rset.next()) {
            bizKey = rset.getString("businessKey");
            // Rows are matched by the businessKey string the database returns; a row with no map
            // entry is ignored, and since each distinct key has one object, all repeats of a key
            // are filled by the same row.
            entity = (BusinessEntity) keyOrder.get(bizKey);
            if (null != entity) {
                entity.setBusinessKey(bizKey);
                entity.setAuthorizedName(rset.getString("authorizedName"));
                entity.setOperator(rset.getString("operator"));
                entity.setName(rset.getString("name"));
            }
        }
        // The map routes rows from this single query; cleared, it then marks the entities already
        // filled out.
        rset.close();
        stmt.close();
        rset = null;
        stmt = null;
        keyOrder.clear();

        // Are BusinessEntity objects have keys filled out?
        for (entity = entities.getFirst(); entity != null; entity = entities.getNext()) {
            // An entity still without a key got no BusinessEntity row, so the whole list is
            // rejected before any child table is read.
            if (null == entity.getBusinessKey())
                throw new UDDIException(UDDIError.EX_BUSINESS_KEY_LIST_IS_BAD);
        }

        // In the loop below, put returns the previous mapping, so null means this key is met for
        // the first time; skipping later repeats of the same object keeps fillOut from adding its
        // descriptions, contacts and services twice.
        if (0 != entities.getCount()) {
            /**
             * After all empty BusinessEntity objects in memory updated with
             * business key and base fields, fill them out with their respective
             * information by selecting relevant records from the database based on
             * the key.
             */
            for (entity = entities.getFirst(); null != entity; entity = entities.getNext())
                if (null == keyOrder.put(entity.getBusinessKey().getKey(), entity))
                    fillOut(entity);
        }
    }

    /**
     * Fills one entity that already holds its business key; an entity whose key is missing or
     * empty is left unchanged, because fillOut then returns without running any query.
     */
    public void execute(BusinessEntity businessEntity) throws SQLException, UDDIException {
        fillOut(businessEntity);
    }

    //Validate the input business key
    private void isValid(BusinessKey businessKey) throws UDDIException {
        // A null key object and an empty key string raise the same blank-key error.
        if (null == businessKey)
            throw new UDDIException(UDDIError.EX_BLANK_BUSINESS_KEY);
        String strKey = businessKey.getKey();
        if (null == strKey || 0 == strKey.length())
            throw new UDDIException(UDDIError.EX_BLANK_BUSINESS_KEY);
        strKey = null;
    }

    private void isValid(BusinessKeys businessKeys) throws UDDIException {
        // A null or empty list fails first; otherwise each key is checked in order and the first
        // blank one stops the request.
        if (null == businessKeys || 0 == businessKeys.getCount())
            throw new UDDIException(UDDIError.EX_EMPTY_BUSINESS_KEY_LIST);
        String emptyString = "";
        for (BusinessKey key = businessKeys.getFirst(); null != key;
             key = businessKeys.getNext())
            isValid(key);
    }

    /**
      * Query Table BusinessEntity and its subtables with given BusinessEntity object
      * and fill out the BusinessEntity object with the values in the table.
      * This is followed by filling out BusinessService objects that subordinate
      * to this BusinessEntity object.
      *
      * @param businessEntity The empty BusinessEntity object that is filled out
      *                       after running the query in here.
      */
    private void fillOut(BusinessEntity businessEntity) throws SQLException, UDDIException {
        String businessKey = null;
        if (null != businessEntity) {
            BusinessKey key = businessEntity.getBusinessKey();
            if (null != key)
                businessKey = key.getKey();
        }
        // With no usable key there is nothing to select by, so the entity is returned untouched
        // rather than raising an error.
        if (null == businessKey || 0 == businessKey.length())
            return;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // Fill Descriptions
        pstmt = queryBusinessEntityDescriptions(businessKey);
        // Each child table follows the same pattern: prepare with the key, append one object per
        // row, then close the result set and statement before the next query; the templates have
        // no ORDER BY, so rows are appended in whatever order the database returns.
        rset = pstmt.executeQuery();
        while (rset.next()) {
            Description desc = businessEntity.addDescription();
            desc.setDescription(rset.getString("description"));
            desc.setLanguage(rset.getString("xmlLang"));
        }
        rset.close();
        pstmt.close();

        // Fill Discovery URLS
        pstmt = queryBusinessEntityDiscoveryURLs(businessKey);
        rset = pstmt.executeQuery();
        while (rset.next()) {
            DiscoveryURL url = businessEntity.addDiscoveryURL();
            String theUseType = rset.getString("useType");
            url.setUseType(theUseType);
            StringBuffer urlBuf = new StringBuffer(rset.getString("discoveryURL"));
            // Entity-type URLs are completed with the entity's key as a query parameter: a stored
            // value X with useType businessEntity and key K becomes X?businessKey=K, while any
            // other useType keeps X unchanged.
            if (theUseType.equals("businessEntity") || theUseType.equals("businessEntityExt")) {
                urlBuf.append("?businessKey=");
                urlBuf.append(businessKey);
            }
            url.setURL(urlBuf.toString());
        }
        rset.close();
        pstmt.close();

        // Fill Identifier bag
        pstmt = queryBusinessEntityIdentifierBag(businessKey);
        rset = pstmt.executeQuery();
        while (rset.next()) {
            KeyedReference keyRef = businessEntity.addIdentifier();
            keyRef.setKeyName(rset.getString("keyName"));
            keyRef.setKeyValue(rset.getString("keyValue"));
            String tkey = rset.getString("tModelKey");
            // The cast selects the TModelKey overload, so a missing tModelKey value is stored as a
            // null reference instead of going through the String overload.
            if (null != tkey)
                keyRef.setTModelKey(tkey);
            else
                keyRef.setTModelKey((TModelKey) null);
        }
        rset.close();
        pstmt.close();

        // Fill Category bag
        pstmt = queryBusinessEntityCategoryBag(businessKey);
        rset = pstmt.executeQuery();
        while (rset.next()) {
            KeyedReference keyRef = businessEntity.addCategory();
            keyRef.setKeyName(rset.getString("keyName"));
            keyRef.setKeyValue(rset.getString("keyValue"));
            String tkey = rset.getString("tModelKey");
            // Same null handling for the tModelKey as in the identifier bag above.
            if (null != tkey)
                keyRef.setTModelKey(tkey);
            else
                keyRef.setTModelKey((TModelKey) null);
        }
        rset.close();
        pstmt.close();

        // Holds each contact's key in row order, parallel to the contacts added in the loop below;
        // the per-contact queries rely on that positional pairing.
        Vector keysContact = new Vector();

        //Get the ContactsKey to select other fields
        pstmt = queryBusinessEntityContacts(businessKey);
        rset = pstmt.executeQuery();
        while (rset.next()) {
            Contact contact = businessEntity.addContact();
            contact.setUseType(rset.getString("useType"));
            contact.setPersonName(rset.getString("personName"));
            keysContact.add(rset.getString("contactKey"));
        }
        rset.close();
        pstmt.close();
        Enumeration eKey = keysContact.elements();
        // The walk pairs the n-th contact of the entity with the n-th collected key, which lines
        // up when the entity had no contacts before this call. A null key skips that contact's
        // child queries but still consumes the key, so later contacts stay aligned.
        if (eKey.hasMoreElements()) {
            Contacts contacts = businessEntity.getContacts();
            Contact contact = contacts.getFirst();
            while (null != contact) {
                String contactKey = (String) eKey.nextElement();
                if (null == contactKey) {
                    contact = contacts.getNext();
                    continue;
                }
                // Fill Contacts description
                pstmt = queryContactDescriptions(contactKey);
                rset = pstmt.executeQuery();
                while (rset.next()) {
                    Description desc = contact.addDescription();
                    desc.setLanguage(rset.getString("xmlLang"));
                    desc.setDescription(rset.getString("description"));
                }
                rset.close();
                pstmt.close();

                // Fill Contacts Phone
                pstmt = queryContactPhones(contactKey);
                rset = pstmt.executeQuery();
                while (rset.next()) {
                    Phone phone = contact.addPhone();
                    phone.setUseType(rset.getString("useType"));
                    phone.setPhone(rset.getString("phone"));
                }
                rset.close();
                pstmt.close();

                // Fill Contacts Email
                pstmt = queryContactEmails(contactKey);
                rset = pstmt.executeQuery();
                while (rset.next()) {
                    Email email = contact.addEmail();
                    email.setUseType(rset.getString("useType"));
                    email.setEmail(rset.getString("email"));
                }
                rset.close();
                pstmt.close();

                // Addresses use the same positional pairing: the n-th address of this contact
                // matches the n-th contactAddressKey, and its address lines are then selected by
                // that key.
                Vector keysAddrLine = new Vector();

                //Get the ContactAddressesKey to select other fields
                pstmt = queryContactAddresses(contactKey);
                rset = pstmt.executeQuery();
                while (rset.next()) {
                    Address addr = contact.addAddress();
                    addr.setSortCode(rset.getString("sortCode"));
                    addr.setUseType(rset.getString("useType"));
                    keysAddrLine.add(rset.getString("contactAddressKey"));
                }
                rset.close();
                pstmt.close();
                Enumeration eAddrLine = keysAddrLine.elements();
                if (eAddrLine.hasMoreElements()) {
                    Addresses addrs = contact.getAddresses();
                    Address addr = addrs.getFirst();
                    while (null != addr) {
                        String addrLineKey = (String) eAddrLine.nextElement();
                        if (null == addrLineKey) {
                            addr = addrs.getNext();
                            continue;
                        }

                        // Fill Address line
                        pstmt = queryAddressLines(addrLineKey);
                        rset = pstmt.executeQuery();
                        while (rset.next()) {
                            AddressLine line = addr.addAddressLine();
                            line.setAddressLine(rset.getString("line"));
                        }
                        rset.close();
                        pstmt.close();
                        addr = addrs.getNext();
                    }
                }
                eAddrLine = null;
                keysAddrLine = null;
                contact = contacts.getNext();
            }
        }
        keysContact = null;
        eKey = null;
        // These refer to the last result set and statement opened above, which were already
        // closed; under JDBC a repeated close has no effect.
        rset.close();
        pstmt.close();
        rset = null;
        pstmt = null;
        //access business services
        BusinessServices services = businessEntity.addBusinessServices();
        // Services are loaded only after all entity fields, by a helper that reuses this
        // connection and selects by the plain key string.
        FillOutBusinessService fillOut = new FillOutBusinessService(con);
        fillOut.execute(services, businessKey);
        fillOut = null;
    }
    /**
     *  Assemble a query statement with one placeholder per given key for
     *  querying the businessEntity table in later stage.
     *
     *  @param bizKeys A collection of business keys.
     */
    private String buildQuery(BusinessKeys bizKeys) throws UDDIException {
        // For three keys the result is SELECT * FROM BusinessEntity WHERE
        // BusinessEntity.businessKey IN ( ?, ?, ?); the flag suppresses the separator before the
        // first placeholder, and the repeated list check means an empty IN list is never built.
        boolean isFirstKey = true;

        // Is input business key list valid?
        isValid(bizKeys);
        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM ");
        query.append("BusinessEntity");
        query.append(" WHERE ");
        query.append("BusinessEntity.businessKey");
        query.append(" IN ( ");
        for (BusinessKey key = bizKeys.getFirst(); key != null; key = bizKeys.getNext()) {
            if (isFirstKey == true)
                isFirstKey = false;
            else
                query.append(", ");
            query.append("?");
        }
        query.append(")");

        return query.toString();
    }

    private PreparedStatement queryBusinessEntityDiscoveryURLs(String businessKey)
                                                                  throws SQLException {
        return queryByKey(QUERY_BUSINESS_ENTITY_DISCOVERY_URLS, businessKey);
    }

    private PreparedStatement queryBusinessEntityDescriptions(String businessKey)
                                                                    throws SQLException {
        return queryByKey(QUERY_BUSINESS_ENTITY_DESCRIPTIONS, businessKey);
    }

    private PreparedStatement queryBusinessEntityIdentifierBag(String businessKey)
                                                                    throws SQLException {
        return queryByKey(QUERY_BUSINESS_ENTITY_IDENTIFIER_BAG, businessKey);
    }

    private PreparedStatement queryBusinessEntityCategoryBag(String businessKey)
                                                                 throws SQLException {
        return queryByKey(QUERY_BUSINESS_ENTITY_CATEGORY_BAG, businessKey);
    }

    private PreparedStatement queryBusinessEntityContacts(String businessKey)
                                                               throws SQLException {
        return queryByKey(QUERY_BUSINESS_ENTITY_CONTACTS, businessKey);
    }

    private PreparedStatement queryContactDescriptions(String contactKey)
                                                             throws SQLException {
        return queryByKey(QUERY_CONTACT_DESCRIPTIONS, contactKey);
    }

    private PreparedStatement queryContactPhones(String contactKey)
                                                       throws SQLException {
        return queryByKey(QUERY_CONTACT_PHONES, contactKey);
    }

    private PreparedStatement queryContactEmails(String contactKey)
                                                       throws SQLException {
        return queryByKey(QUERY_CONTACT_EMAILS, contactKey);
    }

    private PreparedStatement queryContactAddresses(String contactKey)
                                                          throws SQLException {
        return queryByKey(QUERY_CONTACT_ADDRESSES, contactKey);
    }

    private PreparedStatement queryAddressLines(String addrLineKey)
                                                     throws SQLException {
        return queryByKey(QUERY_ADDRESS_LINES, addrLineKey);
    }

    /**
     * Prepares one of the single-placeholder templates below and binds key to it; the caller
     * executes the statement and must close it, as fillOut does after reading each result set.
     */
    private PreparedStatement queryByKey(String queryTemplate, String key)
                                                                  throws SQLException {
        PreparedStatement pstmt = con.prepareStatement(queryTemplate);
        pstmt.setString(1, key);
        return pstmt;
    }

    //query to fill the BusinessEntityIdentifierBag
    private static final String QUERY_BUSINESS_ENTITY_IDENTIFIER_BAG =
        "SELECT BusinessEntityIdentifierBag.keyName, BusinessEntityIdentifierBag.keyValue, BusinessEntityIdentifierBag.tModelKey FROM BusinessEntityIdentifierBag WHERE BusinessEntityIdentifierBag.businessKey = ? ";

    //query to fill the BusinessEntityCategoryBag
    private static final String QUERY_BUSINESS_ENTITY_CATEGORY_BAG =
        "SELECT BusinessEntityCategoryBag.keyName, BusinessEntityCategoryBag.keyValue, BusinessEntityCategoryBag.tModelKey FROM BusinessEntityCategoryBag WHERE BusinessEntityCategoryBag.businessKey = ? ";

    //query to fill the BusinessEntityDiscoveryURLs
    private static final String QUERY_BUSINESS_ENTITY_DISCOVERY_URLS =
        "SELECT discoveryURLs.useType, discoveryURLs.discoveryURL FROM discoveryURLs WHERE discoveryURLs.businessKey = ? ";

    //query to fill the BusinessEntity Descriptions
    private static final String QUERY_BUSINESS_ENTITY_DESCRIPTIONS =
        "SELECT BusinessEntityDescription.description, BusinessEntityDescription.xmlLang FROM BusinessEntityDescription WHERE BusinessEntityDescription.businessKey = ? ";

    //query to fill the BusinessEntity Contacts
    private static final String QUERY_BUSINESS_ENTITY_CONTACTS =
        "SELECT Contacts.useType, Contacts.personName, Contacts.contactKey FROM Contacts WHERE Contacts.businessKey = ? ";

    //query to fill the ContactsDescription of each Contacts
    private static final String QUERY_CONTACT_DESCRIPTIONS =
        "SELECT ContactsDescription.xmlLang, ContactsDescription.description FROM ContactsDescription WHERE ContactsDescription.contactKey = ? ";

    //query to fill the Phone for each Contacts
    private static final String QUERY_CONTACT_PHONES =
        "SELECT Phone.useType, Phone.phone FROM Phone WHERE Phone.contactKey = ? ";

    //query to fill the Email for each Contacts
    private static final String QUERY_CONTACT_EMAILS =
        "SELECT Email.useType, Email.email FROM Email WHERE Email.contactKey = ? ";

    //query to fill the Address for each Contacts
    private static final String QUERY_CONTACT_ADDRESSES =
        "SELECT Address.sortCode, Address.useType, Address.contactAddressKey FROM Address WHERE Address.contactKey = ? ";

    //query to fill the Address Line for each Address
    private static final String QUERY_ADDRESS_LINES =
        "SELECT AddressLine.line FROM AddressLine WHERE AddressLine.contactAddressKey = ? ";

}
