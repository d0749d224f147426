package com.hp.uddi.api;

import com.hp.soap.client.RedirectException;
import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The canonical client for communicating with a UDDI SOAP compliant registry.
 */
public class UDDISOAPClient implements UDDIClient
{
	/**
	 * Ids accepted by setProperty and getProperty; any other id is silently ignored.
	 */
	public final int PROPERTY_OPERATOR_SITE_URL = 10001;
	public final int PROPERTY_LOCAL_PROXY_URL   = 10002;
	public final int PROPERTY_UDDI_INQUIRE_URL  = 10003;
	public final int PROPERTY_UDDI_PUBLISH_URL  = 10004;
	public final int PROPERTY_SECURITY_PROVIDER = 10005;       

	
	// HTTP proxy URL
	private URL proxyURL = null;
	// InquirySOAP Endpoint URL
	private URL inquireURL = null;
	// PublicationSOAP Endpoint URL
	private URL publishURL = null;
	private String securityProvider = null;

	/**
	 * Constructor.
	 */
	public UDDISOAPClient()
	{
	}

	/**
	 * Constructor. Sets up URLs to send UDDI requests and responses.
	 *
	 * @param newInquiryURL inquiry URL
	 */
	public UDDISOAPClient(String newInquiryURL)
	throws java.net.MalformedURLException
	{
		inquireURL = new URL(newInquiryURL);
		proxyURL = null;
	}

	/**
	 * Constructor. Sets up URLs to send UDDI requests and responses.
	 *
	 * @param newInquiryURL inquiry URL
	 * @param newProxyURL http proxy to use
	 */
	public UDDISOAPClient(String newInquiryURL, String newProxyURL)
	throws java.net.MalformedURLException
	{
		inquireURL = new URL(newInquiryURL);
		proxyURL = new URL(newProxyURL);
	}

	/**
	 * Set the URLs if the no-arg constructor was used previously.
	 *
	 * @param newInquiryURL inquiry URL
	 * @param newProxyURL http proxy to use
	 */
	public void setURLs(String newInquiryURL, String newProxyURL)
	throws java.net.MalformedURLException
	{
		inquireURL = new URL(newInquiryURL);
		proxyURL = new URL(newProxyURL);
	}

	public void setProperty(int propertyId, String propertyValue)
		throws java.net.MalformedURLException
	{
		switch (propertyId)
		{
			// Shares inquireURL with PROPERTY_UDDI_INQUIRE_URL, so whichever is set last wins.
			case PROPERTY_OPERATOR_SITE_URL :
				inquireURL = new URL(propertyValue);
				break;
			case PROPERTY_LOCAL_PROXY_URL :
				proxyURL = new URL(propertyValue);
				break;
			case PROPERTY_UDDI_INQUIRE_URL :
				inquireURL = new URL(propertyValue);
				break;
			case PROPERTY_UDDI_PUBLISH_URL :
				publishURL = new URL(propertyValue);
				break;
			case PROPERTY_SECURITY_PROVIDER :
				securityProvider = propertyValue;
				// Changes the JVM-wide URL handler packages, affecting every URL created
				// afterwards in the process, not just this client.
				System.setProperty("java.protocol.handler.pkgs", securityProvider);				
				break;			
			default:
		}
	}

	public String getProperty(int propertyId)
	{
		String propertyStr = null;
		switch (propertyId)
		{
			case PROPERTY_OPERATOR_SITE_URL :
			case PROPERTY_UDDI_INQUIRE_URL :
				if (inquireURL != null) propertyStr = inquireURL.toString();
				break;
			case PROPERTY_LOCAL_PROXY_URL :
				if (proxyURL != null) propertyStr = proxyURL.toString();
				break;
			case PROPERTY_UDDI_PUBLISH_URL :
				if (publishURL != null) propertyStr = publishURL.toString();
				break;
			case PROPERTY_SECURITY_PROVIDER :
				propertyStr = securityProvider;
				break;				
			default:
		}
		return(propertyStr);
	}
	
	private Element sendSoapMessage(String request)
	throws UDDIException, SoapException
	{
		return sendSoapMessage(request, inquireURL);
	}

