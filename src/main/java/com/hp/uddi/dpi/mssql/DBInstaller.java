/*
 * Builds a fixed set of thirty UDDI registry tables in a database reached through JDBC, and can
 * later delete every row from them. main takes a JDBC URL from the command line, wraps it in an
 * installer and calls make, which runs the catalog check and then creates the tables unless the
 * database already reports exactly the expected set. Every database step opens its own connection
 * with the HSQLDB driver class and the fixed sa credentials, so no connection or transaction
 * carries over between steps. The creation order in createTables, the TABLE_NAMES list and the
 * purge string built in the static initializer must stay in step, so that foreign keys always
 * point at tables that already exist or still hold rows.
 */
package com.hp.uddi.dpi.mssql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The only instance state is the connection URL; everything else is static SQL text, so one
 * installer can run make and makeEmpty any number of times.
 */
public class DBInstaller {

    /**
     * Printed to standard error by usage when main gets no argument.
     */
    private static final String USAGE = "Usage:\n\tDBInstaller <JDBC_URL>";
    /**
     * Compared case-sensitively with each name from getCatalogs in catalogIsCreated, so a catalog
     * reported as "uddi" does not count as a match.
     */
    private static final String CATALOG_NAME = "UDDI";
    /**
     * Loaded by name in createConnection before every connection is opened; catalogIsCreated loads
     * the same class through its own literal.
     */
    private static final String JDBC_DRIVER = "org.hsqldb.jdbcDriver";

    private static final String CREATE_CATALOG_SQL =
        "CREATE DATABASE " + CATALOG_NAME;
    
    /**
     * Assigned once in the static initializer below, which is why it can be final without an
     * initializer here; it holds thirty DELETE statements, one per entry of TABLE_NAMES.
     */
    private static final String PURGE_TABLES_SQL;

    /**
     * Returns one row for each object named create_UUID with type P; proceduresAreCreated treats
     * any returned row as meaning the procedure exists.
     */
    private static final String SELECT_CREATE_UUID_SPROC =
        "SELECT name FROM sysobjects WHERE name ='create_UUID' AND type = 'P'";
    /**
     * Defines a procedure whose output parameter is set from NEWID(); it is run only through
     * createProcedures.
     */
    private static final String CREATE_UUID_SPROC_SQL =
        "CREATE PROCEDURE create_UUID @uuid uniqueidentifier OUTPUT "
        + "AS SELECT @uuid = NEWID() RETURN";


    //
    // The SQL Statements for the creating the individual UDDI tables
    //

    private static final String BusinessEntity_TABLE_SQL = 
        "CREATE TABLE BusinessEntity" +
        "(businessKey             VARCHAR(41)  NOT NULL  PRIMARY KEY , " +
        "authorizedName          VARCHAR(64)  NULL, " +
        "operator                VARCHAR(48)\t NULL, " +
        "name                    VARCHAR(128) NULL, " +
        "datestamp               TIMESTAMP     NULL)";


    /**
     * References BusinessEntity, so it must be created after it and emptied before it; businessKey
     * here is VARCHAR(41), the same width as the parent key.
     */
    private static final String BusinessService_TABLE_SQL = 
        "CREATE TABLE BusinessService" +
        "(serviceKey              VARCHAR(41)  NOT NULL PRIMARY KEY, " +
        "name                    VARCHAR(40)  NOT NULL, " +
        "businessKey             VARCHAR(41)  NOT NULL , " +
        "datestamp               TIMESTAMP     NULL, " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * serviceKey is nullable, so a binding row can exist with no BusinessService row; when the key
     * is set, the foreign key still requires a matching service.
     */
    private static final String BindingTemplate_TABLE_SQL = 
        "CREATE TABLE BindingTemplate" +
        "(bindingKey              VARCHAR(41)  NOT NULL, " +
        "serviceKey              VARCHAR(41)  NULL, " +
        "datestamp               TIMESTAMP    NULL, " +
        "PRIMARY KEY(bindingKey), " +
        "FOREIGN KEY(serviceKey) References BusinessService(serviceKey))";

