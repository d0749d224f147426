/*
 * Implements the UDDI DataProvider operations over one JDBC connection, opened either from a
 * driver class and URL or from a JNDI DataSource looked up under java:comp/env/jdbc/. Each find,
 * get, save and delete method first calls CheckConnection to reopen the shared connection if an
 * earlier call closed it. It then either hands the work to a per-operation query or fill-out
 * helper or runs the SQL itself, and it closes the connection in its finally block. The find
 * methods limit results by the request's maxRows and flag truncation, and SQL errors caught here
 * are rethrown as UDDIException codes. The auth-token, extended-detail and registered-info methods
 * do nothing.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.AuthTokenResponse;
import com.hp.uddi.api.BindingDetailResponse;
import com.hp.uddi.api.BindingKeys;
import com.hp.uddi.api.BusinessDetailExtResponse;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessInfo;
import com.hp.uddi.api.BusinessInfos;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessKeys;
import com.hp.uddi.api.BusinessListResponse;
import com.hp.uddi.api.DeleteBindingRequest;
import com.hp.uddi.api.DeleteBusinessRequest;
import com.hp.uddi.api.DeleteServiceRequest;
import com.hp.uddi.api.DeleteTModelRequest;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.DiscardAuthTokenRequest;
import com.hp.uddi.api.DispositionReportResponse;
import com.hp.uddi.api.FindBindingRequest;
import com.hp.uddi.api.FindBusinessRequest;
import com.hp.uddi.api.FindServiceRequest;
import com.hp.uddi.api.FindTModelRequest;
import com.hp.uddi.api.GetAuthTokenRequest;
import com.hp.uddi.api.GetBindingDetailRequest;
import com.hp.uddi.api.GetBusinessDetailExtRequest;
import com.hp.uddi.api.GetBusinessDetailRequest;
import com.hp.uddi.api.GetRegisteredInfoRequest;
import com.hp.uddi.api.GetServiceDetailRequest;
import com.hp.uddi.api.GetTModelDetailRequest;
import com.hp.uddi.api.RegisteredInfoResponse;
import com.hp.uddi.api.SaveBindingRequest;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.SaveServiceRequest;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.ServiceDetailResponse;
import com.hp.uddi.api.ServiceKeys;
import com.hp.uddi.api.ServiceListResponse;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelInfo;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.TModelListResponse;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.ValidateCategorizationRequest;
import com.hp.uddi.dpi.DataProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/****
 *
 *  Perform data transactions for the Microsoft SQL Server using JDBC
 */
