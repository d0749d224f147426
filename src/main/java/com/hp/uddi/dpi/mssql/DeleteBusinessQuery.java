package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessKeys;
import com.hp.uddi.api.DeleteBusinessRequest;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Deletes business entities with their services, contacts, discovery URLs, identifier and category
 * bags and descriptions, after checking each key's operator and authorizedName.
 */
public class DeleteBusinessQuery
{
  // The request object should contain the business key list
  private DeleteBusinessRequest       myRequest              = null;

  // Size of the key list
  private int                         myKeyListSize;

  // The key list copied out of the request object
  private String[]                    myKeyList;

  // Operator of key list
  private String                      myOperator             = null;

  // Authorized name of key list
  private String                      myAuthorizedName       = null;

  // The connection
  private Connection                  myConnection           = null;

  // Option to validate the user or not.
  private static final boolean        VALIDATE_USER          = false;

  // Do we use debug statements?
  private static final boolean        DEBUG                  = true;

  // SQL statements
  private static String               DELETE_DURL;
  private static String               DELETE_P;
  private static String               DELETE_E;
  private static String               DELETE_A;
  private static String               DELETE_AL;
  private static String               DELETE_CD;
  private static String               DELETE_C;
  private static String               DELETE_BECB;
  private static String               DELETE_BEIB;
  private static String               DELETE_BED;
  private static String               DELETE_BE = new String (
    "DELETE " +
    "FROM BusinessEntity " +
    "WHERE BusinessEntity.businessKey = ?" );
  private static String               QUERY_KEYS_VALID;
  private static String               SELECT_SERVICE_KEYS;

  private Hashtable                   myServiceKeyHierarchy = null;


  // ======================= Constructor Methods ===========================

/**
 *  Constructor that extracts supplies information.
 *  @param request - Request block containing server info
 *  @param operator - Operator of the businesses
 *  @param authorizedName - authorizedName of the businesses
 *  @param conn - Connection to the DBMS
 */
  public DeleteBusinessQuery (DeleteBusinessRequest request, String operator, 
      String authorizedName, Connection conn) 
    throws UDDIException
  {
    myRequest = request;
    setOperator (operator);
    setAuthorizedName (authorizedName);
    setConnection (conn);
    // getCount must equal the number of keys extractKeys iterates, or the copy overruns or leaves
    // null slots.
    myKeyListSize = request.getBusinessKeys().getCount();
    myKeyList = new String[myKeyListSize];
    myServiceKeyHierarchy = new Hashtable (myKeyListSize);

    extractKeys();
  }


/**
 *  Constructor that extracts supplies information.
 *  @param operator - Operator of the businesses
 *  @param authorizedName - authorizedName of the businesses
 *  @param conn - Connection to the DBMS
 */
  public DeleteBusinessQuery(String operator, String authorizedName,
      Connection conn) 
    throws UDDIException
  {
    // This form leaves the key list null, so only validateKey(String) and doDelete(String) may be
    // called on it.
    setOperator (operator);
    setAuthorizedName (authorizedName);
    setConnection (conn);
  }


  /**
   * set operator of the request
   */
  private void setOperator (String operator)
  {
    // A null or empty operator leaves myOperator null, so validateKey rejects every key with
    // operatorMismatch. A missing authorizedName likewise yields userMismatch.
    if (null != operator && 0 != operator.length())
      myOperator = operator;
  }


  /**
   * get the operator of the request
   */
  public String getOperator ()
  {
    return myOperator;
  }


  /**
   * set authorizedName of the request
   */
  private void setAuthorizedName (String authorizedName)
  {
    if (null != authorizedName && 0 != authorizedName.length())
      myAuthorizedName = authorizedName;
  }


  /**
   * get the authorizedName of the request
   */
  public String getAuthorizedName ()
  {
    return myAuthorizedName;
  }


  /**
   *  Store the Connection to use.
   */
  private void setConnection (Connection conn)
  {
    myConnection = conn;
  }


  /**
   *  Return the active db connection.
   */
  private Connection getConnection ()
  {
    return myConnection;
  }


  /**
   *  Extract business keys from the request object
   */
  private void extractKeys() 
    throws UDDIException
  {
    BusinessKeys businessKeys = myRequest.getBusinessKeys();
    BusinessKey businessKey = businessKeys.getFirst();
    int i = 0;
    while (null != businessKey)
    {
      myKeyList[i] = businessKey.toString();
      businessKey = businessKeys.getNext();
      i++;
    }
  }


