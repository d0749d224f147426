package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.FindServiceRequest;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.TModelBag;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

/**
 * Does a JDBC query for the find_service api call
 */
public class FindServiceQuery extends FindQuery
{
	FindServiceRequest request = null;

	/**
	 * @param fsr A FindServiceRequest
	 * @exception UDDIException Something bad happened
	 */
	public FindServiceQuery(FindServiceRequest fsr)
		throws UDDIException
	{
		request = fsr;
		setFindQualifiers(request.getFindQualifiers());
	}

	/**
	 * Build the sql query from the input request: the services of the business (of every
	 * business when no businessKey is given) matching the name, every category of the
	 * categoryBag, or every tModel key of the tModelBag.
	 *
	 * @return The sql query, to be run with executeQuery.
	 * @exception UDDIException When the request has no search criteria.
	 */
	public String buildServiceQuery()
		throws UDDIException
	{
		SQLQuery serviceQuery = new SQLQuery();

		setMatchStyle(serviceQuery);

		serviceQuery.addSelect(BUSINESS_SERVICE_BUSINESS_KEY);
		serviceQuery.addSelect(BUSINESS_SERVICE_SERVICE_KEY);
		serviceQuery.addSelect(BUSINESS_SERVICE_NAME + " AS " + SERVICE_NAME_ALIAS);
		serviceQuery.addFrom(BUSINESS_SERVICE);

		// An empty businessKey counts as absent, so the services of every business are searched.
		String businessKey = (null == request.getBusinessKey()) ? "" : request.getBusinessKey().toString();
		if (0 < businessKey.length())
		{
			serviceQuery.addEqualColumnTest(BUSINESS_SERVICE_BUSINESS_KEY, param(businessKey));
		}

		// The criteria are exclusive. A name wins over a categoryBag, and a categoryBag over a
		// tModelBag; the others are then ignored.
		if (null != request.getName())
		{
			params.add(serviceQuery.addLikeParam(BUSINESS_SERVICE_NAME, request.getName()));
		}
		else if (null != request.getCategoryBag())
		{
			CategoryBag cBag = request.getCategoryBag();
			// Each category adds its own EXISTS test. An empty bag adds none and matches every
			// service in scope.
			for (KeyedReference keyRef = cBag.getFirst(); keyRef != null; keyRef = cBag.getNext())
			{
				serviceQuery.addExistsTest(keyedReferenceQuery(keyRef, BUSINESS_SERVICE_CATEGORY_BAG,
					BUSINESS_SERVICE_CATEGORY_BAG_SERVICE_KEY, BUSINESS_SERVICE_SERVICE_KEY));
			}
		}
		else if (null != request.getTModelBag())
		{
			TModelBag tBag = request.getTModelBag();
			// Each key adds its own subquery joining the service's binding templates to their
			// tModel instance details, so two keys mean two tests.
			for (TModelKey tModelKey = tBag.getFirst(); tModelKey != null; tModelKey = tBag.getNext())
			{
				SQLQuery sub = new SQLQuery();
				sub.addSelect(BINDING_TEMPLATE_BINDING_KEY);
				sub.addFrom(BINDING_TEMPLATE);
				sub.addFrom(TMODEL_INSTANCE_DETAILS);
				sub.addEqualColumnTest(BINDING_TEMPLATE_SERVICE_KEY, BUSINESS_SERVICE_SERVICE_KEY);
				sub.addEqualColumnTest(BINDING_TEMPLATE_BINDING_KEY, TMODEL_INSTANCE_DETAILS_BINDING_KEY);
				sub.addEqualColumnTest(TMODEL_INSTANCE_DETAILS_TMODEL_KEY, param(tModelKey.toString()));
				serviceQuery.addExistsTest(sub);
			}
		}
		else
		{
			// Reported with side Server, since that constructor lays only a fatal error to the
			// server.
			throw (new UDDIException(UDDIError.EX_fatalError));
		}

		buildOrderBy(serviceQuery, BUSINESS_SERVICE_NAME, BUSINESS_SERVICE_DATE_STAMP, BUSINESS_SERVICE_SERVICE_KEY);

		return (serviceQuery.toString());
	}
}
