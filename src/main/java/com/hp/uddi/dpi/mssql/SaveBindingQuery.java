/*
 * Saves UDDI binding templates into SQL Server tables. For each template that carries a key, the
 * old record is first removed through DeleteBindingQuery. Every template is then inserted again
 * with its child rows: descriptions, access point, hosting redirector, tModel instance details,
 * instance details and overview docs. Each child row is linked to its parent by a key from
 * SQLUUID. The collected binding keys then go to FillOutBindingTemplate, which builds the response
 * templates on the same Connection. doSave can switch off auto-commit and rolls back when a
 * UDDIException escapes, while doLinkedSave commits only after the response is built.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.AccessPoint;
import com.hp.uddi.api.AuthInfo;
import com.hp.uddi.api.BindingDetailResponse;
import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingKeys;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.Descriptions;
import com.hp.uddi.api.HostingRedirector;
import com.hp.uddi.api.InstanceDetails;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.SaveBindingRequest;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.TModelInstanceDetails;
import com.hp.uddi.api.TModelInstanceInfo;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one save operation; the Connection is supplied by the caller and is never closed here.
 */
public class SaveBindingQuery {
	private SaveBindingRequest       myRequest 	       = null;
	private BindingDetailResponse    myResponse        = null;
	private AuthInfo				 myAuthInfo        = null;
	private String 			 myOperator        = null;
	private String 					 myAuthorizedName  = null;
	private Connection 				 myConnection      = null;
	private BindingTemplates		 myBindingTemplates;
	private boolean                  buildResponse     = true;

	/**
	 * The INSERT statements list no columns, so each table's column order must match the order in
	 * which the parameters are set below.
	 */
	private static String INSERT_BT 	   = new String("INSERT INTO BindingTemplate VALUES(?, ?, ?)");
	private static String INSERT_BTD 	   = new String("INSERT INTO BindingTemplateDescription VALUES(?, ?, ?)");
	private static String INSERT_AP 	   = new String("INSERT INTO AccessPoint VALUES(?, ?, ?)");
	private static String INSERT_HR 	   = new String("INSERT INTO HostingRedirector VALUES(?, ?)");
	private static String INSERT_TMID 	   = new String("INSERT INTO TModelInstanceDetails VALUES(?, ?, ?)");
	private static String INSERT_TMIDD 	   = new String("INSERT INTO TModelInstanceDetailsDescription VALUES(?, ?, ?)");
	private static String INSERT_ID 	   = new String("INSERT INTO InstanceDetails VALUES(?, ?, ?)");
	private static String INSERT_IDOD	   = new String("INSERT INTO InstanceDetailsOverviewDoc VALUES(?, ?, ?)");
	private static String INSERT_IDD	   = new String("INSERT INTO InstanceDetailsDescription VALUES(?, ?, ?)");
	private static String INSERT_IDODD     = new String("INSERT INTO InstanceDetailsOverviewDocDescription VALUES(?, ?, ?)");
	private static String SELECT_NEWID     = "SELECT NEWID()";
	private static String QUERY_TMODEL_KEY = new String("SELECT isHidden FROM TModel WHERE tModelKey = ?");
	/**
	 * Returns a row only when the given binding key already has a HostingRedirector row of its
	 * own, which means it is itself a redirect.
	 */
	private static String QUERY_REDIRECTOR_NESTING = new String("SELECT HostingRedirector.bindingKey FROM HostingRedirector "+
																"INNER JOIN BindingTemplate ON HostingRedirector.bindingKey = BindingTemplate.bindingKey "+
																	"WHERE BindingTemplate.bindingKey = ?");
	private static final boolean VALIDATE_USER = false;

	/**
	 * Takes the templates from the request and fills the caller's response object.
	 */
	public SaveBindingQuery(SaveBindingRequest theRequest, BindingDetailResponse theResponse, 
							String theAuthorizedName, Connection conn) throws UDDIException {
		myRequest         	   = theRequest;
		myResponse             = theResponse;
		setConnection(conn);

		myBindingTemplates     = myRequest.getBindingTemplates();
	}

	/**
	 * Used when there is no request; it creates its own response and clears buildResponse.
	 */
	public SaveBindingQuery(BindingTemplates theBindingTemplates, Connection conn) throws UDDIException {
		myBindingTemplates = theBindingTemplates;
		myResponse = new BindingDetailResponse();
		setConnection(conn);
		buildResponse = false;
	}

	private void setConnection(Connection conn) {
		myConnection = conn;
	}

	private Connection getConnection() {
		return myConnection;
	}
	