	// Publish API requests go to publishURL when it is set; all others go to inquireURL.
	private URL endpointFor(UDDIRequest request)
	{
		boolean publish = request instanceof DeleteBindingRequest || request instanceof DeleteBusinessRequest
			|| request instanceof DeleteServiceRequest || request instanceof DeleteTModelRequest
			|| request instanceof DiscardAuthTokenRequest || request instanceof GetAuthTokenRequest
			|| request instanceof GetRegisteredInfoRequest || request instanceof SaveBindingRequest
			|| request instanceof SaveBusinessRequest || request instanceof SaveServiceRequest
			|| request instanceof SaveTModelRequest || request instanceof ValidateCategorizationRequest;
		return (publish && publishURL != null) ? publishURL : inquireURL;
	}

	private Element sendSoapMessage(String request, URL endpoint)
	throws UDDIException, SoapException
	{
		try
		{
			// insert a proper root element
			StringBuffer str = new StringBuffer();
			// The request text may hold several sibling elements or none, so it is wrapped in one
			// root to make it a well-formed document.
			str.append("<container>");
			str.append(request);
			str.append("</container>");

			Document reqDocument = XMLHandler.buildDocument(str.toString());
			str = null;
			Element reqElement = reqDocument.getDocumentElement();

			// Allows up to 10 send attempts; each redirect uses one.
			int retry = 10;

			URL proxy = proxyURL;
			// Every request goes to the endpoint chosen by the caller.
			URL url = endpoint;

			while (retry > 0)
			{
				// Only a redirect loops again; success returns and any other failure throws out of
				// the loop.
				retry--;

				try
				{
				SoapClient soapClient = null;
					// If using proxy
					if (proxy != null)
					{
						soapClient = new SoapClient(url, proxy);
					}
					else
					{
						soapClient = new SoapClient(url);
					}
					Element responseDoc = soapClient.sendDocument(reqElement);
					soapClient = null;

					if (null != responseDoc)
					{
						// There can be two cases:
						// 1) The responseDoc returned is the response element
						// 2) The responseDoc returned is the container
						if (responseDoc.hasChildNodes())
						{
							Node firstChild = responseDoc.getFirstChild();
							if (firstChild != null && firstChild.getNodeType() == Node.ELEMENT_NODE) {
								return (Element)firstChild;
							}

							NodeList nodeList = responseDoc.getChildNodes();

							for (int loopx=0; loopx < nodeList.getLength(); loopx++)
							{
								if ((null != nodeList.item(loopx)) && (nodeList.item(loopx).getNodeType() == Node.ELEMENT_NODE))
								{
									return (Element)nodeList.item(loopx);
								} // end if
							}
						}
					}

					throw new UDDIException("UDDISOAPClient: empty or invalid response received.");
				} 
				catch (RedirectException redirect)
				{
					// retry with the redirect location
					String redirectLocation = redirect.getRedirectLocation();

					try
					{
						// The new location applies only to later attempts in this call; inquireURL
						// itself is unchanged.
						url = new URL(redirectLocation);
					} 
					catch (MalformedURLException ex1)
					{
						throw new UDDIException("UDDISOAPClient: invalid redirect location: " + redirectLocation);
					}
				}
			}

			throw new UDDIException("UDDISOAPClient: redirect more then 10 times");
		} 
		catch (UDDIException ee)
		{
			// Rethrown before the generic Exception handler so its message is not wrapped again.
			throw ee;
		} 
		catch (SoapException ee)
		{
			// SoapException passes through unchanged so callers can treat the SOAP fault text in
			// its message as a response.
			throw ee;
		} 
		catch (SoapClientException ee)
		{
			throw new UDDIException("UDDISOAPClient: SoapClientException: " + ee.getMessage());
		} 
		catch (ParserConfigurationException ee)
		{
			throw new UDDIException("UDDISOAPClient: ParserConfigurationException: " + ee.getMessage());
		} 
		catch (SAXException ee)
		{
			throw new UDDIException("UDDISOAPClient: SAXException: " + ee.getMessage());
		} 
		catch (IOException ee)
		{
			throw new UDDIException("UDDISOAPClient: IOException: " + ee.getMessage());
		}
		catch (Exception ee)
		{
			throw new UDDIException("UDDISOAPClient: Exception: " + ee.getMessage() + " " + ee.getClass().getName());
		}
	}

