package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.DeleteTModelRequest;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Deletes tModels, but hides instead any tModel still referenced from a dependent table so
 * existing references stay resolvable.
 */
public class DeleteTModelQuery
{
	private com.hp.uddi.api.DeleteTModelRequest   myRequest 			= null;
	private com.hp.uddi.api.AuthInfo					myAuthInfo 			= null;
	private int																	  myKeyListSize;
	private String 															 myKeyList[];
	private String															myAuthorizedNames[];
	private String                                      		  myOperators[];
	/**
	 * Held per instance, like the authorized name.
	 */
	private String															myOperator 			= null;
	private String																myAuthorizedName 	= null;
	private java.sql.Connection												myConnection 		= null;

	/**
	 * A tModel key found in any of these tables causes it to be hidden rather than deleted.
	 */
	private static String ourDependentTables[] =
	{	"TModelCategoryBag",
		"TModelIdentifierBag",
		"BusinessEntityCategoryBag",
		"BusinessEntityIdentifierBag",
		"BusinessServiceCategoryBag",
		"TModelInstanceDetails"
	};

	private static String DELETE_TMODEL = new String("DELETE FROM TModel WHERE TModel.tModelKey = ?");

	private static String DELETE_TMODEL_DESCRIPTION = new String("DELETE FROM TModelDescription WHERE TModelDescription.tModelKey = ?");

	private static String DELETE_TMODEL_CATEGORY_BAG = "DELETE FROM TModelCategoryBag WHERE ownerKey = ?";

	private static String DELETE_TMODEL_IDENTIFIER_BAG = "DELETE FROM TModelIdentifierBag WHERE ownerKey = ?";

	/**
	 * The subquery only narrows to rows whose tModel still exists, so this must run before
	 * DELETE_TMODEL.
	 */
	private static String DELETE_TMODEL_OVERVIEW_DOC = new String("DELETE FROM TModelOverviewDoc WHERE TModelOverviewDoc.tModelKey IN ( SELECT TModel.tModelKey FROM TModel WHERE TModel.tModelKey = ? )");

	/**
	 * Must run before the overview doc delete, because it locates descriptions through
	 * TModelOverviewDoc rows.
	 */
	private static String DELETE_TMODEL_OVERVIEW_DOC_DESCRIPTION = new String("DELETE FROM TModelOverviewDocDescription WHERE TModelOverviewDocDescription.overviewDocKey IN ( SELECT TModelOverviewDoc.overviewDocKey FROM TModelOverviewDoc WHERE TModelOverviewDoc.tModelKey IN ( SELECT TModel.tModelKey FROM TModel WHERE TModel.tModelKey = ? ))");

	private static String QUERY_KEYS_VALID = new String("SELECT TModel.operator,TModel.authorizedName FROM TModel WHERE TModel.tModelKey = ?");

	/**
	 * Hiding only sets the flag; the tModel and its child rows remain.
	 */
	private static String UPDATE_TMODEL = new String("UPDATE TModel SET isHidden = 1 WHERE tModelKey= ?");

	private static final boolean VALIDATE_USER = false;

