package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.DiscoveryURL;
import com.hp.uddi.api.DiscoveryURLs;
import com.hp.uddi.api.FindBusinessRequest;
import com.hp.uddi.api.FindQualifier;
import com.hp.uddi.api.FindQualifiers;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.TModelBag;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

/**
 * Does a JDBC query for the find_business api call
 */
public class FindBusinessQuery extends FindQuery
{
	/**
	 * This field is not read by the shown code.
	 */
	private String lastBusinessKey = "";

	FindBusinessRequest request = null;

	/**
	 * Setting the literals for the query conditions.
	 *
	 * @param  fbr A FindBusinessRequest
	 * @exception UDDIException Something bad happened
	 */
	public FindBusinessQuery(FindBusinessRequest fbr)
		throws UDDIException
	{
		request = fbr;

		// Qualifiers are stored before any build method runs, because setMatchStyle and
		// buildOrderBy read them.
		setFindQualifiers(request.getFindQualifiers());
	}

	/**
	 * Subroutine for buildBusinessQuery, reusable by other froms of the query as well.
	 *
	 * @param mQuery The main query.
	 * @param sqlQuery The sub query to fill in.
	 * @param request The orignal UDDI input request object.
	 * @param col The business key column of the main query.
	 * @exception UDDIException When the request has no search criteria.
	 */
	private void buildSubQuery(SQLQuery mQuery, SQLQuery sqlQuery,
										FindBusinessRequest request, String col)
		throws UDDIException
 	{
		// Only the first present criterion is used, in this order: name, identifiers, categories,
		// tModels, discovery URLs. The others in the request are ignored. A request with none of
		// them is a fatal error.
		if (null != request.getName())
		{
			String bKey = new String("BusinessEntityAlias.businessKey");
			sqlQuery.addSelect(bKey);

			// The alias lets the subquery read BusinessEntity independently of an outer query on
			// the same table.
			String alias = new String("BusinessEntity  BusinessEntityAlias");
			sqlQuery.addFrom(alias);

			buildQuery(sqlQuery, request.getName(), col);
		}
		else if (null != request.getIdentifierBag())
		{
			sqlQuery.addSelect("*");
			String alias = new String("BusinessEntity  BusinessEntityAlias");
			alias += " , BusinessEntityIdentifierBag";
			sqlQuery.addFrom(alias);
            buildQuery(sqlQuery, request.getIdentifierBag(), col);
		}
		else if (null != request.getCategoryBag())
		{
			buildQuery(sqlQuery, request.getCategoryBag(), col);
		}
		else if (null != request.getTModelBag())
		{
			buildQuery(mQuery, sqlQuery, request.getTModelBag(), col);
		}
		else if (null != request.getDiscoveryURLs())
		{
			sqlQuery.addSelect("discoveryURLs.businessKey");
			sqlQuery.addFrom("discoveryURLs");
			buildQuery(sqlQuery, request.getDiscoveryURLs(), col);
		}
		else
		{
			throw (new UDDIException(UDDIError.EX_fatalError));
		}
	}

	/**
	 * Build the sql portion for looking up business names.
	 *
	 * @param sqlQuery A sql query to operate on.
	 * @param name The businessName in the request.
	 * @param col The business key column.
	 */
	private void buildQuery(SQLQuery sqlQuery, String name, String col)
	{
		String token = null;

		// A LIKE test, so the match style set on this subquery (left-side or exact, case
		// sensitivity) governs how the name matches.
		sqlQuery.addLikeTest("BusinessEntityAlias.name", name);
		sqlQuery.addEqualColumnTest(col, "BusinessEntityAlias.businessKey");
		sqlQuery.and();
	
		sqlQuery.toString() ;
	}

	/**
	 * Construct the identifier stuff
	 *
	 * @param sqlQuery The sql query to work on.
	 * @param idBag Identifiers from the input request.
	 * @param col The business key column of the main query.
	 */
	private void buildQuery(SQLQuery sqlQuery, IdentifierBag idBag, String col)
	{
		KeyedReference keyRef = null;
		TModelKey tModelKey = null;

		boolean isPastFirst = false;
		String aliasCol = null;

		for (keyRef = idBag.getFirst(); keyRef != null; keyRef = idBag.getNext())
		{
			sqlQuery.addEqualStringTest("BusinessEntityIdentifierBag.keyName",
								keyRef.getKeyName());
			sqlQuery.addEqualStringTest("BusinessEntityIdentifierBag.keyValue",
								keyRef.getKeyValue());
			sqlQuery.and();
			tModelKey = keyRef.getTModelKey();
			if (null != tModelKey)
			 {
				sqlQuery.addEqualStringTest("BusinessEntityIdentifierBag.tModelKey",
								tModelKey.toString());
			}
			 else
			 {
				// A reference without a tModelKey matches only rows whose tModelKey is NULL, not
				// any tModelKey.
				sqlQuery.addEqualNullTest("BusinessEntityIdentifierBag.tModelKey");
			}
			sqlQuery.and();

			// The and() calls above join one reference's keyName, keyValue and tModelKey tests;
			// or() from the second reference on joins them to the previous group, so any one
			// identifier suffices.
			if (isPastFirst)
			{
				sqlQuery.or();
			}
			else
			{
				isPastFirst = true;
			}
		}
		// Two correlations joined by and(), then one more and() attaches them to the identifier
		// conditions.
		sqlQuery.addEqualColumnTest("BusinessEntityIdentifierBag.businessKey", col);
		aliasCol = "BusinessEntityAlias.businessKey";
		sqlQuery.addEqualColumnTest(aliasCol, col);
		sqlQuery.and();
		sqlQuery.and();
		
		sqlQuery.toString() ;
	  
	}

