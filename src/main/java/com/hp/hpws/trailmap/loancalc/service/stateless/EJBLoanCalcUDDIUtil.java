/*
 * A thin wrapper over a UDDI SOAP client. The constructor builds the client and one AuthInfo, and
 * both are used by every later call. Publishing runs as publishTModel, whose returned key feeds
 * publishService. Lookup runs the other way. getTModelKey finds a key by name, and
 * getBusinessService finds the newest service bound to that key. From that service,
 * getServiceAccessPoint reads the endpoint and getWSDLURL follows the binding back to the tModel's
 * overview URL. Only the save requests carry the AuthInfo; the find and get requests are sent
 * without it.
 */
package com.hp.hpws.trailmap.loancalc.service.stateless;

import com.hp.uddi.api.AccessPoint;
import com.hp.uddi.api.AuthInfo;
import com.hp.uddi.api.BindingTemplate;
import com.hp.uddi.api.BusinessEntity;
import com.hp.uddi.api.BusinessService;
import com.hp.uddi.api.FindQualifier;
import com.hp.uddi.api.FindServiceRequest;
import com.hp.uddi.api.FindTModelRequest;
import com.hp.uddi.api.GetServiceDetailRequest;
import com.hp.uddi.api.GetTModelDetailRequest;
import com.hp.uddi.api.OverviewDoc;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.ServiceDetailResponse;
import com.hp.uddi.api.ServiceInfo;
import com.hp.uddi.api.ServiceKey;
import com.hp.uddi.api.ServiceListResponse;
import com.hp.uddi.api.TModel;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelInfo;
import com.hp.uddi.api.TModelInstanceInfo;
import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.TModelListResponse;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.UDDIResponse;
import com.hp.uddi.api.UDDISOAPClient;

import java.net.MalformedURLException;

public class EJBLoanCalcUDDIUtil
{
	private UDDISOAPClient m_uddiSoapClient = null;
	private AuthInfo m_AuthInfo = null;

	// constructor
	public EJBLoanCalcUDDIUtil(String uddi_url, String username, String password)
		throws MalformedURLException, UDDIException
	{
		m_uddiSoapClient = new UDDISOAPClient(uddi_url);
		// The username and password are passed on, but getAuthInfo ignores both.
		m_AuthInfo = getAuthInfo(username, password);
	}

	// This methods publishes a tModel with given tModel name and overviewURL
	public TModelKey publishTModel(String tModelName, String overviewURL) 
		throws UDDIException
	{
		TModel tModel = new TModel();
		tModel.setName(tModelName);
		OverviewDoc overviewDoc = new OverviewDoc();
		// The overview URL holds the WSDL address, which getWSDLURL later reads back from this
		// tModel.
		overviewDoc.setOverviewURL(overviewURL);
		tModel.setOverviewDoc(overviewDoc);

		SaveTModelRequest request = new SaveTModelRequest();
		request.setAuthInfo(m_AuthInfo);
		request.addTModel(tModel);
		TModelDetailResponse response = null;
		response = (TModelDetailResponse)m_uddiSoapClient.saveTModel(request);
		// The request saves a single tModel, so the first entry of the response is the one just
		// saved.
		TModel returnTModel = (TModel)response.getTModels().getFirst();
		return returnTModel.getTModelKey();  
	}

	// This method tries to find the tModelKey with given tModel name
	// and returns the first tModelKey found. If no tModel with the 
	// given tModel name is found, then this method return null.
	public TModelKey getTModelKey(String tModelName) throws UDDIException
	{
		FindTModelRequest request = new FindTModelRequest();
		TModelListResponse response = null;
		// Sorting newest first makes the first match the most recently saved tModel when several
		// share a name.
		FindQualifier qual = new FindQualifier ("sortByDateDesc");
		request.setName(tModelName);
		request.addFindQualifier(qual);
		response = (TModelListResponse) m_uddiSoapClient.findTModel(request);

		//return the first tModelKey
		TModelInfo tModelInfo = (TModelInfo) response.getTModelInfos().getFirst();
		if (tModelInfo == null)
			return null;
		return tModelInfo.getTModelKey();		
	}

