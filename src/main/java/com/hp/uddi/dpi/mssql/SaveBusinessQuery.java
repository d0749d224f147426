/*
 * Writes the businesses of a save_business request into SQL Server tables and then fills the
 * response with what was stored. doSave walks each business entity in turn. It first removes any
 * binding templates, services and the business itself named by supplied keys, then gets a business
 * key from SQLUUID and inserts the entity row with its descriptions, identifiers, categories,
 * discovery URLs and contacts, and finally hands the services to SaveServiceQuery. Every
 * statement, and every helper query, uses the one Connection given to the constructor, so with
 * useTransaction the whole request commits or rolls back together. After all businesses are
 * written, their keys are passed to FillOutBusinessEntity to build the BusinessDetailResponse.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.Address;
import com.hp.uddi.api.AddressLine;
import com.hp.uddi.api.AddressLines;
import com.hp.uddi.api.Addresses;
import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessEntities;
import com.hp.uddi.api.BusinessEntity;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessKeys;
import com.hp.uddi.api.BusinessService;
import com.hp.uddi.api.BusinessServices;
import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.Contact;
import com.hp.uddi.api.Contacts;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.Descriptions;
import com.hp.uddi.api.DiscoveryURL;
import com.hp.uddi.api.DiscoveryURLs;
import com.hp.uddi.api.Email;
import com.hp.uddi.api.Emails;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.Phone;
import com.hp.uddi.api.Phones;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Constructs queries to SQL server portions of save_business.
 */
public class SaveBusinessQuery {

    /**
     * Request whose business list is copied into myBusinesses by the constructor and then walked
     * with getFirst/getNext in doSave.
     */
    private SaveBusinessRequest myRequest =    null;
    /**
     * Supplies the operator name at construction and receives the filled-out business entities
     * once the save has finished.
     */
    private BusinessDetailResponse myResponse = null;
    /**
     * Shared by every statement here and by the delete, save-service and fill-out helpers, so all
     * of them run inside the same transaction when doSave turns auto-commit off.
     */
    private Connection myConnection =          null;
    private BusinessEntities myBusinesses = null;
    /**
     * Never changed in this class, so doSave always builds the full business response after
     * writing.
     */
    private boolean buildResponse = true;

    // Passed in via constructor
    private String myOperator =                null;
    /**
     * Stays null when the constructor is given a null or empty name, and that null is what doSave
     * binds as the authorized name of each BusinessEntity row.
     */
    private String myAuthorizedName =               null;

    // Queries
    private static String INSERT_BE = new String(
        "INSERT INTO BusinessEntity VALUES(?, ?, ?, ?, ?)");

    /**
     * These inserts are positional, so the table's column order must match the binding order used
     * in doSave: here business key, description text, then language.
     */
    private static String INSERT_BED = new String(
        "INSERT INTO BusinessEntityDescription VALUES(?, ?, ?)");

    /**
     * Binds business key, tModelKey (or SQL NULL), key name and key value, in that order; the
     * identifier bag insert below uses the same layout.
     */
    private static String INSERT_BECB = new String(
        "INSERT INTO BusinessEntityCategoryBag VALUES(?, ?, ?, ?)");

    private static String INSERT_BEIB = new String(
        "INSERT INTO BusinessEntityIdentifierBag VALUES(?, ?, ?, ?)");

    private static String INSERT_DURL = new String(
        "INSERT INTO discoveryURLs VALUES(?, ?, ?)");

    /**
     * Binds contact key, use type, business key and person name; the contact key becomes the
     * parent of the description, phone, email and address rows.
     */
    private static String INSERT_C = new String(
        "INSERT INTO Contacts VALUES(?, ?, ?, ?)");

    private static String INSERT_CD = new String(
        "INSERT INTO ContactsDescription VALUES(?, ?, ?)");

    private static String INSERT_E = new String(
        "INSERT INTO Email VALUES(?, ?, ?)");

    private static String INSERT_P = new String(
        "INSERT INTO Phone VALUES(?, ?, ?)");

    /**
     * Binds a fresh address key, the contact key, use type and sort code; that address key then
     * parents the AddressLine rows.
     */
    private static String INSERT_A = new String(
        "INSERT INTO Address VALUES(?, ?, ?, ?)");

