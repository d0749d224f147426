package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.Descriptions;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.TModel;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.TModelKeys;
import com.hp.uddi.api.TModels;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Saves tModels. Any stored tModel with the same key is deleted, the tModel is reinserted with its
 * descriptions, identifier bag, category bag and overview doc, and the response is built from the
 * saved keys.
 */
public class SaveTModelQuery
{
	private SaveTModelRequest		myRequest		= null;
	private TModelDetailResponse	myResponse		= null;

	private int myTModelListSize;
	private String[] myTModelList;
	private String[] myOperators;
	private String[] myAuthorizedNames;

	private String myOperator = null;
	private String myAuthorizedName = null;
	private Connection myConnection = null;

	private static String INSERT_TMODEL = new String ( "INSERT INTO TModel VALUES(?, ?, ?, ?, ?, 0)" );
	private static String INSERT_TMODEL_DESCRIPTION = new String ( "INSERT INTO TModelDescription VALUES(?, ?, ?)");
	private static String INSERT_TMODEL_IDENTIFIER_BAG = new String ( "INSERT INTO TModelIdentifierBag VALUES(?, ?, ?, ?)");
	private static String INSERT_TMODEL_CATEGORY_BAG = new String ( "INSERT INTO TModelCategoryBag VALUES(?, ?, ?, ?)");
	private static String INSERT_TMODEL_OVERVIEW_DOC = new String ( "INSERT INTO TModelOverviewDoc VALUES(?, ?, ?)");
	private static String INSERT_TMODEL_OVERVIEW_DOC_DESCRIPTION = new String ( "INSERT INTO TModelOverviewDocDescription VALUES(?, ?, ?)");
	private static String QUERY_KEY_VALID = new String( "SELECT tModelKey FROM TModel WHERE tModelKey = ?");

	/**
	 * flag to tell the service if it should validate the user.
	 */
	private static final boolean VALIDATE_USER = false;

	/**
	 * The constructor.  Performs initialization tasks.
	 *
	 * @param request The <code>SaveTModelRequest</code> message.
	 * @param response The <code>TModelDetailResponse</code> message.
	 * @param authorizedName The authorized user's name.
	 * @param aCon An SQL Connection.
	 *
	 * @throw UDDIException thrown if errors occur.
	 */
	public SaveTModelQuery( SaveTModelRequest request,
	TModelDetailResponse response,
	String authorizedName, Connection aCon) throws UDDIException {
		myRequest = request;
		myResponse = response;
		setOperator(response.getOperator());
		setAuthorizedName(authorizedName);
		setConnection(aCon);

		// These arrays are sized to the request's tModel count and are filled index by index by
		// validateKeys, in iteration order.
		myTModelListSize = request.getTModels().getCount();
		myTModelList = new String[myTModelListSize];
		myAuthorizedNames = new String[myTModelListSize];
		myOperators = new String[myTModelListSize];
	}

	/**
	 * Sets the member variable <code>myOperator</code>, if a non-null
	 * non-empty string is passed.
	 *
	 * @param operator The name of the operator.
	 */
	private void setOperator(String operator)
	{
		if ( (null != operator) && (0 != operator.length()) )
		{
			myOperator = operator;
		}
	}

	/**
	 * Accesses the operator name.
	 *
	 * @return String The operator name.
	 */
	public  String getOperator()
	{
		return myOperator;
	}

	/**
	 * Sets the member variable <code>myAuthorizedName</code>, if a non-null
	 * non-empty string is passed.
	 *
	 * @param authorizedName The authorized name.
	 */
	private void setAuthorizedName(String authorizedName)
	{
		if( (null != authorizedName) && (0 != authorizedName.length()) )
		{
			myAuthorizedName = authorizedName;
		}
	}

	/**
	 * Accesses the authorized name.
	 *
	 * @return String The authorized name.
	 */
	public  String getAuthorizedName()
	{
		return myAuthorizedName;
	}

	/**
	 * Sets the SQL connection.
	 *
	 * @param c An SQL Connection object.
	 */
	private void setConnection(Connection c)
	{
		myConnection = c;
	}

