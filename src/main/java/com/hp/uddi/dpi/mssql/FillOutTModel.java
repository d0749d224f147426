/*
 * Loads full tModel records for the tModel keys given at construction into the TModels list
 * supplied with them. execute first appends one placeholder per key position, and a repeated key
 * reuses the same TModel object. It then runs six queries over one Statement: base rows, category
 * bag, identifier bag, descriptions, overview docs and overview-doc descriptions. A Hashtable
 * keyed by tModelKey links child rows to their TModel, and overview docs go into the same table
 * under their overviewDocKey so their descriptions can find them. Each buildTModel*Query method
 * builds its SQL text with SQLQuery, walking tModelKeys again from getFirst.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.Description;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.TModel;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.TModelKeys;
import com.hp.uddi.api.TModels;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class FillOutTModel extends Schema
{
   private Connection con = null;
   /**
    * Output list; execute appends to it without clearing it first.
    */
   private TModels    tModels = null;
   private TModelKeys tModelKeys = null;

   public FillOutTModel(Connection newConnection, TModels newTModels,
                        TModelKeys newTModelKeys)
   {
      con = newConnection;
      tModels = newTModels;
      tModelKeys = newTModelKeys;
   }

   public void execute()
      throws SQLException, UDDIException
   {
      ResultSet rset = null;
      Statement stmt = null;
      String query = null;
      // Maps tModelKey to TModel for tModels found by the base query, and later also
      // overviewDocKey to OverviewDoc.
      Hashtable keys = new Hashtable();
      new Vector();
      TModel tm = null;
      String tmKey = null;
      
      try {
      	// For keys K1, K2, K1 three entries are appended, and the third is the same object as the
      	// first, so it is loaded once and appears at both positions.
      	Hashtable keyOrder = new Hashtable();
      	TModelKey tk = tModelKeys.getFirst();
      	
      	while (tk != null)
      	{
      		if (null == keyOrder.get(tk.toString()))
      		{
				tm = tModels.add();      		
      			keyOrder.put(tk.toString(), tm);
      		}
      		else
      		{
      			tm = (TModel) keyOrder.get(tk.toString());
      			tModels.add(tm);
      		}
      		tk = (TModelKey) tModelKeys.getNext();
      	}
      	
      	// One Statement serves all six queries; each result set is closed before the next
      	// executeQuery replaces it.
      	stmt = con.createStatement();
      	query = buildTModelQuery();
      	rset = stmt.executeQuery(query);
      	
     	while (rset.next()) {
        	tmKey = rset.getString("tModelKey");
        	// Rows whose key has no placeholder are skipped; only matched TModels enter keys,
        	// which every later query uses to attach children.
        	tm = (TModel) (keyOrder.get(tmKey));
         	if (null != tm)  {
         		tm.setTModelKey(tmKey);
         		tm.setAuthorizedName(rset.getString("authorizedName"));
         		tm.setOperator(rset.getString("operator"));
         		tm.setName(rset.getString("name"));
            	keys.put(tmKey, tm);
         	}
      	}
      	rset.close();
      	keyOrder.clear();
      	tm = tModels.getFirst();
      	// Walks the whole output list, including entries present before the call. Any TModel still
      	// lacking a non-empty key raises EX_TMODEL_KEY_LIST_IS_BAD before child rows are loaded.
      	while (null != tm) {
        	// Check to see that we have keys for all of the Tmodels
       		tmKey = tm.getTModelKeyAsString();
       		if (null == tmKey || tmKey.length() == 0 ) {
          		throw new UDDIException(UDDIError.EX_TMODEL_KEY_LIST_IS_BAD);
       		}
       		tm = tModels.getNext();
      	}

      	// category bag
      	query = buildTModelCategoryBagQuery();
      	rset = stmt.executeQuery(query);
      	while(rset.next()) {
        	// ownerKey names the TModel that holds the category; the row's own tModelKey column is
        	// the reference's key, not the owner.
        	TModel t = (TModel)keys.get(rset.getString("ownerKey"));
        	if( t != null )
        	{
	         	KeyedReference keyref = t.addCategory();
	         	String tkey = rset.getString("tModelKey");
	         	// A null or empty tModelKey column becomes an explicit null TModelKey through the
	         	// typed overload.
	         	if (null != tkey && !tkey.equals(""))
	            	keyref.setTModelKey(tkey);
	         	else
	            	keyref.setTModelKey((TModelKey) null);

	         	keyref.setKeyName(rset.getString("keyName"));
	         	keyref.setKeyValue(rset.getString("keyValue"));
        	}
      	}
      	rset.close();

      	// identifier bag
      	query = buildTModelIdentifierBagQuery();
      	rset = stmt.executeQuery(query);
      	while(rset.next()) {
        	// Same owner lookup as the category bag, but rows are added as identifiers.
        	TModel t = (TModel)keys.get(rset.getString("ownerKey"));
         	if( t != null )
         	{
	         	KeyedReference keyref = t.addIdentifier();
	         	String tkey = rset.getString("tModelKey");
	         	if (null != tkey && !tkey.equals(""))
	            	keyref.setTModelKey(tkey);
	         	else
	            	keyref.setTModelKey((TModelKey) null);

	         	keyref.setKeyName(rset.getString("keyName"));
	         	keyref.setKeyValue(rset.getString("keyValue"));
	      	}
      	}
      	rset.close();

      	// description
	    query = buildTModelDescriptionQuery();
      	rset = stmt.executeQuery(query);
      	while(rset.next()) {
        	TModel t = (TModel)keys.get(rset.getString("tModelKey"));
        	if( t != null )
        	{
	         	Description d = t.addDescription();
				d.setDescription(rset.getString("description"));
				d.setLanguage(rset.getString("xmlLang"));
			}
      	}
      	rset.close();

      	// overviewdoc
      	query = buildTModelOverviewDocQuery();
      	rset = stmt.executeQuery(query);
      	while(rset.next()) {
      		TModel t = (TModel)keys.get(rset.getString("tModelKey"));
      		// Each overview doc is remembered under its overviewDocKey so the description query
      		// below can attach text to it.
      		String odKey = rset.getString( "overviewDocKey" );
        	if( t != null )
        	{
	         	OverviewDoc od = t.addOverviewDoc();
	         	od.setOverviewURL(rset.getString("overviewURL"));
	         	keys.put(odKey, od);
	      	}
      	}
      	rset.close();

      	// overviewdoc description
      	query = buildTModelOverviewDocDescriptionQuery();
      	rset = stmt.executeQuery(query);
      	while(rset.next()) {
        	OverviewDoc od = (OverviewDoc)keys.get(rset.getString("overviewDocKey"));
        	if( od != null )
        	{
	         	Description d = od.addDescription();
	         	d.setDescription(rset.getString("description"));
	         	d.setLanguage(rset.getString("xmlLang"));
	      	}
      	}
      	rset.close();
        stmt.close();
      }
      catch ( SQLException se ) {
         // Any SQL failure is reported as EX_fatalError; the finally block still runs.
         throw new UDDIException ( UDDIError.EX_fatalError );
      }
      finally {
         // Runs on both paths, so on success the result set and statement closed above are closed
         // again, which JDBC treats as a no-op.
         if (null != rset) rset.close();
         if (null != stmt) stmt.close();
      }
   }

   /**
    * Builds a one-key query selecting TModel.tModelKey equal to tkey, used as the IN subquery by
    * createTModelInTest.
    */
   private SQLQuery getTModelQuery( String tkey )
   {
   		SQLQuery query = new SQLQuery();
   		query.addSelect("TModel.tModelKey");
   		query.addFrom("TModel");
   		query.addEqualStringTest("TModel.tModelKey",tkey);
	    return query;
   }

   /**
    * Selects TModelOverviewDoc.tModelKey guarded by an EXISTS test on a TModel subquery for tkey;
    * the subquery has no column test linking it to the outer table.
    */
   private SQLQuery getTModelOverviewDocQuery( String tkey )
   {
   		SQLQuery query = new SQLQuery();
   		query.addSelect("TModelOverviewDoc.tModelKey");
   		query.addFrom("TModelOverviewDoc");
   		SQLQuery subQuery = new SQLQuery();
   		subQuery.addSelect("TModel.tModelKey");
   		subQuery.addFrom("TModel");
   		subQuery.addEqualStringTest("TModel.tModelKey",tkey);
   		query.addExistsTest(subQuery);
   		return query;
   }

   /**
    * Adds one IN test on inKey per requested key, each against a single-key subquery, calling or()
    * after every test from the second on.
    */
   private void createTModelInTest( String inKey, SQLQuery query )
   {
   		boolean isPastFirst = false;
   		TModelKey tkey = tModelKeys.getFirst();
   		while(tkey != null)
   		{
   			SQLQuery subq = getTModelQuery(tkey.toString());
   			tkey = tModelKeys.getNext();
   			query.addInTest(inKey,subq);
   			if( isPastFirst )
   			{
   				query.or();
   			}
   			else {
   				isPastFirst = true;
   			}
   		}
   }

   /**
    * Builds an EXISTS subquery over TModel aliased as TModelAlias. It adds one equality test per
    * requested key, with or() after each test from the second on, then a column test tying the
    * alias to the outer TModel.tModelKey joined by and(). For K1, K2 that is two string tests, one
    * or(), the column test, then and().
    */
   private void createTModelExistsTest( String inKey, SQLQuery query )
   {
   		// make a subquery to use in an exists test
   		String colName = "TModelAlias.tModelKey";
   		TModelKey tkey = tModelKeys.getFirst();
   		boolean isPastFirst = false;
   		SQLQuery subq = new SQLQuery();
   		subq.addSelect(colName);
   		subq.addFrom("TModel  TModelAlias");
   		while(tkey != null)
   		{
   			subq.addEqualStringTest(colName,tkey.toString());
   			if( isPastFirst )
   			{
   				subq.or();
   			}
   			else {
   				isPastFirst = true;
   			}
   			tkey = tModelKeys.getNext();
   		}
   		subq.addEqualColumnTest(colName,"TModel.tModelKey");
   		subq.and(); // this is necessary in case any or ops were added.
   		query.addExistsTest(subq);
   }

	/**
	 * Returns false when keys is null or any requested key has no entry, and true otherwise,
	 * including when tModelKeys is empty.
	 */
	public boolean validateValidKeyPassed( Hashtable keys )
  {

  		TModelKey tkey = tModelKeys.getFirst();
  		if (null == keys)
  			return false;
  		while(tkey != null)
  		{
  			TModel t = (TModel) keys.get(tkey.toString());
  			if (t == null)
  				return false;
  			tkey = tModelKeys.getNext();
  		}
  		return true;
  }

	/**
	 * Selects key, authorizedName, operator and name from TModel, limited by the EXISTS subquery
	 * from createTModelExistsTest to the requested keys.
	 */
	public String buildTModelQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
 	    query.addSelect("TModel.tModelKey");
	    query.addSelect("TModel.authorizedName");
	    query.addSelect("TModel.operator");
	    query.addSelect("TModel.name");
	    query.addFrom("TModel");
	    this.createTModelExistsTest("tModelKey",query);
	    result = query.toString();
	    return result;
	}

	/**
	 * The correlated subquery ties each category row's ownerKey to a TModel. Here the column test
	 * comes first and the key tests follow, the reverse of createTModelExistsTest. The key tests
	 * are or-ed together and and() closes the group.
	 */
	public String buildTModelCategoryBagQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
  		query.addSelect("TModelCategoryBag.ownerKey");
  		query.addSelect("TModelCategoryBag.tModelKey");
  		query.addSelect("TModelCategoryBag.keyName");
 		query.addSelect("TModelCategoryBag.keyValue");
 		query.addFrom("TModelCategoryBag");
  		SQLQuery subQuery = new SQLQuery();
  		subQuery.addSelect("TModel.tModelKey");
  		subQuery.addFrom("TModel");
  		subQuery.addEqualColumnTest("TModelCategoryBag.ownerKey","TModel.tModelKey");
  		boolean isPastFirst = false;
  		TModelKey tkey = tModelKeys.getFirst();
  		while(tkey != null)
  		{
	  		subQuery.addEqualStringTest("TModel.tModelKey",tkey.toString());
	   		tkey = tModelKeys.getNext();
   			if( isPastFirst )
   				subQuery.or();
   			else
   				isPastFirst = true;
  		}
   		subQuery.and();
  		query.addExistsTest(subQuery);
  		result = query.toString();
  		return result;
	}

	/**
	 * Same shape as the category bag query, applied to TModelIdentifierBag rows by ownerKey.
	 */
	public String buildTModelIdentifierBagQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
  		query.addSelect("TModelIdentifierBag.ownerKey");
  		query.addSelect("TModelIdentifierBag.tModelKey");
  		query.addSelect("TModelIdentifierBag.keyName");
  		query.addSelect("TModelIdentifierBag.keyValue");
  		query.addFrom("TModelIdentifierBag");
  		SQLQuery subQuery = new SQLQuery();
  		subQuery.addSelect("TModel.tModelKey");
  		subQuery.addFrom("TModel");
  		subQuery.addEqualColumnTest("TModelIdentifierBag.ownerKey","TModel.tModelKey");
        boolean isPastFirst = false;
  		TModelKey tkey = tModelKeys.getFirst();
  		while(tkey != null)
  		{
   			subQuery.addEqualStringTest("TModel.tModelKey",tkey.toString());
   			tkey = tModelKeys.getNext();
   			if( isPastFirst )
   				subQuery.or();
   			else
   				isPastFirst = true;
	  	}
  		subQuery.and();
  		query.addExistsTest(subQuery);
		result = query.toString();
		return result;
	}

	/**
	 * Same shape, correlating TModelDescription rows by their tModelKey column rather than an
	 * ownerKey.
	 */
	public String buildTModelDescriptionQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
  		query.addSelect("TModelDescription.tModelKey");
  		query.addSelect("TModelDescription.description");
  		query.addSelect("TModelDescription.xmlLang");
  		query.addFrom("TModelDescription");
        SQLQuery subQuery = new SQLQuery();
  		subQuery.addSelect("TModel.tModelKey");
  		subQuery.addFrom("TModel");
  		subQuery.addEqualColumnTest("TModelDescription.tModelKey","TModel.tModelKey");
	    boolean isPastFirst = false;
  		TModelKey tkey = tModelKeys.getFirst();
  		while(tkey != null)
  		{
  			subQuery.addEqualStringTest("TModel.tModelKey",tkey.toString());
   			tkey = tModelKeys.getNext();
   			if( isPastFirst )
   				subQuery.or();
   			else
   				isPastFirst = true;
  		}
  		subQuery.and();
  		query.addExistsTest(subQuery);
		result = query.toString();
		return result;
	}

	/**
	 * Same shape, returning each overview doc's key and URL for the requested tModels.
	 */
	public String buildTModelOverviewDocQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
		query.addSelect("TModelOverviewDoc.tModelKey");
    	query.addSelect("TModelOverviewDoc.overviewDocKey");
    	query.addSelect("TModelOverviewDoc.overviewURL");
    	query.addFrom("TModelOverviewDoc");
    	SQLQuery subQuery = new SQLQuery();
    	subQuery.addSelect("TModel.tModelKey");
    	subQuery.addFrom("TModel");
    	subQuery.addEqualColumnTest("TModelOverviewDoc.tModelKey","TModel.tModelKey");
        boolean isPastFirst = false;
  		TModelKey tkey = tModelKeys.getFirst();
  		while(tkey != null)
  		{
	    	subQuery.addEqualStringTest("TModel.tModelKey",tkey.toString());
	   		tkey = tModelKeys.getNext();
   			if( isPastFirst )
   				subQuery.or();
   			else
   				isPastFirst = true;
   		}
   		subQuery.and();
   		query.addExistsTest(subQuery);
		result = query.toString();
		return  result;
  	}

  	/**
  	 * Correlates description rows with TModelOverviewDoc by overviewDocKey, and filters on the
  	 * overview doc's own tModelKey, so TModel is not read.
  	 */
  	public String buildTModelOverviewDocDescriptionQuery()
	{
		String result = "";
		SQLQuery query = new SQLQuery();
    	query.addSelect("TModelOverviewDocDescription.overviewDocKey");
    	query.addSelect("TModelOverviewDocDescription.description");
    	query.addSelect("TModelOverviewDocDescription.xmlLang");
    	query.addFrom("TModelOverviewDocDescription");
    	SQLQuery subQuery = new SQLQuery();
    	subQuery.addSelect("TModelOverviewDoc.overviewDocKey");
    	subQuery.addFrom("TModelOverviewDoc");
    	subQuery.addEqualColumnTest("TModelOverviewDocDescription.overviewDocKey","TModelOverviewDoc.overviewDocKey");
    	boolean isPastFirst = false;
  		TModelKey tkey = tModelKeys.getFirst();
  		while(tkey != null)
  		{
	   		subQuery.addEqualStringTest("TModelOverviewDoc.tModelKey",tkey.toString());
	   		tkey = tModelKeys.getNext();
   			if( isPastFirst )
   				subQuery.or();
   			else
   				isPastFirst = true;
   		}
   		subQuery.and();
   		query.addExistsTest(subQuery);
   		result = query.toString();
   		return result;
  	}
}