	/**
	 * Does the keyed reference work for the category bag
	 *
	 * @param sqlQuery A sql query to work on.
	 * @param cBag The category bag.
	 * @param col The column to be interested by.
	 */
	private void buildQuery(SQLQuery sqlQuery, CategoryBag cBag, String col)
	{
		boolean isPastFirst = false;
		
		SQLQuery current = sqlQuery;
		SQLQuery previous = null;
		
		// The first reference fills the caller's subquery; each later one gets a new query
		// intersected after it, so a business must carry every category in the bag.
		KeyedReference keyRef = cBag.getFirst();

		while (keyRef!= null)
		{
			current.addSelect ("businessKey");
			current.addFrom ("BusinessEntityCategoryBag");

			String keyName = keyRef.getKeyName();
			String keyValue = keyRef.getKeyValue();

			current.addEqualStringTest ("BusinessEntityCategoryBag.keyName", keyName);
			current.addEqualStringTest ("BusinessEntityCategoryBag.keyValue", keyValue);
			current.and();

			TModelKey tModelKey = keyRef.getTModelKey();
			if (null != tModelKey)
			{
				current.addEqualStringTest ("BusinessEntityCategoryBag.tModelKey", tModelKey.toString());
			}
			else
			{
				current.addEqualNullTest ("BusinessEntityCategoryBag.tModelKey");
			}
			current.and();

			if (isPastFirst)
			{
				previous.setIntersect (current);
			}
			else
			{
				isPastFirst= true;
			}
			previous = current;
			current = new SQLQuery();
			keyRef = cBag.getNext();
		}
		/* the first keyed reference is joined to the outer column; the intersect keeps it only
			when the business carries the others too */
		sqlQuery.addEqualColumnTest (col, "BusinessEntityCategoryBag.businessKey");
		sqlQuery.and();
	}

	/**
	 *	Build the part to construct discoveryURLs
	 *
	 *	@param sqlQuery A query object
	 *	@param dURLs Get the actual urls
	 *	@param col The business key column of the main query.
	 */
	private void buildQuery
		(
			SQLQuery sqlQuery,
			DiscoveryURLs dURLs,
			String col
		)
	{
		boolean isPastFirst 	= 	false;

		DiscoveryURL dURL = dURLs.getFirst();

		while (dURL != null)
		{
			String url = dURL.getURLAsString();
			String useType = dURL.getUseType();

			sqlQuery.addEqualStringTest ("discoveryURLs.discoveryURL", url);

			// An empty useType matches any use type; a null useType throws here.
			if (! useType.equals(""))
			{
				sqlQuery.addEqualStringTest("discoveryURLs.useType", useType);
				sqlQuery.and();
			}
			if (isPastFirst)
			{
				// Later URLs are or-ed with the earlier ones, so matching any URL suffices.
				sqlQuery.or();
			}
			else
			{
				isPastFirst = true;
			}
			dURL = dURLs.getNext();
		}
		sqlQuery.addEqualColumnTest(col, "discoveryURLs.businessKey");
        sqlQuery.and();
	}