	/**
	 * Throws EX_TMODEL_KEY_LIST_IS_BAD when no TModel row matches and EX_keyRetired when isHidden
	 * is 1. Any SQLException becomes EX_fatalError.
	 */
	private void validateTModelKey(String theKey) throws UDDIException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try {
			pstmt = getConnection().prepareStatement(QUERY_TMODEL_KEY);
			pstmt.setString(1, theKey);
			
			rset = pstmt.executeQuery();
			
			// The statement and result set are closed before throwing, because the throw skips the
			// closes further down.
			if (false == rset.next()) {
				rset.close();
				pstmt.close();
				throw new UDDIException(UDDIError.EX_TMODEL_KEY_LIST_IS_BAD); //invalid input
			}
		
			int isHidden = rset.getInt("isHidden");
			
			rset.next();
			
			rset.close();
			pstmt.close();
			
			if (1 == isHidden) {
				throw new UDDIException(UDDIError.EX_keyRetired); 
			}
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		
	}
	
	/**
	 * Rejects a redirect whose target binding redirects again, so a hosting redirect chain can
	 * never be longer than one hop.
	 */
	private void validateRedirectorNesting(String theKey) throws UDDIException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try {
			pstmt = getConnection().prepareStatement(QUERY_REDIRECTOR_NESTING);
			pstmt.setString(1, theKey);
			
			rset = pstmt.executeQuery();
			
			if (true == rset.next()) {
				throw new UDDIException(UDDIError.EX_NESTED_HOSTING_REDIRECTOR); //E_nestedRedirect
			}
			rset.close();
			pstmt.close();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
	 * With useTransaction true, the deletes and inserts form one unit: doLinkedSave commits it and
	 * this method rolls it back on failure.
	 */
	public void doSave(boolean useTransaction) throws UDDIException {
		boolean transactionSucceeded = true;

		if (true == useTransaction) {
			try {
				// Auto-commit is switched off here and is not switched back on in this class.
				getConnection().setAutoCommit(false);
			}
			catch (SQLException sqle) {
				//NOT A UDDI EXCEPTION
				throw new UDDIException(UDDIError.EX_fatalError);
			}
		}
		
		try {
			//first pass - delete any old data
			BindingTemplate template = null;
			String currentKey     = null;

			// The first pass deletes every keyed template before any insert, so a template
			// resubmitted with its key is replaced rather than duplicated.
			for (template = myBindingTemplates.getFirst(); 
					null != template; 
						template = myBindingTemplates.getNext()) {
				//if the binding template's key doesn't exist it'll be ""
				currentKey = null == template.getBindingKey() ? "" : template.getBindingKey().toString();

				//else it does exist, so delete it
				if (0 < currentKey.length()) {
					deleteTemplate(template);
				}
			}
			//2nd pass - insert new records--they will be linked to the existing tModel records
			doLinkedSave(useTransaction);
		}
		catch (UDDIException uddie) {
			transactionSucceeded = false;
			throw uddie;
		}
		finally {
			// Only failures are rolled back here; the success path was already committed inside
			// doLinkedSave.
			if ((true == useTransaction) && (false == transactionSucceeded)) {
				try { getConnection().rollback(); }
				catch (SQLException sqle2) { /* not much you can do here */ }
			}
		}
	}

	public void doLinkedSave(boolean useTransaction) throws UDDIException {
        // This one generator supplies the binding, tModel-instance, instance-details and
        // overview-doc keys for all templates.
        SQLUUID uuid = new SQLUUID(getConnection());
		BindingTemplate 	template 		  		= null;
		TModelInstanceDetails 	tModelInstanceInfos 	= null;
		TModelInstanceInfo		tModelInstanceInfo	= null;
		BindingKeys 		keyList 				= null;
		BindingTemplates 	templates       		= null;
		String 				ModelInstanceDetailsKey		= null; //unique identifier
		String 				overviewDocKey			= null; //unique identifier
		String 				bindingKey 				= null; //unique identifier
		String				currentKey              = null;
		String              tmodelKey				= null; //unique identifier
		String              instanceDetailsKey		= null; //unique identifier
        // Keys are collected in template order, so the response lists the templates in the order
        // they were saved.
        Vector 				keyVector 				= new Vector();
        ServiceKey 			serviceKey 				= null;
        BindingKey 			redirectKey 			= null;
		
        PreparedStatement 	pst 					= null;

        try {       		
			for (template = myBindingTemplates.getFirst(); 
					null != template; 
						template = myBindingTemplates.getNext()) {
				//if the binding template's key doesn't exist it'll be ""
				currentKey = null == template.getBindingKey() ? "" : template.getBindingKey().toString();
				// The returned value is the key stored on every row written below for this
				// template, and it is also the key reported in the response.
				bindingKey = uuid.selectUUID(currentKey, false);
				
				//we've determined the key is new, or already existing
				//in any event, write it into the vector for the BindingDetailResponse
				keyVector.add(bindingKey);

//				write out the binding template table record
				serviceKey = template.getServiceKey();

				SQLUUID keyHelper = new SQLUUID(getConnection());
				// The return value is ignored, so only an exception thrown by keyExists can stop
				// the insert of a template whose service key is bad.
				keyHelper.keyExists(serviceKey);
				
				pst = getConnection().prepareStatement(INSERT_BT);
				pst.setString(1, bindingKey);
				pst.setString(2, serviceKey.toString());
				pst.setString(3, Time.getTimeStamp());
				
				pst.executeUpdate();
				
				pst.close();
				
//				write out any binding template description records
				Descriptions descrs = template.getDescriptions();

				Description desc           = null;

				if (null != descrs) {					
					// One prepared statement is reused for all descriptions; each setString
					// overwrites the previous row's parameters.
					pst = getConnection().prepareStatement(INSERT_BTD);
					
					for (desc = descrs.getFirst(); null != desc; desc = descrs.getNext()) {
						pst.setString(1, bindingKey);
						pst.setString(2, desc.getDescription());
						pst.setString(3, desc.getLanguage());
						
						pst.executeUpdate();
					}
					
					pst.close();
				}

//				write out the access point item
				AccessPoint ap = template.getAccessPoint();

				if (null != ap) {
					pst = getConnection().prepareStatement(INSERT_AP);
					
					pst.setString(1, bindingKey);
					pst.setString(2, ap.getUrlType());
					pst.setString(3, ap.getURL());
					
					pst.executeUpdate();
					
					pst.close();
				}
					
//				write out the hostingRedirector item
				HostingRedirector hr = template.getHostingRedirector();

				if (null != hr) {
					redirectKey = hr.getKey();

					keyHelper = new SQLUUID(getConnection());
					// The redirect target is checked for existence and then for nesting before its
					// row is written.
					keyHelper.keyExists(redirectKey);
					
					pst = getConnection().prepareStatement(INSERT_HR);
						
					validateRedirectorNesting(redirectKey.toString());
					pst.setString(1, bindingKey);
					pst.setString(2, redirectKey.toString());
					pst.executeUpdate();
					pst.close();
				}

//				write out tModelInstanceDetails, if we have any
				tModelInstanceInfos = template.getTModelInstanceDetails();
				tModelInstanceInfo  = null;

				if (null != tModelInstanceInfos) {					
					// Each instance info gets its own generated key. For example, two infos under
					// one template give two TModelInstanceDetails rows that share bindingKey, each
					// with its own child rows.
					for (tModelInstanceInfo = tModelInstanceInfos.getFirst(); 
							null != tModelInstanceInfo; 
							tModelInstanceInfo = tModelInstanceInfos.getNext()) {
//						tModelInstanceDetails
						tmodelKey = tModelInstanceInfo.getKey().toString();

						ModelInstanceDetailsKey = uuid.createUUID(false);
						
						pst = getConnection().prepareStatement(INSERT_TMID);
						pst.setString(1, ModelInstanceDetailsKey);
						pst.setString(2, bindingKey);

						try {
							// The tModel key is checked after the statement is prepared, so the
							// catch closes that statement before rethrowing.
							validateTModelKey(tmodelKey);
						}
						catch (UDDIException uddie) {
							pst.close();
							throw uddie;
						}
						
						pst.setString(3, tmodelKey);
						pst.executeUpdate();
							
						pst.close();
						
//						tModelInstanceDetails descriptions
						Descriptions tmidDescrs = tModelInstanceInfo.getDescriptions();
						if (null != tmidDescrs) {
							pst = getConnection().prepareStatement(INSERT_TMIDD);
							
							for (desc = tmidDescrs.getFirst(); null != desc; desc = tmidDescrs.getNext()) {
								pst.setString(1, ModelInstanceDetailsKey);
								pst.setString(2, desc.getDescription());
								pst.setString(3, desc.getLanguage());
								
								pst.executeUpdate();
								// Clearing the parameters between rows makes sure that no value
								// from the previous description carries over.
								pst.clearParameters();
							}
							
							pst.close();
						}
						
//						instanceDetails
						InstanceDetails id = tModelInstanceInfo.getInstanceDetails();

						if (null != id) {								
							pst = getConnection().prepareStatement(INSERT_ID);
							// This key links the instance-details descriptions and the overview
							// doc back to this InstanceDetails row.
							instanceDetailsKey = uuid.createUUID(false);
							pst.setString(1, instanceDetailsKey);
							pst.setString(2, ModelInstanceDetailsKey);
							pst.setString(3, id.getInstanceParms());
							
							pst.executeUpdate();
							pst.close();
//							instanceDetailsDescriptions
							Descriptions idDescrs = id.getDescriptions();
							
							if (null != idDescrs) {
	                            pst = getConnection().prepareStatement(INSERT_IDD);
								
	                            for (Description idDesc = idDescrs.getFirst(); null != idDesc; idDesc = idDescrs.getNext()) {
	                            	pst.setString(1, instanceDetailsKey);
	                            	pst.setString(2, idDesc.getDescription());
	                            	pst.setString(3, idDesc.getLanguage());
									
	                            	pst.executeUpdate();
	                            	pst.clearParameters();
	                            }
	                            
	                            pst.close();
					        }
							
//							overviewDoc
							OverviewDoc idod = id.getOverviewDoc();

							if (null != idod) {
								pst = getConnection().prepareStatement(INSERT_IDOD);
								
								overviewDocKey = uuid.createUUID(false);
								// Unlike the other child tables, this row puts the parent
								// instance-details key first and the new overview-doc key second.
								pst.setString(1, instanceDetailsKey);
								pst.setString(2, overviewDocKey);
								pst.setString(3, idod.getOverviewURL());
								
								pst.executeUpdate();
								pst.close();
//								overviewDocDescriptions
								Descriptions idodDescrs = idod.getDescriptions();
								
								if (null != idodDescrs) {
									Description idodDescr = null;
									
									pst = getConnection().prepareStatement(INSERT_IDODD);
									
									for (idodDescr = idodDescrs.getFirst(); null != idodDescr; idodDescr = idodDescrs.getNext()) {
										// Overview-doc descriptions hang off the overview-doc key,
										// not off the instance-details key.
										pst.setString(1, overviewDocKey);
										pst.setString(2, idodDescr.getDescription());
										pst.setString(3, idodDescr.getLanguage());
										
										pst.executeUpdate();
										pst.clearParameters();
									}
									
									pst.close();
								}							
							}
						}
					}
				}
			}

//			instantiate the keyList element of Key
			keyList = new BindingKeys();

//			grab the keys in the vector and put them into the Key object		
			Enumeration enumeration = keyVector.elements();
			// The keys are copied into a BindingKeys list because that is the form
			// FillOutBindingTemplate.execute takes.
			while (enumeration.hasMoreElements()) {
				String key = (String)enumeration.nextElement();
				keyList.add(key);

			}

//			build the response object, given the keys we have
			templates = myResponse.addBindingTemplates();
			// The fill-out reads through the same connection, so inside a transaction it sees the
			// rows just inserted even though they are not yet committed.
			FillOutBindingTemplate fillOut = new FillOutBindingTemplate(getConnection());		
			//pass the BindingTemplates out.  They'll be built upon.
			fillOut.execute(templates, keyList);
			
			fillOut         = null;
			enumeration     = null;
			templates       = null;
			keyList         = null;

			if (true == useTransaction) {
				// The commit comes after the response is built, so a failure while filling out the
				// response leaves the work uncommitted for doSave to roll back.
				getConnection().commit();
			}
		}
		catch(UDDIException uddie) {
			throw uddie;
		}
		catch(Throwable t) {
			// Every other Throwable, SQLException included, becomes EX_fatalError, and its
			// original detail is dropped.
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}
    
    /**
     * Runs one statement that takes a single string parameter and closes it afterwards; an
     * SQLException from it goes to the caller.
     */
    private void executeUpdate(String updateSQL, String param) throws SQLException {
    	PreparedStatement pstmt = getConnection().prepareStatement(updateSQL);
    	pstmt.setString(1, param);
    	pstmt.executeUpdate();
    	
    	pstmt.close();
    }

	/**
	 * Passes the stored operator and authorized name, together with the shared connection, to
	 * DeleteBindingQuery, so the delete runs inside the caller's transaction.
	 */
	private void deleteTemplate(BindingTemplate template) throws UDDIException {
		BindingKey bindingKey = template.getBindingKey();
    	
		//has the BindingKey been retired in this UBR?
		SQLUUID keyHelper = new SQLUUID(getConnection());
		// The key is checked before delegating, so a retired or unknown key stops the save during
		// the delete pass.
		keyHelper.keyExists(bindingKey); //should throw an exception if it is hidden

		//send off to DeleteBindingQuery
		DeleteBindingQuery dbq = new DeleteBindingQuery(myOperator, myAuthorizedName, myConnection);
		dbq.doDelete(bindingKey.toString());
	}
}
