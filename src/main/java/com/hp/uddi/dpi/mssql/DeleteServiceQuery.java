package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.DeleteServiceRequest;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.ServiceKeys;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Deletes business services named in a request, validating every key's owner before any row is
 * removed so a mismatch leaves the database untouched.
 */
public class DeleteServiceQuery
{
	private DeleteServiceRequest myRequest 	= null;
	private int myKeyListSize;
	private String myKeyList[];
	/**
	 * Held per instance; a blank operator passed later leaves the previous one in place.
	 */
	private String myOperator 	= null;
	private String myAuthorizedName 	= null;
	private java.sql.Connection myConnection 		= null;
	private Hashtable myBindingKeyHierarchy = null;

	private static final boolean VALIDATE_USER 	= false;

	// set this flag to 'true' to print the key validation query to stderr
	private static final boolean DEBUG = true;

	private static String DELETE_BSD = new String("DELETE FROM BusinessServiceDescription WHERE serviceKey = ?");
	private static String DELETE_BSCB = new String("DELETE FROM BusinessServiceCategoryBag WHERE BusinessServiceCategoryBag.serviceKey = ?");
	private static String DELETE_BS = new String("DELETE FROM BusinessService WHERE BusinessService.serviceKey = ?");
	private static String QUERY_KEYS_VALID;
	private static String SELECT_BINDING_KEYS;

	static
	{
		QUERY_KEYS_VALID = new String("SELECT BusinessEntity.operator,BusinessEntity.authorizedName FROM BusinessEntity WHERE BusinessEntity.businessKey IN ( SELECT businessKey FROM BusinessService WHERE serviceKey = ?)");		
		// This assignment replaces the one above; only the EXISTS form is ever prepared.
		QUERY_KEYS_VALID = new String("SELECT BusinessEntity.operator,BusinessEntity.authorizedName FROM BusinessEntity WHERE  EXISTS (SELECT * FROM BusinessService  WHERE BusinessEntity.businessKey=BusinessService.businessKey AND BusinessService.serviceKey= ?)");

		SELECT_BINDING_KEYS = new String("SELECT BindingTemplate.bindingKey FROM BindingTemplate WHERE BindingTemplate.serviceKey = ?");
	}


	/**
      *	Constructor.
      * @param The uddi request.
      * @param The operator.
		* @param The authorized name.
		* @param A connection to the database.
      */
	public DeleteServiceQuery( DeleteServiceRequest request, String operator, String authorizedName, java.sql.Connection conn) throws UDDIException
	{
		// set command data
		myRequest = request;

		// Null or empty arguments are ignored by these setters, leaving the field unchanged.
		setOperator(operator);
		setAuthorizedName(authorizedName);
		setConnection(conn);

		// set up data structures
		myKeyListSize = request.getServiceKeys().getCount();
		// Sized from the request's count; extractKeys assumes the key list yields exactly that
		// many keys, and more would overflow the array.
		myKeyList = new String[myKeyListSize];
		myBindingKeyHierarchy = new Hashtable(myKeyListSize);

		// extract the keys from the request
		extractKeys();
	}
	/**
      * Constructor.
		* @param The operator.
		* @param The authorized name.
		* @param The connection.
      */
	public DeleteServiceQuery( String operator, String authorizedName, java.sql.Connection conn) throws UDDIException
	{
		setOperator(operator);
		setAuthorizedName(authorizedName);
		setConnection(conn);
	}
	/**
      * Set the operator.
		* @param The operator.
      */
	private void setOperator(String operator)
	{
		// An empty or null operator keeps the earlier value rather than clearing it.
		if ( (null != operator) && (0 != operator.length()) )
		{
			myOperator = operator;
		}
	}
	/**
      * Returns the operator.
		* @return The operator.
      */
	public String getOperator()
	{	return myOperator;
	}
	/**
      * Set the authorized Name.
		* @param The authorized name.
      */
	private void setAuthorizedName(String authorizedName)
	{
		if ( (null != authorizedName) && (0 != authorizedName.length()) )
		{
			myAuthorizedName = authorizedName;
		}
	}
	/**
      * Return the authorized Name.
		* @return The authorized Name.
      */
	public String getAuthorizedName()
	{
		return myAuthorizedName;
	}
	/**
      * Set the connection.
		* @param The connection.
      */
	private void setConnection(java.sql.Connection conn)
	{
		myConnection = conn;
	}
	/**
      * Return the connection.
		* @return The connection.
      */
	private java.sql.Connection getConnection()
	{
		return myConnection;
	}

	/**
      * Extracts the keys from the delete request.
      */
	private void extractKeys()  throws UDDIException
	{
		ServiceKeys serviceKeys	= myRequest.getServiceKeys();
		ServiceKey serviceKey 	= serviceKeys.getFirst();
		// Walks the request's key list until getNext returns null; the index only advances
		// alongside it.
		for (int i = 0; null != serviceKey; i++) 
		{	myKeyList[i] = serviceKey.toString();
			serviceKey = serviceKeys.getNext();
		}
	}

