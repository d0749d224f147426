/*
 * Builds a sample tModel and a fully populated sample business entity and saves both to a UDDI
 * registry over SOAP. SaveBusinessEntity drives the flow: it opens the shared connection, saves
 * the tModel and puts the returned tModel key into the entity's binding template. It then saves
 * the entity and returns the registry's business detail. The client and auth info live in static
 * fields that ConnectToRegistry sets once, and the other save methods read them, so that call must
 * come first. Errors from the UDDI library are printed and become null or partial results instead
 * of being thrown.
 */
package com.hp.hpws.trailmap.uddi;

import com.hp.uddi.api.AccessPoint;
import com.hp.uddi.api.Address;
import com.hp.uddi.api.AddressLine;
import com.hp.uddi.api.AuthInfo;
import com.hp.uddi.api.BindingKey;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessEntity;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.BusinessService;
import com.hp.uddi.api.CategoryBag;
import com.hp.uddi.api.Contact;
import com.hp.uddi.api.Description;
import com.hp.uddi.api.Descriptions;
import com.hp.uddi.api.DiscoveryURL;
import com.hp.uddi.api.DiscoveryURLs;
import com.hp.uddi.api.Email;
import com.hp.uddi.api.IdentifierBag;
import com.hp.uddi.api.InstanceDetails;
import com.hp.uddi.api.KeyedReference;
import com.hp.uddi.api.Name;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.Phone;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.TModel;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelInstanceInfo;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.UDDIResponse;
import com.hp.uddi.api.UDDISOAPClient;

import java.net.MalformedURLException;
import java.net.URL;

public class SaveBusiness {

    /**
     * Shared by every caller in the process, including DeleteBusiness and FindBusiness through
     * ConnectToRegistry.
     */
    private static UDDISOAPClient uDDISOAPClient = null;
    private static AuthInfo authInfo = null;
    /**
     * Set only after the client is built. Once it is true, later connect calls return the cached
     * client and ignore their URL, so one process talks only to the first registry.
     */
    private static boolean connected = false;

