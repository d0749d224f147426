package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.AccessPoint;
import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingKeys;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.HostingRedirector;
import com.hp.uddi.api.InstanceDetails;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.TModelInstanceInfo;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class FillOutBindingTemplate extends Schema
{

	private Connection con = null;

	private static final String QUERY_BINDING_TEMPLATE_DESCRIPTIONS =
		"SELECT BindingTemplateDescription.xmlLang, "					+
		"BindingTemplateDescription.description "						+
		"FROM BindingTemplateDescription "								+
		"WHERE BindingTemplateDescription.bindingKey = ? "				;

	private static final String QUERY_ACCESS_POINT =
		"SELECT AccessPoint.URLType, "									+
		"AccessPoint.URL "												+
		"FROM AccessPoint "												+
		"WHERE AccessPoint.bindingKey = ? "								;

	private static final String QUERY_HOSTING_REDIRECTOR =
		"SELECT HostingRedirector.redirectKey "							+
		"FROM HostingRedirector "										+
		"WHERE HostingRedirector.bindingKey = ? "						;

	private static final String QUERY_TMODEL_INSTANCE_DETAILS =
		"SELECT TModelInstanceDetails.ModelInstanceDetailsKey, "		+
		"TModelInstanceDetails.tModelKey "								+
		"FROM TModelInstanceDetails "									+
		"WHERE TModelInstanceDetails.bindingKey = ? "					;

	public FillOutBindingTemplate( Connection newConnection )
	{
		con = newConnection;
	}

	/**
	 * Creates one template per key in the given order, duplicates included, reads binding and
	 * service keys in a single IN query, then fills each template; throws if the key list is null,
	 * empty or holds a blank key.
	 */
	public void execute( BindingTemplates templates, BindingKeys bindingKeys )
	throws SQLException, UDDIException
	{
		// validate the methods parameters
		isValid( bindingKeys );
		// Only an empty, non-null collection is filled; a null or already populated collection is
		// rejected with the same error as a null single template.
		if ( ( null != templates ) && ( 0 == templates.getCount() ) )
		{
			// by virtue of the previous function we know the the Keys collection
			// isn't empty. Start by building a BindingTemplate collection with the
			// same number of elements in the BindingKeys collection. The Hashtable
			// maps each key to its template
			BindingTemplate template = null;
			// Duplicate keys share one template object, so the keyed lookup below fills every copy
			// at once; the table holds one entry per distinct key string, e.g. keys A, B, A give
			// three list entries but two table entries.
			Hashtable keyOrder = new Hashtable();
			for ( BindingKey bindingKey = bindingKeys.getFirst() ; null != bindingKey ; bindingKey = bindingKeys.getNext() )
			{
				if ( null == keyOrder.get( bindingKey.toString() ) )
				{
					template = templates.add();
					keyOrder.put( bindingKey.toString(), template );
				}
				else
				{
					// since we allow duplicates then we must follow suit and add
					// another elements
					template = (BindingTemplate) keyOrder.get( bindingKey.toString() );
					// The same template instance is added again rather than a new one, which keeps
					// the list length equal to the key count while the database is read only once
					// per distinct key.
					templates.add( template );
				}
			}

			Statement stmt = con.createStatement();
			String query = buildQuery( bindingKeys );
			ResultSet rset = stmt.executeQuery( query );
			String bindKey = null;
			String servKey = null;
			while( rset.next() )
			{
				bindKey = rset.getString( "bindingKey" );
				servKey = rset.getString( "serviceKey" );
				// Rows are matched back by key string, so the result order from the IN query does
				// not matter; a row whose key is not in the table is ignored.
				template = (BindingTemplate) keyOrder.get( bindKey );

				if ( null != template )
				{
					template.setBindingKey( bindKey );
					template.setServiceKey( servKey );
				}
			}
			rset.close();

			stmt.close();
			rset = null;
			stmt = null;
			keyOrder.clear();

			// now iterate for each BindingTemplate and finish it
			for ( template = templates.getFirst() ; null != template ; template = templates.getNext() )
			{
				bindKey = template.getBindingKeyAsString();
				// A template still without a binding key here had no matching row in
				// BindingTemplate, so the whole request fails rather than returning a partly
				// filled list.
				if ( ( null == bindKey ) || ( bindKey.length() == 0 ) )
					throw new UDDIException( UDDIError.EX_BUSINESS_BINDING_KEY_LIST_IS_BAD );
				if ( null != keyOrder.put( bindKey, template ) )
					continue;
				fillOut( template );
			}
		}
		else
			throw new UDDIException( UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY );
	}

	/**
	 * Fills a single template whose binding key is already set; a null template or blank key
	 * raises an exception before any query runs.
	 */
	public void execute( BindingTemplate template )
	throws SQLException, UDDIException
	{
		if ( null != template )
		{
			isValid( template.getBindingKey() );
			fillOut( template );
		}
		else
			throw new UDDIException( UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY );
	}

	/**
	 * Fills one template in place from the tables keyed by its binding key: descriptions, access
	 * point, hosting redirector, then the tModel instance tree, each level querying with the keys
	 * collected from the level above.
	 */
	private void fillOut( BindingTemplate template )
	throws SQLException, UDDIException
	{
		String bindingKey = template.getBindingKeyAsString();

		// need statements
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		// ** BindingTemplate descriptions
		pstmt = queryBindingTemplateDescriptions( bindingKey );
		rset = pstmt.executeQuery();
		while ( rset.next() )
		{
			Description desc = template.addDescription();
			desc.setLanguage( rset.getString( "xmlLang" ) );
			desc.setDescription( rset.getString( "description" ) );
		}
		rset.close();
		pstmt.close();

		// ** Access point
		pstmt = queryAccessPoint( bindingKey );
		rset = pstmt.executeQuery();
		// Only the first access point row is used; further rows for the same binding key are not
		// read.
		if ( rset.next() )
		{
			AccessPoint accessPoint = template.addAccessPoint();
			accessPoint.setUrlType( rset.getString( "URLType" ) );
			accessPoint.setURL( rset.getString( "URL" ) );
		}
		rset.close();
		pstmt.close();

		// ** Hosting Redirector
		pstmt = queryHostingRedirector( bindingKey );
		rset = pstmt.executeQuery();
		// Only the first hosting redirector row is used, giving at most one redirector per
		// template.
		if ( rset.next() )
		{
			HostingRedirector redirector = template.addHostingRedirector();
			redirector.setKey( rset.getString( "redirectKey" ) );
		}
		rset.close();
		pstmt.close();

		// ** TModelInstanceDetails
		// map each instance details key to its TModelInstanceInfo for the
		// lookups below
		TModelInstanceInfo info = null;
		Hashtable keys = new Hashtable();
		pstmt = queryTModelInstanceDetails( bindingKey );
		rset = pstmt.executeQuery();
		while ( rset.next() )
		{
			info = template.addTModelInstanceInfo();

			String insKey = rset.getString( "ModelInstanceDetailsKey" );

			TModelKey tModelkey = info.addTModelKey();
			tModelkey.setKey( rset.getString( "tModelKey" ) );

			// we can have null keys!
			if ( null != insKey )
				keys.put( insKey, info );
		}
		rset.close();
		pstmt.close();

		// if there are no tmodel instance details then exit
		if ( 0 == keys.size() )
			return;

		// One plain statement serves all the following queries in turn; executing a new query on
		// it replaces the previous result set.
		Statement stmt = con.createStatement();
		String query = null;

		// ** TModelInstanceDetails descriptions
		query = queryTModelInstanceDetailsDescriptions( keys.keys() );
		if ( null != query )
		{
			rset = stmt.executeQuery( query );
			String xmlLang = null;
			String insKey = null;
			String text = null;
			while( rset.next() )
			{
				xmlLang = rset.getString( "xmlLang" );
				insKey = rset.getString( "ModelInstanceDetailsKey" );
				text = rset.getString( "description" );

				// Description rows are attached through the table, so each returned key is
				// expected to be one that was put in during the loop above.
				info = (TModelInstanceInfo) keys.get( insKey );
				Description desc = info.addDescription();
				desc.setLanguage( xmlLang );
				desc.setDescription( text );
			}
		}

		// ** InstanceDetails
		query = queryInstanceDetails( keys.keys() );
		if ( null != query )
		{
			InstanceDetails insDetails = null;
			Hashtable insDetailsKeys = new Hashtable();
			rset = stmt.executeQuery( query );
			String insDetailsKey = null;
			String insKey = null;
			String insParams = null;
			while( rset.next() )
			{
				insDetailsKey = rset.getString( "InstDetailsKey" );
				insKey = rset.getString( "ModelInstanceDetailsKey" );
				insParams = rset.getString( "instanceParms" );

				info = (TModelInstanceInfo) keys.get( insKey );
				insDetails = info.addInstanceDetails();
				if ( null != insParams )
					insDetails.setInstanceParms( insParams );

				// Instance details are keyed by InstDetailsKey so the description and overview doc
				// queries below can attach their rows to the right object.
				insDetailsKeys.put( insDetailsKey, insDetails );
			}

			if ( 0 != insDetailsKeys.size() )
			{
				// ** InstanceDetails descriptions
				query = queryInstanceDetailsDescriptions( insDetailsKeys.keys() );
				if ( null != query )
				{
					rset = stmt.executeQuery( query );
					String xmlLang = null;
					String text = null;
					while( rset.next() )
					{
						xmlLang = rset.getString( "xmlLang" );
						insDetailsKey = rset.getString( "InstDetailsKey" );
						text = rset.getString( "description" );

						insDetails = (InstanceDetails) insDetailsKeys.get( insDetailsKey );
						Description desc = insDetails.addDescription();
						desc.setLanguage( xmlLang );
						desc.setDescription( text );
					}
				}

				// ** InstanceDetails overview docs
				query = queryInstanceDetailsOverviewDocs( insDetailsKeys.keys() );
				if ( null != query )
				{
					OverviewDoc overviewDoc = null;
					Hashtable overviewDocKeys = new Hashtable();
					rset = stmt.executeQuery( query );
					String docKey = null;
					String overviewURL = null;
					while( rset.next() )
					{
						docKey = rset.getString( "overviewDocKey" );
						insDetailsKey = rset.getString( "InstDetailsKey" );
						overviewURL = rset.getString( "overviewURL" );

						insDetails = (InstanceDetails) insDetailsKeys.get( insDetailsKey );
						overviewDoc = insDetails.addOverviewDoc();
						overviewDoc.setOverviewURL( overviewURL );

						// Overview docs are keyed by overviewDocKey for the same reason, so their
						// descriptions can be attached in the next query.
						overviewDocKeys.put( docKey, overviewDoc );
					}
					if ( 0 != overviewDocKeys.size() )
					{
						// ** InstanceDetails overview docs descriptions
						query = queryOverviewDocDescriptions( overviewDocKeys.keys() );
						if ( null != query )
						{
							rset = stmt.executeQuery( query );
							String xmlLang = null;
							String text = null;
							while( rset.next() )
							{
								xmlLang = rset.getString( "xmlLang" );
								docKey = rset.getString( "overviewDocKey" );
								text = rset.getString( "description" );

								overviewDoc = (OverviewDoc) overviewDocKeys.get( docKey );
								Description desc = overviewDoc.addDescription();
								desc.setLanguage( xmlLang );
								desc.setDescription( text );
							}
						}
					}
					overviewDocKeys = null;
				}
			}
			insDetails = null;
			insDetailsKeys = null;
		}
		rset.close();
		stmt.close();
		keys = null;
	}

	/**
	 * A key is valid only if it is non-null and its string is neither null nor empty.
	 */
	private void isValid( BindingKey bindingKey ) throws UDDIException
	{
		// validate the parameter. must be populated!
		if ( null != bindingKey )
		{
			String strKey = bindingKey.getKey();
			if ( ( null == strKey ) || strKey.equals( "" ) )
				throw new UDDIException( UDDIError.EX_BLANK_BINDING_KEY );
			strKey = null;
		}
		else
			throw new UDDIException( UDDIError.EX_BLANK_BINDING_KEY );
	}

	/**
	 * Rejects a null or empty list, then checks every key, so callers may assume at least one
	 * non-blank key.
	 */
	private void isValid( BindingKeys bindingKeys ) throws UDDIException
	{
		if ( ( null == bindingKeys ) || ( 0 == bindingKeys.getCount() ) )
			throw new UDDIException( UDDIError.EX_EMPTY_BINDING_KEY_LIST );

		String emptyString = "";
		for ( BindingKey key = bindingKeys.getFirst() ; null != key ; key = bindingKeys.getNext() )
			isValid( key );
	}

	/**
	 * Builds the IN query over all keys with each value quoted as an SQL literal; duplicates are
	 * kept in the list, which the IN clause tolerates.
	 */
	private String buildQuery( BindingKeys keys )
	throws UDDIException
	{
		// ensure that the parameter is valid
		isValid( keys );

		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "							);
		query.append( "BindingTemplate.bindingKey, "	);
		query.append( "BindingTemplate.serviceKey"		);
		query.append( " FROM "							);
		query.append( "BindingTemplate"					);
		query.append( " WHERE "							);
		query.append( "BindingTemplate.bindingKey"		);
		query.append( " IN ( "							);

		boolean isFirstKey = true;
		for ( BindingKey key = keys.getFirst() ; key != null ; key = keys.getNext() )
		{
			// get the key as a string
			String keyValue = key.getKey();

			if ( isFirstKey )
				isFirstKey = false;
			else
				query.append( ", " );

			// if the variable is null or an empty string then cause and exception to be thrown.
			if ( ( null == keyValue ) || keyValue.equals( "" ) )
				throw new UDDIException( UDDIError.EX_GET_BINDING_DETAIL_BLANK_BINDING_KEY );
			query.append( "'" );
			// Doubling single quotes keeps the value inside its literal, e.g. O'Neil becomes
			// 'O''Neil'.
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		// transform to a String
		return query.toString();
	}

	/**
	 * Null or empty keys are skipped; returns null when no key remains, because an empty IN list
	 * is not valid SQL.
	 */
	private String queryTModelInstanceDetailsDescriptions( Enumeration keys )
	throws UDDIException
	{
		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "													);
		query.append( "TModelInstanceDetailsDescription.xmlLang, "				);
		query.append( "TModelInstanceDetailsDescription.ModelInstanceDetailsKey, ");
		query.append( "TModelInstanceDetailsDescription.description"			);
		query.append( " FROM "													);
		query.append( "TModelInstanceDetailsDescription"						);
		query.append( " WHERE "													);
		query.append( "TModelInstanceDetailsDescription.ModelInstanceDetailsKey");
		query.append( " IN ( "													);

		int keyCounter = 0;
		String keyValue = null;
		while ( keys.hasMoreElements() )
		{
			// get the enumerated element and cast as a string
			keyValue = (String) keys.nextElement();

			// if the variable is null or an empty string then skip this element and continue.
			if ( null != keyValue )
			{
				if ( keyValue.equals( "" ) )
					continue;
			}
			else
				continue;


			// The counter both places the separator before every key but the first and records how
			// many keys were written.
			if ( 0 == keyCounter++ )
				{ /* do nothing */ }
			else
				query.append( ", " );

			query.append( "'" );
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		// The closing parenthesis is appended before this check, but the text is discarded when no
		// key was written.
		if ( 0 == keyCounter )
			return null;

		// transform to a String
		return query.toString();
	}

	/**
	 * Same pattern as the description builder: skips null or empty keys and returns null when none
	 * remain.
	 */
	private String queryInstanceDetails( Enumeration keys )
	throws UDDIException
	{
		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "													);
		query.append( "InstanceDetails.InstDetailsKey, "						);
		query.append( "InstanceDetails.ModelInstanceDetailsKey, "				);
		query.append( "InstanceDetails.instanceParms"							);
		query.append( " FROM "													);
		query.append( "InstanceDetails"											);
		query.append( " WHERE "													);
		query.append( "InstanceDetails.ModelInstanceDetailsKey"					);
		query.append( " IN ( "													);

		int keyCounter = 0;
		String keyValue = null;
		while ( keys.hasMoreElements() )
		{
			// get the enumerated element and cast as a string
			keyValue = (String) keys.nextElement();

			// if the variable is null or an empty string then skip this element and continue.
			if ( null != keyValue )
			{
				if ( keyValue.equals( "" ) )
					continue;
			}
			else
				continue;

			if ( 0 == keyCounter++ )
				{ /* do nothing */ }
			else
				query.append( ", " );

			query.append( "'" );
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		if ( 0 == keyCounter )
			return null;

		// transform to a String
		return query.toString();
	}

	/**
	 * Same pattern, keyed by InstDetailsKey; returns null when no usable key is present.
	 */
	private String queryInstanceDetailsDescriptions( Enumeration keys )
	throws UDDIException
	{
		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "											);
		query.append( "InstanceDetailsDescription.xmlLang, "			);
		query.append( "InstanceDetailsDescription.InstDetailsKey, "		);
		query.append( "InstanceDetailsDescription.description"			);
		query.append( " FROM "											);
		query.append( "InstanceDetailsDescription"						);
		query.append( " WHERE "											);
		query.append( "InstanceDetailsDescription.InstDetailsKey"		);
		query.append( " IN ( "											);

		int keyCounter = 0;
		String keyValue = null;
		while ( keys.hasMoreElements() )
		{
			// get the enumerated element and cast as a string
			keyValue = (String) keys.nextElement();

			// if the variable is null or an empty string then skip this element and continue.
			if ( null != keyValue )
			{
				if ( keyValue.equals( "" ) )
					continue;
			}
			else
				continue;

			if ( 0 == keyCounter++ )
				{ /* do nothing */ }
			else
				query.append( ", " );

			query.append( "'" );
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		if ( 0 == keyCounter )
			return null;

		// transform to a String
		return query.toString();
	}

	/**
	 * Same pattern, keyed by InstDetailsKey; returns null when no usable key is present.
	 */
	private String queryInstanceDetailsOverviewDocs( Enumeration keys )
	throws UDDIException
	{
		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "											);
		query.append( "InstanceDetailsOverviewDoc.overviewDocKey, "		);
		query.append( "InstanceDetailsOverviewDoc.InstDetailsKey, "		);
		query.append( "InstanceDetailsOverviewDoc.overviewURL"			);
		query.append( " FROM "											);
		query.append( "InstanceDetailsOverviewDoc"						);
		query.append( " WHERE "											);
		query.append( "InstanceDetailsOverviewDoc.InstDetailsKey"		);
		query.append( " IN ( "											);

		int keyCounter = 0;
		String keyValue = null;
		while ( keys.hasMoreElements() )
		{
			// get the enumerated element and cast as a string
			keyValue = (String) keys.nextElement();

			// if the variable is null or an empty string then skip this element and continue.
			if ( null != keyValue )
			{
				if ( keyValue.equals( "" ) )
					continue;
			}
			else
				continue;

			if ( 0 == keyCounter++ )
				{ /* do nothing */ }
			else
				query.append( ", " );

			query.append( "'" );
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		if ( 0 == keyCounter )
			return null;

		// transform to a String
		return query.toString();
	}

	/**
	 * Same pattern, keyed by overviewDocKey; returns null when no usable key is present.
	 */
	private String queryOverviewDocDescriptions( Enumeration keys )
	throws UDDIException
	{
		// create a sql statement string with one quoted literal per key; single
		// quotes inside a key are doubled so it stays a literal
		StringBuffer query = new StringBuffer();
		query.append( "SELECT "													);
		query.append( "InstanceDetailsOverviewDocDescription.xmlLang, "			);
		query.append( "InstanceDetailsOverviewDocDescription.overviewDocKey, "	);
		query.append( "InstanceDetailsOverviewDocDescription.description"		);
		query.append( " FROM "													);
		query.append( "InstanceDetailsOverviewDocDescription"					);
		query.append( " WHERE "													);
		query.append( "InstanceDetailsOverviewDocDescription.overviewDocKey"	);
		query.append( " IN ( "													);

		int keyCounter = 0;
		String keyValue = null;
		while ( keys.hasMoreElements() )
		{
			// get the enumerated element and cast as a string
			keyValue = (String) keys.nextElement();

			// if the variable is null or an empty string then skip this element and continue.
			if ( null != keyValue )
			{
				if ( keyValue.equals( "" ) )
					continue;
			}
			else
				continue;


			if ( 0 == keyCounter++ )
				{ /* do nothing */ }
			else
				query.append( ", " );

			query.append( "'" );
			query.append( keyValue.replace( "'", "''" ) );
			query.append( "'" );
		}
		query.append( ")" );

		if ( 0 == keyCounter )
			return null;

		// transform to a String
		return query.toString();
	}

	private PreparedStatement queryBindingTemplateDescriptions( String bindingKey )
	throws SQLException
	{
		return queryByKey( QUERY_BINDING_TEMPLATE_DESCRIPTIONS, bindingKey );
	}

	private PreparedStatement queryAccessPoint( String bindingKey )
	throws SQLException
	{
		return queryByKey( QUERY_ACCESS_POINT, bindingKey );
	}

	private PreparedStatement queryHostingRedirector( String bindingKey )
	throws SQLException
	{
		return queryByKey( QUERY_HOSTING_REDIRECTOR, bindingKey );
	}

	private PreparedStatement queryTModelInstanceDetails( String bindingKey )
	throws SQLException
	{
		return queryByKey( QUERY_TMODEL_INSTANCE_DETAILS, bindingKey );
	}

	/**
	 * The key is bound as a parameter rather than pasted into the text, so it needs no quote
	 * escaping; the caller owns the returned statement.
	 */
	private PreparedStatement queryByKey( String queryTemplate, String key )
	throws SQLException
	{
		PreparedStatement pstmt = con.prepareStatement( queryTemplate );
		pstmt.setString( 1, key );
		return pstmt;
	}
}