    private static String INSERT_AL = new String(
        "INSERT INTO AddressLine VALUES(?, ?)");

    /**
     * Returns isHidden for one tModel; validateTModelKey treats a missing row as an invalid key
     * and a value of 1 as a retired key.
     */
    private static String QUERY_TMODEL_KEY = new String(
        "SELECT isHidden FROM TModel WHERE tModelKey = ?");

    /**
     * Used by dbContains to confirm that a supplied key exists before the matching delete helper
     * runs.
     */
    private static String QUERY_BUSINESS_KEY = new String(
        "SELECT BusinessEntity.businessKey FROM BusinessEntity WHERE businessKey = ?");

    private static String QUERY_BINDING_KEY = new String(
        "SELECT BindingTemplate.bindingKey FROM BindingTemplate WHERE bindingKey = ?");

    private static String QUERY_SERVICE_KEY = new String(
        "SELECT BusinessService.serviceKey FROM BusinessService WHERE serviceKey = ?");

    private static String SPROC_NEWID =        new String("{call create_UUID( ? )}");

    /**
     * JNDI name whose string value is the host placed in the default discovery URL of a new
     * business.
     */
    private static final String ENV_PROPERTY_HOSTNAME = "java:comp/env/com.hp.uddi.server.hostname";

    /**
     * validateTModelKey runs its checks only while this is false, so with the shown value every
     * non-null tModelKey is checked.
     */
    private static final boolean VALIDATE_USER = false;

    /**
     * Constructor.
     */
    public SaveBusinessQuery(SaveBusinessRequest request, 
		BusinessDetailResponse response,
		String authorizedName, Connection conn ) throws UDDIException {

	myRequest = request;
	myResponse = response;
	myBusinesses = myRequest.getBusinessEntities();
        // Operator comes from the response rather than the request, and blank operator or name
        // values are dropped by the setters, leaving those fields null.
        setOperator(response.getOperator());
	setAuthorizedName(authorizedName);
	setConnection(conn);

        // assume that authenticationToken has been validated!
    }

    /**
     * Keeps the field null for a null or zero-length name; for example, an empty string leaves it
     * null, and doSave then binds that null as the operator column.
     */
    private void setOperator(String operator) {
        // want nulls, not blanks!
        if (null != operator && 0 != operator.length()) {
            myOperator = operator;
        }
    }

    public String getOperator() {
	return myOperator;
    }

    private void setAuthorizedName(String authorizedName) {
        // want nulls, not blanks!
        if (null != authorizedName && 0 != authorizedName.length()) {
            myAuthorizedName = authorizedName;
        }
    }

    public String getAuthorizedName() {
        return myAuthorizedName;
    }

    private void setConnection(Connection conn) {
	myConnection = conn;
    }

    private Connection getConnection() {
	return myConnection;
    }

    /**
     * Confirms that a tModelKey names an existing tModel that is not hidden. No row throws
     * EX_invalidKeyPassed, an isHidden of 1 throws EX_keyRetired, and any SQL failure is printed
     * and becomes EX_fatalError. Any other isHidden value, such as 0, passes.
     */
    private void validateTModelKey(String theKey) throws UDDIException 
						{

	PreparedStatement pstmt = null;
	ResultSet rset = null;

	if (false == VALIDATE_USER) {
	    try {
		pstmt = getConnection().prepareStatement(QUERY_TMODEL_KEY);
		pstmt.setString(1, theKey);
		rset = pstmt.executeQuery();
 
		// The result set and statement are closed before the throw, because the catch below
		// handles only SQLException.
		if (false == rset.next()) {
		    // no such key found in the database
		    rset.close();
		    pstmt.close();
		    throw new UDDIException(UDDIError.EX_invalidKeyPassed);
		    }

		int isHidden = rset.getInt("isHidden");
		rset.next();
		rset.close();
		pstmt.close();

		if (1 == isHidden) {
		    // key was retired (hidden)
		    throw new UDDIException(UDDIError.EX_keyRetired);
		    }


	    }
	    catch (SQLException sqle) {
		sqle.printStackTrace();
		throw new UDDIException(UDDIError.EX_fatalError);
	    }
	}
    }