	// Sends a raw UDDI XML request and returns the response as XML text;
	// on a SOAP fault the fault message is returned instead.
	public String sendRequest(String strXmlRequest)
	throws UDDIException
	{
		try
		{
			Element responseElement = sendSoapMessage(strXmlRequest);
			return XMLHandler.elementToString(responseElement);
		}
		catch (SoapException ex)
		{
			// A fault is returned as its message text, so callers cannot tell a fault from a
			// normal response by the return type.
			return ex.getMessage();
		}
	}
	
	// Primary method for sending generic UDDI requests
	public UDDIResponse sendRequest(UDDIRequest request)
	throws UDDIException
	{
		try
		{
			// Throws UDDIException if this request
			// is not a valid, complete UDDI request.
			request.validate();
			Element responseElement = null;
			try
			{
				responseElement = sendSoapMessage(request.toXML(), endpointFor(request));
			}
			catch (SoapException ex)
			{
				// The exception message carries the SOAP fault XML;
				// parse it and use it as the response
				String strSOAPFault = ex.getMessage();
				if ((null != strSOAPFault) && (0 < strSOAPFault.length()))
				{
					// Parse errors here end up in the SAXException and IOException handlers below.
					Document faultResponseDoc = XMLHandler.buildDocument(strSOAPFault);
					if (null != faultResponseDoc)
					{
						responseElement = faultResponseDoc.getDocumentElement();
					}
				}
			}

			if (null != responseElement)
			{
				// A Fault root makes create throw the registry's UDDIException.
				UDDIResponse resObj = UDDIResponse.create(responseElement);
				responseElement = null;

				if (null != resObj)
				{
					return resObj;
				}
			}
			throw new UDDIException("UDDISOAPClient: Error parsing response.");
		}
		catch (UDDIException ee)
		{
			throw ee;
		}
		catch (ParserConfigurationException ee)
		{
			throw new UDDIException("UDDISOAPClient: ParserConfigurationException: " + ee.getMessage());
		}
		catch (SAXException ee)
		{
			throw new UDDIException("UDDISOAPClient: SAXException: " + ee.getMessage());
		}
		catch (IOException ee)
		{
			ee.printStackTrace();
			throw new UDDIException("UDDISOAPClient: IOException: " + ee.getMessage());
		}
		catch (Exception ee)
		{
			throw new UDDIException("UDDISOAPClient: Exception: " + ee.getMessage() + " " + ee.getClass().getName());
		}
	}
	
	// Find API: find_binding
	public UDDIResponse findBinding(FindBindingRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: find_business
	public UDDIResponse findBusiness(FindBusinessRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: find_service
	public UDDIResponse findService(FindServiceRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: find_tModel
	public UDDIResponse findTModel(FindTModelRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: get_bindingDetail
	public UDDIResponse getBindingDetail(GetBindingDetailRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: get_businessDetail
	public UDDIResponse getBusinessDetail(GetBusinessDetailRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: get_businessDetailExt
	public UDDIResponse getBusinessDetailExt(GetBusinessDetailExtRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: get_serviceDetail
	public UDDIResponse getServiceDetail(GetServiceDetailRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Find API: get_tModelDetail
	public UDDIResponse getTModelDetail(GetTModelDetailRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: delete_binding
	public UDDIResponse deleteBinding(DeleteBindingRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: delete_business
	public UDDIResponse deleteBusiness(DeleteBusinessRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: delete_service
	public UDDIResponse deleteService(DeleteServiceRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: delete_tModel
	public UDDIResponse deleteTModel(DeleteTModelRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: discard_authToken
	public UDDIResponse discardAuthToken(DiscardAuthTokenRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: get_authToken
	public UDDIResponse getAuthToken(GetAuthTokenRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: get_registeredInfo
	public UDDIResponse getRegisteredInfo(GetRegisteredInfoRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: save_binding
	public UDDIResponse saveBinding(SaveBindingRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: save_business
	public UDDIResponse saveBusiness(SaveBusinessRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: save_service
	public UDDIResponse saveService(SaveServiceRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: save_tModel
	public UDDIResponse saveTModel(SaveTModelRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

	// Publish API: validate_categorization
	public UDDIResponse validateCategorization(ValidateCategorizationRequest obj)
	throws UDDIException
	{
		return sendRequest(obj);
	}

}
