package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.FindTModelRequest;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

/**
 * Does a JDBC query for the find_tModel api call
 */
public class FindTModelQuery extends FindQuery
{
	FindTModelRequest request = null;

	/**
	 * @param ftr A FindTModelRequest
	 * @exception UDDIException Something bad happened
	 */
	public FindTModelQuery(FindTModelRequest ftr)
		throws UDDIException
	{
		request = ftr;
		setFindQualifiers(request.getFindQualifiers());
	}

	/**
	 * Build the sql query from the input request: the tModels that are not hidden and match the
	 * name, any identifier of the identifierBag, or every category of the categoryBag.
	 *
	 * @return The sql query, to be run with executeQuery.
	 * @exception UDDIException When the request has no search criteria.
	 */
	public String buildTModelQuery()
		throws UDDIException
	{
		SQLQuery tModelQuery = new SQLQuery();

		setMatchStyle(tModelQuery);

		tModelQuery.addSelect(TMODEL_TMODEL_KEY);
		tModelQuery.addSelect(TMODEL_NAME + " AS " + TMODEL_NAME_ALIAS);
		tModelQuery.addFrom(TMODEL);
		// Hidden tModels are always filtered out, whichever criterion is used.
		tModelQuery.addEqualColumnTest(TMODEL_ISHIDDEN, "0");

		// Only one criterion is used, in this order: name, then identifierBag, then categoryBag.
		if (null != request.getName())
		{
			params.add(tModelQuery.addLikeParam(TMODEL_NAME, request.getName()));
		}
		else if (null != request.getIdentifierBag())
		{
			// or-ed, so any one identifier suffices
			IdentifierBag idBag = request.getIdentifierBag();
			// Set after the first test, so or() is reached only from the second identifier on.
			boolean isPastFirst = false;
			for (KeyedReference keyRef = idBag.getFirst(); keyRef != null; keyRef = idBag.getNext())
			{
				tModelQuery.addExistsTest(keyedReferenceQuery(keyRef, TMODEL_IDENTIFIER_BAG,
					TMODEL_IDENTIFIER_BAG_OWNER_KEY, TMODEL_TMODEL_KEY));
				if (isPastFirst)
				{
					tModelQuery.or();
				}
				isPastFirst = true;
			}
		}
		else if (null != request.getCategoryBag())
		{
			CategoryBag cBag = request.getCategoryBag();
			// Each category adds its own EXISTS test; an empty bag adds none and leaves every
			// visible tModel.
			for (KeyedReference keyRef = cBag.getFirst(); keyRef != null; keyRef = cBag.getNext())
			{
				tModelQuery.addExistsTest(keyedReferenceQuery(keyRef, TMODEL_CATEGORY_BAG,
					TMODEL_CATEGORY_BAG_OWNER_KEY, TMODEL_TMODEL_KEY));
			}
		}
		else
		{
			// Raised as a fatal error, so UDDIException reports the Server side.
			throw (new UDDIException(UDDIError.EX_fatalError));
		}

		buildOrderBy(tModelQuery, TMODEL_NAME, TMODEL_DATE_STAMP, TMODEL_TMODEL_KEY);

		return (tModelQuery.toString());
	}
}