    /**
     * The key is 255 wide, and every column elsewhere that points at a tModel uses that width.
     * isHidden is NOT NULL with no default, so each insert must supply it.
     */
    private static final String TModel_TABLE_SQL = 
        "CREATE TABLE TModel" +
        "(tModelKey               VARCHAR(255) NOT NULL, " +
        "authorizedName          VARCHAR(64)  NOT NULL, " +
        "operator                VARCHAR(48)  NOT NULL, " +
        "name                    VARCHAR(128) NOT NULL, " +
        "datestamp               TIMESTAMP    NULL, " +
        "isHidden                TINYINT      NOT NULL, " +
        "PRIMARY KEY(tModelKey))";

    /**
     * Has no primary key, so one business can hold several rows, including identical ones.
     */
    private static final String discoveryURLs_TABLE_SQL = 
        "CREATE TABLE discoveryURLs " +
        "(businessKey             VARCHAR(41)  NOT NULL, " +
        "discoveryURL            VARCHAR(255) NOT NULL, " +
        "useType                 VARCHAR(32)  NOT NULL, " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * Like the other Description tables, this one has no key of its own: a business may have any
     * number of descriptions, each tagged with an xmlLang of up to 16 characters.
     */
    private static final String BusinessEntityDescription_TABLE_SQL = 
        "CREATE TABLE BusinessEntityDescription" +
        "(businessKey             VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * contactKey is the primary key that Phone, Email, Address and ContactsDescription hang from,
     * so this table must come before all four.
     */
    private static final String Contacts_TABLE_SQL = 
        "CREATE TABLE Contacts " +
        "(contactKey              VARCHAR(41)  NOT NULL, " +
        "useType                 VARCHAR(32)  NULL, " +
        "businessKey             VARCHAR(41)  NOT NULL, " +
        "personName              VARCHAR(32)  NOT NULL, " +
        "PRIMARY KEY(contactKey), " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * Rows reference Contacts and must be deleted before their contact row.
     */
    private static final String ContactsDescription_TABLE_SQL = 
        "CREATE TABLE ContactsDescription" +
        "(contactKey              VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(contactKey) References Contacts(contactKey))";

    /**
     * Both useType and phone are nullable; only the contact link is required.
     */
    private static final String Phone_TABLE_SQL = 
        "CREATE TABLE Phone " +
        "(contactKey              VARCHAR(41)  NOT NULL, " +
        "useType                 VARCHAR(32)  NULL, " +
        "phone                   VARCHAR(50)  NULL, " +
        "FOREIGN KEY(contactKey) References Contacts(contactKey))";

    /**
     * Same shape as Phone, with the value column widened to 128 characters.
     */
    private static final String Email_TABLE_SQL = 
        "CREATE TABLE Email " +
        "(contactKey              VARCHAR(41)  NOT NULL, " +
        "useType                 VARCHAR(32)  NULL, " +
        "email                   VARCHAR(128) NULL, " + // email is allowed to be 128
        "FOREIGN KEY(contactKey) References Contacts(contactKey))";

    /**
     * Has its own key, contactAddressKey, because AddressLine rows point at an address rather than
     * at a contact.
     */
    private static final String Address_TABLE_SQL = 
        "CREATE TABLE Address " +
        "(contactAddressKey       VARCHAR(41)  NOT NULL, " +
        "contactKey              VARCHAR(41)  NOT NULL, " +
        "useType                 VARCHAR(32)  NULL, " +
        "sortCode                VARCHAR(10)  NULL, " +
        "PRIMARY KEY(contactAddressKey), " +
        "FOREIGN KEY(contactKey) References Contacts(contactKey))";

    /**
     * Holds only the parent address key and the text, with no primary key, so repeated lines are
     * allowed.
     */
    private static final String AddressLine_TABLE_SQL = 
        "CREATE TABLE AddressLine " +
        "(contactAddressKey       VARCHAR(41)  NOT NULL, " +
        "line                    VARCHAR(40)  NOT NULL, " +
        "FOREIGN KEY(contactAddressKey) References Address(contactAddressKey))";

