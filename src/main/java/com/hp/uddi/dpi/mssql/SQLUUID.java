package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.util.UUIDGen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Generates UUID keys and checks that given keys exist in the database.
 *
 * DPI Plug-in specific SQL Query implementation
 */
public class SQLUUID {

    /* Connection */
    private Connection myConnection = null;

    /* driver-specific ad hoc query */
    /* for business keyExists test */
    private static String QUERY_BUSINESS_KEY;

    /* for service keyExists test */
    private static String QUERY_SERVICE_KEY;

    /* for binding keyExists test */
    private static String QUERY_BINDING_KEY;

    /* for tmodel keyExists test */
    private static String QUERY_TMODEL_KEY;

    /**
     * One generator instance is shared by every SQLUUID instance.
     */
    private static UUIDGen gen = UUIDGen.getInstance() ;

    /* Initialize class data */
    static {
        // Each query takes one key bound as a string and returns a row only if that key is stored.
        QUERY_BUSINESS_KEY = new String(
        "SELECT " +
        "businessKey "  +
        "FROM " +
        "BusinessEntity " +
        "WHERE " +
        "businessKey = ?");

        QUERY_SERVICE_KEY = new String(
        "SELECT " +
        "serviceKey "  +
        "FROM " +
        "BusinessService " +
        "WHERE " +
        "serviceKey = ?");

        QUERY_BINDING_KEY = new String(
        "SELECT " +
        "bindingKey "  +
        "FROM " +
        "BindingTemplate " +
        "WHERE " +
        "bindingKey = ?");

        // Unlike the other queries, this one selects isHidden so that keyExists can reject retired
        // tModels.
        QUERY_TMODEL_KEY = new String(
        "SELECT " +
        "isHidden "  +
        "FROM " +
        "TModel " +
        "WHERE " +
        "tModelKey = ?");

    }

    /**
     * Create SQLUUID with a Connection
     */
    public SQLUUID(Connection conn) {
        super();
        // The connection is only borrowed. This class never closes or commits it.
        setConnection(conn);
    }

    /**
     * Provide the connection associated with this SQL query object
     */
     private void setConnection(Connection conn) {
        myConnection = conn;
    }

    /**
     * Obtain the Connection for this SQLUUID
     */
    private Connection getConnection() {
        return myConnection;
    }

    /**
     * This method generates the uuid, whether a "tModel" key or a entity key
     */
    public String createUUID(boolean isTModel) throws UDDIException {
        String newKey = null;

        // tModel keys get a "uuid:" prefix. Other entity keys are the bare generated id.
        if (true == isTModel) {
            StringBuffer uuidKey = new StringBuffer("uuid:");
            uuidKey.append(gen.nextId());
            newKey = uuidKey.toString();
        } else
            newKey = gen.nextId().toString() ;

        return newKey ;
    }


    /**
     * This method returns the key passed in if it is not null or empty,
     * else a new key is generated using UUIDGen.
     */
    public String selectUUID(String uuid, boolean isTModel) throws UDDIException {
        // A key that is supplied is returned as is, without checking that it exists. Only null or
        // empty input gets a fresh key.
        if ((null == uuid) || (0 == uuid.length()))
            return createUUID(isTModel) ;
        else
            return uuid ;
    }

    /**
     * This method will make a quick select trip to the database
     * to ensure that the key exists. If it doesn't then
     * throw an exception otherwise do nothing.
     */
    public void keyExists(BusinessKey theKey) throws UDDIException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt = getConnection().prepareStatement(QUERY_BUSINESS_KEY);
            // The key is matched through its toString form.
            pstmt.setString(1, theKey.toString());
            rset = pstmt.executeQuery();

            // key not found
            if (false == rset.next()) {
                rset.close();
                pstmt.close();
                throw new UDDIException(UDDIError.EX_BUSINESS_KEY_LIST_IS_BAD);

            }

            rset.close();
            pstmt.close();
            return ;
        } catch (SQLException sqle) {
            throw new UDDIException(UDDIError.EX_fatalError);
        }
    }

    /**
     * This method will make a quick select trip to the database
     * to ensure that the key exists. If it doesn't then
     * throw an exception otherwise do nothing.
     */
    public void keyExists(ServiceKey theKey) throws UDDIException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt = getConnection().prepareStatement(QUERY_SERVICE_KEY);
            pstmt.setString(1, theKey.toString());
            rset = pstmt.executeQuery();

            // key not found
            if (false == rset.next()) {
                rset.close();
                pstmt.close();
                throw new UDDIException(UDDIError.EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD);
            }
            rset.next();

            rset.close();
            pstmt.close();
            return ;
        } catch (SQLException sqle) {
            throw new UDDIException(UDDIError.EX_fatalError);
        }
    }

    /**
     * This method will make a quick select trip to the database
     * to ensure that the key exists. If it doesn't then
     * throw an exception otherwise do nothing.
     */
    public void keyExists(BindingKey theKey) throws UDDIException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt = getConnection().prepareStatement(QUERY_BINDING_KEY);
            pstmt.setString(1, theKey.toString());
            rset = pstmt.executeQuery();

            // key not found
            if (false == rset.next()) {
                rset.close();
                pstmt.close();
                throw new UDDIException(UDDIError.EX_BUSINESS_BINDING_KEY_LIST_IS_BAD);
            }

            rset.next();

            rset.close();
            pstmt.close();
            return ;
        } catch (SQLException sqle) {
            throw new UDDIException(UDDIError.EX_fatalError);
        }
    }

    /**
     * This method will make a quick select trip to the database
     * to ensure that the key exists and is not hidden. If it doesn't
     * exist or is hidden then throw an exception otherwise do nothing.
     */
    public void keyExists(TModelKey theKey) throws UDDIException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt = getConnection().prepareStatement(QUERY_TMODEL_KEY);
            pstmt.setString(1, theKey.toString());
            rset = pstmt.executeQuery();

            // key not found
            if (false == rset.next()) {
                rset.close();
                pstmt.close();
                throw new UDDIException(UDDIError.EX_TMODEL_KEY_LIST_IS_BAD);
            }

            // The column has to be read before the result set is closed.
            int isHidden = rset.getInt("isHidden");

            rset.next();

            rset.close();
            pstmt.close();

            // Only the value 1 counts as hidden. Any other value lets the key through.
            if (1 == isHidden)
               throw new UDDIException(UDDIError.EX_keyRetired);

            return ;
        } catch (SQLException sqle) {
          // Of the four checks, only this one prints the stack trace before the error is wrapped.
          sqle.printStackTrace() ;
            throw new UDDIException(UDDIError.EX_fatalError);
        }
    }
}
