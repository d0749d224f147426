/*
 * Runs sample find_business queries against a UDDI registry and returns each response as XML.
 * Every query method first saves a new sample business through SaveBusiness, so the registry holds
 * an entity that can match. It then searches by one criterion: name, identifier bag, category bag
 * or tModel bag. The save and the search share the client that SaveBusiness caches, and FindAll
 * chains the four queries and wraps their output in one element.
 */
package com.hp.hpws.trailmap.uddi;

import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.FindBusinessRequest;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.TModelBag;
import com.hp.uddi.api.TModelInstanceInfo;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.UDDISOAPClient;

public class FindBusiness {

    /**
     * Overwritten by every query method; only FindByTModelBag reads it, to get the tModel key it
     * searches for.
     */
    private static BusinessDetailResponse businessDetailResponse = null;
    private static UDDISOAPClient uDDISOAPClient = null;

    public static String FindByName(String registryUrl) {
	String resp = null;
	try {
	    businessDetailResponse = SaveBusiness.SaveBusinessEntity(registryUrl);
	    uDDISOAPClient = SaveBusiness.ConnectToRegistry(registryUrl);
	    FindBusinessRequest findreq = new FindBusinessRequest();
	    // This is the same name ConstructBusinessEntity gives the sample entity, so the entity
	    // saved above is among the matches.
	    findreq.setName("Business saved by test complex");
	    resp = uDDISOAPClient.findBusiness(findreq).toXML();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return resp;
    }

    public static String FindByIdentifierBag(String registryUrl) {
	String resp = null;
	try {
	    businessDetailResponse = SaveBusiness.SaveBusinessEntity(registryUrl);
	    uDDISOAPClient = SaveBusiness.ConnectToRegistry(registryUrl);
	    FindBusinessRequest findreq = new FindBusinessRequest();
	    IdentifierBag idb = new IdentifierBag();
	    KeyedReference kr = new KeyedReference();
	    // Matches the first of the two identifier references that the sample entity carries.
	    kr.setKeyName("Name1");
	    kr.setKeyValue("Value1");
	    idb.add(kr);
	    findreq.setIdentifierBag(idb);
	    resp = uDDISOAPClient.findBusiness(findreq).toXML();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return resp;
    }

    public static String FindByCategoryBag(String registryUrl) {
	String resp = null;
	try {
	    businessDetailResponse = SaveBusiness.SaveBusinessEntity(registryUrl);
	    uDDISOAPClient = SaveBusiness.ConnectToRegistry(registryUrl);
	    FindBusinessRequest findreq = new FindBusinessRequest();
	    CategoryBag cb = new CategoryBag();
	    KeyedReference kr = new KeyedReference();
	    // Both pairs appear in the sample entity's own category bag.
	    kr.setKeyName("Name1");
	    kr.setKeyValue("Value1");
	    cb.add(kr);
	    KeyedReference kr2 = new KeyedReference();
	    kr2.setKeyName("Name2");
	    kr2.setKeyValue("Value2");
	    cb.add(kr2);
	    findreq.setCategoryBag(cb);
	    resp = uDDISOAPClient.findBusiness(findreq).toXML();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return resp;
    }

    public static String FindByTModelBag(String registryUrl) {
	String resp = null;
	try {
	    businessDetailResponse = SaveBusiness.SaveBusinessEntity(registryUrl);
	    if (businessDetailResponse == null)
		return resp;
	    // Walks the saved entity's first service, first binding and first tModel instance to reach
	    // the key SaveTMODEL registered, so the search uses a key created in this run.
	    TModelInstanceInfo TModelBagInfo = businessDetailResponse
		    .getFirst().getBusinessServices().getFirst()
		    .getBindingTemplates().getFirst()
		    .getTModelInstanceDetails().getFirst();
	    TModelBag tmbag = new TModelBag();
	    tmbag.add(TModelBagInfo.getKey());
	    FindBusinessRequest findreq = new FindBusinessRequest();
	    findreq.setTModelBag(tmbag);
	    uDDISOAPClient = SaveBusiness.ConnectToRegistry(registryUrl);
	    resp = uDDISOAPClient.findBusiness(findreq).toXML();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return resp;
    }

    public static String FindAll(String registryUrl) {
	String resp1 = FindBusiness.FindByName(registryUrl);
	String resp2 = FindBusiness.FindByIdentifierBag(registryUrl);
	String resp3 = FindBusiness.FindByCategoryBag(registryUrl);
	String resp4 = FindBusiness.FindByTModelBag(registryUrl);
	// A query that failed returns null, and string concatenation writes that as the text null
	// inside the wrapper.
	String resp = ("<Response>") + (resp1) + (resp2) + (resp3) + (resp4)
		+ ("</Response>");
	return resp;
    }

    public static void main(String args[]) {
	String resp = null;
	// Test de la methode
	if (args.length == 1) {
	    // Only the name query runs here.
	    resp = FindBusiness.FindByName(args[0]);
	    System.err.println(resp);
	} else
	    System.err.println(" Usage :- java FindBusiness <registryurl>");
    }

}