  /**
   *  Loop through all businessKeys in keyList & validate each, then
   *  if all businesses are valid, delete them
   */
  public void doDelete (boolean useTransaction)
    throws UDDIException
  {
    boolean transactionSucceeded = true;

    if (true == useTransaction)
    {
      try
      {
        // With a transaction, validation and every delete, including the service deletes, share
        // one unit of work on this connection.
        getConnection().setAutoCommit (false);
      }
      catch (SQLException sqle)
      {
        throw new UDDIException (UDDIError.EX_fatalError);
      }
    }

    // Every key is validated before the first delete, so one bad key throws before any row is
    // removed, even without a transaction.
    try
    {
      // validate the key list
      for (int i=0; i<myKeyList.length; i++)
        validateKey (myKeyList[i]);

      // if we haven't failed yet, do the delete
      for (int i=0; i<myKeyList.length; i++)
        doDelete (myKeyList[i]);

      if (true == useTransaction)
        getConnection().commit();
    }
    catch (UDDIException uddie)
    {
      transactionSucceeded = false;
      throw (uddie);
    }
    catch (Throwable t)
    {
      // Anything other than a UDDIException, including SQL errors from commit, is reported as
      // EX_fatalError.
      transactionSucceeded = false;
      t.printStackTrace();
      throw new UDDIException (UDDIError.EX_fatalError);
    }
    finally
    {
      // Rollback runs only when this call turned off auto-commit and something failed.
      if (true == useTransaction &&
          false == transactionSucceeded)
      {
        try
        {
          getConnection().rollback();
        }
        catch (SQLException sqle)
        {
          // no need for a UDDIException here because an exception has
          //   already been thrown and it is plenty to describe what
          //   happened to the user.
        }
      }
    }
  }