	/**
      *	Validates all keys, then deletes them.
      */
	public void doDelete(boolean useTransaction) throws UDDIException
	{
		// Starts true so the rollback in finally runs only when an exception was caught.
		boolean transactionSucceeded = true;

		// With a transaction, auto-commit is switched off here and the deletes are committed at
		// the end.
		if (true == useTransaction)
		{
			try
			{	myConnection.setAutoCommit(false);
			}
			catch (java.sql.SQLException sqle)
			{	throw new UDDIException(UDDIError.EX_fatalError);
			}
		}

		// All keys are validated before any deletion so one invalid key aborts the whole request
		// with nothing removed.
		try
		{
			// validate keys by synchronous processing
			for (int i = 0; i < myKeyList.length; i++)
			{
				validateKey(myKeyList[i]);
			}

			// if all keys are valid then proceed with deletion
			for (int i = 0; i < myKeyList.length; i++)
			{
				doDelete(myKeyList[i]);
			}

			if (true == useTransaction)
			{	myConnection.commit();
			}
		}
		catch (UDDIException uddie)
		{
			transactionSucceeded = false;
			// Rethrown unchanged so the caller sees the specific validation error; any other
			// failure becomes a fatal error.
			throw uddie;
		}
		catch (Throwable t)
		{
			transactionSucceeded = false;
			t.printStackTrace();
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		finally
		{
			// Rollback failures are swallowed so the original exception still propagates.
			if ( (true == useTransaction) && (false == transactionSucceeded) )
			{
				try
				{	myConnection.rollback();
				}
				catch (java.sql.SQLException sqle)
				{}
			}
		}
	}

	/**
      *	Anything that needs to be done to validate keys should be done here.
      */
	public void validateKey(String theServiceKey) throws UDDIException
	{
		java.sql.PreparedStatement pstmt	= null;
		java.sql.ResultSet rset 			= null;

		try
		{
			if (DEBUG) 
			{
				System.err.print("DeleteServiceQuery.java");
				System.err.println("QUERY_KEYS_VALID" + QUERY_KEYS_VALID);	
			}

			// Check the operator field of the owning business entity
			pstmt = myConnection.prepareStatement(QUERY_KEYS_VALID);
			pstmt.setString(1,theServiceKey);
			rset = pstmt.executeQuery();

			// No row means the service key has no owning business entity, reported as an invalid
			// key.
			if (false == rset.next())
			{	pstmt.close();

				throw new UDDIException(UDDIError.EX_invalidKeyPassed);
			}

			String dbOperator = rset.getString("operator");
			// The stored operator and authorized name must both match this query's values,
			// operator checked first; a null column value would throw NullPointerException, which
			// doDelete maps to a fatal error.
			if (false == dbOperator.equals(getOperator()))
			{
				rset.next();
				pstmt.close();
				throw new UDDIException(UDDIError.EX_operatorMismatch);
			}

			String dbAuthorizedName = rset.getString("authorizedName");
			if (false == dbAuthorizedName.equals(getAuthorizedName()))
			{
				rset.next();
				pstmt.close();
				throw new UDDIException(UDDIError.EX_userMismatch);
			}

			rset.next();
			pstmt.close();

			// identifies all bindingKeys associated with the serviceKey
			Vector bindingKeysForService = new Vector();

			pstmt = myConnection.prepareStatement(SELECT_BINDING_KEYS);
			pstmt.setString(1, theServiceKey);
			rset = pstmt.executeQuery();

			while (rset.next())
			{	bindingKeysForService.add(rset.getString("bindingKey"));
			}

			// Only services that have bindings get an entry in the hierarchy table.
			if (0 != bindingKeysForService.size())
			{
				myBindingKeyHierarchy.put(theServiceKey, bindingKeysForService);
			}

			rset.close();
			pstmt.close();
		}
		catch (java.sql.SQLException sqle)
		{
System.out.println("DeleteServiceQuery::validateKey()");
sqle.printStackTrace();

			// rset or pstmt may still be null if prepareStatement itself failed.
			try
         {	rset.next();
				pstmt.close();
			}
			catch (java.sql.SQLException sqle2)
			{}

			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
      *	Delete entry from database.
      */
	public void doDelete(String theServiceKey) throws UDDIException
	{
		java.sql.PreparedStatement pstmt	= null;
		java.sql.ResultSet rset 			= null;

		try
		{
			// Handling the child bindings
			Vector childKeys = new Vector();
			// Binding keys are read again at delete time rather than taken from the validation
			// pass.
			pstmt = myConnection.prepareStatement(SELECT_BINDING_KEYS);
	 		pstmt.setString(1, theServiceKey);
	 		rset = pstmt.executeQuery();

	 		while (rset.next())
	 		{	childKeys.add(rset.getString("bindingKey"));
		 	}
	 
		 	rset.close();
			pstmt.close();

			// delete the child bindings
			
			int numChildKeys = childKeys.size();
			if (0 != numChildKeys)
			{
				// Child bindings are deleted first, on the same connection and so in the same
				// transaction, before the service rows that they reference.
				DeleteBindingQuery dbq = new DeleteBindingQuery(getOperator(), getAuthorizedName(), getConnection());
				Enumeration e = childKeys.elements();
				while (e.hasMoreElements())
				{	dbq.doDelete((String)e.nextElement());
				}
			}

			// business service category bag table
			
			executeUpdate(DELETE_BSCB, theServiceKey);
			// business service description
			executeUpdate(DELETE_BSD, theServiceKey);
			// business service
			executeUpdate(DELETE_BS, theServiceKey);
		}
		catch (java.sql.SQLException sqle)
		{
			sqle.printStackTrace();

			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}
	/**
		* Execute a prepared update statement.
      */
	private void executeUpdate(String updateSQL, String param) throws java.sql.SQLException
	{
		java.sql.PreparedStatement pstmt	= null;

		try
		{
			pstmt = myConnection.prepareStatement(updateSQL);
			pstmt.setString(1, param);
			pstmt.executeUpdate();
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}
		finally
		{	pstmt.close();
		}
	}
}
