package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessService;
import com.hp.uddi.api.BusinessServices;
import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.Descriptions;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.SaveServiceRequest;
import com.hp.uddi.api.ServiceDetailResponse;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.ServiceKeys;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Saves business services by first deleting any stored services and templates that share a key
 * with the request, then inserting each service with its descriptions, category bag and binding
 * templates.
 */
public class SaveServiceQuery
{
	private SaveServiceRequest		myRequest		= null;
	private ServiceDetailResponse	myResponse		= null;
	private Connection				myConnection	= null;

	private BusinessServices myServices = null;
	private String myOperator = null;
	private String myAuthorizedName = null;

	private static String INSERT_BS = new String ( "INSERT INTO BusinessService VALUES(?, ?, ?, ?)" );
   	private static String INSERT_BSD = new String ( "INSERT INTO BusinessServiceDescription VALUES(?, ?, ?)" );
	private static String INSERT_BSCB = new String ( "INSERT INTO BusinessServiceCategoryBag VALUES(?, ?, ?, ?)" );
	private static String QUERY_TMODEL_KEY = new String ( "SELECT isHidden FROM TModel WHERE tModelKey = ?" );
	private static String QUERY_BUSINESS_KEY = new String ( "SELECT businessKey FROM BusinessEntity WHERE businessKey = ?" );
	private static String SPROC_NEWID = new String("{call create_UUID( ? )}");

	/**
	 * flag to tell the service if it should validate the user.
	 */
	private static final boolean VALIDATE_USER = false;

	/**
	 * The constructor.  Performs initialization tasks.
	 *
	 * @param request The request message.
	 * @param response The response message.
	 * @param authorizedName The authorized user's name.
	 * @param aCon An SQL Connection.
	 *
	 * @throw UDDIException thrown if errors occur.
	 */
	public SaveServiceQuery(SaveServiceRequest request,
											  ServiceDetailResponse response,
											  String authorizedName,
											  Connection aCon) throws UDDIException {
		myRequest = request;
		myResponse = response;
		myServices = myRequest.getBusinessServices();
		setOperator(response.getOperator());
		setAuthorizedName(authorizedName);
		setConnection(aCon);
	}

	/**
	 * This constructor leaves myOperator and myAuthorizedName null, and those nulls are what the
	 * delete queries receive.
	 */
	public SaveServiceQuery(BusinessServices services, Connection aCon) throws UDDIException {
		myServices = services;
		myResponse = new ServiceDetailResponse();
		setConnection(aCon);
	}


  /**
   * A null or empty operator is ignored, so the previous value (initially null) is kept.
   */
  private void setOperator(String operator)
  {
	if ( (null != operator) && (0 != operator.length()) )
		myOperator = operator;
  }

  public  String getOperator()
  {
	return myOperator;
  }

  private void setAuthorizedName(String authorizedName)
  {
	if ( (null != authorizedName) && (0 != authorizedName.length()) )
	 	myAuthorizedName = authorizedName;
  }

  public  String getAuthorizedName()
  {
  	return myAuthorizedName;
  }

	/**
	 * Sets the SQL connection.
	 *
	 * @param aCon An SQL Connection object.
	 */
	private void setConnection(Connection aCon) {
		myConnection = aCon;
	}

	/**
	 * Accesses the SQL Connection object.
	 *
	 * @return Connection The SQL Connection.
	 */
	private Connection getConnection() {
		return myConnection;
	}

	/**
	 * Accesses the <code>ServiceDetailResponse</code> object.
	 *
	 * @return ServiceDetailResponse The response object.
 	 */
	public ServiceDetailResponse getResponse() {
		return myResponse;
	}

