package com.hp.soap.doc;

import com.hp.soap.HandlerException;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.xml.XMLUtil;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 *  This handler handles document style of SOAP request/response.
 *
 *  Feature: dynamically deploy Java class as a web service.
 *
 */
public class DocHandler extends SoapRequestHandler {

    /** Suffix of request/response */
   public static final String RESPONSE_SUFFIX = "Response";

    /* Web Service Map describes web services to be deployed in SOAP server. */
    private WebServiceMap mWebServiceMap;

    /** URL fragment that is registered within xml file. */
    private String mRegisteredURLFragment;

    /**
     *  Constructor for DocHandler. All the initialization
     *  is done within the <i>init()</i> method.
     */
    public DocHandler() throws HandlerInitializationException {
        super();
    }

    /**
     * Process SOAP request for this URL and post the response.
     */
    public void doRequest(SoapRequest req, SoapResponse resp)
        throws HandlerException {

        String methodNameInXML = null ;
        WebServiceRegistration reg;
        try {
            // A failed lookup for a path outside the service root surfaces here as a ServerFault,
            // while an UnknownURLException is rethrown unchanged.
            reg = mWebServiceMap.getWebServiceRegistration(
                 req.getURLRemainder());
        } catch (UnknownURLException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerFault(e);
        }
        // Only the first registered method name is used.
        Enumeration e = reg.listRegisteredMethodNames();
        // With no registered method names, methodNameInXML stays null and the MethodInvoker
        // constructor fails, which the client sees as a ClientFault.
        if (e.hasMoreElements()) {
            methodNameInXML = (String)e.nextElement();
            e = null;
        }

        // Only the first child element of the SOAP body is passed to the service; any further
        // children are ignored.
        Element root = req.getSoapBodyAsElement();
        Element childElement = XMLUtil.getFirstChildElement(root);

        MethodInvoker methodInvoker;
        try {
            // Errors from getting the service instance or resolving the method count as client
            // errors.
            methodInvoker = new MethodInvoker(reg, methodNameInXML, childElement);
        } catch (Exception e1) {
            throw new ClientFault(e1);
        }

        resp.setSoapBody(methodInvoker.makeResultContainer());
    }

    /** Initializes the web services defined. */
    public void init() throws HandlerInitializationException {
        // The handler's own "webServicePath" init parameter takes precedence over the global
        // configuration value.
        String path = getHandlerConfig().getInitParameter("webServicePath");
        if (path == null) {
            path = SoapConfig.getConfig().getValue("webServicePath");
        }
        mWebServiceMap = new WebServiceMap(path);
        try {
            // Validation runs once at start-up, so a single bad service definition stops the
            // handler from initializing.
            mWebServiceMap.validateServices();
        } catch (UnknownURLException use) {
            throw new HandlerInitializationException(use);
        } catch (WebServiceException wse) {
            throw new HandlerInitializationException(wse);
        }
    }

    /**
     * Set the URL fragment that is registered within xml
     * file, dropping a trailing "*".
     */
    public void setRegisteredURLFragment(String urlFragment) {
        if (urlFragment.endsWith("*")) {
            mRegisteredURLFragment = urlFragment.substring(
               0,
               urlFragment.length() - 1);
        } else {
            mRegisteredURLFragment = urlFragment;
        }
    }

    /**
     *  setWebServiceMap
     *
     *  This is useful for unit testing purpose.
     *
     */
    void setWebServiceMap(WebServiceMap testMap) {
        // Replaces the map built by init(), so a test can inject a MockWebServiceMap.
        this.mWebServiceMap = testMap;
    }

}