    /**
     * perform the actual save.
     */
    public void doSave(boolean useTransaction) throws UDDIException {

        // One SQLUUID on the shared connection supplies the business, contact and address keys for
        // every business in the request.
        SQLUUID uuid = new SQLUUID(getConnection());
	// Set false only by the catch blocks; the finally block rolls back when it is false and a
	// transaction was requested.
	boolean transactionSucceeded = true;
	// Collects each saved business key in processing order, so the response lists businesses in
	// the order they were saved.
	Vector keyVector = new Vector();
        String currentKey = null;

	if (true == useTransaction) {
	    // want to insert business as one transaction
	    try {
		// With auto-commit off, every insert and helper delete below belongs to one transaction
		// that is committed only after the loop.
		getConnection().setAutoCommit(false);
	    }
	    catch (SQLException sqle) {
		throw new UDDIException(UDDIError.EX_fatalError);
	    }
	 }

	// Declared outside the try so the finally block can close whichever statement was open when a
	// failure happened.
	PreparedStatement pst = null;

        try { // writing!

	    // iterate through the complete list of businesses to be registered

	    for (BusinessEntity business = myBusinesses.getFirst(); null != business; business = myBusinesses.getNext()) {
                // A missing key becomes an empty string, and an empty key marks a brand-new
                // business; for example, no key gives length 0, so isNewBusiness is true and
                // deleteBusiness is skipped.
                currentKey = (null == business.getBusinessKey())? "" : business.getBusinessKey().toString();
                boolean isNewBusiness = (0 == currentKey.length())? true : false; 

		// delete bindingTemplate, businessService, and business if
		// it already exists in the database

                deleteTemplates(business);

		// Templates are removed before services, and services before the business, children before
		// parents. These helpers also run for a new business, so keyed services or templates
		// inside it are still deleted, and any supplied key not in the database throws
		// EX_invalidKeyPassed and aborts the save.
		deleteServices(business);
               
                // deleteBusiness expects existing business key
                if (0 < currentKey.length()) {
                    // An existing key that is not found in the database throws here rather than
                    // being saved as a new business.
                    deleteBusiness(business);
                }

		// get a UNIQUE cookie from the service that we can use
		// as a businessKey.

                String newBusinessKey = uuid.selectUUID(currentKey,false);

                // update keys for services!
                BusinessServices bs = business.getBusinessServices();
		if (null != bs) {
		    for (BusinessService s = bs.getFirst();
			 null != s; s = bs.getNext()) {

			// Each service is stamped with the new business key before SaveServiceQuery runs at
			// the end of this iteration, linking the services to the entity row inserted below.
			s.setBusinessKey(newBusinessKey);
		    }
		}

		keyVector.add(newBusinessKey); // for fill_out_business

                /////// BUSINESS ENTITY ///////

		// next add our registered business contents
		pst = getConnection().prepareStatement(INSERT_BE);
		// Binding order follows INSERT_BE: new key, authorized name, operator, business name, and
		// the current timestamp from Time.
		pst.setString(1, newBusinessKey);
		pst.setString(2, getAuthorizedName());
		pst.setString(3, getOperator());
		pst.setString(4, business.getName().toString());
                pst.setString(5, Time.getTimeStamp());

		pst.executeUpdate();
		pst.close();

                ///////////// DESCRIPTIONS /////////////
                Descriptions descrs = business.getDescriptions();
		if (null != descrs) {

	            pst = getConnection().prepareStatement(INSERT_BED);

		    for (Description desc = descrs.getFirst();
			 null != desc; desc = descrs.getNext()) {

			pst.setString(1, newBusinessKey);
			pst.setString(2, desc.getDescription());
			pst.setString(3, desc.getLanguage());

			pst.executeUpdate();
			// Clearing parameters lets the one prepared statement be reused for every description
			// of this business.
			pst.clearParameters();
		    }
		    pst.close();
                   }

                ///////////// IDENTIFIERS /////////////
                IdentifierBag ib = business.getIdentifierBag();
		if (null != ib) {

	            pst = getConnection().prepareStatement(INSERT_BEIB);

		    for (KeyedReference kr = ib.getFirst();
			 null != kr; kr = ib.getNext()) {
                        pst.setString(1, newBusinessKey);
			TModelKey tModelKeyObj = kr.getTModelKey();
			String tModelKey = null;

			// A reference without a tModelKey is stored with SQL NULL and skips validation;
			// otherwise the key must exist and must not be retired.
			if (null == tModelKeyObj) {
			    pst.setNull(2, java.sql.Types.VARCHAR);
			    }
			else {
			    tModelKey = tModelKeyObj.toString();
                            try {
                                validateTModelKey(tModelKey);
                            }
                            catch (UDDIException uddie) { 
                                // validateTModelKey() is failing
                                pst.close();
                                // The statement is closed before the validation error is rethrown
                                // unchanged to the caller.
                                throw uddie;
                            }
                            
                            pst.setString(2, tModelKey);
			}
                        pst.setString(3, kr.getKeyName());
                        pst.setString(4, kr.getKeyValue());
			pst.executeUpdate();
			pst.clearParameters();
		    }
		    pst.close();
                }

                ///////////// CATEGORIES /////////////
                CategoryBag cb = business.getCategoryBag();
		if (null != cb) {

		    // Categories follow the same rules as identifiers: a null tModelKey becomes SQL NULL,
		    // and any other key must pass validateTModelKey.
		    pst = getConnection().prepareStatement(INSERT_BECB);

		    for (KeyedReference kr = cb.getFirst();
			 null != kr; kr = cb.getNext()) {

			pst.setString(1, newBusinessKey);

			TModelKey tModelKeyObj = kr.getTModelKey();
			String tModelKey = null;

			if (null == tModelKeyObj) {
			    pst.setNull(2, java.sql.Types.VARCHAR);
			    }
			else {
			    tModelKey = tModelKeyObj.toString();
			    // validate tModelKey
                            try {
                                validateTModelKey(tModelKey);
                            }
                            catch (UDDIException uddie) {
                                // validateTModelKey() is failing
                                pst.close();
                                throw uddie;
                            }
                            pst.setString(2, tModelKey);
			}
                        pst.setString(3, kr.getKeyName());
                        pst.setString(4, kr.getKeyValue());
			pst.executeUpdate();
			pst.clearParameters();
		    }

		    pst.close();
                }

                /////////////DISCOVERY URLs/////////////
                DiscoveryURLs URLs = business.getDiscoveryURLs();

                // standard discoveryURL for a new business
                if (true == isNewBusiness) { // supplied discoveryURLs are ignored for a brand new businessEntity
                    // For a new business any supplied discoveryURLs are ignored, and exactly one
                    // row is written with use type businessEntity and a URL built from the scheme,
                    // the JNDI hostname and the discovery path.
                    StringBuffer dURL = new StringBuffer("http://");

		    // A NamingException from this constructor falls outside the inner catch and ends up as
		    // EX_fatalError in the generic handler, while a failed lookup gives
		    // EX_SQL_SERVER_FATAL_ERROR.
		    InitialContext ic = new InitialContext();

                    try {
                        dURL.append((String)ic.lookup(ENV_PROPERTY_HOSTNAME)).append("/uddi/discovery");
                    } catch (NamingException e) {
                        throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
                    }
  
                    pst = getConnection().prepareStatement(INSERT_DURL);
                    pst.setString(1, newBusinessKey);
                    pst.setString(2, dURL.toString());
                    pst.setString(3, "businessEntity");
                    pst.executeUpdate();
                    pst.clearParameters();
                    pst.close();
                }
                else if (null != URLs) {

		    // For an existing business the supplied URLs are stored as given, each with its own
		    // use type.
		    pst = getConnection().prepareStatement(INSERT_DURL);

		    for (DiscoveryURL url = URLs.getFirst();
			 null != url; url = URLs.getNext()) {

			pst.setString(1, newBusinessKey);
                        pst.setString(2, url.getURL().toString());
                        pst.setString(3, url.getUseType());

			pst.executeUpdate();
			pst.clearParameters();
		    }

		    pst.close();
                }

                /////////////CONTACTS/////////////
                Contacts contacts = business.getContacts();
		if (null != contacts) {

		    for (Contact contact = contacts.getFirst();
			 null != contact; contact = contacts.getNext()) {
                        // Prepared once per contact, because pst is closed and reused for the
                        // child tables before the next contact is reached.
                        pst = getConnection().prepareStatement(INSERT_C);
			// Each contact gets a fresh key that links its description, phone, email and address
			// rows.
			String contactKey = uuid.createUUID(false);
			pst.setString(1, contactKey);
                        pst.setString(2, contact.getUseType());
			pst.setString(3, newBusinessKey);
			pst.setString(4, contact.getPersonName());
			pst.executeUpdate();
                        pst.close();

			// in contactsDescription table, if any
                        Descriptions conDescrs = contact.getDescriptions();

			if (null != conDescrs) {

			    pst = getConnection().prepareStatement(INSERT_CD);

			    for (Description conDescr = conDescrs.getFirst();
				 null != conDescr;
				 conDescr = conDescrs.getNext()) {

				pst.setString(1, contactKey);
				pst.setString(2, conDescr.getDescription());
				pst.setString(3, conDescr.getLanguage());

				pst.executeUpdate();
				pst.clearParameters();
			    }
			    pst.close();
			}
			// phone table, if any
                        Phones conPhones = contact.getPhones();

			if (null != conPhones) {

			    pst = getConnection().prepareStatement(INSERT_P);

			    for (Phone conPhone = conPhones.getFirst();
				 null != conPhone; conPhone = conPhones.getNext()) {

				pst.setString(1, contactKey);
                                pst.setString(2, conPhone.getUseType());
                                pst.setString(3, conPhone.getPhone());

				pst.executeUpdate();
				pst.clearParameters();
			    }
			    pst.close();
			}
			// email table, if any
                        Emails conEmails = contact.getEmails();

			if (null != conEmails) {

			    pst = getConnection().prepareStatement(INSERT_E);

			    for (Email conEmail = conEmails.getFirst();
				 null != conEmail; conEmail = conEmails.getNext()) {

				pst.setString(1, contactKey);
                                pst.setString(2, conEmail.getUseType());
                                pst.setString(3, conEmail.getEmail());
				pst.executeUpdate();
				pst.clearParameters();
			    }
			    pst.close();
			}
			// address table, if any
                        Addresses conAddrs = contact.getAddresses();

			if (null != conAddrs) {

			    for (Address conAddr = conAddrs.getFirst();
                                 null != conAddr; conAddr = conAddrs.getNext()) {
                                pst = getConnection().prepareStatement(INSERT_A);

				// Each address gets its own key so that its address lines can point to it.
				String contactAddressKey = uuid.createUUID(false);
				pst.setString(1, contactAddressKey);
				pst.setString(2, contactKey);
				pst.setString(3, conAddr.getUseType());
				pst.setString(4, conAddr.getSortCode());

				pst.executeUpdate();
				pst.clearParameters();
				pst.close();

				// in addressLine table, if any
                                AddressLines addrLines =
					conAddr.getAddressLines();
				if (null != addrLines) {

				    pst = getConnection().prepareStatement(
					INSERT_AL);

				    for (AddressLine addrLine = addrLines.getFirst();
					 null != addrLine; addrLine = addrLines.getNext()) {
					pst.setString(1, contactAddressKey);
					pst.setString(2, addrLine.getAddressLine());

					pst.executeUpdate();
					pst.clearParameters();
				    }
				    pst.close();
				}
			    }
			}
		    }
		}

		/////////////SAVE SERVICES/////////////

                bs = business.getBusinessServices();
                // Services are saved through SaveServiceQuery on the same connection only after
                // the business row exists, using the service list already stamped with the new
                // business key.
                if (null != bs && bs.getCount() > 0) {
                    SaveServiceQuery ssq = new SaveServiceQuery(bs, getConnection());
                    ssq.doLinkedSave(false);
                }
            } // end of for loop

	    if (true == useTransaction) {
		// Commit happens only after every business has been written, so a failure in any one of
		// them leaves nothing from this request committed.
		getConnection().commit();
	    }

	    // Runs after the commit, so a failure while filling out the response cannot undo the saved
	    // businesses.
	    if (true == buildResponse) {  // Build full business response
                Enumeration e = keyVector.elements();
                BusinessKeys bkeys = new BusinessKeys();
                
                while(e.hasMoreElements()) {
                    // Each key from keyVector becomes one BusinessKey entry, in the order the
                    // businesses were saved.
                    BusinessKey bk = bkeys.add();
                    bk.setKey((String) e.nextElement());
                    bk = null;
                  }

                // call FillOutBusinessEntity
                BusinessEntities be = myResponse.addBusinessEntities();
                FillOutBusinessEntity bd = new FillOutBusinessEntity(myConnection);

                try {
                    // FillOutBusinessEntity reads the saved businesses back for these keys into
                    // the response; an SQLException is printed and turned into
                    // EX_SQL_SERVER_FATAL_ERROR.
                    bd.execute(be, bkeys);
                    bd = null;
                    be = null;
                    bkeys = null;
                    e = null;
                }
                catch (SQLException se) {
                    se.printStackTrace();
                    throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
                }
            }
	    
	}
	catch (UDDIException uddie) {
	    transactionSucceeded = false;
	    // UDDI errors, including those from validation and the delete helpers, are rethrown
	    // unchanged after marking the transaction failed.
	    throw uddie;
	}
	catch (Throwable t) {
	    transactionSucceeded = false;
	    t.printStackTrace();
	    // Any other failure, such as an SQLException from an insert, is printed and reported as
	    // EX_fatalError.
	    throw new UDDIException(UDDIError.EX_fatalError);
	}
	finally {
	    // need to rollback if anything failed
	    if ((true == useTransaction) &&
		(false == transactionSucceeded)) {

		try {
		    if (null != pst) {
			pst.close();
		    }
                            
		    // Rolling back undoes every insert and delete made so far on the shared connection; a
		    // failure here is only printed, so the original exception still propagates.
		    getConnection().rollback();
		}
		catch (SQLException sqle2) {
		    sqle2.printStackTrace();
		}
	    }
	}
    }