    /**
     * tModelKey is nullable and carries no foreign key, so the database does not check it against
     * TModel; only businessKey is enforced.
     */
    private static final String BusinessEntityIdentifierBag_TABLE_SQL = 
        "CREATE TABLE BusinessEntityIdentifierBag" +
        "(businessKey             VARCHAR(41)  NOT NULL, " +
        "tModelKey               VARCHAR(255) NULL, " +
        "keyName                 VARCHAR(128) NOT NULL, " +
        "keyValue                VARCHAR(128) NOT NULL, " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * Same columns and constraints as the identifier bag; the two tables differ only in name.
     */
    private static final String BusinessEntityCategoryBag_TABLE_SQL = 
        "CREATE TABLE BusinessEntityCategoryBag" +
        "(businessKey             VARCHAR(41)  NOT NULL, " +
        "tModelKey               VARCHAR(255) NULL, " +
        "keyName                 VARCHAR(128) NOT NULL, " +
        "keyValue                VARCHAR(128) NOT NULL, " +
        "FOREIGN KEY(businessKey) References BusinessEntity(businessKey))";

    /**
     * Descriptions for a service, keyed only by the service's serviceKey.
     */
    private static final String BusinessServiceDescription_TABLE_SQL = 
        "CREATE TABLE BusinessServiceDescription" +
        "(serviceKey              VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(serviceKey) References BusinessService(serviceKey))";

    /**
     * Category entries for a service; as in the other bags, tModelKey is not checked against
     * TModel.
     */
    private static final String BusinessServiceCategoryBag_TABLE_SQL = 
        "CREATE TABLE BusinessServiceCategoryBag" +
        "(serviceKey              VARCHAR(41)  NOT NULL, " +
        "tModelKey               VARCHAR(255) NULL, " +
        "keyName                 VARCHAR(128) NOT NULL, " +
        "keyValue                VARCHAR(128) NOT NULL, " +
        "FOREIGN KEY(serviceKey) References BusinessService(serviceKey))";

    /**
     * Descriptions for a binding; they must be removed before the BindingTemplate row they
     * reference.
     */
    private static final String BindingTemplateDescription_TABLE_SQL = 
        "CREATE TABLE BindingTemplateDescription" +
        "(bindingKey              VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(bindingKey) References BindingTemplate(bindingKey))";

    /**
     * bindingKey is nullable here, unlike the other binding child tables, so an access point row
     * need not belong to any binding.
     */
    private static final String AccessPoint_TABLE_SQL = 
        "CREATE TABLE AccessPoint" +
        "(bindingKey              VARCHAR(41)  NULL, " +
        "URLType                 VARCHAR(16)  NOT NULL, " +
        "URL                     VARCHAR(255) NOT NULL, " +
        "FOREIGN KEY(bindingKey) References BindingTemplate(bindingKey))";

    /**
     * Only bindingKey is a foreign key; redirectKey is stored without any check against another
     * table.
     */
    private static final String HostingRedirector_TABLE_SQL = 
        "CREATE TABLE HostingRedirector " +
        "(bindingKey              VARCHAR(41)  NOT NULL, " +
        "redirectKey             VARCHAR(41)  NOT NULL, " +
        "FOREIGN KEY(bindingKey) References BindingTemplate(bindingKey))";

    /**
     * Has its own primary key so that description and instance-detail tables can reference one
     * entry; its tModelKey is not a foreign key.
     */
    private static final String TModelInstanceDetails_TABLE_SQL = 
        "CREATE TABLE TModelInstanceDetails" +
        "(ModelInstanceDetailsKey VARCHAR(41)  NOT NULL, " +
        "bindingKey              VARCHAR(41)  NOT NULL, " +
        "tModelKey               VARCHAR(255) NOT NULL, " +
        "PRIMARY KEY(ModelInstanceDetailsKey), " +
        "FOREIGN KEY(bindingKey) References BindingTemplate(bindingKey))";

