/*
 * Builds SQL text for the three category bag tables, one method per owner type. Each method starts
 * a fresh SQLQuery, selects the owner key, tModelKey and keyValue, adds string tests on the
 * table-qualified tModelKey and keyValue columns, calls or() and returns toString().
 */
package com.hp.uddi.dpi.mssql;

public class ValidateCatQuery extends Schema
 {
		public String buildBusinessEntityCategoryBagQuery(String tModel, String keyValue)
		{
			SQLQuery lSQLQuery = new SQLQuery();

			// The selected columns use bare Schema names while the tests use the qualified
			// BusinessEntityCategoryBag names.
			lSQLQuery.addSelect(BUSINESS_KEY);
			lSQLQuery.addSelect(TMODEL_KEY);
			lSQLQuery.addSelect(KEY_VALUE);
			lSQLQuery.addFrom(BUSINESS_ENTITY_CATEGORY_BAG);
			lSQLQuery.addEqualStringTest(BUSINESS_ENTITY_CATEGORY_BAG_TMODEL_KEY,tModel);
			lSQLQuery.addEqualStringTest(BUSINESS_ENTITY_CATEGORY_BAG_KEY_VALUE, keyValue);
			lSQLQuery.or();

			return lSQLQuery.toString();
		}

	public String buildBusinessServiceCategoryBagQuery(String tModel, String keyValue)
	{
		SQLQuery lSQLQuery = new SQLQuery();

		lSQLQuery.addSelect(SERVICE_KEY);
		lSQLQuery.addSelect(TMODEL_KEY);
		lSQLQuery.addSelect(KEY_VALUE);
		lSQLQuery.addFrom(BUSINESS_SERVICE_CATEGORY_BAG);
		lSQLQuery.addEqualStringTest(BUSINESS_SERVICE_CATEGORY_BAG_TMODEL_KEY,tModel);
		lSQLQuery.addEqualStringTest(BUSINESS_SERVICE_CATEGORY_BAG_KEY_VALUE, keyValue);
		lSQLQuery.or();
		return lSQLQuery.toString();
	}
	public String buildTModelCategoryBagQuery(String tModel, String keyValue)
	{
		SQLQuery lSQLQuery = new SQLQuery();

		// OWNER_KEY replaces the business or service key because Schema gives TModelCategoryBag
		// ownerKey.
		lSQLQuery.addSelect(OWNER_KEY);
		lSQLQuery.addSelect(TMODEL_KEY);
		lSQLQuery.addSelect(KEY_VALUE);
		lSQLQuery.addFrom(TMODEL_CATEGORY_BAG);
		lSQLQuery.addEqualStringTest(TMODEL_CATEGORY_BAG_TMODEL_KEY,tModel);
		lSQLQuery.addEqualStringTest(TMODEL_CATEGORY_BAG_KEY_VALUE,keyValue);
		lSQLQuery.or();
		return lSQLQuery.toString();
	}

}
