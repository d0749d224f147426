package com.hp.soap.admin;

import com.hp.soap.HandlerException;
import com.hp.soap.common.ElementWrapper;
import com.hp.soap.config.HandlerMap;
import com.hp.soap.config.HandlerMapException;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.rpc.WebService;
import com.hp.soap.rpc.WebServiceException;
import com.hp.soap.rpc.WebServiceMap;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.util.StringUtil;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Administrative handler used to register and delete handlers
 * and web services.
 * The administrative methods are:
 * <pre>
 * addHandler
 * removeHandler
 * listHandlers
 * removeAllHandlers
 * addWebService
 * removeWebService
 * listWebServices
 * removeAllWebServices
 * </pre>
 * Example requests are:<pre>
 *  &lt;addHandler>
 *      &lt;url>servicePath &lt;/url>
 *      &lt;class>java.lang.Class &lt;/class>
 *      &lt;!-- optionally --&gt;
 *      &lt;initParam>
 *          &lt;name> xyz &lt;/name>
 *          &lt;value> zyx &lt;/value>
 *      &lt;/initParam&gt;
 *  &lt;/addHandler&gt;
 *  
 *  &lt;removeHandler&gt;
 *      &lt;url>servicePath &lt;/url&gt;
 *  &lt;/removeHandler&gt;
 *  
 *  &lt;listHandlers&gt;
 *  &lt;/listHandlers&gt;
 *  
 * &lt;removeAllHandlers&gt;
 * &lt;/removeAllHandlers&gt;
 * 
 *  &lt;addWebService&gt;
 *      &lt;servicePath>servicePath &lt;/servicePath>
 *      &lt;class&gt;
 *          &lt;name&gt;
 *              java.lang.String
 *          &lt;/name&gt;
 *          &lt;method&gt;
 *              &lt;name&gt;getResult&lt;/name&gt;
 *          &lt;/method&gt;
 *          &lt;method&gt;
 *              &lt;name&gt;work&lt;/name&gt;
 *          &lt;/method&gt;
 *      &lt;/class&gt;
 *  &lt;/addWebService&gt;
 *          &lt;!-- OR --&gt;
 * &lt;addWebService&gt;
 *      &lt;servicePath&gt;servicePath &lt;/servicePath&gt;
 *      &lt;ejb&gt;
 *          &lt;binding&gt;java:comp/env/ejb/sample.ejb &lt;/binding&gt;
 *          &lt;method&gt;
 *              &lt;name&gt;aName &lt;/name&gt;
 *          &lt;/method&gt;
 *      &lt;/ejb&gt;
 *  &lt;/addWebService&gt;
 *  
 *  &lt;removeWebService&gt;
 *      &lt;servicePath&gt;servicePath &lt;/servicePath&gt;
 *  &lt;/removeWebService&gt;
 *  
 * &lt;removeAllWebServices&gt;
 * &lt;/removeAllWebServices&gt;
 * 
 * &lt;listWebServices&gt;
 * &lt;/listWebServices&gt;
 * </pre>
 * 
 * The list methods respond with:<pre>
 * &lt;listHandlersResponse xmlns="someNameSpace" ...&gt;
 *      &lt;soapHandlers&gt;
 *          &lt;handler&gt;
 *              &lt;url&gt;servicePath&lt;/url&gt;
 *              &lt;class&gt;className&lt;/class&gt;
 *          &lt;/handler&gt;
 *          &lt;handler&gt;
 *              ...
 *          &lt;/handler&gt;
 *          ...
 *      &lt;/soapHandlers&gt;
 *  &lt;/listHandlersResponse&gt;
 *  
 *  &lt;listWebServicesResponse xmlns="someNameSpace" ...&gt;
 *      &lt;webServiceList&gt;
 *          &lt;webService&gt;
 *              &lt;servicePath&gt;servicePath&lt;/servicePath&gt;
 *              &lt;class&gt;
 *                 &lt;name&gt;className&lt;/name&gt;
 *                 &lt;method&gt;
 *                      &lt;name&gt;aOneMethodName&lt;/name&gt;
 *                  &lt;/method&gt;
 *                  ... 
 *              &lt;/class&gt;
 *          &lt;/webService&gt;
 *          &lt;webService&gt;
 *              ...
 *          &lt;/webService&gt;
 *          ...
 *      &lt;/webServiceList&gt;
 *  &lt;/listWebServicesResponse&gt;
 *  </pre>
 */