	/**
      * Constructor. Initialize all fields.
		* @param A delete TModel UDDI request.
		* @param The operator.
		* @param The authorized name.
		* @param The connection.
      */
	public DeleteTModelQuery(DeleteTModelRequest request, String operator, String authorizedName, java.sql.Connection conn ) throws UDDIException
	{
		myRequest = request;
		myAuthInfo = myRequest.getAuthInfo();

		setOperator(operator);
		setAuthorizedName(authorizedName);
		setConnection(conn);

		// Keys are not extracted here; validateKeys fills myKeyList, so the two-argument
		// constructor leaves these arrays null and only single-key doDelete can be used with it.
		myKeyListSize = request.getTModelKeys().getCount();
		myKeyList = new String[myKeyListSize];
		myAuthorizedNames = new String[myKeyListSize];
		myOperators = new String[myKeyListSize];
	}
	/**
      * Constructor.
		* @param The operator.
		* @param The authorized name.
		* @param The connection.
      */
	public DeleteTModelQuery(String operator, String authorizedName, java.sql.Connection conn) throws UDDIException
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
		if ( (null != operator) && (0 != operator.length()) )
		{
			myOperator = operator;
		}
	}
	/**
      * Return the operator.
		* @return The operator.
      */
	public String getOperator()
	{	return myOperator;
	}
	/**
      * Set the authorized name.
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
      * Return the authorized name.
		* @return The authorized name.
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
      *	Extracts the requested keys and reads the stored operator and authorized name of each.
      */
	private void validateKeys() throws UDDIException
	{
		java.sql.PreparedStatement pstmt 		= null;
		java.sql.ResultSet rset 				= null;

		try
		{
			// extract the keys
			com.hp.uddi.api.TModelKeys tModelKeys 	= myRequest.getTModelKeys();
			com.hp.uddi.api.TModelKey tModelKey 	= tModelKeys.getFirst();

			// Fills the key, operator and name arrays in request order; every key must exist or
			// the whole request fails as an invalid key.
			for (int i = 0; null != tModelKey; i++)
			{
				myKeyList[i] = tModelKey.toString();

	 			pstmt = myConnection.prepareStatement(QUERY_KEYS_VALID);
	 			pstmt.setString(1,myKeyList[i]);
	 			rset = pstmt.executeQuery();

				if (false == rset.next())
				{
					pstmt.close();
					throw new UDDIException(UDDIError.EX_invalidKeyPassed);
				}

				String operator = rset.getString("operator");
				String authorizedName = rset.getString("authorizedName");
				myAuthorizedNames[i] = authorizedName;
				myOperators[i] = operator;
				pstmt.close();

				tModelKey = tModelKeys.getNext();
            }
         }
         catch (java.sql.SQLException sqle)
         {
				sqle.printStackTrace();
				throw new UDDIException(UDDIError.EX_fatalError);
         }
	}
	/**
      *	Pre-delete operator validation.
      */
	private void validateOperator() throws UDDIException
	{
		// Checked for all keys before any update, so a mismatch on one key rejects the whole
		// batch.
		for ( int i = 0; i < myKeyListSize; i++ )
		{
			String theOperator = myOperators[i];

			// A stored null operator throws NullPointerException, reported by doDelete as a fatal
			// error.
			if (false == theOperator.equals(getOperator()))
			{	throw new UDDIException(UDDIError.EX_operatorMismatch);
			}
		}
	}
	/**
      *	Pre-delete authorized name validation.
      */
	private void validateAuthorizedNames() throws UDDIException
	{
		for (int i = 0; i < myKeyListSize; i++)
		{
			String theAuthorizedName = myAuthorizedNames[i];

			if (false == theAuthorizedName.equals(getAuthorizedName()))
			{	throw new UDDIException(UDDIError.EX_userMismatch);
			}
		}
	}

	/**
      *	Determines which tModelKeys are to be hidden and which are to delete, then invokes
		* their respective processing.
      */
	public void doDelete(boolean useTransaction) throws UDDIException
	{
		boolean transactionSucceeded = true;

		if (true == useTransaction)
		{
			try
			{	myConnection.setAutoCommit(false);
			}
			catch (java.sql.SQLException sqle)
			{	throw new UDDIException(UDDIError.EX_fatalError);
			}
		}

		try
		{
			// Order matters: validateKeys populates the arrays the two checks that follow read.
			validateKeys();
			validateOperator();
			validateAuthorizedNames();

			Vector keysToHide = new Vector();
			Vector keysToDelete = new Vector();

			/****************************************************************************
			* Check if the tModelKey[i] is present in any associated tables. If so will not
			* delete that particular tModelKey and rather hide that tModelKey and will proceed
			* with the deletion of all others.
			*
			* SELECT tModelKey FROM TModelCategoryBag WHERE tModelKey = ?
			* if the result set has any tuples we will stop the deletion for that particular tModelKey
			* and will hide it rather than delete it.
			****************************************************************************/

			for (int i = 0; i < myKeyListSize; i++)
			{
				boolean hideIt = false;
				String tModelKey = myKeyList[i];

				// Stops at the first table holding the key; one reference is enough to hide it.
				for (int j = 0; j < ourDependentTables.length; j++)
				{
					// Table names come only from the fixed static list, so concatenation here is
					// limited to those six names.
					StringBuffer query = new StringBuffer("SELECT tModelKey FROM ");

					String table = ourDependentTables[j];

					query.append(table);
					query.append(" WHERE tModelKey = ?");

					java.sql.PreparedStatement stmt = myConnection.prepareStatement(query.toString());
					stmt.setString(1, tModelKey);
					java.sql.ResultSet rset = stmt.executeQuery();

					if ( rset.next() )
					{
						hideIt = true;
						stmt.close();
						break;
					}

					stmt.close();
				}

				if ( true == hideIt )
				{
					keysToHide.add(tModelKey);
				}
				else
				{
					keysToDelete.add(tModelKey);
				}
			}

			Enumeration hides = keysToHide.elements();
			while ( hides.hasMoreElements() )
			{
				String tModelKey = (String) hides.nextElement();
				// The same update is issued again just below; setting isHidden to 1 twice leaves
				// the same result.
				executeUpdate(UPDATE_TMODEL, tModelKey);

				java.sql.PreparedStatement pstmt = null;
				pstmt = myConnection.prepareStatement(UPDATE_TMODEL);
				pstmt.setString(1, tModelKey);
				pstmt.executeUpdate();
				pstmt.close();
			}

			Enumeration deletes = keysToDelete.elements();
			while ( deletes.hasMoreElements() )
			{
				String tModelKey = (String) deletes.nextElement();
				// Calls the single-key overload, which skips ownership validation; validation has
				// already run for every key above.
				doDelete(tModelKey);
			}

			if (true == useTransaction)
			{	myConnection.commit();
			}
		}
		catch ( UDDIException uddie )
		{
			transactionSucceeded = false;
			throw uddie;
		}
		catch ( Throwable t)
		{
			transactionSucceeded = false;
			t.printStackTrace();
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		finally
		{
			// Only failures roll back; success has been committed above.
			if ( (true == useTransaction) && (false == transactionSucceeded) )
			{
				try
				{
					myConnection.rollback();
				}
				catch (java.sql.SQLException sqle)
				{}
			}
		}
	}
	/**
      *	Delete entry from database.
      */
	public void doDelete(String theKey) throws UDDIException
	{
		// Deletes run from the deepest child up, because the overview doc subqueries need TModel
		// and TModelOverviewDoc rows still present.
		try
		{
			// overview doc description
			executeUpdate(DELETE_TMODEL_OVERVIEW_DOC_DESCRIPTION, theKey);
			// overview doc
			executeUpdate(DELETE_TMODEL_OVERVIEW_DOC, theKey);
			// tModel description
			executeUpdate(DELETE_TMODEL_DESCRIPTION, theKey);
			// the tModel's own bags
			executeUpdate(DELETE_TMODEL_CATEGORY_BAG, theKey);
			executeUpdate(DELETE_TMODEL_IDENTIFIER_BAG, theKey);
			// tModel
			executeUpdate(DELETE_TMODEL, theKey);

		}
		catch (java.sql.SQLException sqle)
		{
			sqle.printStackTrace();
			throw new UDDIException (UDDIError.EX_fatalError);
		}
	}
	/**
		* Execute a prepared statement.
		* @param The SQL to execute.
		* @param The parameter data.
      */
	private void executeUpdate(String updateSQL, String param) throws java.sql.SQLException
	{
		java.sql.PreparedStatement pstmt	= myConnection.prepareStatement(updateSQL);
		pstmt.setString(1, param);
		pstmt.executeUpdate();
		pstmt.close();
	}
}