    /**
     * Returns the cached client, creating it on the first successful call.
     */
    public static UDDISOAPClient ConnectToRegistry(String registryUrl) {
	try {
	    // If the client constructor throws, connected stays false and the client field keeps its
	    // earlier value (null on a first attempt), which is what gets returned; the next call
	    // tries again.
	    if (!connected) {
		authInfo = new AuthInfo("");
		uDDISOAPClient = new UDDISOAPClient(registryUrl);
		connected = true;
	    }
	} catch (MalformedURLException mue) {
	    mue.printStackTrace();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return uDDISOAPClient;
    }

    public static TModel ConstructTModel() {
	// Returns a tModel carrying only its name. It is null if the constructor throws, and unnamed
	// if the setter throws.
	TModel tModel = null;
	try {
	    tModel = new TModel();
	    tModel.setName("Sample Vendor");
	    com.hp.uddi.api.OverviewDoc overviewDoc = new com.hp.uddi.api.OverviewDoc();
	    overviewDoc.setOverviewURL("http://www.vendor.example/somewhere");
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return tModel;
    }

    public static BusinessEntity ConstructBusinessEntity(String tmodelkey) {
	// be is assigned before any later step can fail, so an exception after construction returns
	// the entity built up to that point instead of null.
	BusinessEntity be = null;
	try {
	    be = new BusinessEntity();
	    // bizKey stays null, so the entity key and every service and binding key below are set
	    // from null.
	    String bizKey = null;
	    be.setBusinessKey(bizKey);

	    DiscoveryURLs discoveryURLs = new DiscoveryURLs();
	    URL url = new URL("http://www.sample.example");
	    discoveryURLs.add(new DiscoveryURL("home page", url));
	    url = new URL("http://www.sample.example/four");
	    discoveryURLs.add(new DiscoveryURL("businessEntityExt", url));
	    url = new URL("http://www.sample.example/three");
	    discoveryURLs.add(new DiscoveryURL("businessEntity", url));
	    be.setDiscoveryURLs(discoveryURLs);

	    // FindBusiness.FindByName searches for this exact name.
	    be.setName(new Name("Business saved by test complex"));

	    Descriptions descs = new Descriptions();
	    Description desc = new Description("English Language 06");
	    desc.setLanguage("EN");
	    descs.add(desc);
	    desc = new Description("Lingua Franca 07");
	    desc.setLanguage("FR");
	    descs.add(desc);
	    be.setDescriptions(descs);

	    Contact contact = new Contact();
	    contact.setPersonName("Mr Sunshine");
	    contact.setUseType("CEO");
	    Descriptions contactdescs = new Descriptions();
	    desc = new Description("English Language 07");
	    desc.setLanguage("EN");
	    contactdescs.add(desc);
	    desc = new Description("Lingua Franca 07");
	    desc.setLanguage("FR");
	    contactdescs.add(desc);
	    contact.setDescriptions(contactdescs);
	    // phone numbers
	    Phone phone = new Phone();
	    phone.setPhone("1-800-555-0100");
	    phone.setUseType("work");
	    contact.addPhone(phone);
	    phone = new Phone();
	    phone.setPhone("1-800-555-0101");
	    phone.setUseType("fax");
	    contact.addPhone(phone);
	    // emails
	    Email email = new Email();
	    email.setEmail("work.contact@mail.example");
	    email.setUseType("work");
	    contact.addEmail(email);
	    email = new Email();
	    email.setEmail("home.contact@mail.example");
	    email.setUseType("home");
	    contact.addEmail(email);
	    // address
	    Address address = new Address();
	    address.setUseType("work");
	    address.setSortCode("1");
	    address.addAddressLine(new AddressLine("100 Sample Street"));
	    address.addAddressLine(new AddressLine("Sampletown, ST 00000"));
	    contact.addAddress(address);
	    // address
	    address = new Address();
	    address.setUseType("home");
	    address.setSortCode("2");
	    address.addAddressLine(new AddressLine("1234 Your St."));
	    address.addAddressLine(new AddressLine("Sampletown, ST 00000"));
	    contact.addAddress(address);

	    be.addContact(contact);

	    // businesservice
	    BusinessService bs = new BusinessService();
	    bs.setBusinessKey(new BusinessKey(bizKey));
	    bs.setServiceKey(new ServiceKey(bizKey));
	    bs.setName("Service created by test complex");
	    Descriptions servicedescs = new Descriptions();
	    desc = new Description("English Language 05");
	    desc.setLanguage("EN");
	    servicedescs.add(desc);
	    desc = new Description("Lingua Franca 05");
	    desc.setLanguage("FR");
	    servicedescs.add(desc);
	    bs.setDescriptions(servicedescs);
	    // binding
	    BindingTemplate bt = new BindingTemplate();
	    bt.setBindingKey(new BindingKey(bizKey));
	    bt.setServiceKey(new ServiceKey(bizKey));
	    desc = new Description("English Language 01");
	    desc.setLanguage("EN");
	    bt.addDescription(desc);
	    desc = new Description("Lingua Franca 01");
	    desc.setLanguage("FR");
	    bt.addDescription(desc);
	    bt
		    .setAccessPoint(new AccessPoint("other",
			    "The phone booth at 1st and main"));
	    // TModelInstanceInfo
	    TModelInstanceInfo tmodelinfo = new TModelInstanceInfo();
	    // Links the binding to the tModel saved by SaveTMODEL; when that save failed, the key
	    // passed in is null.
	    tmodelinfo.setKey(new TModelKey(tmodelkey));
	    desc = new Description("English Language 02");
	    desc.setLanguage("EN");
	    tmodelinfo.addDescription(desc);
	    desc = new Description("Lingua Franca 02");
	    desc.setLanguage("FR");
	    tmodelinfo.addDescription(desc);
	    // instanceDetails
	    InstanceDetails instancedetails = new InstanceDetails();
	    desc = new Description("English Language 03");
	    desc.setLanguage("EN");
	    instancedetails.addDescription(desc);
	    desc = new Description("Lingua Franca 03");
	    desc.setLanguage("FR");
	    instancedetails.addDescription(desc);
	    OverviewDoc overviewDoc = new OverviewDoc();
	    desc = new Description("English Language 04");
	    desc.setLanguage("EN");
	    instancedetails.addDescription(desc);
	    desc = new Description("Lingua Franca 04");
	    desc.setLanguage("FR");
	    instancedetails.addDescription(desc);
	    overviewDoc
		    .setOverviewURL("http://www.sample.example/overviewDoc1.htm");
	    instancedetails.setOverviewDoc(overviewDoc);
	    instancedetails
		    .setInstanceParms("http://www.sample.example/settingsFile1.txt");
	    tmodelinfo.setInstanceDetails(instancedetails);
	    bt.addTModelInstanceInfo(tmodelinfo);
	    bs.addBindingTemplate(bt);

	    // The service and the entity each get the same two name/value pairs, and
	    // FindBusiness.FindByCategoryBag queries for both.
	    CategoryBag cb_bs = new CategoryBag();
	    KeyedReference kr = new KeyedReference();
	    kr.setKeyName("Name1");
	    kr.setKeyValue("Value1");
	    cb_bs.add(kr);
	    KeyedReference kr2 = new KeyedReference();
	    kr2.setKeyName("Name2");
	    kr2.setKeyValue("Value2");
	    cb_bs.add(kr2);
	    bs.setCategoryBag(cb_bs);

	    be.addBusinessService(bs);

	    CategoryBag cb_be = new CategoryBag();
	    KeyedReference kr_be = new KeyedReference();
	    kr_be.setKeyName("Name1");
	    kr_be.setKeyValue("Value1");

	    cb_be.add(kr_be);
	    KeyedReference kr2_be = new KeyedReference();
	    kr2_be.setKeyName("Name2");
	    kr2_be.setKeyValue("Value2");
	    cb_be.add(kr2_be);
	    be.setCategoryBag(cb_be);

	    // FindBusiness.FindByIdentifierBag searches on the first of these two pairs.
	    IdentifierBag idb_be = new IdentifierBag();
	    KeyedReference kr2_idb_be = new KeyedReference();
	    kr2_idb_be.setKeyName("Name1");
	    kr2_idb_be.setKeyValue("Value1");
	    idb_be.add(kr2_idb_be);
	    KeyedReference kr2_idb_be2 = new KeyedReference();
	    kr2_idb_be2.setKeyName("Name2");
	    kr2_idb_be2.setKeyValue("Value2");
	    idb_be.add(kr2_idb_be2);
	    be.setIdentifierBag(idb_be);

	    // Prints the full entity XML to standard error before it is sent.
	    System.err.println("===Business Entity to Save===");
	    System.err.println(be.toXML());
	    System.err.println("===Business Entity to Save===");

	} catch (MalformedURLException mfue) {
	    mfue.printStackTrace();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return be;
    }

    public static BusinessDetailResponse SaveBusinessEntity(String registryUrl) {
	BusinessDetailResponse businessDetailResponse = null;
	try {
	    // Must run before SaveTMODEL and the save below, because both use the static client and
	    // auth info that it sets.
	    ConnectToRegistry(registryUrl);
	    // The tModel is saved first because its registry-issued key has to be inside the entity's
	    // binding template before the entity is saved.
	    String tmodelkey = SaveTMODEL();
	    SaveBusinessRequest sbr = new SaveBusinessRequest();
	    sbr.setAuthInfo(authInfo);
	    sbr.addBusinessEntity(ConstructBusinessEntity(tmodelkey));
	    UDDIResponse resps = uDDISOAPClient.saveBusiness(sbr);
	    System.err.println("Response ="+resps.toXML());
	    // The save reply is read as a business detail, and callers take its first entity for the
	    // key and the nested service data.
	    businessDetailResponse = (BusinessDetailResponse) resps;
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	return businessDetailResponse;
    }

    public static String SaveTMODEL() {
	// Stays null if any UDDI call throws, which makes the method return null.
	TModelKey tModelKey = null;
	try {
	    SaveTModelRequest tModelsaveRequest = new SaveTModelRequest();
	    tModelsaveRequest.setAuthInfo(authInfo);
	    TModel tmodel = ConstructTModel();
	    tModelsaveRequest.addTModel(tmodel);
	    TModelDetailResponse tModelDetailResponse = (TModelDetailResponse) uDDISOAPClient
		    .saveTModel(tModelsaveRequest);
	    // The request held one tModel, so the first tModel in the response is the one just saved.
	    tModelKey = tModelDetailResponse.getTModels().getFirst()
		    .getTModelKey();
	} catch (UDDIException uddie) {
	    uddie.printStackTrace();
	}
	if (tModelKey != null) {
	    return tModelKey.toString();
	} else {
	    return null;
	}
    }

    /**
     * Saves once and prints only what SaveBusinessEntity writes to standard error.
     */
    public static void main(String args[]) {
	// Test de la methode
	if (args.length == 1)
	    SaveBusinessEntity(args[0]);
	else
	    System.err.println(" Usage :- java SaveBusiness <registryurl>");

    }

}