public class AdminHandler extends SoapRequestHandler implements SoapConstants {
	public static final String NO_METHOD_ERROR =
		"No method specified in SOAP body";
	public static final String INVALID_BODY_ERROR =
		"Message received was not valid XML";
	public static final String UNKNOWN_METHOD_ERROR= "Unknown method: ";
	/**
	* Registers the handler class given in the method element at the
	* given url, with the optional initParam elements as init parameters.
	*/
	private void addHandler(Element methodE) throws HandlerException {
		String errorPrefix = "unable to add handler: ";
		String url;
		String className;
		Properties props;
		validateChildHasValue(methodE,"addHandler","url",errorPrefix);
		validateChildHasValue(methodE,"addHandler","class",errorPrefix);
		url = XMLUtil.getChildValue(methodE,"url"); 
		className = XMLUtil.getChildValue(methodE,"class"); 
		// Both url and class were just checked to be present, so two child elements means there
		// are no initParam elements and the handler is registered without init parameters.
		if (XMLUtil.getChildElementCount(methodE) == 2) {
			try {
				SoapConfig.getConfig().addHandler(url, className);	
			} catch (ClassNotFoundException e) {
				throw new ClientFault(e);
			} catch (HandlerMapException e) {
				throw new ClientFault(e);
			}
			return;
		}
		props = getInitParams(methodE);
		// Every child beyond url and class must have become an init parameter. Properties keys are
		// unique, so two initParam elements with the same name count once and this request is
		// refused with the message below.
		if (XMLUtil.getChildElementCount(methodE) == props.size() + 2) {
			try {
				SoapConfig.getConfig().addHandler(url, className, props);	
			} catch (ClassNotFoundException e) {
				throw new ClientFault(e);
			} catch (HandlerMapException e) {
				throw new ClientFault(e);
			}
		} else {
			throw new ClientFault(errorPrefix + "addHandler can only have "
				+ "url, class, and initParam elements");	 
		}
	}
	
    private void addWebService(Element methodE) throws HandlerException {
    	validateXmlForAddWebService(methodE);
    	Element classE = null;
    	String servicePath = XMLUtil.getChildValue(methodE,"servicePath");
	    // Validation allows exactly two children, servicePath plus class or ejb, so the element
	    // found here or by the ejb lookup is never null. class is tried first.
	    classE = (Element)XMLUtil.getChild(methodE,"class"); 
    	if ( classE == null ) {
    		classE = (Element) XMLUtil.getChild(methodE,"ejb");
    	}
    	// Only addWebService goes through getWebServiceMap; the list and remove methods build
    	// their own WebServiceMap, so overriding it changes where services are added and nothing
    	// else.
    	WebServiceMap weblet = getWebServiceMap();
    	// The class or ejb element is passed to addOneService as the only child of a new "root"
    	// element, not as it appears in the request.
    	ElementWrapper methodW = new ElementWrapper("root"); 
    	methodW.appendChild(new ElementWrapper(classE));
    	try {
    		weblet.addOneService(servicePath,methodW.getElement());  
    	} catch (WebServiceException e) {
    		throw new ClientFault("Unable to add web service: " + e.getMessage());
    	}
    }
    
    /**
     * Appends p1 + item + p2 for each item, unescaped. For items "work" and "run" with
     * "<method><name>" and "</name></method>", the result is
     * "<method><name>work</name></method><method><name>run</name></method>".
     */
    public String concatElements(Enumeration e, String p1, String p2) {
    	StringBuffer result = new StringBuffer();
    	String tag;
    	while (e.hasMoreElements()) {
    		tag = (String) e.nextElement();
    		result.append(p1 + tag + p2);
    	}
    	return result.toString();
    }
	/**
	 * Parses a message body in a server request. 
	 * The XML in the body is parsed into a Element. 
	 * If this operation is successful, the first child 
	 * of this element is passed to the executeMethod method.
	 */
	public void doRequest (SoapRequest pRequest, 
		SoapResponse pResponse) throws HandlerException {
		Element rootE = pRequest.getSoapBodyAsElement();
		if (rootE == null) {
			throw new ClientFault(INVALID_BODY_ERROR);
		}
		// Only the first child element of the body is dispatched; any later siblings are ignored.
		Element methodE = XMLUtil.getFirstChildElement(rootE);
		if (methodE == null) {
			throw new ClientFault(NO_METHOD_ERROR); 
		}
		executeMethod(methodE,pResponse); // this is a method element
	}
	/**
	 * Parses a method element, and executes the matching 
	 * administrative method.
	 * Otherwise, it throws a ClientFault exception indicating that 
	 * a method was not found.
	 */
	private void executeMethod (Element methodE, SoapResponse pResponse) 
		throws HandlerException {
		// Dispatch uses the local name, so a namespace prefix on the method element does not
		// matter. DOM returns null here for elements created without namespace support, which ends
		// in "Unknown method: null".
		String methodName = methodE.getLocalName();
		if ( "removeHandler".equals(methodName) ) {
	        removeHandler(methodE);
	    } else if ( "addHandler".equals(methodName) ) {
	        addHandler(methodE);     
	    } else if ( "addWebService".equals(methodName) ) {
	    	addWebService(methodE);     
	    } else if ( "removeAllWebServices".equals(methodName) ) {
	    	removeAllWebServices();
	    } else if ( "removeAllHandlers".equals(methodName) ) {
	    	removeAllHandlers();
	    } else if ( "removeWebService".equals(methodName) ) {
	    	removeWebService(methodE);
	    } else if ( "listHandlers".equals(methodName) ) {
	    	listHandlers(methodE, pResponse); 
	    } else if ( "listWebServices".equals(methodName) ) {
	    	listWebServices(methodE, pResponse); 
	    } else {
	        throw new ClientFault(UNKNOWN_METHOD_ERROR + methodName);
	    }		
	}
	
