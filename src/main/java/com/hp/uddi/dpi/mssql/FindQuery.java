package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.FindQualifier;
import com.hp.uddi.api.FindQualifiers;
import com.hp.uddi.api.KeyedReference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Base class for the find queries. Provides basic services.
 */
public class FindQuery extends Schema
{
	/**
	 * All the find parameters.
	 */
	FindQualifiers fqs = null;

	/**
	 * Values of the '?' markers of a query built with param(), in the order they are written.
	 */
	Vector params = new Vector();

	/**
	 * Keeps the value for binding and gives the marker to write in its place.
	 */
	protected String param(String value)
	{
		params.add(value);
		return "?";
	}

	/**
	 * Runs a query built with param(), binding its values; the statement closes with the result.
	 */
	public ResultSet executeQuery(Connection con, String query) throws SQLException
	{
		PreparedStatement pstmt = con.prepareStatement(query);
		pstmt.closeOnCompletion();
		for (int i = 0; i < params.size(); i++)
		{
			pstmt.setString(i + 1, (String) params.get(i));
		}
		return pstmt.executeQuery();
	}

	/**
	 * Orders by the sort qualifiers (by name ascending when there are none), then by the key so
	 * that the rest of the order is defined.
	 */
	protected void buildOrderBy(SQLQuery sqlQuery, String nameCol, String dateCol, String keyCol)
	{
		boolean sorted = false;
		if (null != fqs)
		{
			for (FindQualifier fq = fqs.getFirst(); null != fq; fq = fqs.getNext())
			{
				if ("sortByNameAsc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy(nameCol, "ASC");
					sorted = true;
				}
				else if ("sortByNameDesc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy(nameCol, "DESC");
					sorted = true;
				}
				else if ("sortByDateAsc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy(dateCol, "ASC");
					sorted = true;
				}
				else if ("sortByDateDesc".equals(fq.getValue()))
				{
					sqlQuery.addOrderBy(dateCol, "DESC");
					sorted = true;
				}
			}
		}
		if (!sorted)
		{
			sqlQuery.addOrderBy(nameCol, "ASC");
		}
		sqlQuery.addOrderBy(keyCol);
	}

	/**
	 * Subquery for one keyed reference in a bag table, correlated on the owner column.
	 *
	 * @param table The bag table.
	 * @param ownerCol The bag table's owner column, prefixed with the table.
	 * @param col The key column of the main query.
	 */
	protected SQLQuery keyedReferenceQuery(KeyedReference keyRef, String table, String ownerCol, String col)
	{
		SQLQuery sub = new SQLQuery();
		sub.addSelect(ownerCol);
		sub.addFrom(table);
		sub.addEqualColumnTest(ownerCol, col);
		sub.addEqualColumnTest(table + DOT + KEY_NAME, param(keyRef.getKeyName()));
		sub.addEqualColumnTest(table + DOT + KEY_VALUE, param(keyRef.getKeyValue()));
		if (null != keyRef.getTModelKey())
		{
			sub.addEqualColumnTest(table + DOT + TMODEL_KEY, param(keyRef.getTModelKey().toString()));
		}
		else
		{
			sub.addEqualNullTest(table + DOT + TMODEL_KEY);
		}
		return sub;
	}

	/**
	 * Just puts the FindQualifers into a local var.
	 *
	 * @param fquals FindQuals.
	 */
	protected void setFindQualifiers(FindQualifiers fquals)
	{
		fqs = fquals;
	}

	/**
	 * Basic requirements.
	 *
	 * @param sqlQuery The SQLQuery object to use.
	 */
	protected void setMatchDefaults(SQLQuery sqlQuery)
	{
		// Defaults are applied first so that qualifiers only override them; without qualifiers,
		// matching is left-side and case-insensitive.
		sqlQuery.setMatchState("leftSideMatch");
		sqlQuery.setCaseSensitive(false);
	}

	/**
	 * Some match styles are requested by the user.
	 *
	 * @param sqlQuery SQLQuery object.
	 */
	protected void setMatchStyle(SQLQuery sqlQuery)
	{
		FindQualifier fq;

		setMatchDefaults(sqlQuery);

		if (null == fqs)
		{
			return;
		}

		// Qualifiers other than these two are ignored here. Repeated qualifiers have no extra
		// effect, since each only sets a flag.
		for (fq = fqs.getFirst(); null != fq; fq = fqs.getNext())
		{
			if ("exactNameMatch".equals(fq.getValue()))
			{
				sqlQuery.setMatchState("exactNameMatch");
			}
			else if ("caseSensitiveMatch".equals(fq.getValue()))
			{
				sqlQuery.setCaseSensitive(true);
			}
		}
	}
}
