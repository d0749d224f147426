/*
 * Saves a fresh sample business through SaveBusiness, then removes it from the registry by its key
 * and returns the delete response as XML. The save and the delete both go through the one client
 * that SaveBusiness caches, so the URL given on the first connection is the one used.
 */
package com.hp.hpws.trailmap.uddi;

import com.hp.uddi.api.AuthInfo;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.DeleteBusinessRequest;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.UDDISOAPClient;

public class DeleteBusiness {
    private static BusinessDetailResponse businessDetailResponse = null;
    private static UDDISOAPClient uDDISOAPClient = null;

    public static String DeleteBusiness(String registryUrl) {
	String resp = null;
	try {
	    businessDetailResponse = SaveBusiness.SaveBusinessEntity(registryUrl);
	    if (businessDetailResponse == null)
		return resp;
	    // The save request carried one entity, so the first entity in the response holds the key
	    // of the entity just saved.
	    BusinessKey bkey = businessDetailResponse.getFirst().getBusinessKey();
	    DeleteBusinessRequest delreq = new DeleteBusinessRequest();
	    delreq.setAuthInfo(new AuthInfo(""));
	    delreq.addBusinessKey(bkey);
	    uDDISOAPClient = SaveBusiness.ConnectToRegistry(registryUrl);
	    // Returns null if any UDDI call throws or the save returns no response.
	    resp = uDDISOAPClient.deleteBusiness(delreq).toXML();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return resp;
    }

    public static void main(String args[]) {
	String resp = null;
	// Test de la methode
	if (args.length == 1) {
	    resp = DeleteBusiness.DeleteBusiness(args[0]);
	    System.err.println(resp);
	} else
	    System.err.println(" Usage :- java DeleteBusiness <registryurl>");
    }

}