	/**
	 * Each initParam needs a non-empty name and value. The empty prefix gives messages like
	 * "initParam requires a name element". A repeated name keeps the last value.
	 */
	public Properties getInitParams(Element methodE) throws ClientFault {
		Properties props = new Properties();
		Element initE;
		String name;
		String value;
		Vector e = XMLUtil.getChildren(methodE,"initParam");
	    for (int i=0; i < e.size(); i++) {
			initE = (Element) e.elementAt(i);
			validateChildHasValue(initE,"initParam","name",""); 	
			validateChildHasValue(initE,"initParam","value",""); 	
			name = XMLUtil.getChildValue(initE,"name");
			value = XMLUtil.getChildValue(initE,"value");
			props.setProperty(name,value);	
		}
		return props;
	}
	/**
	 * The message is built before the lookup. For {"url"} on removeHandler it starts
	 * "removeHandler requires precisely 1 subelement: ". A null from getChildValues is the only
	 * failure signal. The tag name here keeps any prefix, unlike dispatch.
	 */
	public String[] getParamValues(Element methodE, String[] requiredParams) 
		throws ClientFault {
		StringBuffer errorMsg = new StringBuffer();
		
		errorMsg.append(methodE.getTagName());
		errorMsg.append(" requires precisely ");
		errorMsg.append(requiredParams.length);
		
		errorMsg.append( ((requiredParams.length==1) ? 
			" subelement: " : " subelements: "));
		for (int i=0; i < requiredParams.length; i++) {
			errorMsg.append("&lt;");
			errorMsg.append(requiredParams[i]);
			errorMsg.append(">");
			if (i < requiredParams.length - 1) {
				errorMsg.append(", ");
			} 
		}
		String[] values = XMLUtil.getChildValues(methodE,requiredParams);
		if (values == null) {
			throw new ClientFault(errorMsg.toString());			
		}	
		return values;
	}
	/**
     * Returns the map that addWebService registers new services in.
     */
    WebServiceMap getWebServiceMap() {
        return new WebServiceMap();
    }
    
	/**
	* Lists the url and class name of every registered handler
	* in the response.
	*/
	private void listHandlers(Element methodE, SoapResponse pResponse) 
		throws ClientFault, ServerFault {
	    // Called only for the fault it may raise; the returned values are discarded.
	    getParamValues(methodE, new String[0]);
	    StringBuffer buffer = new StringBuffer();
		buffer.append("<soapHandlers>");
		HandlerMap map = SoapConfig.getConfig().getHandlerMap();
		Enumeration e = map.listHandlerURLs();
		String url;
		String className;
		while (e.hasMoreElements()) {
			url = (String) e.nextElement();
			className = map.getHandler(url).getName();
			buffer.append(XMLUtil.xmlWrap("handler", 
				XMLUtil.xmlWrap("url",url) +
				XMLUtil.xmlWrap("class",className)));
		}
    	buffer.append("</soapHandlers>");	
	    // The response element is the request's local name plus "Response", for example
	    // listHandlersResponse.
	    setResponse(pResponse, methodE.getLocalName(), buffer.toString());	
	}
    