    /**
     * Runs one update statement that takes a single string parameter and closes it afterwards; an
     * SQLException passes through to the caller.
     */
    private void executeUpdate(String updateSQL, String param) 
					throws SQLException {

        PreparedStatement pstmt = getConnection().prepareStatement(updateSQL);
	pstmt.setString(1, param);
        pstmt.executeUpdate();
        pstmt.close();
    }

    /* Check to be certain the Business Key exists in the database before deleting it */
    private void deleteBusiness(BusinessEntity business) throws UDDIException {
        BusinessKey businessKey = business.getBusinessKey();

        if (dbContains(businessKey)) {
            // The real delete goes to DeleteBusinessQuery with the same operator, authorized name
            // and connection, so it joins any open transaction.
            DeleteBusinessQuery dbq = new DeleteBusinessQuery(myOperator, myAuthorizedName, myConnection);
            dbq.doDelete(businessKey.toString());
        }
        else { // We don't have that in the DB!
            throw new UDDIException(UDDIError.EX_invalidKeyPassed);
        }
    }

    /* Check to be certain each given Service Key exists in the database before deleting it */
    private void deleteServices(BusinessEntity business) throws UDDIException {
        BusinessServices bss = business.getBusinessServices();
	if (null == bss) {
            return;		
	}

	for (BusinessService s = bss.getFirst(); null != s; s = bss.getNext()) {
            ServiceKey serviceKey = s.getServiceKey();
            // A service without a key, or with an empty one, is new and left alone; a keyed
            // service must already exist before DeleteServiceQuery removes it.
            if (null != serviceKey && 0 < serviceKey.toString().length()) {
	        if (!dbContains(serviceKey)) {
                    throw new UDDIException(UDDIError.EX_invalidKeyPassed);
                }

                String keyList[] = {serviceKey.toString()};

                // delete entry that matched
                 DeleteServiceQuery dbq = new DeleteServiceQuery(myOperator, myAuthorizedName, myConnection);
                 dbq.doDelete(serviceKey.toString());
            }
	}
    }

