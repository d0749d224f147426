package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.FindQualifier;
import com.hp.uddi.api.FindQualifiers;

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