    /**
     * References TModelInstanceDetails, so it comes after that table in creation and before it in
     * the purge.
     */
    private static final String TModelInstanceDetailsDescription_TABLE_SQL = 
        "CREATE TABLE TModelInstanceDetailsDescription" +
        "(ModelInstanceDetailsKey VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(ModelInstanceDetailsKey) "+
        "References TModelInstanceDetails(ModelInstanceDetailsKey))";

    /**
     * Third level below BindingTemplate: a binding has instance details, and each of those may
     * have these rows, each with its own key.
     */
    private static final String InstanceDetails_TABLE_SQL = 
        "CREATE TABLE InstanceDetails" +
        "(InstDetailsKey          VARCHAR(41)  NOT NULL, " +
        "ModelInstanceDetailsKey VARCHAR(41)  NOT NULL, " +
        "instanceParms           VARCHAR(255) NULL, " +
        "PRIMARY KEY(InstDetailsKey), " +
        "FOREIGN KEY(ModelInstanceDetailsKey) "+
        "References TModelInstanceDetails(ModelInstanceDetailsKey))";

    /**
     * Descriptions of one InstanceDetails row.
     */
    private static final String InstanceDetailsDescription_TABLE_SQL = 
        "CREATE TABLE InstanceDetailsDescription" +
        "(InstDetailsKey          VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(InstDetailsKey) References InstanceDetails(InstDetailsKey))";

    /**
     * overviewDocKey is 41 wide here, while the separate TModelOverviewDoc table uses 64.
     */
    private static final String InstanceDetailsOverviewDoc_TABLE_SQL = 
        "CREATE TABLE InstanceDetailsOverviewDoc" +
        "(InstDetailsKey          VARCHAR(41)  NOT NULL, " +
        "overviewDocKey          VARCHAR(41)  NOT NULL, " +
        "overviewURL             VARCHAR(255) NULL, " +
        "PRIMARY KEY(overviewDocKey), " +
        "FOREIGN KEY(InstDetailsKey) References InstanceDetails(InstDetailsKey))";

    /**
     * The deepest table in the chain: BindingTemplate, then TModelInstanceDetails,
     * InstanceDetails, InstanceDetailsOverviewDoc and finally this one.
     */
    private static final String InstanceDetailsOverviewDocDescription_TABLE_SQL = 
        "CREATE TABLE InstanceDetailsOverviewDocDescription" +
        "(overviewDocKey          VARCHAR(41)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(overviewDocKey) References InstanceDetailsOverviewDoc(overviewDocKey))";

    /**
     * Descriptions attached directly to a TModel row through its 255-wide key.
     */
    private static final String TModelDescription_TABLE_SQL = 
        "CREATE TABLE TModelDescription" +
        "(tModelKey               VARCHAR(255) NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(tModelKey) References TModel(tModelKey))";

    /**
     * ownerKey names the TModel that owns the entry and is the enforced foreign key; tModelKey
     * names the taxonomy and is not enforced.
     */
    private static final String TModelCategoryBag_TABLE_SQL = 
        "CREATE TABLE TModelCategoryBag" +
        "(ownerKey                VARCHAR(255) NOT NULL, " +
        "tModelKey               VARCHAR(255) NULL, " +
        "keyName                 VARCHAR(128) NOT NULL, " +
        "keyValue                VARCHAR(128) NOT NULL, " +
        "FOREIGN KEY(ownerKey) References TModel(tModelKey))";

    /**
     * Same layout as TModelCategoryBag, with ownerKey as the only enforced link.
     */
    private static final String TModelIdentifierBag_TABLE_SQL = 
        "CREATE TABLE TModelIdentifierBag" +
        "(ownerKey                VARCHAR(255) NOT NULL, " +
        "tModelKey               VARCHAR(255) NULL, " +
        "keyName                 VARCHAR(128) NOT NULL, " +
        "keyValue                VARCHAR(128) NOT NULL, " +
        "FOREIGN KEY(ownerKey) References TModel(tModelKey))";