    /* Check to be certain each given Binding Template Key exists in the database before deleting it */
    private void deleteTemplates(BusinessEntity business) throws UDDIException {
        BusinessServices bss = business.getBusinessServices();
	if (null == bss) {
            return;		
	}

	for (BusinessService s = bss.getFirst(); null != s; s = bss.getNext()) {
            BindingTemplates bts = s.getBindingTemplates();
            if (null == bts) {
                continue;
            }

	    for (BindingTemplate template = bts.getFirst(); null != template; template = bts.getNext()) {
                BindingKey bindingKey = template.getBindingKey();
                // Binding templates follow the same rule: unkeyed templates are skipped, and keyed
                // ones must exist before DeleteBindingQuery removes them.
                if (null != bindingKey && 0 < bindingKey.toString().length()) {
	            if (!dbContains(bindingKey)) {
                        throw new UDDIException(UDDIError.EX_invalidKeyPassed);
                    }

                    String keyList[] = {bindingKey.toString()};

                    // delete entry that matched
                    DeleteBindingQuery dbq = new DeleteBindingQuery(myOperator, myAuthorizedName, myConnection);
                    dbq.doDelete(bindingKey.toString());
                }
	    }
	}
    }

    /**
     * Counts a returned row only when its key equals the given key exactly by String.equals, so a
     * row differing only in letter case is not counted; SQL errors become EX_fatalError.
     */
    private boolean dbContains(BusinessKey businessKey) throws UDDIException {
        PreparedStatement stmt = null;
	boolean contains = false;

	try {
	    stmt = myConnection.prepareStatement(QUERY_BUSINESS_KEY);
	    stmt.setString(1, businessKey.toString());
	    ResultSet rset = stmt.executeQuery();
	    
	    // In theory, if keys are unique, this will only loop once.
	    while (true == rset.next()) {
		String bkey = rset.getString("businessKey");
		if (businessKey.toString().equals(bkey)) {
		    contains = true;
		}
	    }
	    rset.close(); // cleanup
	}
	catch (SQLException se) {
	    throw new UDDIException(UDDIError.EX_fatalError);
	}
	finally {
	    try {
		stmt.close();
	    }
	    catch (SQLException se) {
		se.printStackTrace();
		throw new UDDIException(UDDIError.EX_fatalError);
	    }
	}
	return contains;
    }
 