  /**
   * Ask DBMS to see if key passed in is valid, throw invalidKey
   *   msg if not.
   * Then ask DBMS to see if the operator matches the operator that
   *   is associated with key passed in, throw operatorMismatch msg
   *   if not.  If exceptions are not thrown, this function does
   *   nothing and this procedure has been responsible for verifying
   *   the keys passed are ok to delete.
   */
  public void validateKey (String theBusinessKey)
    throws UDDIException
  {
    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
      // Do the Select against the DBMS
      pstmt = getConnection().prepareStatement (QUERY_KEYS_VALID);
      pstmt.setString (1, theBusinessKey);
      rset = pstmt.executeQuery();

      // table does not contain this key[i]...invalid
      if (false == rset.next())
      {
        pstmt.close();
        throw new UDDIException (UDDIError.EX_invalidKeyPassed);
      }

      // check to see if operators match (key & token)
      String dbOperator = rset.getString ("operator");
      if (false == dbOperator.equals (getOperator()))
      {
        // operator token does not match operator key associated with this record
        rset.next();
        pstmt.close();
        throw new UDDIException (UDDIError.EX_operatorMismatch);
      }

      // check to see if authorized names match (key & token)
      String dbAuthorizedName = rset.getString ("authorizedName");
      // A null stored authorizedName is rejected as userMismatch rather than compared.
      if (null == dbAuthorizedName ||
          false == dbAuthorizedName.equals (getAuthorizedName()))
      {
        // authorized name does not match the one associated with this record
        rset.next();
        pstmt.close();
        throw new UDDIException (UDDIError.EX_userMismatch);
      }

      rset.next();
      pstmt.close();
    }
    catch (SQLException sqle)
    {
      // debug statements
      if (true == DeleteBusinessQuery.DEBUG)
      {
        System.out.println ("DeleteBusinessQuery::validateKey()");
        sqle.printStackTrace();
      }

      // Cleanup after a SQL error is best effort; the caller only sees EX_fatalError.
      try
      {
        rset.next();
        pstmt.close();
      }
      catch (SQLException sqle2)
      {
        // not concerned with failures at this point
      }
      throw new UDDIException (UDDIError.EX_fatalError);
    }
  }


  /**
   *  Find all of this businesses serviceKeys, then use that list
   *    to build delete service query, then delete the service.
   *  Next, delete all child objects of the business object.
   */
  public void doDelete (String theBusinessKey)
    throws UDDIException
  {
    PreparedStatement pstmt = null;
    ResultSet rset = null;

    // delete service(s)
    try
    {
      // retrieve all of this business's service keys
      Vector childKeys = new Vector();
      pstmt = getConnection().prepareStatement (SELECT_SERVICE_KEYS);
      pstmt.setString (1, theBusinessKey);
      rset = pstmt.executeQuery();
      // All service keys are read and the cursor closed before any delete, so no open result set
      // over BusinessService is in use while its rows are removed.
      while (rset.next())
        childKeys.add (rset.getString ("serviceKey"));
      rset.close();
      pstmt.close();

      // delete the service objects if there were any
      int numChildKeys = childKeys.size();
      if (0 != numChildKeys)
      {
        // The service query reuses this operator, authorizedName and connection, so its deletes
        // fall inside the same transaction when one is active. Services go before the business
        // rows they belong to.
        DeleteServiceQuery dsq = new DeleteServiceQuery (getOperator(), 
          getAuthorizedName(), getConnection());

        // delete each of the services
        Enumeration e = childKeys.elements();
        while (e.hasMoreElements())
          dsq.doDelete ((String) e.nextElement());
      }

      // delete Contacts + child elements
      executeUpdate (DELETE_AL, theBusinessKey);
      executeUpdate (DELETE_A, theBusinessKey);
      executeUpdate (DELETE_E, theBusinessKey);
      executeUpdate (DELETE_CD, theBusinessKey);
      executeUpdate (DELETE_P, theBusinessKey);
      executeUpdate (DELETE_C, theBusinessKey);

      // delete discoveryURLs
      executeUpdate (DELETE_DURL, theBusinessKey);

      // delete BusinessEntityIdentifierBag  
      executeUpdate (DELETE_BEIB, theBusinessKey);

      // delete BusinessEntityCategoryBag  
      executeUpdate (DELETE_BECB, theBusinessKey);

      // delete BusinesssEntityDescr
      executeUpdate (DELETE_BED, theBusinessKey);

      // delete the BusinessEntity
      executeUpdate (DELETE_BE, theBusinessKey);
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      throw new UDDIException (UDDIError.EX_fatalError);
    }
  }


  /**
   *  Execute SQL - no return value passed to caller.
   */
  private void executeUpdate (String updateSQL, String param)
    throws SQLException
  {
      // Each statement takes exactly one parameter, the business key.
      PreparedStatement pstmt = getConnection().prepareStatement (updateSQL);
      pstmt.setString (1, param);
      pstmt.executeUpdate();
      pstmt.close();
  }


  // initialize the SQL statements
  static
  {
  DELETE_BED = new String (
        "DELETE " +
        "FROM BusinessEntityDescription " +
        "WHERE businessKey = ?" );

    DELETE_BECB = new String (
        "DELETE " +
        "FROM BusinessEntityCategoryBag " +
        "WHERE BusinessEntityCategoryBag.businessKey = ?" );

    DELETE_BEIB = new String (
        "DELETE " +
        "FROM BusinessEntityIdentifierBag " +
        "WHERE BusinessEntityIdentifierBag.businessKey = ?" );
    
    DELETE_C = new String (
        "DELETE " +
        "FROM Contacts " +
        "WHERE businessKey = ?" );
    
    // Phone, Email, Address and ContactsDescription all reach the business through
    // Contacts.businessKey.
    DELETE_P = new String (
        "DELETE " +
        "FROM Phone " +
        "WHERE EXISTS ( " +
          "SELECT Contacts.contactKey  " + 
          "FROM  Contacts " +
          "WHERE " +
           "( Contacts.contactKey=Phone.contactKey " +
           "AND  Contacts.businessKey = " +
           "? " +
           "))" );
                
    DELETE_E = new String (
      "DELETE " +
      "FROM Email " +
      "WHERE EXISTS ( " +
          "SELECT Contacts.contactKey  " +
          "FROM  Contacts " +
          "WHERE " +
           "( Contacts.contactKey=Email.contactKey " +
           "AND  Contacts.businessKey = " +
           "? " +
           "))" );
    
    DELETE_A = new String (
      "DELETE " +
      "FROM Address " +
      "WHERE EXISTS ( " +
          "SELECT Contacts.contactKey  " +
          "FROM  Contacts " +
          "WHERE " +
           "( Contacts.contactKey=Address.contactKey " +
           "AND  Contacts.businessKey = " +
           "? " +
           "))" );

    // Selects address lines whose address belongs to a contact of the given business.
    DELETE_AL = " DELETE " +
                "FROM AddressLine " +
                "WHERE EXISTS ( " +
                       " SELECT Address.contactAddressKey " +
                       "FROM ADDRESS, Contacts " +
                       "WHERE ( " +
                          " Address.contactKey=Contacts.contactKey " +
                          "   AND Contacts.businessKey= " +
                          "? " +
                          "  AND AddressLine.contactAddressKey= " +
                          "Address.contactAddressKey) ) "   ;

     DELETE_CD = new String (
      "DELETE " +
      "FROM ContactsDescription " +
      "WHERE EXISTS ( " +
          "SELECT Contacts.contactKey  " +
          "FROM  Contacts " +
          "WHERE " +
           "( Contacts.contactKey=ContactsDescription.contactKey " +
           "AND  Contacts.businessKey = " +
           "? " +
           "))" );

    DELETE_DURL = new String (
      "DELETE " +
      "FROM discoveryURLs " +
      "WHERE businessKey = ?" );

    // Returns the stored operator and authorizedName. validateKey reads only the first row.
    QUERY_KEYS_VALID = new String (
      "SELECT BusinessEntity.operator,BusinessEntity.authorizedName " +
	  "FROM BusinessEntity " +
	  "WHERE businessKey = ?" );
	  
    // Each serviceKey returned here is handed to DeleteServiceQuery before the business rows are
    // deleted.
    SELECT_SERVICE_KEYS = new String (
      "SELECT BusinessService.serviceKey " +
      "FROM BusinessService " +
      "WHERE BusinessService.businessKey = ?" );
  }

}
