package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.AuthInfo;
import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingKeys;
import com.hp.uddi.api.DeleteBindingRequest;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Deletes binding templates and every row that hangs off them, after checking that each key exists
 * and that the owning business's operator and authorizedName match the ones given.
 */
public class DeleteBindingQuery
{
  // The request object should contain the binding key list
  private DeleteBindingRequest        myRequest           = null;

  // The AuthInfo object that contains token information
  private AuthInfo                    myAuthInfo          = null;

  // Size of the key list
  private int                         myKeyListSize;

  // The key list copied out of the request object
  private String[]                    myKeyList;

  private String[]                    myOperators;

  // Operator of key list
  private String                      myOperator          = null;

  // Authorized name of key list
  private String                      myAuthorizedName    = null;

  // The connection
  private Connection                  myConnection        = null;

  // Option to validate the user or not.
  private static final boolean        VALIDATE_USER       = false;

  // Do we use debug statements?
  private static final boolean        DEBUG               = true;


  // SQL statements
  private static String               DELETE_IDODD;
  private static String               DELETE_IDOD;
  private static String               DELETE_IDD;
  private static String               DELETE_ID;
  private static String               DELETE_TMIDD;
  private static String               DELETE_TMID;
  private static String               DELETE_HR;
  private static String               DELETE_BTD;
  private static String               DELETE_AP;
  private static String               DELETE_BT = new String (
    "DELETE " +
    "FROM BindingTemplate " +
    "WHERE BindingTemplate.bindingKey = ?" );
  private static String               QUERY_KEYS_VALID;
 

  // ======================= Constructor Methods ===========================

  /**
   *  Constructor that extracts supplies information.
   *  @param request - Request block containing server info
   *  @param operator - Operator of the Bindings
   *  @param authorizedName - authorizedName of the Bindings
   *  @param conn - Connection to the DBMS
   */
  public DeleteBindingQuery (DeleteBindingRequest request, String operator,
      String authorizedName, Connection conn) 
    throws UDDIException
  {
    myRequest = request;
    setOperator (operator);
    setAuthorizedName (authorizedName);
    setConnection (conn);
    // getCount must equal the number of keys extractKeys iterates, or the copy overruns or leaves
    // null slots.
    myKeyListSize = request.getBindingKeys().getCount();
    myKeyList = new String[myKeyListSize];

    extractKeys();
  }


  /**
   *  Constructor that extracts supplies information.
   *  @param operator - Operator of the Bindings
   *  @param authorizedName - authorizedName of the Bindings
   *  @param conn - Connection to the DBMS
   */
  public DeleteBindingQuery (String operator, String authorizedName,
      Connection conn) 
    throws UDDIException
  {
    // This form leaves the key list null, so only validateKey(String) and doDelete(String) may be
    // called on it.
    setOperator (operator);
    setAuthorizedName (authorizedName);
    setConnection (conn);
  }


  public DeleteBindingQuery (String[] newKeyList, String operator, 
      String authorizedName, Connection conn) 
    throws UDDIException
  {
    setOperator (operator);
    setAuthorizedName (authorizedName);
    setConnection (conn);
    // The caller's array is kept, not copied, so later changes to it alter which keys are deleted.
    myKeyList = newKeyList;
    myKeyListSize = Array.getLength (myKeyList);
  }