    /**
     * overviewDocKey is 64 wide here, and TModelOverviewDocDescription must declare its key with
     * the same width.
     */
    private static final String TModelOverviewDoc_TABLE_SQL = 
        "CREATE TABLE TModelOverviewDoc" +
        "(tModelKey               VARCHAR(255) NOT NULL, " +
        "overviewDocKey          VARCHAR(64)  NOT NULL, " +
        "overviewURL             VARCHAR(255) NULL, " +
        "PRIMARY KEY(overviewDocKey), " +
        "FOREIGN KEY(tModelKey) References TModel(tModelKey))";

    /**
     * Last in TABLE_NAMES, so it is the first table created by nothing else and the first table
     * emptied by the purge.
     */
    private static final String TModelOverviewDocDescription_TABLE_SQL = 
        "CREATE TABLE TModelOverviewDocDescription" +
        "(overviewDocKey          VARCHAR(64)  NOT NULL, " +
        "description             VARCHAR(255) NOT NULL, " +
        "xmlLang                 VARCHAR(16)  NOT NULL, " +
        "FOREIGN KEY(overviewDocKey) References TModelOverviewDoc(overviewDocKey))";


    /**
     * Must list every table in the same order that createTables creates them, with each table
     * after the tables its foreign keys reference. The purge runs this list backwards, and
     * tablesAreCreated compares these names, ignoring case, with the ones the database reports.
     */
    private static final String[] TABLE_NAMES = new String[] {
        "BusinessEntity",
        "BusinessService",
        "BindingTemplate",
        "TModel",
        "discoveryURLs",
        "BusinessEntityDescription",
        "Contacts",
        "ContactsDescription",
        "Phone",
        "Email",
        "Address",
        "AddressLine",
        "BusinessEntityIdentifierBag",
        "BusinessEntityCategoryBag",
        "BusinessServiceDescription",
        "BusinessServiceCategoryBag",
        "BindingTemplateDescription",
        "AccessPoint",
        "HostingRedirector",
        "TModelInstanceDetails",
        "TModelInstanceDetailsDescription",
        "InstanceDetails",
        "InstanceDetailsDescription",
        "InstanceDetailsOverviewDoc",
        "InstanceDetailsOverviewDocDescription",
        "TModelDescription",
        "TModelCategoryBag",
        "TModelIdentifierBag",
        "TModelOverviewDoc",
        "TModelOverviewDocDescription",
    };

    /**
     * The base URL given to the constructor; executeSQL may append a suffix to it, but the field
     * itself is never changed.
     */
    private String mConnectionURL;

    // Deletes are issued in reverse creation order so dependent rows go first
    static {
        StringBuffer buf = new StringBuffer();
        // Walks the list from the end. With the last two entries TModelOverviewDoc and
        // TModelOverviewDocDescription, the string starts "DELETE FROM
        // TModelOverviewDocDescription;DELETE FROM TModelOverviewDoc;" and ends "DELETE FROM
        // BusinessEntity;".
        for (int i = TABLE_NAMES.length - 1; i >= 0; i--) {
            buf.append("DELETE FROM ")
                .append(TABLE_NAMES[i]).append(';');
        }
        PURGE_TABLES_SQL = buf.toString();
    }