	/**
	 * Build the tModelKey part of the query.
	 *
	 * @param mainQuery The initial query in total query construction (not used).
	 * @param sqlQuery a sql query object.
	 * @param tBag The tModelBag of the request.
	 * @param col The key column of the main query, prefixed with its table.
	 */
	private void buildQuery
		(
			SQLQuery mainQuery,
			SQLQuery sqlQuery,
			TModelBag tBag,
			String col
		)
	{
		boolean isPastFirst = false;
		String tableName = "BusinessService";
		String alias = "Alias";
		String colName1 = alias + "." + "businessKey";
		String colName2 = alias + "." + "serviceKey";

	  	SQLQuery tempQuery = sqlQuery;
		SQLQuery previous = null;

		TModelKey  tModelKey = null;

		tModelKey = tBag.getFirst();
		while (tModelKey != null)
		{

			tempQuery.addSelect(colName1);

			tempQuery.addFrom (tableName + " " + alias);
			tempQuery.addFrom ("BindingTemplate");
			tempQuery.addFrom ("TModelInstanceDetails");

			tempQuery.addEqualColumnTest (colName2, "BindingTemplate.serviceKey");
			tempQuery.addEqualColumnTest ("BindingTemplate.bindingKey", 
										"TModelInstanceDetails.bindingKey");
			tempQuery.and();

			tempQuery.addEqualColumnTest (colName1, col);
			tempQuery.addEqualStringTest ("TModelInstanceDetails.tModelKey",
										tModelKey.toString());
			tempQuery.and();
			tempQuery.and();

			// The first tModel key is put straight into the given subquery. Each later key's
			// select, correlated on col too, is intersected after the previous one, so a business
			// must have bindings for every key.
			if (isPastFirst)
			{
				previous.setIntersect (tempQuery);
			}
			else
			{
				isPastFirst = true;
			}
			previous = tempQuery;
			tempQuery = new SQLQuery();
			tModelKey = tBag.getNext();
		}
	}

	/**
	 * How do we want the query to be done ascending / descending / name / date.
	 *
	 * @param sqlQuery A sql query to toss onto.
	 * @param findQuals Find qualifiers.
	 */
	private void buildOrderBy(SQLQuery sqlQuery, FindQualifiers findQuals)
	{
		FindQualifier fq = null;
		boolean sorted = false;

		if (null != findQuals)
		{
			for (fq = findQuals.getFirst(); null != fq; fq = findQuals.getNext())
			{
				if ("sortByNameAsc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BusinessEntity.name", "ASC");
					sorted = true;
				}
				else if ("sortByNameDesc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BusinessEntity.name", "DESC");
					sorted = true;
				}
				else if ("sortByDateAsc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BusinessEntity.datestamp", "ASC");
					sorted = true;
				}
				else if ("sortByDateDesc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BusinessEntity.datestamp", "DESC");
					sorted = true;
				}
			}
		}
		if (!sorted)
		{
			// Without a sort qualifier businesses sort by name ascending.
			sqlQuery.addOrderBy("BusinessEntity.name", "ASC");
		}

		/* always add the default sort order so that the rest of find order
			is defined */
		sqlQuery.addOrderBy("BusinessEntity.businessKey");
	}

	/**
	 * Build the sql query from the input request.
	 *
	 * @return The sql query.
	 * @exception UDDIException Errors.
	 */
	public String buildBusinessQuery()
		throws UDDIException
	{
		SQLQuery businessQuery = new SQLQuery();
		SQLQuery subQuery = new SQLQuery();

		setMatchStyle(subQuery);

		businessQuery.addSelect("BusinessEntity.businessKey");
		businessQuery.addSelect("BusinessEntity.name AS businessName");
		businessQuery.addFrom("BusinessEntity");
		buildSubQuery(businessQuery, subQuery, request, "BusinessEntity.businessKey");
		
		businessQuery.addExistsTest(subQuery);

		buildOrderBy(businessQuery, fqs);

		return (businessQuery.toString());
	}

	/**
	 * Build the sql query for the business descriptions.
	 */
	public String buildDescriptionQuery()
		throws UDDIException
	{
		SQLQuery descriptionQuery = new SQLQuery();
		SQLQuery subQuery = new SQLQuery();

		setMatchStyle(subQuery);

		descriptionQuery.addSelect("BusinessEntityDescription.businessKey");
		descriptionQuery.addSelect("BusinessEntityDescription.xmlLang");
		descriptionQuery.addSelect("BusinessEntityDescription.description");
		descriptionQuery.addFrom("BusinessEntityDescription");

		// The same criteria as the business query are applied, with the subquery correlated on the
		// description table's key column.
		buildSubQuery(descriptionQuery, subQuery, request,
					"BusinessEntityDescription.businessKey");

		descriptionQuery.addExistsTest(subQuery);

		return (descriptionQuery.toString());
	}

	/**
	 * Build the sql query for the business services.
	 */
	public String buildServiceQuery()
		throws UDDIException
	{
		SQLQuery serviceQuery = new SQLQuery();
		SQLQuery subQuery = new SQLQuery();

		setMatchStyle(subQuery);

		serviceQuery.addSelect("BusinessService.businessKey");
		serviceQuery.addSelect("BusinessService.serviceKey");
		serviceQuery.addSelect("BusinessService.name AS serviceName");
		serviceQuery.addFrom("BusinessService");

		// Correlated on the service table's business key, so all services of each matching
		// business are returned.
		buildSubQuery(serviceQuery, subQuery, request,
					"BusinessService.businessKey");

		serviceQuery.addExistsTest(subQuery);

		return (serviceQuery.toString());
	}
}
