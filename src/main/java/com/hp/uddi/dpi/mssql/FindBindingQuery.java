package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.BindingDetailResponse;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.FindBindingRequest;
import com.hp.uddi.api.FindQualifier;
import com.hp.uddi.api.FindQualifiers;
import com.hp.uddi.api.TModelBag;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *
 * Does a JDBC query for the find_binding api call
 */
public class FindBindingQuery extends FindQuery
{
	private FindBindingRequest request = null;
	private BindingDetailResponse response = null;

	private Connection con = null;

	/**
	 * Getting the FindBinding related classes into this class.
	 *
	 * @param newRequest A FindBindingRequest
	 * @param newResponse A BindingDetailResponse to populate
	 * @param newConnection A Database connection into the databse
	 * @exception UDDIException If anything anywhere goes wrong.
	 */
	public FindBindingQuery(FindBindingRequest newRequest, BindingDetailResponse newResponse,
	                        Connection newConnection)
	throws UDDIException
	{
		request = newRequest;
		response = newResponse;
		con = newConnection;
		setFindQualifiers(request.getFindQualifiers());
	}

	/**
	 * Do the actual UDDI find operation
	 *
	 * @exception UDDIException for any outside problems.
	 */
	public void execute()
	throws UDDIException
	{
		String query = null;
		ResultSet rset = null;
		Statement stmt = null;

		int maxRows = request.getMaxRows();
		// A negative maxRows means no limit; numRows then starts at 1 and is never decremented, so
		// the loop never truncates. With maxRows 2, two rows are added and a third row sets
		// truncated.
		int numRows = (-1 < maxRows ? maxRows : 1);

		try
		{
			BindingTemplate template = null;
			stmt = con.createStatement();

			query = buildQuery();

			rset = stmt.executeQuery(query);

			while (rset.next())
			{
				// The limit is checked before adding, so truncation is flagged only when a row
				// beyond the limit actually exists. A maxRows of 0 returns no templates and marks
				// the response truncated if any row matches.
				if (numRows <= 0)
				{
					response.setTruncated(true);
					break;
				}
				else if (-1 < maxRows)
				{
					numRows--;
				}

				/* add a template for each row found */
				template = response.addBindingTemplate();
				template.setBindingKey (rset.getString("bindingKey"));
				template.setServiceKey (rset.getString("serviceKey"));
			}
			// Both are closed before the fill-out pass, which reuses the same connection for
			// further queries.
			rset.close();
			stmt.close();

			/* fill out the binding response */
			BindingTemplates templates = response.getBindingTemplates();

			// No match leaves the response without templates and skips the detail queries.
			if (null == templates || 0 == templates.getCount())
			{
				return;
			}

			template = templates.getFirst();
			// Each template holds only its two keys so far; the fill-out pass adds the remaining
			// detail using one query helper for all templates.
			FillOutBindingTemplate fillOut = new FillOutBindingTemplate(con);
			while (null != template)
			{
				fillOut.execute(template);
				template = templates.getNext();
			}
		}
		catch (SQLException se)
		{
			se.printStackTrace();
			// Any SQL failure is reported to the caller as a fatal UDDI error; the statement is
			// not closed on this path.
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		rset = null;
		stmt = null;
	}

	/**
	 * Build the sql query from the input request.
	 *
	 * @return A string with the sql query to run agains the database.
	 * @exception UDDIException happens for bad things.
	 */
	private String buildQuery()
	throws UDDIException
	{
		// The service key and tModel bag are required here; a null from either getter throws a
		// NullPointerException.
		String serviceKey = request.getServiceKey().toString();

		boolean isPastFirst = false;
		SQLQuery previous = null;
		SQLQuery bindingQuery = null;
		SQLQuery head = null;

		TModelBag tBag = request.getTModelBag();

		// Each tModel key gets its own subquery, and these are chained by intersection, so a
		// binding is returned only if it references every key in the bag. An empty bag leaves head
		// null and the exists test throws.
		for (TModelKey tKey = tBag.getFirst(); tKey != null; tKey = tBag.getNext())
		{
			SQLQuery subQuery = getBindingTemplateSubQuery(tKey.toString(), serviceKey);

			if (isPastFirst)
			{
				previous.setIntersect(subQuery);
			}
			else
			{
				isPastFirst = true;
				head = subQuery;
			}
			previous = subQuery;
		}
		bindingQuery = new SQLQuery();
		setMatchStyle(bindingQuery);
		bindingQuery.addSelect("BindingTemplate.bindingKey");
		bindingQuery.addSelect("BindingTemplate.serviceKey");
		bindingQuery.addFrom("BindingTemplate");

		bindingQuery.addExistsTest(head);

		buildOrderBy(bindingQuery, fqs);
		return (bindingQuery.toString());
	}

	/**
	 * Build the join between the tModel instance details and the binding template.
	 *
	 * @param tKey A tModel key value.
	 * @param serviceKey A Service key value.
	 * @return the sub query.
	 * @exception UDDIException for problems.
	 */
	private SQLQuery getBindingTemplateSubQuery(String tKey, String serviceKey)
	throws UDDIException
	{
		SQLQuery subQuery = new SQLQuery();
		subQuery.addSelect("TModelInstanceDetails.bindingKey");
		subQuery.addFrom("TModelInstanceDetails");
		subQuery.addEqualStringTest("TModelInstanceDetails.tModelKey", tKey);
		// This correlates the subquery with the outer BindingTemplate row, so the EXISTS test is
		// evaluated per binding.
		subQuery.addEqualColumnTest("TModelInstanceDetails.bindingKey", "BindingTemplate.bindingKey");
		// and() calls follow the tests they join, so the order of the test and and() calls here
		// sets how the conditions combine.
		subQuery.and();
		subQuery.addEqualStringTest("BindingTemplate.serviceKey", serviceKey);
		subQuery.and();
		return (subQuery);
	}

	/**
	 * Create the sql mechanisms for the order by statement. Paramers for sorting.
	 *
	 * @param sqlQuery An open for anything SQLQuery
	 * @param findQuals A FindQualifer list.
	 */
	private void buildOrderBy(SQLQuery sqlQuery, FindQualifiers findQuals)
	{
		FindQualifier fq = null;
		boolean sorted = false;

		if (null != findQuals)
		{
			for (fq = findQuals.getFirst(); null != fq; fq = findQuals.getNext())
			{
				if ("sortByDateAsc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BindingTemplate.datestamp", "ASC");
					sorted = true;
				}
				else if ("sortByDateDesc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy("BindingTemplate.datestamp", "DESC");
					sorted = true;
				}
			}
		}
		if (!sorted)
		{
			// Without a sort qualifier the default order is oldest first.
			sqlQuery.addOrderBy("BindingTemplate.datestamp", "ASC");
		}

		/* always add the default sort order so that the rest of find order
			is defined */
		sqlQuery.addOrderBy("BindingTemplate.bindingKey");
	}
}