	private void listWebServices(Element methodE, SoapResponse pResponse) 
		throws ClientFault, ServerFault {
		getParamValues(methodE,new String[0]);	
		StringBuffer xml = new StringBuffer();
		xml.append("<webServiceList>");  
		try {
		    WebServiceMap map = new WebServiceMap();
			Enumeration paths = map.listWebServiceURLs();
    		String path;
    		String name;
    		Enumeration methods;
    		WebService ws;
    	    while (paths.hasMoreElements()) {
    	        path = (String) paths.nextElement();
    	        ws = map.getWebServiceRegistration(path);
    	        name = ws.getClassName();
    	        methods = ws.listRegisteredMethodNames();
    	        xml.append(XMLUtil.xmlWrap("webService",
    	            XMLUtil.xmlWrap("servicePath",path) + 
    	            XMLUtil.xmlWrap("class",
			    	   XMLUtil.xmlWrap("name",name) + 
				       concatElements(methods,"<method><name>",
    				   "</name></method>")))); 
    	        
   	        }
    	} catch (WebServiceException e) {
    	    // Paths come from the map itself, not the caller, so any failure while reading them is
    	    // a server fault.
    	    throw new ServerFault(e); 
    	} catch (UnknownURLException e) {
    	    throw new ServerFault(e); 
    	}
    	xml.append("</webServiceList>");
		setResponse(pResponse,methodE.getLocalName(),xml.toString());	
	}
	/**
	* Removes all handlers from the soap engine 
	* except this <code>AdminHandler</code>.
	*/
	private void removeAllHandlers(){
	    Class admin = getClass();
	    SoapConfig config = SoapConfig.getConfig();
	    Vector v = new Vector();
	    HandlerMap map = config.getHandlerMap();
	    String url;
	    Enumeration e = map.listHandlerURLs();
	    while (e.hasMoreElements()) {
	        url = (String) e.nextElement();
			// Only URLs bound to this handler's own runtime class are remembered. clearHandlers
			// below drops every entry, so these are re-registered afterwards to keep the admin
			// endpoint reachable.
			if (map.getHandler(url).equals(admin)) {
			    v.add(url);
			}
	    }   
	    // The URL list must be collected before this call, because the map is read during the loop
	    // above.
	    config.clearHandlers();
	    try {
	        for (int i=0; i < v.size(); i++) {
	            url = (String) v.elementAt(i);
	            config.addHandler(url,admin.getName());
	        }
	    } catch (ClassNotFoundException ex) {
	    } catch (HandlerMapException ex) {
	    }
	}
	
	/**
	* Removes all registered web services.
	*/
	private void removeAllWebServices() throws ServerFault {
	    // No child elements are checked; any content inside removeAllWebServices is ignored.
	    try {
		    WebServiceMap map = new WebServiceMap();
		    map.clearWebServices();
	    } catch (WebServiceException e) {
	        throw new ServerFault(e);
	    }
	}
	
	/**
	* Removes the handler specified in the <code>methodE</code>.
	*/
	private void removeHandler(Element methodE) throws HandlerException {
		String[] requiredParams = {"url"};
		String[] values = getParamValues(methodE,requiredParams);	
	    SoapConfig.getConfig().removeHandler(values[0]);	
	}
	/**
	* Removes the web service at the servicePath given
	* in the <code>methodE</code>.
	*/
	private void removeWebService(Element methodE) 
		throws ClientFault, ServerFault {
		String[] params = {"servicePath"};
		String[] values = getParamValues(methodE,params);	 
		try {
		    WebServiceMap map = new WebServiceMap();
		    map.removeWebService(values[0]);
	    } catch (WebServiceException e) {
	        throw new ServerFault(e);
	    } catch (UnknownURLException e) {
	        // Here the path came from the request, so an unknown path is the client's fault. When
	        // the exception has no message, the path itself is reported.
	        throw new ClientFault(e.getMessage() != null ? e.getMessage() : values[0]);
	    }
	    
	}
	
	/**
	* Creates a success response message body for a
	* server request.
	*/
   	public void setResponse (SoapResponse pResponse, 
   	                String methodName, String methodResult) {		
		// Every response uses this same default namespace, whatever method was called.
		String namespace = "someNameSpace"; 
		String namespaceAttr = "xmlns=\"" + namespace + "\"";	
		String encoding = "http://schemas.xmlsoap.org/soap/encoding/";		
		String encodingAttr = "xmlns:SOAP-ENC=\"" + encoding + "\"";
		// The trailing space separates this attribute from instanceAttr, which is appended with no
		// separator.
		String schemaAttr = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "; 	
		String instanceAttr = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";	
		StringBuffer body = new StringBuffer();
		body.append("<");
		body.append(methodName);
		body.append("Response");
		body.append(" ");
		body.append(namespaceAttr);
		body.append(" ");
		body.append(encodingAttr);
		body.append(" ");
		body.append(schemaAttr);
		body.append(instanceAttr);
		body.append(">");
		// methodResult is inserted as raw markup, not escaped, so callers must pass well-formed
		// XML.
		body.append(methodResult);
		body.append("</");
		body.append(methodName);
		body.append("Response");
		body.append(">");
		pResponse.setSoapBody(SoapWrapper.wrapWithBody(body.toString()));
	}
	