	/**
	 * Accesses the SQL Connection object.
	 *
	 * @return myConnection The SQL Connection.
	 */
	private Connection getConnection()
	{
		return myConnection;
	}

	/**
	 * Accesses the response object.
	 *
	 * @return TModelDetailResponse The <code>TModelDetailResponse</code> object.
	 */
	public TModelDetailResponse getResponse() {
		return myResponse;
	}

	/**
	 * Validates that the tmodels are present in the DB and records their
	 * operators and authorized names.
	 *
	 * @throw UDDIException thrown if errors occur.
	 */
	private void validateKeys() throws UDDIException {
		TModels tModels = myRequest.getTModels();
		TModel tModel = tModels.getFirst();
		String operator;
		String authorizedName;
		try{
			int i = 0;
			while(null != tModel){
				myTModelList[i] = tModel.toString();
				PreparedStatement pstmt = getConnection().prepareStatement(QUERY_KEY_VALID);
				pstmt.setString(1, myTModelList[i]);
				ResultSet rset = pstmt.executeQuery();
				// A key that matches no row is rejected as an invalid key.
				if(false == rset.next()){
					throw new UDDIException(UDDIError.EX_invalidKeyPassed);
				}
				operator = rset.getString("operator");
				authorizedName = rset.getString("authorizedName");
				myAuthorizedNames[i] = authorizedName;
				myOperators[i] = operator;
				tModel = tModels.getNext();
				i++;
			}
		}
		catch(SQLException sqle){
			sqle.printStackTrace();
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
	 * Validates that the operator for each tmodel is the same
	 * as the operator of the caller.
	 *
	 * @throw UDDIException thrown if errors occur.
	 */
	private void validateOperator() throws UDDIException {
		// This relies on validateKeys having filled myOperators. A null caller operator never
		// equals a stored one, so it is reported as a mismatch.
		for(int i = 0; i < myTModelListSize; i++){
			String theOperator = myOperators[i];
			if(false == theOperator.equals(getOperator())){
				throw new UDDIException(UDDIError.EX_operatorMismatch);
			}
		}
	}

	/**
	 * Validate that the caller is the authorized user for each tmodel.
	 *
	 * @throw UDDIException thrown if errors occur.
	 */
	private void validateAuthorizedNames() throws UDDIException {
		// This relies on validateKeys having filled myAuthorizedNames, in the same order as
		// myOperators.
		for(int i = 0; i < myTModelListSize; i++){
			String theAuthorizedName = myAuthorizedNames[i];
			if(false == theAuthorizedName.equals(getAuthorizedName())){
				throw new UDDIException(UDDIError.EX_userMismatch);
			}
		}
	}
	/**
	 * Saves the tmodels of the request, replacing any existing ones with
	 * the same key, and builds the response message to return them.
	 *
	 * @param useTransaction Indicates whether the request should be treated as
	 * 						 a transaction.
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
    public void doSave(boolean useTransaction) throws UDDIException {
        SQLUUID uuid = new SQLUUID(getConnection());
		boolean transactionSucceeded = true;
		Vector keyVector = new Vector();
		String currentKey = null;

		if(true == useTransaction){
			try{
				getConnection().setAutoCommit(false);
			}
			catch(SQLException sqle){
				throw new UDDIException(UDDIError.EX_fatalError);
			}
		}
		PreparedStatement pst = null;

        try{
            TModels tModels = myRequest.getTModels();
            TModel newTModel = tModels.getFirst();
            while (null != newTModel)
            {
                // A missing key becomes "", which marks a new tModel that has nothing to delete.
                currentKey = ( null == newTModel.getTModelKey() ) ? "" : newTModel.getTModelKey().toString();

                // Stored rows for this key are removed first, together with their child rows, so
                // that the inserts below rebuild the tModel from the request alone.
                if (0 < currentKey.length())
                {
                    deleteTModel(newTModel);
                }

                String newKey = uuid.selectUUID(currentKey, true);
                keyVector.add(newKey);

                // The sixth column is fixed at 0 in INSERT_TMODEL for every saved tModel.
                pst = getConnection().prepareStatement(INSERT_TMODEL);
                pst.setString(1, newKey);
                pst.setString(2, getAuthorizedName());
                pst.setString(3, getOperator());
                pst.setString(4, newTModel.getName().toString());
                pst.setString(5, Time.getTimeStamp());
                pst.executeUpdate();
                pst.close();

                //create descriptions
                Descriptions descrs = newTModel.getDescriptions();
                if (null != descrs)
                {
                    Description desc;
                    // A single statement is reused for every description and closed after the
                    // loop.
                    pst = getConnection().prepareStatement(INSERT_TMODEL_DESCRIPTION);
                    desc = descrs.getFirst();
                    while (null != desc)
                    {
                        pst.setString(1, newKey);
                        pst.setString(2, desc.getDescription());
                        pst.setString(3, desc.getLanguage());
                        pst.executeUpdate();
                        desc = descrs.getNext();
                    }
                    pst.close();
                }

                IdentifierBag idBag = newTModel.getIdentifierBag();
                if (null != idBag)
                {
                    KeyedReference keyedRef;
                    pst = getConnection().prepareStatement(INSERT_TMODEL_IDENTIFIER_BAG);
                    keyedRef = idBag.getFirst();
                    while( null != keyedRef)
                    {
                        pst.setString(1, newKey);
                        TModelKey tModelKeyObj = keyedRef.getTModelKey();
                        String tModelKey = null;
                        // A reference without a tModel key is stored as SQL NULL. A non-null key
                        // is checked by isTModelKeyValid before it is bound.
                        if (null == tModelKeyObj)
                        {
                            pst.setNull(2, Types.VARCHAR);
                        }
                        else
                        {
                            tModelKey = tModelKeyObj.toString();

                            if (false == isTModelKeyValid(tModelKey))
                            {
                                throw new UDDIException(UDDIError.EX_invalidKeyPassed);
                            }

                            pst.setString(2,tModelKey);
                        }
                        pst.setString(3, keyedRef.getKeyName());
                        pst.setString(4, keyedRef.getKeyValue());
                        pst.executeUpdate();
                        pst.clearParameters();
                        keyedRef = idBag.getNext();
                    }
                    pst.close();
                }

                CategoryBag catBag = newTModel.getCategoryBag();
                if (null!= catBag)
                {
                    KeyedReference keyedRef;
                    pst = getConnection().prepareStatement(INSERT_TMODEL_CATEGORY_BAG);
                    keyedRef = catBag.getFirst();
                    while(null != keyedRef)
                    {
                        pst.setString(1, newKey);
                        TModelKey tModelKeyObj = keyedRef.getTModelKey();
                        String tModelKey = null;
                        if (null == tModelKeyObj){
                            pst.setNull(2, Types.VARCHAR);
                        }
                        else
                        {
                            tModelKey = tModelKeyObj.toString();

                            if (false == isTModelKeyValid(tModelKey))
                            {
                                throw new UDDIException(UDDIError.EX_invalidKeyPassed);
                            }
                        pst.setString(2,tModelKey);
                        }
                        pst.setString(3, keyedRef.getKeyName());
                        pst.setString(4, keyedRef.getKeyValue());
                        pst.executeUpdate();
                        pst.clearParameters();
                        keyedRef = catBag.getNext();
                    }
                    pst.close();
                }

                //insert overviewDoc
                OverviewDoc oDoc = newTModel.getOverviewDoc();
                if (null != oDoc){
                    // The overview doc gets its own generated key. Its descriptions are linked to
                    // that key, not to the tModel key.
                    String overviewDocKey = uuid.createUUID(false);
                    pst = getConnection().prepareStatement(INSERT_TMODEL_OVERVIEW_DOC);
                    pst.setString(1, newKey);
                    pst.setString(2, overviewDocKey);
                    pst.setString(3, oDoc.getOverviewURL());
                    pst.executeUpdate();
                    pst.close();
                    //create overviewDoc descriptions
                    descrs = oDoc.getDescriptions();
                    if (null != descrs)
                    {
                        Description desc;
                        pst = getConnection().prepareStatement(INSERT_TMODEL_OVERVIEW_DOC_DESCRIPTION);
                        desc = descrs.getFirst();
                        while (null != desc)
                        {
                            pst.setString(1, overviewDocKey);
                            pst.setString(2, desc.getDescription());
                            pst.setString(3, desc.getLanguage());
                            pst.executeUpdate();
                            desc = descrs.getNext();
                        }
                        pst.close();
                    }
                }
                newTModel = tModels.getNext();
            }
            // The commit happens only after every tModel and all of its child rows have been
            // inserted.
            if(true == useTransaction){
                getConnection().commit();
            }
        }
        catch(UDDIException uddie){
            transactionSucceeded = false;
            throw uddie;
        }
        catch(Throwable t){
            transactionSucceeded = false;
            t.printStackTrace();
            throw new UDDIException(UDDIError.EX_fatalError);
        }
        finally{
            if(true == useTransaction && false == transactionSucceeded){
                try{
                    // no statement exists yet if the failure came before the first insert
                    if(null != pst){
                        pst.close();
                    }
                    getConnection().rollback();
                }
                catch(SQLException sqle){
                    // A failed rollback is only logged, so that the original exception still
                    // propagates.
                    System.out.println("Rollback failed.");
                }
            }
            else{
				try{
					// The response is filled in from the saved keys in request order, with the
					// data read back from the database.
					TModelKeys tModelKeys = new TModelKeys();
					Enumeration enumeration = keyVector.elements();
					while( enumeration.hasMoreElements()) {
					    tModelKeys.add((String)enumeration.nextElement());
					}
					TModels tModels = myResponse.addTModels();
					FillOutTModel fillOut = new FillOutTModel(getConnection(), tModels, tModelKeys);
					fillOut.execute();
					fillOut = null;
					enumeration = null;
					tModels = null;
					tModelKeys= null;
				}
				catch(SQLException sqle){
					// A failure while building the response is reported as
					// EX_SQL_SERVER_FATAL_ERROR.
					throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
				}
            }
        }
	}

	/**
	 * Perform a pose based on the passed update string and parameter.
	 *
	 * @param updateSQL An SQL query string.
	 * @param param param used to replace '?' character in the query.
	 *
	 * @throw SQLException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */

	private void executeUpdate(String updateSQL, String param) throws SQLException {
		PreparedStatement pstmt = getConnection().prepareStatement(updateSQL);
		pstmt.setString(1,param);
		pstmt.executeUpdate();
		pstmt.close();
	}

	/**
	 * Checks a tModel key; every key is currently accepted.
	 *
	 * @param theKey The key to validate.
	 *
	 * @return boolean True if the key is valid.
	 */
	private boolean isTModelKeyValid(String theKey){
		boolean retStatus = true;
		return retStatus;
	}

	/**
	 * Delete a tmodel record and all of its child records.
	 *
	 * @param tModel The <code>TModel</code> object.
	 *
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	private void deleteTModel(TModel tModel) throws UDDIException
	{
		// The delete runs only when the key is already stored. An unknown key falls through to a
		// plain insert.
		String tModelKey = tModel.getTModelKeyAsString();
		if(dbContains(tModelKey)){
			DeleteTModelQuery dtq = new DeleteTModelQuery(myOperator,myAuthorizedName, myConnection);
			dtq.doDelete(tModelKey);
		}
    }

	/**
	 * Query the db for the tmodels related keys.
	 *
	 * @param tModelKey The tModel key to query.
	 *
	 * @return boolean True if the key is in the db.
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	private boolean dbContains(String tModelKey) throws UDDIException
	{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean contains = false;

		try{
			stmt = myConnection.prepareStatement(QUERY_KEY_VALID);
			stmt.setString(1, tModelKey);
			rset = stmt.executeQuery();

			// Each returned key is compared again in Java with equals, so contains is true only
			// for an exact, case-sensitive match.
			while(rset.next()){
				String bkey = rset.getString("tModelKey");
				if(tModelKey.equals(bkey)){
					contains = true;
				}
			}
		}
		catch(SQLException se){
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		finally {
			try{
				// A failure to close the statement is also reported as EX_fatalError.
				stmt.close();
			}
			catch(SQLException se){
				throw new UDDIException(UDDIError.EX_fatalError);
			}
		}
		return contains;
	}
}
