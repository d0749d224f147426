/*
 * Loads UDDI business services from the database into API objects over a JDBC connection given at
 * construction. Four execute overloads choose the services. The first takes a list of service
 * keys: one IN query is matched back to placeholders made beforehand, so the output keeps the
 * input order. The others take all services of a business key, one service by its key, or a
 * service whose key is already set. Each path ends in fillOut, which runs parameterised queries
 * for descriptions, category bag entries and binding templates. It then hands every binding
 * template to FillOutBindingTemplate on the same connection.
 */
package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BindingTemplates;
import com.hp.uddi.api.BusinessService;
import com.hp.uddi.api.BusinessServices;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.ServiceKeys;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class FillOutBusinessService extends Schema {
   /**
    * Shared by every query here and passed on to FillOutBindingTemplate; nothing in this class
    * opens or closes it.
    */
   private Connection con = null;

   // SQL Statments
   private static final String QUERY_BUSINESS_SERVICES_DESCRIPTIONS =
      "SELECT BusinessServiceDescription.xmlLang, " +
      "BusinessServiceDescription.description " +
      "FROM BusinessServiceDescription " +
      "WHERE " +
      "BusinessServiceDescription.serviceKey = ? ";

   private static final String QUERY_BUSINESS_SERVICES_CATEGORY_BAG =
      "SELECT BusinessServiceCategoryBag.keyName, " +
      "BusinessServiceCategoryBag.keyValue, " +
      "BusinessServiceCategoryBag.tModelKey " +
      "FROM BusinessServiceCategoryBag " +
      "WHERE " +
      "BusinessServiceCategoryBag.serviceKey = ? ";

   private static final String QUERY_BINDING_TEMPLATES =
      "SELECT BindingTemplate.bindingKey " +
      "FROM BindingTemplate " +
      "WHERE " +
      "BindingTemplate.serviceKey = ? ";

   private static final String QUERY_BUSINESS_SERVICE_BY_SERVICE_KEY =
      "SELECT BusinessService.name, " +
      "BusinessService.businessKey " +
      "FROM BusinessService " +
      "WHERE " +
      "BusinessService.serviceKey = ? ";

   private static final String QUERY_BUSINESS_SERVICES_BY_BUSINESS_KEY =
       "SELECT BusinessService.name, " +
       "BusinessService.serviceKey " +
       "FROM BusinessService " +
       "WHERE " +
       "BusinessService.businessKey = ? ";

   public FillOutBusinessService(Connection newConnection) {
      con = newConnection;
   }

   /**
    * Requires a non-empty key list with no blank key, and a non-null result list. Placeholders are
    * appended first, one per key position, so the result order matches the input. The IN query
    * then sets name and keys on them, any service left without a business key fails the call, and
    * each distinct service is filled out once.
    */
   public void execute(BusinessServices services, ServiceKeys serviceKeys)
            throws SQLException, UDDIException
   {
      isValid(serviceKeys);
      if (null == services) {
         throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
      }
      if (0 != services.getCount())  {
         // Ignore for now...
      }

      // Creates new BusinessService and stores it in a table by key
      // So we can keep track of the order
      Hashtable keyOrder = new Hashtable();
      ServiceKey serviceKey = serviceKeys.getFirst();
      while (null != serviceKey) {
         // Check if key exists, if not add the relationship between the
         // BusinessService and the ServiceKey
         if (null == keyOrder.get(serviceKey.toString()) ) {
            // For keys A, B, A the list gets three entries, and the third is the same object as
            // the first, so loading A once shows up at both positions.
            keyOrder.put(serviceKey.toString(), services.add());
         }
         else {
            services.add((BusinessService)(keyOrder.get(serviceKey.toString())));
         }
         serviceKey = serviceKeys.getNext();
      }

      BusinessService service = null;
      String name = null;
      String srvKey = null;
      String bizKey = null;

      Statement stmt = con.createStatement();
      String query = buildQuery(serviceKeys);
      // buildQuery validates the keys again and inlines every key as a quoted literal in one IN
      // list, so a single round trip loads all base rows.
      ResultSet rset = stmt.executeQuery(query);
      while (rset.next()) {
         name = rset.getString("name");
         srvKey = rset.getString("serviceKey");
         bizKey = rset.getString("businessKey");

         // Rows are matched by their serviceKey column against map keys built from
         // ServiceKey.toString(); a row with no entry in the map is skipped.
         service = (BusinessService)(keyOrder.get(srvKey));
         if (null != service) {
            service.setName(name);
            service.setServiceKey(srvKey);
            service.setBusinessKey(bizKey);
         }
      }

      rset.close();
      stmt.close();
      rset = null;
      stmt = null;
      keyOrder.clear();

      // keyOrder is emptied here so it can be reused as the set of service keys already filled
      // out.
      service = services.getFirst();
      while (null != service) {
         // Check to see that we have keys for all of the businessServices
         srvKey = service.getBusinessKeyAsString();
         // srvKey holds the business key at this point; a null or empty one raises
         // EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD, and only rows returned by the query above set it.
         if (null == srvKey || srvKey.length() == 0 ) {
            throw new UDDIException(UDDIError.EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD);
         }
         // A service repeated in the list is filled only at its first position.
         if (null == keyOrder.put(service.getServiceKeyAsString(), service)) {
            fillOut(service);
         }
         service = services.getNext();
      }
   }

   /**
    * Appends one service per row owned by businessKey, then fills out every service in the list,
    * including any that were already in it. A null list or a null or empty business key returns
    * without changes.
    */
   public void execute(BusinessServices services, String businessKey)
            throws SQLException, UDDIException
   {
      if (null == services || null == businessKey || 0 == businessKey.length())
         return;

      BusinessService service = null;
      PreparedStatement pstmt = queryBusinessServices(businessKey);
      ResultSet rset = pstmt.executeQuery();
      while (rset.next()) {
         service = services.add();
         service.setName(rset.getString("name"));
         service.setServiceKey(rset.getString("serviceKey"));
         service.setBusinessKey(businessKey);
      }
      rset.close();
      pstmt.close();
      rset = null;
      pstmt = null;

      // Now fill each service out
      if (0 != services.getCount()) {
         service = services.getFirst();
         while (null != service) {
            fillOut(service);
            service = services.getNext();
         }
      }
   }

   /**
    * Only the first matching row is used. If no row exists, the service is left unchanged, fillOut
    * is skipped and the method returns normally.
    */
   public void execute(BusinessService service, String serviceKey)
            throws SQLException, UDDIException
   {
      if (null == service || null == serviceKey || serviceKey.length() <= 0) {
         return;
      }

      PreparedStatement pstmt = queryBusinessService(serviceKey);
      ResultSet rset = pstmt.executeQuery();
      boolean isFound = false;
      if (rset.next()) {
         service.setName(rset.getString("name"));
         service.setBusinessKey(rset.getString("businessKey"));
         service.setServiceKey(serviceKey);
         isFound = true;
      }

      rset.close();
      pstmt.close();
      rset = null;
      pstmt = null;
      if (isFound) {
         fillOut(service);
      }
   }

   /**
    * Does not load name or business key. It requires a non-null service whose key passes isValid,
    * and only attaches descriptions, categories and binding templates.
    */
   public void execute(BusinessService service)
            throws SQLException, UDDIException
   {
      if (null != service) {
         isValid(service.getServiceKey());
      } else {
         throw new UDDIException(UDDIError.EX_DPI_FATAL_ERROR_NO_MEMORY);
      }
      fillOut(service);
   }

   // Helper Functions
   private void isValid(ServiceKey serviceKey)
            throws UDDIException
   {
      // A null key object and a null or empty key string both raise EX_BLANK_SERVICE_KEY.
      if (null == serviceKey) {
         throw new UDDIException(UDDIError.EX_BLANK_SERVICE_KEY);
      }

      String strKey = serviceKey.getKey();
      if (null == strKey || 0 == strKey.length()) {
         throw new UDDIException(UDDIError.EX_BLANK_SERVICE_KEY);
      }

      strKey = null;
   }

   /**
    * A null or empty list raises EX_EMPTY_SERVICE_KEY_LIST; otherwise keys are checked in order
    * and the first blank one raises EX_BLANK_SERVICE_KEY.
    */
   private void isValid(ServiceKeys serviceKeys)
            throws UDDIException
   {
      if (null == serviceKeys || 0 == serviceKeys.getCount()) {
         throw new UDDIException(UDDIError.EX_EMPTY_SERVICE_KEY_LIST);
      }

      String emptyString = "";

      ServiceKey key = serviceKeys.getFirst();
      while (null != key) {
         isValid(key);
         key = serviceKeys.getNext();
      }
   }

   /**
    * Appends to whatever descriptions, categories and templates the service already holds, so two
    * calls on one service add each row twice; the ServiceKeys overload calls it once per distinct
    * key.
    */
   private void fillOut(BusinessService service)
            throws SQLException, UDDIException
   {
      String serviceKey = service.getServiceKeyAsString();
      // A service with no key string gets nothing attached.
      if (null == serviceKey) return;

      PreparedStatement pstmt = null;
      ResultSet rset = null;

      // Descriptions
      Description desc = null;
      pstmt = queryBusinessServiceDescriptions(serviceKey);
      rset = pstmt.executeQuery();
      while (rset.next()) {
         desc = service.addDescription();
         desc.setLanguage(rset.getString("xmlLang"));
         desc.setDescription(rset.getString("description"));
      }
      rset.close();
      pstmt.close();

      // Categories
      KeyedReference keyRef = null;
      String tkey;
      pstmt = queryBusinessServiceCategoryBag(serviceKey);
      rset = pstmt.executeQuery();
      while (rset.next()) {
         keyRef = service.addCategory();
         keyRef.setKeyName(rset.getString("keyName"));
         keyRef.setKeyValue(rset.getString("keyValue"));
         tkey = rset.getString("tModelKey");
         if (null != tkey) {
            keyRef.setTModelKey(tkey);
         } else {
            // The cast selects the TModelKey overload, so a null column is stored as an explicit
            // null key.
            keyRef.setTModelKey((TModelKey) null);
         }
      }
      rset.close();
      pstmt.close();

      pstmt = queryBindingTemplates(serviceKey);
      rset = pstmt.executeQuery();
      BindingTemplate template;
      while (rset.next()) {
         template = service.addBindingTemplate();
         template.setBindingKey(rset.getString("bindingKey"));
         // Templates take the owning service key directly; only their binding key comes from the
         // row.
         template.setServiceKey(serviceKey);
      }
      rset.close();
      pstmt.close();
      rset = null;
      pstmt = null;
      // Only binding keys were loaded above; each template is then completed by one
      // FillOutBindingTemplate.execute call on the shared connection.
      BindingTemplates templates = service.getBindingTemplates();
      if (null == templates || 0 == templates.getCount())  return;
      template = templates.getFirst();
      FillOutBindingTemplate fillOut = new FillOutBindingTemplate(con);
      while(null != template) {
         fillOut.execute(template);
         template = templates.getNext();
      }
   }

   /**
    * For keys k1, k2 this yields SELECT name, serviceKey, businessKey FROM BusinessService WHERE
    * serviceKey IN ('k1', 'k2'). A key repeated in the list appears twice inside the IN list,
    * which matches the same row once.
    */
   private String buildQuery(ServiceKeys keys)
            throws UDDIException
   {
      isValid(keys);
      StringBuffer query = new StringBuffer();
      query.append("SELECT ");
      query.append("BusinessService.name, ");
      query.append("BusinessService.serviceKey, ");
      query.append("BusinessService.businessKey");
      query.append(" FROM ");
      query.append("BusinessService");
      query.append(" WHERE ");
      query.append("BusinessService.serviceKey");
      query.append(" IN ( ");
      boolean isFirstKey = true;
      String keyValue = null;

      ServiceKey key = keys.getFirst();
      while (key != null) {
         keyValue = key.getKey();
         if (isFirstKey) {
            isFirstKey = false;
         } else {
            query.append(", ");
         }
         if (null == keyValue || 0 == keyValue.length()) {
            throw new UDDIException(UDDIError.EX_GET_SERVICE_DETAIL_BLANK_SERVICE_KEY);
         }
         query.append("'");
         // Double any quotes so the key stays inside the string literal
         query.append(keyValue.replace("'", "''"));
         query.append("'");
         key = keys.getNext();
      }
      query.append(")");
      return (query.toString());
   }

   // PreparedStatment Helpers
   private PreparedStatement queryBusinessService(String serviceKey)
            throws SQLException
   {
      return queryByKey(QUERY_BUSINESS_SERVICE_BY_SERVICE_KEY, serviceKey);
   }

   private PreparedStatement queryBusinessServices(String businessKey)
            throws SQLException
   {
      return queryByKey(QUERY_BUSINESS_SERVICES_BY_BUSINESS_KEY, businessKey);
   }

   private PreparedStatement queryBusinessServiceDescriptions(String serviceKey)
            throws SQLException
   {
      return queryByKey(QUERY_BUSINESS_SERVICES_DESCRIPTIONS, serviceKey);
   }

   private PreparedStatement queryBusinessServiceCategoryBag(String serviceKey)
           throws SQLException
   {
      return queryByKey(QUERY_BUSINESS_SERVICES_CATEGORY_BAG, serviceKey);
   }

   private PreparedStatement queryBindingTemplates(String serviceKey)
           throws SQLException
   {
      return queryByKey(QUERY_BINDING_TEMPLATES, serviceKey);
   }

   /**
    * Binds key as parameter 1 of the template and returns the open statement; each caller closes
    * it after reading its rows.
    */
   private PreparedStatement queryByKey(String queryTemplate, String key)
           throws SQLException
   {
      PreparedStatement pstmt = con.prepareStatement(queryTemplate);
      pstmt.setString(1, key);
      return pstmt;
   }
}