    /**
     * Same lookup and exact comparison as the business-key version, run against BindingTemplate.
     */
    private boolean dbContains(BindingKey bindingKey) throws UDDIException {
        PreparedStatement stmt = null;
	boolean contains = false;

	try {
	    stmt = myConnection.prepareStatement(QUERY_BINDING_KEY);
	    stmt.setString(1, bindingKey.toString());
	    ResultSet rset = stmt.executeQuery();
	    
	    // In theory, if keys are unique, this will only loop once.
	    while (true == rset.next()) {
		String bkey = rset.getString("bindingKey");
		if (bindingKey.toString().equals(bkey)) {
		    contains = true;
		}
	    }
	}
	catch (SQLException se) {
	    throw new UDDIException(UDDIError.EX_fatalError);
	}
	finally {
	    try {
		stmt.close();
	    }
	    catch (SQLException se) {
		throw new UDDIException(UDDIError.EX_fatalError);
	    }
	}
	return contains;
    }
    
    /**
     * Same lookup and exact comparison as the business-key version, run against BusinessService.
     */
    private boolean dbContains(ServiceKey serviceKey) throws UDDIException {
        PreparedStatement stmt = null;
	boolean contains = false;

	try {
	    stmt = myConnection.prepareStatement(QUERY_SERVICE_KEY);
	    stmt.setString(1, serviceKey.toString());
	    ResultSet rset = stmt.executeQuery();
	    
	    // In theory, if keys are unique, this will only loop once.
	    while (true == rset.next()) {
		String bkey = rset.getString("serviceKey");
		if (serviceKey.toString().equals(bkey)) {
		    contains = true;
		}
	    }
	}
	catch (SQLException se) {
	    throw new UDDIException(UDDIError.EX_fatalError);
	}
	finally {
	    try {
		stmt.close();
	    }
	    catch (SQLException se) {
		throw new UDDIException(UDDIError.EX_fatalError);
	    }
	}
	return contains;
    }
}