	/**
	 * Saves businessService objects, first deleting any existing templates
	 * and services with the same keys.
	 *
	 * @param useTransaction Indicates whether the request should be treated as
	 * 						 a transaction.
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	public void doSave(boolean useTransaction) throws UDDIException {

		String currentKey = null;
		boolean transactionSucceeded = true;
		// Auto-commit is turned off so that the deletes here and the inserts in doLinkedSave are
		// committed together by doLinkedSave.
		if(true == useTransaction){
			try{
				getConnection().setAutoCommit(false);
			}
			catch(SQLException sqle){
				throw new UDDIException(UDDIError.EX_fatalError);
			}
		}
		try{
			// Every delete runs before any insert, so a request that lists the same key twice
			// removes it once and inserts it twice.
			BusinessService service = myServices.getFirst();
			while(null != service){
				// A missing key becomes "" so that the length check below decides whether there is
				// a stored service to delete.
				currentKey = ( null == service.getServiceKey() ) ? "" : service.getServiceKey().toString();
				// Templates are deleted even for a service with no key, because each template
				// carries its own binding key.
				deleteTemplates(service);
				if(0 < currentKey.length()){
					deleteService(service);
				}
				service = myServices.getNext();
			}

			// doLinkedSave is given the same flag and performs the commit itself.
			doLinkedSave(useTransaction);
		}
		catch(UDDIException uddie){
			// Only a UDDIException marks the transaction as failed and triggers the rollback in
			// the finally block.
			uddie.printStackTrace();
			transactionSucceeded = false;
			throw uddie;
		}
		finally{
			if((true == useTransaction) && (false == transactionSucceeded)){
				try{
					// A failed rollback is ignored so that the original exception still
					// propagates.
					getConnection().rollback();
				}
				catch(SQLException sqle){}
			}
		}

	}

	/**
	 * Loop through the services and add a record for each to the db,
	 * along with its descriptions, category bag and binding templates.
	 * The generated service keys are collected and used to fill out
	 * the response.
	 *
	 * @param useTransaction Indicates whether the request should be treated as
	 * 						 a transaction.
	 *
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	public void doLinkedSave(boolean useTransaction) throws UDDIException {

		SQLUUID uuid = new SQLUUID(getConnection());
		Vector keyVector = new Vector();
		String currentKey = null;

		PreparedStatement pst = null;
		try{
			SQLUUID keyHelper;
			BusinessService service = myServices.getFirst();
			while(null != service){
				currentKey = ( null == service.getServiceKey() ) ? "" : service.getServiceKey().toString();
				// This key is the one used for the service row, for keyless templates and in the
				// response.
				String newServiceKey = uuid.selectUUID(currentKey, false);

				BindingTemplates templates = service.getBindingTemplates();

				if(null != templates){
					BindingTemplate bt = templates.getFirst();
					while(null != bt){
						// Templates without their own service key are given the new key, so
						// SaveBindingQuery links them to this service. Templates that already have
						// a key keep it.
						if((null == bt.getServiceKey()) || (0 == bt.getServiceKey().toString().length())){
							bt.setServiceKey(newServiceKey);
						}
						bt = templates.getNext();
					}
				}

				// Keys are collected in request order, and the response is filled in from this
				// list.
				keyVector.add(newServiceKey);

				keyHelper = new SQLUUID(getConnection());
				BusinessKey bKey = service.getBusinessKey();
				keyHelper.keyExists(bKey);
				pst = getConnection().prepareStatement ( INSERT_BS );
				pst.setString(1, newServiceKey);
				pst.setString(2, service.getName().toString());
				// A service with no business key fails here; the resulting exception is reported
				// as EX_fatalError.
				pst.setString(3, bKey.toString());
				pst.setString(4, Time.getTimeStamp());
				pst.executeUpdate();
				pst.close();


				Descriptions descrs = service.getDescriptions();
				if(null != descrs){
					Description desc;
					// A single statement is reused for every description and closed after the
					// loop.
					pst = getConnection().prepareStatement(INSERT_BSD);
					desc = descrs.getFirst();
					while(null != desc){
						pst.setString(1, newServiceKey);
						pst.setString(2, desc.getDescription());
						pst.setString(3, desc.getLanguage());
						pst.executeUpdate();
						desc = descrs.getNext();
					}
					pst.close();
				}
				CategoryBag cb = service.getCategoryBag();
				if(null != cb){
					KeyedReference kr = cb.getFirst();
					while(null != kr){
						TModelKey tModelKeyObj = kr.getTModelKey();
						String tModelKey = null;
						if(null != tModelKeyObj){
							keyHelper = new SQLUUID(getConnection());
							keyHelper.keyExists(tModelKeyObj);
						}
						pst = getConnection().prepareStatement(INSERT_BSCB);
						pst.setString(1, newServiceKey);
						// A reference without a tModel key is stored as SQL NULL in the second
						// column.
						if(null == tModelKeyObj){
							pst.setNull(2, Types.VARCHAR);
						}
						else{
							tModelKey = tModelKeyObj.toString();
							pst.setString(2,tModelKey);
						}
						pst.setString(3, kr.getKeyName());
						pst.setString(4, kr.getKeyValue());
						pst.executeUpdate();
						pst.close();
						kr = cb.getNext();
					}
				}

				// Binding templates are saved after the service row exists. Passing false keeps
				// SaveBindingQuery from committing, so the single commit below covers everything.
				templates = service.getBindingTemplates();
				if((null != templates) && (templates.getCount() > 0))
				{
					SaveBindingQuery sbq = new SaveBindingQuery(templates, getConnection());
					sbq.doLinkedSave(false);
				}
				service = myServices.getNext();
			}

			// The commit happens only after every service has been saved. The response is read
			// back from the database afterwards.
			if(true == useTransaction){
				getConnection().commit();
			}
			ServiceKeys serviceKeys = new ServiceKeys();
			Enumeration enumeration = keyVector.elements();
			while( enumeration.hasMoreElements()) {
				serviceKeys.add((String)enumeration.nextElement());
			}
			BusinessServices businessServices = myResponse.addBusinessServices();
			FillOutBusinessService fillOut = new FillOutBusinessService(getConnection());
			fillOut.execute(businessServices, serviceKeys);
			fillOut = null;
			businessServices = null;
			enumeration = null;
			serviceKeys = null;
		}
		catch (UDDIException uddie){
			throw uddie;
		}
		catch(SQLException sqle){
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		catch(Throwable t){
			throw new UDDIException(UDDIError.EX_fatalError);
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
	 * Delete any binding templates if they are in the save request.
	 *
	 * @param service A <code>BusinessService</code> object.
	 *
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	private void deleteTemplates(BusinessService service) throws UDDIException {
		BindingTemplates bts = service.getBindingTemplates();
		if(null == bts){
			return;
		}
		BindingTemplate bt = bts.getFirst();

		while(null != bt){
			BindingKey bindingKey = bt.getBindingKey();
			// An empty binding key marks a new template with nothing stored to delete. The binding
			// key must not be null here.
			if(0 < bindingKey.toString().length()){
				SQLUUID keyHelper = new SQLUUID(getConnection());
				keyHelper.keyExists(bindingKey);
				String[] keyList = {bindingKey.toString()};
				DeleteBindingQuery dbq = new DeleteBindingQuery(myOperator, myAuthorizedName, myConnection);
				dbq.doDelete(bindingKey.toString());
			}
			bt = bts.getNext();
		}
	}

	/**
	 * Perform a delete of a service as it is used in a save request.
	 *
	 * @param service A <code>BusinessService</code> object.
	 *
	 * @throw UDDIException Thrown if errors occur during posing/execution of
	 * 						the SQL query.
	 */
	private void deleteService(BusinessService service) throws UDDIException {
		// This is only called when the service key is non-empty.
		ServiceKey serviceKey = service.getServiceKey();
		SQLUUID keyHelper = new SQLUUID(getConnection());
		keyHelper.keyExists(serviceKey);
		DeleteServiceQuery dsq = new DeleteServiceQuery(myOperator, myAuthorizedName, myConnection);
		dsq.doDelete(serviceKey.toString());
 	}
}