    /**
     * SQLException and ClassNotFoundException from make are not caught, so any failure ends the
     * program with its stack trace.
     */
    public static void main(String[] args)
        throws SQLException, ClassNotFoundException {
        
        DBInstaller installer;
        try {
            // Only the first argument is read; any further arguments are ignored.
            installer = new DBInstaller(args[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A missing argument raises ArrayIndexOutOfBoundsException; the handler prints the
            // usage text and exits with status 1.
            usage();
            System.exit(1);
            // Needed for the compiler, because installer would otherwise be unassigned when it is
            // used below.
            return;
        }
        installer.make();
    }


    private static void usage() {
        System.err.println(USAGE);
    }


    /**
     * The URL is only stored here. Nothing is checked until a method opens a connection.
     */
    public DBInstaller(String jdbcURL) {
        mConnectionURL = jdbcURL;
    }


    /**
     * The catalog check always runs before the table step; an exception from it stops make before
     * any table is created.
     */
    public void make() throws SQLException, ClassNotFoundException {
        createCatalog();
        createTables();
    }


    /**
     * Deletes rows but keeps the tables, so make is not needed again afterwards.
     */
    public void makeEmpty() throws SQLException, ClassNotFoundException {
        purgeData();
    }


    /**
     * Passes an empty suffix, so the connection goes to the stored URL unchanged.
     */
    public void executeSQL(String sql)
        throws SQLException, ClassNotFoundException {
        
        executeSQL(sql, "");
    }


    // urlSuffix is appended to the connection URL before connecting
    public void executeSQL(String sql, String urlSuffix)
        throws SQLException, ClassNotFoundException {
        
        // Each call opens its own connection and closes it in finally, even when execute throws.
        // Nothing is shared between calls; sql may hold several statements separated by ';'.
        Connection con = createConnection(mConnectionURL + urlSuffix);
        try {
            con.createStatement().execute(sql);
        } finally {
            con.close();
        }
    }


    /**
     * Asks catalogIsCreated whether a catalog named UDDI appears in the server's catalog list.
     */
    private void createCatalog()
        throws SQLException, ClassNotFoundException {

        if (!catalogIsCreated()) {
        }
    }


    /**
     * Each CREATE runs on its own connection, so an exception partway through stops the sequence
     * with the earlier tables already in place.
     */
    private void createTables()
        throws SQLException, ClassNotFoundException {
        
        // The whole block is skipped only when the database reports exactly the thirty known
        // tables. If any are missing, or an extra table is present, all thirty CREATE statements
        // are tried.
        if (tablesAreCreated() == false) {
            // Parents come first: BusinessEntity before BusinessService, which comes before
            // BindingTemplate, so every REFERENCES clause names a table that already exists.
            executeSQL(BusinessEntity_TABLE_SQL);
            executeSQL(BusinessService_TABLE_SQL);
            executeSQL(BindingTemplate_TABLE_SQL);
            // TModel is created here, ahead of every TModel child table near the end of the list.
            executeSQL(TModel_TABLE_SQL);
            executeSQL(discoveryURLs_TABLE_SQL);
            executeSQL(BusinessEntityDescription_TABLE_SQL);
            // Contacts must exist before ContactsDescription, Phone, Email and Address below.
            executeSQL(Contacts_TABLE_SQL);
            executeSQL(ContactsDescription_TABLE_SQL);
            executeSQL(Phone_TABLE_SQL);
            executeSQL(Email_TABLE_SQL);
            executeSQL(Address_TABLE_SQL);
            executeSQL(AddressLine_TABLE_SQL);
            executeSQL(BusinessEntityIdentifierBag_TABLE_SQL);
            executeSQL(BusinessEntityCategoryBag_TABLE_SQL);
            executeSQL(BusinessServiceDescription_TABLE_SQL);
            executeSQL(BusinessServiceCategoryBag_TABLE_SQL);
            executeSQL(BindingTemplateDescription_TABLE_SQL);
            executeSQL(AccessPoint_TABLE_SQL);
            executeSQL(HostingRedirector_TABLE_SQL);
            // Starts the instance-detail chain that InstanceDetails and its overview tables build
            // on, in dependency order.
            executeSQL(TModelInstanceDetails_TABLE_SQL);
            executeSQL(TModelInstanceDetailsDescription_TABLE_SQL);
            executeSQL(InstanceDetails_TABLE_SQL);
            executeSQL(InstanceDetailsDescription_TABLE_SQL);
            executeSQL(InstanceDetailsOverviewDoc_TABLE_SQL);
            executeSQL(InstanceDetailsOverviewDocDescription_TABLE_SQL);
            executeSQL(TModelDescription_TABLE_SQL);
            executeSQL(TModelCategoryBag_TABLE_SQL);
            executeSQL(TModelIdentifierBag_TABLE_SQL);
            executeSQL(TModelOverviewDoc_TABLE_SQL);
            executeSQL(TModelOverviewDocDescription_TABLE_SQL);
        }
    }

    /**
     * Runs CREATE_UUID_SPROC_SQL on a fresh connection to the base URL; it does not call
     * proceduresAreCreated first.
     */
    private void createProcedures()
        throws SQLException, ClassNotFoundException {

        executeSQL(CREATE_UUID_SPROC_SQL);
    }

    // True only if the catalog holds exactly the known UDDI tables
    private boolean tablesAreCreated()
        throws SQLException, ClassNotFoundException {
        
        Connection con = createConnection(mConnectionURL);
        try {
            DatabaseMetaData meta = con.getMetaData();
            // Only tables in the connection's catalog are listed. The null schema and name
            // patterns match all schemas and names.
            ResultSet tables =
                meta.getTables(con.getCatalog(), null, null, new String[] {"TABLE"});
            
            // Starts with all thirty names in upper case, and each name the database reports
            // removes one copy. Example: if all thirty are reported, the vector ends empty and the
            // result is true; if only twenty-nine are reported, one name is left and the result is
            // false.
            Vector tableNames = new Vector(TABLE_NAMES.length);
            for (int i = 0; i < TABLE_NAMES.length; i++) {
                // Upper-casing both sides makes the match independent of the case the database
                // uses for unquoted identifiers.
                tableNames.add(TABLE_NAMES[i].toUpperCase());
            }
            
            while (tables.next()) {
                String tableName = tables.getString("TABLE_NAME");
                // A reported table that is not in the list, or a name reported twice, makes this
                // false at once. remove drops one occurrence per call. Names compare in upper case.
                if (!tableNames.remove(tableName.toUpperCase())) {
                    return false;
                }
            }
            
            // Reached only when every reported table matched a name; any leftover entry is a table
            // that was not reported.
            return tableNames.isEmpty();
        } finally {
            // Runs on the early return as well, so the connection is closed either way.
            con.close();
        }
    }

    // Checks whether the UDDI catalog exists on the server of the given URL
    private boolean catalogIsCreated()
        throws SQLException, ClassNotFoundException {
    	
    	// Opens its connection directly rather than through createConnection, using the same
    	// driver class and credentials.
    	Connection con = null;
        try {
            Class.forName("org.hsqldb.jdbcDriver");
            String url = mConnectionURL;
            con = DriverManager.getConnection(url, "sa", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            DatabaseMetaData meta = con.getMetaData();
            ResultSet catalogs = meta.getCatalogs();
            while (catalogs.next()) {
                String catalogName = catalogs.getString(1);
                // Catalog names are compared exactly; the first match returns true, and the
                // finally block still closes the connection.
                if (CATALOG_NAME.equals(catalogName)) {
                    return true;
                }
            }
        } finally {
            con.close();
        }
        // Reached when the catalog list is empty or has no entry equal to UDDI.
        return false;
    }


    // Checks whether the create_UUID stored procedure exists
    private boolean proceduresAreCreated()
        throws SQLException, ClassNotFoundException {
        
        // Stays false unless the query returns at least one row.
        boolean retStatus = false;
        Connection con = createConnection(mConnectionURL);
        PreparedStatement stmt = con.prepareStatement(SELECT_CREATE_UUID_SPROC);
        ResultSet rset = stmt.executeQuery();
        try {
            // Only whether a first row exists matters; its contents are not read.
            if ((true == rset.next())){
                retStatus = true;
            }
        } finally {
            rset.next();
            rset.close();
            stmt.close();
            con.close();
        }
        // True when sysobjects held a procedure named create_UUID.
        return retStatus;
    }

    /*
     * Deletes all rows from the UDDI tables using PURGE_TABLES_SQL.
     */
    private void purgeData()
        throws SQLException, ClassNotFoundException {
        
        // The whole multi-statement purge string goes to the database in one call on one
        // connection.
        executeSQL(PURGE_TABLES_SQL);
    }


    /**
     * Static and stateless: every caller gets a new connection that it must close itself.
     */
    private static Connection createConnection(String url)
        throws SQLException, ClassNotFoundException {
        
        // Loading the driver class runs its static initializer, which registers it with
        // DriverManager; repeating this for each connection has no further effect.
        Class.forName(JDBC_DRIVER);

        // Every connection uses the same fixed user name sa and the same password literal; the URL
        // alone selects the database.
        return DriverManager.getConnection(url, "sa", "");
    }
}