	// This methods publishes the given service
	public UDDIResponse publishService(TModelKey tModelKey, String serviceName, 
			String businessName, String SERVICE_URL) throws UDDIException
	{
		BusinessEntity entity = new BusinessEntity();
		BindingTemplate template = new BindingTemplate();
		// The access point is typed "http" and records the endpoint that getServiceAccessPoint
		// later returns.
		template.setAccessPoint(new AccessPoint(
										"http", 
										SERVICE_URL));
		// The binding, service and business keys are left null, so the registry assigns new keys
		// on save instead of targeting existing entries.
		template.setBindingKey((String)null);
		// Referencing the tModel key here is what lets getBusinessService find this service by
		// that key.
		template.addTModelInstanceInfo(new TModelInstanceInfo(tModelKey));
		BusinessService service = new BusinessService();
		service.setServiceKey((String)null);
		service.setName(serviceName);
		service.addBindingTemplate(template);
		entity.addBusinessService(service);
		entity.setName(businessName);
		entity.setBusinessKey((String) null);
		SaveBusinessRequest request = new SaveBusinessRequest();
		request.setAuthInfo(m_AuthInfo);
		request.addBusinessEntity(entity);
		UDDIResponse uddiResponse = null;
		uddiResponse = m_uddiSoapClient.saveBusiness(request);
		return uddiResponse;
	}

	// This method finds the first matching businessService with the
	// given tModelKey.
	// Note: this method finds the most recent services.
	public BusinessService getBusinessService(TModelKey tModelKey) 
		throws UDDIException
	{
		ServiceInfo serviceInfo = null;
		ServiceListResponse listResponse = null;
		FindServiceRequest request = new FindServiceRequest();
		request.addTModelKey(tModelKey);
		// Newest first, so the first entry is the most recently saved service bound to the tModel.
		request.addFindQualifier(new FindQualifier("sortByDateDesc"));
		listResponse = (ServiceListResponse)m_uddiSoapClient.findService(request);
		serviceInfo = (ServiceInfo)listResponse.getFirst();
		ServiceKey serviceKey = serviceInfo.getServiceKey();
		// The find returns only summaries, so a second request fetches the full service with its
		// binding templates.
		GetServiceDetailRequest request1 = new GetServiceDetailRequest();
		request1.addServiceKey(serviceKey);
		ServiceDetailResponse response = null;
		response = (ServiceDetailResponse)m_uddiSoapClient.
			getServiceDetail(request1);
		BusinessService businessService = null;
		businessService = (BusinessService)response.getFirst();
		return businessService;
	}

	// This method returns the access point URL from the given
	// businessService
	public String getServiceAccessPoint(BusinessService businessService) 
		throws UDDIException
	{
		String accessURL = null;
		BindingTemplate bindingTemplate = 
			(BindingTemplate)businessService.getBindingTemplates().getFirst();
		AccessPoint accessPoint = bindingTemplate.getAccessPoint();
		accessURL = accessPoint.getURL();
		return (accessURL);
	}

	// This method returns WSDL URL from the given businessService
	public String getWSDLURL(BusinessService businessService) 
        throws UDDIException
	{
		TModelKey tModelKey = null;
		BindingTemplate bindingTemplate = 
			(BindingTemplate)businessService.getBindingTemplates().getFirst();
		// For services saved by publishService, the first binding's first tModel instance is the
		// tModel from publishTModel.
		tModelKey=bindingTemplate.
			getTModelInstanceDetails().getFirst().getKey();
		GetTModelDetailRequest request = new GetTModelDetailRequest();
		request.addTModelKey(tModelKey);
		TModelDetailResponse response = null;
		// The binding holds only the tModel key, so the tModel detail is fetched to reach its
		// overview document.
		response = (TModelDetailResponse)m_uddiSoapClient.
			getTModelDetail(request);
		TModel tModel = (TModel)response.getTModels().getFirst();
		OverviewDoc doc = tModel.getOverviewDoc();
		String WSDLURL = doc.getOverviewURL();
		return WSDLURL;	
	}

    
	// This method returns a dummy AuthInfo.  If this is running under
	// UserTokens, then this method should be changed to do the proper
	// user authentication.
	private AuthInfo getAuthInfo(String username, String passwd) 
		throws UDDIException
	{
		// Neither argument is read. Every save request carries this same AuthInfo.
		AuthInfo authInfo = new AuthInfo("");
		return authInfo;
	}
}