  /**
   * set operator of the request
   */
  private void setOperator (String operator)
  {
    // A null or empty operator leaves myOperator null, so validateKey rejects every key with
    // operatorMismatch. The same holds for authorizedName with userMismatch.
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
   * set connection for this query
   */
  private void setConnection (Connection conn)
  {
    myConnection = conn;
  }


  /**
   * get connection for this query
   */
  private Connection getConnection ()
  {
    return myConnection;
  }


  private void extractKeys() 
    throws UDDIException
  {
    // Walks the request's key cursor from getFirst, copying each key's string form in order.
    BindingKeys bindingKeys = myRequest.getBindingKeys();
    BindingKey bindingKey = bindingKeys.getFirst();
    int i = 0;
    while (null != bindingKey)
    {
      myKeyList[i] = bindingKey.toString();
      bindingKey = bindingKeys.getNext();
      i++;
    }
  }


  public void doDelete (boolean useTransaction)
    throws UDDIException
  {
    boolean transactionSucceeded = true;

    if (true == useTransaction)
    {
      try 
      {
        // With a transaction, all validation and deletes below share one unit of work on this
        // connection.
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
  public void validateKey (String theKey)
    throws UDDIException
  {
    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try 
    {
      // Do the Select against the DBMS
      pstmt = getConnection().prepareStatement (QUERY_KEYS_VALID);
      pstmt.setString (1, theKey);
      // The query returns the business entity that owns the binding through its service, so no row
      // means no binding with this key.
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
        rset.next();
        pstmt.close();
        throw new UDDIException (UDDIError.EX_userMismatch);
      }

      rset.next();
      pstmt.close();
    }
    catch (SQLException sqle)
    {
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

      // debug statements
      if (true == DeleteBindingQuery.DEBUG)
      {
        System.out.println ("DeleteBindingQuery::validateKey()");
        sqle.printStackTrace();
      }
      throw new UDDIException (UDDIError.EX_fatalError);
    }
  }


  // Do the delete specified key
  public void doDelete (String theKey)
    throws UDDIException
  {
    // Order matters: each EXISTS subquery below finds its rows by joining through InstanceDetails
    // and TModelInstanceDetails, so those parent rows must still exist when their dependents are
    // deleted.
    try
    {
      // Deepest level first. Overview doc descriptions join through overview docs, instance
      // details and tModel instance details to the binding key.
      executeUpdate (DELETE_IDODD, theKey);
      executeUpdate (DELETE_IDOD, theKey);
      executeUpdate (DELETE_IDD, theKey);
      // InstanceDetails goes only after the three statements that join through it.
      executeUpdate (DELETE_ID, theKey);
      executeUpdate (DELETE_TMIDD, theKey);
      // TModelInstanceDetails goes after everything whose subquery joins to it, including its
      // descriptions.
      executeUpdate (DELETE_TMID, theKey);
      // These tables hold bindingKey directly. The BindingTemplate row itself is removed last.
      executeUpdate (DELETE_HR, theKey);
      executeUpdate (DELETE_BTD, theKey);
      executeUpdate (DELETE_AP, theKey);
      executeUpdate (DELETE_BT, theKey);
    }

    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      throw new UDDIException (UDDIError.EX_fatalError);
    }
  }


  // execute the specified update
  private void executeUpdate (String updateSQL, String param)
    throws SQLException
  {
    PreparedStatement pstmt = null;
    try 
    {
      // Each statement takes exactly one parameter, the binding key.
      pstmt = getConnection().prepareStatement (updateSQL);
      pstmt.setString (1, param);
      pstmt.executeUpdate();
    } 
    catch (SQLException sqle)
    {
      throw sqle;
    }
    finally
    {
      pstmt.close();
    }
  }


  // initialize the SQL statements
  static 
  {
    DELETE_AP = new String (
      "DELETE " +
      "FROM AccessPoint " +
      "WHERE AccessPoint.bindingKey = ?"          );

    DELETE_BTD = new String (
      "DELETE " +
      "FROM BindingTemplateDescription " +
      "WHERE BindingTemplateDescription.bindingKey = ?"          );

    DELETE_HR = new String (
      "DELETE " +
      "FROM HostingRedirector " +
      "WHERE HostingRedirector.bindingKey = ?"          );

    DELETE_IDODD = new String (
        "DELETE " +
        "FROM InstanceDetailsOverviewDocDescription  " +
        "WHERE EXISTS ( " +
          "SELECT  InstanceDetailsOverviewDoc.overviewDocKey   " + 
          "FROM  InstanceDetailsOverviewDoc , " +
                 "InstanceDetails , " +
                 "TModelInstanceDetails " +
          "WHERE " +
           "( InstanceDetailsOverviewDoc.overviewDocKey=InstanceDetailsOverviewDocDescription.overviewDocKey " +
           "AND   " +
           "InstanceDetailsOverviewDoc.InstDetailsKey=InstanceDetails.InstDetailsKey " +
           "AND " +
           "InstanceDetails.ModelInstanceDetailsKey=TModelInstanceDetails.ModelInstanceDetailsKey " +
           "AND  " +
           "TModelInstanceDetails.bindingKey " +
           " = ?))" );
                  
    DELETE_IDD = new String (
        "DELETE " +
        "FROM InstanceDetailsDescription  " +
        "WHERE EXISTS ( " +
          "SELECT  InstanceDetails.InstDetailsKey " +
          "FROM InstanceDetails , " +
               "TModelInstanceDetails " +
          "WHERE " +
          "(InstanceDetailsDescription.InstDetailsKey = InstanceDetails.InstDetailsKey " +
          "AND " +
          "InstanceDetails.ModelInstanceDetailsKey =  TModelInstanceDetails.ModelInstanceDetailsKey " +
          "AND " +
          "TModelInstanceDetails.bindingKey " +
          "= ?))" );

    DELETE_IDOD = new String (
      "DELETE " +
      "FROM InstanceDetailsOverviewDoc " +
      "WHERE EXISTS ( " +
     "  SELECT InstanceDetails.InstDetailsKey " +
     "FROM InstanceDetails , " +
   " TModelInstanceDetails " +
    "WHERE  " +
  " ( InstanceDetails.InstDetailsKey = InstanceDetailsOverviewDoc.InstDetailsKey " +
  "AND TModelInstanceDetails.ModelInstanceDetailsKey = InstanceDetails.ModelInstanceDetailsKey " +
     "AND " +
     "TModelInstanceDetails.bindingKey " +
     "= ?))" );


    DELETE_ID = new String (
      "DELETE " +
      "FROM InstanceDetails " +
      "WHERE EXISTS ( " +
          "SELECT TModelInstanceDetails.ModelInstanceDetailsKey " +
            "FROM TModelInstanceDetails " +
            "WHERE ( InstanceDetails.ModelInstanceDetailsKey = " +
                     "TModelInstanceDetails.ModelInstanceDetailsKey " +
                     "AND  TModelInstanceDetails.bindingKey = ?))" );

    DELETE_TMIDD = new String (
      "DELETE " +
      "FROM TModelInstanceDetailsDescription " +
      "WHERE  EXISTS ( " +
        "SELECT  ModelInstanceDetailsKey " +
        "FROM TModelInstanceDetails " +
        "WHERE " +
        "( TModelInstanceDetailsDescription.ModelInstanceDetailsKey = " +
         "TModelInstanceDetails.ModelInstanceDetailsKey " +
         "AND " +
         "TModelInstanceDetails.bindingKey " +
         "= ?))" );

    
    DELETE_TMID = new String (
      "DELETE " +
      "FROM TModelInstanceDetails " +
      "WHERE bindingKey = ?" );

    // Finds the binding's owner: BindingTemplate to BusinessService by serviceKey, then to
    // BusinessEntity by businessKey.
    QUERY_KEYS_VALID = new String (
      "SELECT BusinessEntity.operator,BusinessEntity.authorizedName " +
      "FROM BusinessEntity  WHERE EXISTS ( " +
       "SELECT  * "+
      "FROM BusinessService , BindingTemplate  " +
      "WHERE BindingTemplate.bindingKey  " +
      "=? " +
      "AND BusinessService.serviceKey=BindingTemplate.serviceKey " +
      "AND BusinessEntity.businessKey= BusinessService.businessKey)" );
      

  }

}