public class MSSQLDataProvider 
	implements DataProvider {

	/**
	 * Name looked up by the no-argument constructor; constructDSN prefixes it with JNDI_CONTEXT
	 * before the lookup.
	 */
	private static final String DEFAULT_DSN = "UDDIDataSource";
	private static final String JNDI_CONTEXT = "java:comp/env/jdbc/";
	
	/**
	 * Set only by the JNDI constructors. When it is non-null, CheckConnection reopens the
	 * connection from it; otherwise CheckConnection falls back to DriverManager with the stored
	 * URL and credentials.
	 */
	private DataSource dataSource = null;
	/**
	 * Single connection shared by every call on this instance. Each public data method closes it
	 * in its finally block, so every call depends on CheckConnection to open a fresh one before
	 * using it.
	 */
	private Connection connection = null;
	/**
	 * Kept only by the driver constructor so CheckConnection can reconnect through DriverManager;
	 * these stay null under the JNDI constructors, which reconnect through dataSource instead.
	 */
	private String jdbcUrl = null;
	private String jdbcUser = null;
	private String jdbcPwd = null;

	/****
	 *
	 * cTor.
	 *
	 */	
	public MSSQLDataProvider (String driver, String url, String user, String pwd)
		throws ClassNotFoundException, SQLException
	{
			// Loads the driver class so DriverManager can find it; a wrong name throws
			// ClassNotFoundException before any field is set.
			Class.forName ( driver );
			jdbcUrl = url;
			jdbcUser = user;
			jdbcPwd = pwd;
			// Connects during construction, so a bad URL or bad credentials fail here with
			// SQLException rather than on the first operation.
			connection =
				DriverManager.getConnection( url, user, pwd );
	}


	
	/****
	 *
	 * cTor.
	 *
	 */
	public MSSQLDataProvider() 
			throws NamingException, SQLException 
	{
		// Inside a constructor the field still holds its null initializer, so this lookup runs on
		// every construction.
		if (null == dataSource) {
			InitialContext ic = new InitialContext();

			//  Note that this  name must be mapped to the 
			//  JDBC resource declaration in 
			//  the application code/war/deployment xml (see web.xml)
			
			dataSource = (DataSource)  ic.lookup(constructDSN(DEFAULT_DSN));
			// The connection is taken at once; jdbcUrl stays null, so every later reconnect goes
			// through dataSource.
			connection = dataSource.getConnection();
		}
	}



	/****
	 *
	 * cTor.
	 *
	 */
	public MSSQLDataProvider( String theDSN) 
		throws NamingException, SQLException 
	{
		if(null == dataSource) {
			InitialContext ic = new InitialContext();
			
			// For example, theDSN "MyDS" is looked up as java:comp/env/jdbc/MyDS; a name not bound
			// there throws NamingException and no connection is opened.
			dataSource = (DataSource)  ic.lookup(constructDSN(theDSN));
			connection = dataSource.getConnection();
		}
	}


	
	/****
	 *
	 * Create a DataSource Name by appending the provided data source name
	 * to the JNDI_CONTEXT java:comp/env/jdbc/
	 *
	 */
	private String constructDSN(String dataSource) 
	{
		// With "UDDIDataSource" this yields java:comp/env/jdbc/UDDIDataSource; the argument is
		// appended unchanged, and a null argument is appended as the text "null".
		StringBuffer dsn=new StringBuffer(JNDI_CONTEXT);
		dsn.append(dataSource);
		return dsn.toString();
	}



	/****
	 *
	 * Delete a bindingTemplate.
	 *
	 */
	public void deleteBinding(DeleteBindingRequest request, 
			                            DispositionReportResponse response) 
		throws UDDIException 
	{
	    // Reopens the connection if a previous call closed it; CheckConnection only prints its own
	    // failures, so a failed reopen shows up later when the helper uses the closed connection.
	    CheckConnection();	
	    
		DeleteBindingQuery dbq = null;

		try {
			// The operator is taken from the response and the fixed string "Sample Publisher" is
			// passed in. The query object runs its SQL on the shared connection, and the argument
			// true is passed to doDelete as is.
			dbq = 
				new DeleteBindingQuery(request,response.getOperator() , "Sample Publisher", connection);
			dbq.doDelete(true);
		}
		catch (UDDIException uddie) {
		    // Only this delete logs the exception to standard output before rethrowing it
		    // unchanged; the other deletes let it propagate without logging.
		    System.out.println(uddie.toString());
		    throw uddie;
		} finally {
		    // This close runs on success and on failure alike. Close errors are swallowed so they
		    // never replace an exception already propagating from the try block.
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
	}



	/****
	 *
	 * Delete a businessEntity.
	 *
	 */
	public void deleteBusiness(DeleteBusinessRequest request, 
			                   DispositionReportResponse response) 
		throws UDDIException
	{	
	    CheckConnection();	
		DeleteBusinessQuery dbq = null;

		try {
			// No SQLException handler is needed here: the method declares only UDDIException, so
			// doDelete cannot throw a checked SQLException.
			dbq = 
				new DeleteBusinessQuery(request,response.getOperator() , "Sample Publisher", connection);	
			dbq.doDelete(true);
	    }
		finally {
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}

	}



	
	/****
	 *
	 * Delete a businessService.
	 *
	 */
	public void deleteService(DeleteServiceRequest request, 
			                  DispositionReportResponse response) 
		throws UDDIException
	{
	    CheckConnection();	
		DeleteServiceQuery dtmq = null;

		try {
			// Same pattern as the other deletes: build the query with the operator and the fixed
			// publisher string, run it, then close the connection in finally.
			dtmq = 
				new DeleteServiceQuery(request,response.getOperator(), "Sample Publisher", connection);
			dtmq.doDelete(true);
	    }
		finally {
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}

	}



	/****
	 *
	 * Delete a tModel.
	 *
	 */
	public void deleteTModel(DeleteTModelRequest request, 
			                 DispositionReportResponse response) 
		throws UDDIException
	{
	    CheckConnection();	
		DeleteTModelQuery dtmq = null;

		try {
			dtmq = 
				new DeleteTModelQuery(request, response.getOperator(), "Sample Publisher", connection);
			dtmq.doDelete(true);
	    }
		finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
	}



	/****
	 *
	 * Find a bindingTemplate.
	 *
	 */
	public void findBinding(FindBindingRequest request, 
			                BindingDetailResponse response)
		throws UDDIException 
	{
	    CheckConnection();	
		FindBindingQuery query = null;

		try {
			// FindBindingQuery receives the response and fills it itself; unlike the other finds,
			// no row limit or truncation handling happens in this method.
			query = 
				new FindBindingQuery(request, response, connection);
			query.execute();
	    }
		finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}

	}


	/****
	 *
	 * Find a businessEntity.
	 *
	 */	
	public void findBusiness(FindBusinessRequest request, 
			                 BusinessListResponse response) 
		throws UDDIException
	{
		String query=null;
		ResultSet rset=null;
		FindBusinessQuery fbq=null;
        Statement stmt=null;
	    BusinessInfos bInfos=null;
	    // numRows counts how many more rows may be copied. It starts at 1 and stays there when no
	    // limit is given, so in that case the copy loop runs until the rows run out.
	    int numRows=1;
	    int maxRows=-1;

	    CheckConnection();	
		//
		//  Get the MAX number of rows from the request. 
		//  A negative value means no limit.
		//
		maxRows=request.getMaxRows();
		// Any negative maxRows means no limit, not just -1. For maxRows 2 and three matching rows,
		// numRows goes 2, 1, 0 and the loop stops; the extra next() below then finds the third row
		// and sets truncated. With exactly two rows that next() returns false and truncated stays
		// unset.
		if (-1<maxRows)
			numRows=maxRows;
		
		
		
	    try {
	      
	      //  Create a statement
	      stmt=connection.createStatement();
	      
	      //  Create the FindBusiness query
	      fbq=new FindBusinessQuery(request);      
	      // The query object builds three SQL strings in turn (businesses, then descriptions, then
	      // services). All three run on the one Statement, each after the previous result set is
	      // closed.
	      query =  fbq.buildBusinessQuery();
	      
	      //  Run the query
	      rset=stmt.executeQuery(query);
	      
	      
	      //  Build the list of BusinessInfos
	      while ((0 < numRows) && (rset.next())) {
	        // Decrement only under a limit; without one, numRows stays 1 and the loop condition
	        // never stops the loop early.
	        if (-1<maxRows)
				numRows--;
				
	        // Each row adds a BusinessInfo to the response. These entries are the parents to which
	        // the description and service passes attach children by matching businessKey.
	        BusinessInfo bInfo = response.addBusinessInfo();
	        //  Process the business query
	        String currentBusinessKey = rset.getString("businessKey");
	        String businessName = rset.getString("businessName");
			
	        bInfo.setBusinessKey(currentBusinessKey);
	        bInfo.setName(businessName);
	      }
	      
	      //  See if rows remain beyond the limit
	      if (0 == numRows && rset.next()) {
			//  If so, set the truncated flag
			response.setTruncated(true );
		  }
		  
	      //  Close the resultSet
	      rset.close();

	      //   Check to see if I need to go farther
	      if (0 == maxRows) {
			// With maxRows 0 no BusinessInfo was added, so the description and service queries are
			// skipped; truncated was still set above if any business matched.
			stmt.close();
			return;
	      }
	      
	      //
	      //  Fill out the description in the businessInfos
	      //
	      query=fbq.buildDescriptionQuery();
	      // Description rows are compared against every BusinessInfo already in the response, so a
	      // row whose businessKey matches none of them is dropped.
	      rset=stmt.executeQuery(query);
	      
	      //  Work on the descriptions
	      bInfos=response.getBusinessInfos();
	      // bInfos is walked with getFirst/getNext, a cursor kept inside the collection, so the
	      // scan restarts from the first entry for each row; the work grows with rows times
	      // entries.
	      while (rset.next()) {

	        String desc;
		 String xmlLang;


		  
	        BusinessInfo bInfo=bInfos.getFirst();
	        String childKey=rset.getString("businessKey");
		 for (; bInfo != null; bInfo=bInfos.getNext()) {
		  
		    BusinessKey parentKey=bInfo.getBusinessKey();
		    
			// Keys are compared as strings. The inner loop does not stop at the first match, so a
			// businessKey that appears twice in the list gets the description on both entries.
			if (0 == childKey.compareTo(parentKey.toString() )) {


			  //  If so, add this information
			  Description bDesc;

			  xmlLang=rset.getString("xmlLang");
			  desc = rset.getString("description");

			  bDesc = bInfo.addDescription();

			  // Null columns become empty strings, so no Description is ever given a null language
			  // or null text.
			  if (null == xmlLang) xmlLang = "";
			  if (null == desc) desc = "";

			  bDesc.setLanguage(xmlLang );
			  bDesc.setDescription (desc);
			}
		}
	      }


	      //  Close the rset
	      rset.close();


	      // Get the services 
	      query = 
	        fbq.buildServiceQuery();
	      // Service rows attach ServiceInfo children the same way, reusing bInfos from the
	      // description pass.
	      rset=stmt.executeQuery(query);

	      //  Go through the rows
	      while (rset.next()) {


		BusinessInfo bInfo = bInfos.getFirst();
		String childKey=rset.getString("businessKey");
		for (; bInfo != null; bInfo=bInfos.getNext()) {
			
		  
		  BusinessKey parentKey=bInfo.getBusinessKey();		  
		  if (childKey.equals( parentKey.toString() )) {

			String serviceKey = rset.getString("serviceKey");
		  String serviceName = rset.getString("serviceName");
			
		  // The ServiceInfo is added before the null check, so if the check throws EX_fatalError
		  // the partly built entry remains in the response; that UDDIException passes the
		  // SQLException handler unchanged.
		  com.hp.uddi.api.ServiceInfo sInfo = bInfo.addServiceInfo();
			
		  //  Check the non-null items
		  if (null == serviceKey || null == serviceName)
			throw  new UDDIException(UDDIError.EX_fatalError);
			
		  sInfo.setServiceKey(serviceKey);
 		  // The businessKey is copied from the matched parent rather than read from the row; the
 		  // match above makes the two equal.
 		  sInfo.setBusinessKey(parentKey.toString());
		  sInfo.setName(serviceName);
		  
		  
	        }

	    }


		}
			rset.close();
		      
	      
	      //  Close the statement
	      stmt.close();
		}
		
		catch (SQLException sqlEx) {
			// Any SQL failure in the three passes is reported as the server-fatal code; entries
			// added to the response before the failure stay there.
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		finally {
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) {
		    
		    }
		}	
	}


	/****
	 *
	 * Find a businessService.
	 *
	 */
	public void findService(FindServiceRequest request, 
			                ServiceListResponse response) 
		throws UDDIException
	{
		String query=null;
		ResultSet rset=null;
		FindServiceQuery fsq=null;
        Statement stmt=null;
	    int numRows=1;
	    int maxRows=-1;

	    CheckConnection();	
		maxRows=request.getMaxRows();
		// Same limit rule as findBusiness: a negative value means unlimited, and 0 copies no
		// entries but still flags truncation if any row matched.
		if (-1<maxRows)
			numRows=maxRows;
		
	    try {
	      
	      //  Create a statement
	      stmt=connection.createStatement();
	      
	      //  Create the FindService query
	      fsq=new FindServiceQuery(request);      
		  query =  fsq.buildServiceQuery();

	      
	      //  Run the query
	      rset=fsq.executeQuery(connection, query);

	      
	      //  Build the list of ServiceInfos
	      while ((0 < numRows) && (rset.next())) {

	        if (-1<maxRows)
				numRows--;        


		 // Column values are copied as returned, nulls included; unlike the service pass in
		 // findBusiness, nothing is checked for null here.
		 com.hp.uddi.api.ServiceInfo sInfo = response.addServiceInfo();

	        sInfo.setBusinessKey(rset.getString("businessKey"));
	        sInfo.setServiceKey(rset.getString("serviceKey"));
	        sInfo.setName(rset.getString("serviceName"));



	      } 

	      // Only reached with numRows 0 under a limit that has been used up; the extra next()
	      // consumes one row just to learn whether more exist.
	      if (0 == numRows && rset.next()) {
			response.setTruncated(true);
			}	      

	      //  Close the rset
	      rset.close();
 

	      //  Close the statement
	      stmt.close();	
		}
		
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		finally {
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }
		}
	}




	/****
	 *
	 * Find a tModel.
	 *
	 */
	public void findTModel(FindTModelRequest request, 
			               TModelListResponse response) 
		throws UDDIException
	{
		String query=null;
		ResultSet rset=null;
		FindTModelQuery ftq=null;
        Statement stmt=null;
	    int numRows=1;
	    int maxRows=-1;

	    CheckConnection();	
		maxRows=request.getMaxRows();
		if (-1<maxRows)
			numRows=maxRows;
		
	    try {
	      
	      //  Create a statement
	      stmt=connection.createStatement();
	      
	      //  Create the FindTModel query
	      ftq=new FindTModelQuery(request);      
		  query =  ftq.buildTModelQuery();

	      
	      //  Run the query
	      rset=ftq.executeQuery(connection, query);

	      
	      //  Build the list of TModelInfos
	      while ((0 < numRows) && (rset.next())) {

	        // Same countdown as findService; without a limit, every matching row becomes a
	        // TModelInfo.
	        if (-1<maxRows)
				numRows--;        


		  TModelInfo tInfo = response.addTModelInfo();
		  // The key string is wrapped in a TModelKey, while the name is set as a plain string.
		  tInfo.setTModelKey(new TModelKey(rset.getString("tModelKey")));
		  tInfo.setName(rset.getString("tModelName"));

	      } 

	      if (0 == numRows && rset.next()) {
			response.setTruncated(true);
			}	
	      
	      //  Close the rset
	      rset.close();	

	      //  Close the statement
	      stmt.close();	
		}
		
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		
		finally {		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }
		}
	}




	/****
	 *
	 * Discard an authentication token. Not supported by this provider.
	 *
	 */		
	public void discardAuthToken(DiscardAuthTokenRequest request, 
			                  DispositionReportResponse response) 
		throws UDDIException
	{
	
	}


	/****
	 *
	 * Get a binding detail.
	 *
	 */	
	public void getBindingDetail(GetBindingDetailRequest request, 
			                     BindingDetailResponse response) 
		throws UDDIException
   {
	    // Called before the try, so a null request still passes through the finally block, which
	    // closes the freshly checked connection.
	    CheckConnection();	
		try {
			// A null request or response is reported as EX_DPI_FATAL_ERROR_NO_MEMORY;
			// getTModelDetail reports the same case as EX_fatalError.
			if (null == request || null == response) {
				throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
			}


			BindingKeys bindingKeys = request.getBindingKeys();
			// The BindingTemplates container is added to the response before the lookup, so the
			// response holds it even if the helper adds nothing or fails.
			com.hp.uddi.api.BindingTemplates bindingTemplates =	response.addBindingTemplates();


			// The helper runs its SQL on the shared connection and fills the container from the
			// requested binding keys.
			FillOutBindingTemplate fillOut = new FillOutBindingTemplate(connection);

			fillOut.execute(bindingTemplates, bindingKeys	);
	
			// Clearing these locals does not affect the response, which already holds the filled
			// container.
			fillOut = null;
			bindingTemplates = null;
			bindingKeys = null;
	
		}
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		finally {		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }
		}
	}


	/****
	 *
	 * Get a business detail.
	 *
	 */	
	public void getBusinessDetail(GetBusinessDetailRequest request, 
			                      BusinessDetailResponse response) 
		throws UDDIException
	{
		try {
		    // Unlike getBindingDetail, the connection check sits inside the try; otherwise the
		    // order of connection check and null test is the same.
		    CheckConnection();	
			if (null == request || null == response) {
				throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
			}




			BusinessKeys businessKeys = request.getBusinessKeys();
			com.hp.uddi.api.BusinessEntities businessEntities =
										response.addBusinessEntities();


			// Same shape as the binding lookup: the container is added first, then filled by the
			// helper from the business keys.
			FillOutBusinessEntity fillOut = new FillOutBusinessEntity(connection);

			fillOut.execute(businessEntities, businessKeys);


			fillOut = null;
			businessEntities = null;
			businessKeys = null;
	
		}
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		finally {		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }
		}

	}


	


	/****
	 *
	 * Get a service detail.
	 *
	 */	
	public void getServiceDetail(GetServiceDetailRequest request, 
			                     ServiceDetailResponse response) 
		throws UDDIException
	{
		try {
		    CheckConnection();	
			if (null == request || null == response) {
				throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
			}

			ServiceKeys serviceKeys = request.getServiceKeys();
			com.hp.uddi.api.BusinessServices businessServices = response.addBusinessServices();


			// The helper fills the BusinessServices container from the requested service keys
			// using the shared connection.
			FillOutBusinessService fillOut = new FillOutBusinessService(connection);

			fillOut.execute(businessServices, serviceKeys);


			fillOut = null;
			businessServices = null;
			serviceKeys = null;
	
		}
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		}
		finally {		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }
		}
	}
	
	/***
	*
	* Get an extended business detail. Not supported by this provider.
	*
	**/
	public void getBusinessDetailExt(GetBusinessDetailExtRequest req, BusinessDetailExtResponse res)
		throws UDDIException{
			
	}

	/***
	*
	* Get the registered info of a publisher. Not supported by this provider.
	*
	**/
	public void getRegisteredInfo(GetRegisteredInfoRequest request, RegisteredInfoResponse response)
		throws UDDIException{
			
	}

	/****
	 *
	 * Get a tModel detail.
	 *
	 */	
	public void getTModelDetail(GetTModelDetailRequest request, 
			                    TModelDetailResponse response) 
		throws UDDIException
	{
	    // Checked before CheckConnection and outside the try, so a null argument throws without
	    // opening or closing the connection.
	    if (null == request || null == response) {
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		try {
		    CheckConnection();	
			com.hp.uddi.api.TModels tModels = response.addTModels();
			com.hp.uddi.api.TModelKeys tModelKeys=request.getTModelKeys();

			// Unlike the other fill-out helpers, this one takes the container and keys at
			// construction, and execute() takes no arguments.
			FillOutTModel fillOut = new FillOutTModel(connection, tModels, tModelKeys);

			fillOut.execute();

			fillOut = null;
			tModelKeys = null;
			tModels = null;
		}
		catch (SQLException sqle) {
			throw new UDDIException(UDDIError.EX_SQL_SERVER_FATAL_ERROR);
		} finally {
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
	}
	


	/****
	 *
	 * Save a bindingTemplate.
	 *
	 */	
	public void saveBinding(SaveBindingRequest request, 
			                BindingDetailResponse response) 
		throws UDDIException
	{
		SaveBindingQuery sbq = null;
		
		try {
		    CheckConnection();	
			// The query object fills the response it is given; the fixed string "Sample Publisher"
			// is passed to every save and delete.
			sbq = new SaveBindingQuery(request, response, "Sample Publisher", connection);
			sbq.doSave(true);

		} finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
		
	}

	
	



	/****
	 *
	 * Save a businessEntity.
	 *
	 */		
	public void saveBusiness(SaveBusinessRequest request, 
			                BusinessDetailResponse response) 
		throws UDDIException
	{
		SaveBusinessQuery sbq = null;
	
		
		try {
		    CheckConnection();	
			sbq = new SaveBusinessQuery(request, response, "Sample Publisher", connection);
			sbq.doSave(true);

		} finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
		
	}




	
	/****
	 *
	 * Save a businessService.
	 *
	 */	
	public void saveService(SaveServiceRequest request, 
			                ServiceDetailResponse response) 
		throws UDDIException
	{
		SaveServiceQuery ssq = null;
	
		try {
			CheckConnection();	
			ssq = new SaveServiceQuery(request, response, "Sample Publisher", connection);
			ssq.doSave(true);
			// Reassigning the parameter only changes the local reference. The caller still holds
			// the object it passed, so results reach the caller only through that object.
			response = ssq.getResponse();
		} finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}	
	}




	/****
	 *
	 * Save a tModel.
	 *
	 */	
	public void saveTModel(SaveTModelRequest request, 
			               TModelDetailResponse response) 
		throws UDDIException
	{
		SaveTModelQuery stmq = null;
		
		try {
			CheckConnection();	
			stmq = new SaveTModelQuery(request, response, "Sample Publisher", connection);
			stmq.doSave(true);

			// As in saveService, this assignment is local to the method; the caller's response
			// object is the one handed to the query.
			response = stmq.getResponse();


		} finally {
		
		    try {
		    	if (false == connection.isClosed())
		    		connection.close();
		    }
		    catch (SQLException sqle) { }

		}
	
		
	}




	/****
	 *
	 * Validate a category.
	 *
	 */	
	public void validateCategorization(ValidateCategorizationRequest request, 
			                           DispositionReportResponse response) 
		throws UDDIException
	{
		ResultSet rset=null;
        Statement stmt=null;

		String query=null;
		String businessKey=null;
		String serviceKey=null;
		String tModelKey=null;
		String tmKey=null;
		String bizTModelKey=null;
		String svcTModelKey=null;
		String tmTModelKey=null;
		String keyValue=null;
		String bizValue=null;
		String svcValue=null;
		String tmValue=null;
		 // taxonomyIsValid records that some row carried the requested tModelKey, and
		 // categoryIsValid that some row carried the requested keyValue; the two flags may be set
		 // by different rows.
		 boolean categoryIsValid=false;
         boolean taxonomyIsValid=false;


		//   Get the keyed reference to validate
		tModelKey=request.getTModelKeyAsString();
		keyValue = request.getKeyValue();

		ValidateCatQuery vc=new ValidateCatQuery();



		try {
			//  Create a connection
			CheckConnection();	
			stmt=connection.createStatement();

			//   Need to check and make sure that the keyedReference actually exists
			//  in the database	

			 //  Get the records for businessEntities
			
			query=vc.buildBusinessEntityCategoryBagQuery(tModelKey, keyValue);
			
			// Business category bags are checked first, then services, then tModels. The first row
			// matching both the tModelKey and the keyValue ends the method with no error.
			rset=stmt.executeQuery(query);
			
			//  Here are the steps I need to go through
			//  1. Check if the tModelKey is valid
			//  2. Check if the Value is valid
			
		    while (rset.next()) {
		    
		    	businessKey=rset.getString("businessKey");
		    	bizTModelKey=rset.getString("tModelKey");
		    	bizValue=rset.getString("keyValue");
		    	
		    	
		    	// For a request with tModelKey A and value x, rows (A, y) and (B, x) set both
		    	// flags without either row matching both, so the method ends with
		    	// EX_invalidCategory.
		    	if (tModelKey.equals(bizTModelKey))
		    		taxonomyIsValid=true;
		    	
		    	if (bizValue.equals(keyValue))
		    		categoryIsValid=true;

		    	//  If they are the same, return success
		    	if (tModelKey.equals(bizTModelKey) 
		    			&& bizValue.equals(keyValue)) {
			    	// Success is signalled by returning without an exception. The finally block
			    	// still runs after this return; its isClosed test keeps the connection from
			    	// being closed twice.
			    	rset.close();
					stmt.close();

					if (false == connection.isClosed())
						connection.close();
						
					return;	
		    	
		    	}
		    
		    }
			
			rset.close();
			
			
			//  Get the records for Services
			
			query=vc.buildBusinessServiceCategoryBagQuery(tModelKey, keyValue);
			rset=stmt.executeQuery(query);
			
		    while (rset.next()) {
		    
		    	serviceKey=rset.getString("serviceKey");
		    	svcTModelKey=rset.getString("tModelKey");
		    	svcValue=rset.getString("keyValue");
		    	
		    	if (tModelKey.equals(svcTModelKey))
		    		taxonomyIsValid=true;
		    	
		    	if (svcValue.equals(keyValue))
		    		categoryIsValid=true;	    				    
		    
		    	//  If they are the same, return success
		    	if (tModelKey.equals(svcTModelKey) 
		    			&& svcValue.equals(keyValue) ){
			    	rset.close();
					stmt.close();

					if (false == connection.isClosed())
						connection.close();
																
					return;	

		    	}
		    
		    }
			
			// The flags carry over between passes, so a key seen in business rows and a value seen
			// in service rows still count toward the final choice of error.
			rset.close();
			
			//  Get the records for tModels


			query=vc.buildTModelCategoryBagQuery(tModelKey, keyValue);
			rset=stmt.executeQuery(query);
			
		    while (rset.next()) {
		    
		    	tmKey=rset.getString("ownerKey");
		    	tmTModelKey=rset.getString("tModelKey");		    	 
		    	tmValue=rset.getString("keyValue");
		    	
		    	if (tModelKey.equals(tmTModelKey))
		    		taxonomyIsValid=true;
		    	
		    	if (tmValue.equals(keyValue))
		    		categoryIsValid=true;
		    
		    	//  If they are the same, return success
		    	if (tModelKey.equals(tmTModelKey) 
		    			&& tmValue.equals(keyValue) ){
			    	rset.close();
					stmt.close();

					if (false == connection.isClosed())
						connection.close();
						
					return;	
		    	
		    	}
		    
		    }
			
			rset.close();
			
			//  Close the statement
			stmt.close();
			
			//  Throw appropriate exceptions
			if (false == taxonomyIsValid)
				throw new UDDIException(UDDIError.EX_invalidKeyPassed);
				
			// Reached only when no row matched both values. A tModelKey seen in no row is reported
			// first, as EX_invalidKeyPassed; otherwise EX_invalidCategory is thrown, whether the
			// value never appeared or the key and value appeared only in separate rows.
			if (false ==  categoryIsValid) 
				throw new UDDIException(UDDIError.EX_invalidCategory);	


			if (taxonomyIsValid && categoryIsValid) 
				throw new UDDIException(UDDIError.EX_invalidCategory);	
 							

			
		}
		
		catch (SQLException se) {
			// Database errors here map to the generic EX_fatalError, not the server-fatal code
			// used by the find and get methods.
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		finally {
			try {
				// stmt is still null if createStatement failed before the assignment.
				if (null!=stmt)
			     stmt.close();
			   
			   if (false==connection.isClosed())
				connection.close();
			   
			}
			catch (SQLException sqle) {
			}
		}
		
	}
	
	
	/***
	* 
	*  Get an authentication token. Not supported by this provider.
	*
	**/

	public void getAuthToken(GetAuthTokenRequest request, AuthTokenResponse response)
		throws UDDIException
	{
	}
	
	/****
	 *
	 * Quickie connection validation method.
	 *
	 */
	private void CheckConnection()
	{
		// Reopens only a closed connection and reuses an open one. It prefers the DataSource when
		// one is set, else DriverManager with the stored URL and credentials. A failure is printed
		// and swallowed, leaving the closed connection in place, so the caller's next JDBC call on
		// it throws SQLException.
		try {
			if (connection.isClosed())
				connection = (null != dataSource) ? dataSource.getConnection()
					: DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPwd);
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}
}