	void validateChildHasValue(Element parent, 
	                           String parentName,
		                       String childName,
		                       String errorPrefix) throws ClientFault {
		String value = XMLUtil.getChildValue(parent, childName);
		// An empty value counts as missing.
		if (value == null || value.length()==0) {	
			throw new ClientFault(errorPrefix + parentName 
				+ " requires a " + childName + " element");
		}
	}
	
	/** 
	* There two acceptable possibilities for the method element:
	<pre>
	<addWebService>
       <servicePath> ... </servicePath>
       <class>
           <name> classname </name>
           <method>
              <name> methodname </name>
              ...
           </method>
           ...
       </class>
    </addWebService>
    </pre>
	or
	<pre>
	<addWebService>
	   <servicePath> ... </servicePath>
	    <ejb>
		   <binding> jndi-name-of-ejb </binding>	
			<method>
				<name> method on ejb </name>	
           </method>	
           ...
        </ejb>
	</addWebService>
	</pre>
	<p>
	This method ensures that the method element conforms 
	to one of the two possibilities. If it is not, it 
	throws a ClientFault describing the problem. 
	
	@param methodE  the addWebService element.
	
	*/	   
	public void validateXmlForAddWebService(Element methodE) 
		throws ClientFault {
		String errorPrefix = "unable to add web service: ";
		String errorMsg = errorPrefix + "addWebService request requires: "
				+ "servicePath and one of the following: class or ejb.";
		// This generic fault is used only for a wrong child count. The later checks build their
		// own, more specific messages.
		ClientFault e = new ClientFault(errorMsg);			
		// Exactly two children are required, checked before it is known which they are, so
		// servicePath with both class and ejb is refused.
		if (XMLUtil.getChildElementCount(methodE) != 2) {
			throw e; 
		}
		validateChildHasValue(methodE,"addWebService","servicePath",
			errorPrefix);
		Element classE = XMLUtil.getChild(methodE,"class"); 
		Element ejbE = XMLUtil.getChild(methodE,"ejb"); 
		if (classE == null && ejbE == null) {	
			errorMsg = errorPrefix + "addWebService requires "
				+ "a class element or an ejb element";
			throw new ClientFault(errorMsg);			
		} 
		
		if (classE != null) {
			String[] names = XMLUtil.getChildNames(classE);
			int nameCount = StringUtil.count(names,"name");
			int methodCount = StringUtil.count(names,"method");
			if (nameCount != 1) {
				errorMsg = errorPrefix + "class element must "
					+ "have one name element";
				throw new ClientFault(errorMsg);			
			}
			if (methodCount < 1) {
				errorMsg = errorPrefix + "class element must have "
					+ "one or more method elements";
				throw new ClientFault(errorMsg);			
			}
			// Catches any child other than name or method. For name, method, method, foo the count
			// is 4 against 3.
			if (names.length > nameCount + methodCount) {
				errorMsg = errorPrefix + "class element can "
					+ "have only name and method elements";
				throw new ClientFault(errorMsg);			
			}
			validateChildHasValue(classE,"class","name",errorPrefix);
			// Only the first method element's name is checked here. Later method elements are not
			// validated.
			Element firstMethodE = XMLUtil.getChild(classE,"method"); 
			if (firstMethodE == null) {
				errorMsg = errorPrefix + "class requires a method element";
				throw new ClientFault(errorMsg);			
			} 
			validateChildHasValue(firstMethodE,"method","name",errorPrefix);
		} else if (ejbE != null) {
			validateChildHasValue(ejbE,"ejb","binding",errorPrefix);
			// Unlike class, ejb children are not counted, so extra or repeated elements under ejb
			// pass this check.
			Element firstMethodE = XMLUtil.getChild(ejbE,"method"); 
			if (firstMethodE == null) {
				errorMsg = errorPrefix + "ejb requires a method element";
				throw new ClientFault(errorMsg);			
			} 
			validateChildHasValue(firstMethodE,"method","name",errorPrefix);
		}
	}

}
