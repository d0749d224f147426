/*
 * Dispatches SOAP RPC requests to web services found through a WebServiceMap, and describes those
 * services for discovery. doRequest resolves the registration from the request's URL remainder,
 * builds a MethodInvoker from the SOAP body and stores its serialized result as the response body.
 * init or setWebServiceMap must supply the map before doRequest or getDiscoverableDescription is
 * used, and the listing of all services also reads the fragment set by setRegisteredURLFragment.
 * An unknown URL is passed on unchanged, other lookup failures become ServerFault, and failures
 * building the call from the body become ClientFault.
 */
package com.hp.soap.rpc;

import com.hp.soap.HandlerException;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.Discoverable;
import com.hp.soap.handlerAPI.DiscoverableDescription;
import com.hp.soap.handlerAPI.DiscoveryDescription;
import com.hp.soap.handlerAPI.DiscoveryFactory;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.handlerAPI.ServiceDescription;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.log.SoapLog;

import java.lang.reflect.Method;
import java.util.Enumeration;

import org.w3c.dom.Element;

public  class RPCHandler extends SoapRequestHandler implements Discoverable {

  public static final String RESPONSE_SUFFIX = "Response";
  /**
   * Null until init or setWebServiceMap runs.
   */
  private WebServiceMap mWebServiceMap;
  
  /**
   * The registered URL with any trailing '*' removed; only the service listing reads it.
   */
  private String mRegisteredURLFragment;

  /**
   *Constructor for the RPCHandler object.
   */
  public RPCHandler() throws HandlerInitializationException {
  }
  
  /**
   *  Handle an XML RPC Request
   *
   *@param  aRequest                the incoming SOAP request
   *@param  aResponse               the response receiving the result body
   *@exception                      HandlerException
   */
  public void doRequest(SoapRequest aRequest, SoapResponse aResponse)
       throws HandlerException {
    WebService wsreg;
    try {
      
      // The URL remainder is the service path below the handler's registered URL, used as the key
      // into the map.
      wsreg = mWebServiceMap.getWebServiceRegistration( aRequest.getURLRemainder() );
    } catch ( UnknownURLException ue ) {
      // Caught before the catch-all below so an unknown URL reaches the caller as itself rather
      // than as a ServerFault.
      throw ue;
    } catch ( WebServiceException wse ) {
      // A WebServiceException here comes from the registration files, so it is logged at level 3
      // before being wrapped.
      SoapLog.writeEntry(3, 
        "Bad web service registration file: " + wse.getMessage() );
      throw new ServerFault( wse );
    } catch ( Exception e ) {
      throw new ServerFault( e );
    }
    
    Element body = aRequest.getSoapBodyAsElement();
    MethodInvoker invoker;
    try {
      // Building the invoker resolves the Java method and deserializes the arguments from the
      // body, so a failure here is treated as a fault in the request.
      invoker = new MethodInvoker( wsreg, body );
    } catch ( Exception e ) {
      throw new ClientFault( e );
    }
    // makeResultContainer throws ClientFault for an unregistered method and ServerFault for an
    // exception from the call or from serializing its result.
    aResponse.setSoapBody( invoker.makeResultContainer() );
  }


  /**
   * Return a DiscoverableDescription corresponding to a specific service,
   * or a listing of all registered services if no service is given.
   *
   * @param serviceURL
   * @param fac
   */
  public DiscoverableDescription getDiscoverableDescription( 
    String serviceURL, 
    DiscoveryFactory fac )
    throws UnknownURLException, ServerFault {
    // An empty service URL asks for the listing of every registered service.
    if ( serviceURL.equals( "" ) ) 
    {
      // no service given - return a listing of registered services
      DiscoveryDescription dd = fac.makeDiscoveryDescription();

      // This one description, made for the empty URL, is shared by every listed service.
      ServiceDescription desc = fac.makeServiceDescription( serviceURL );
      String servName = null;
      try {
        // If listing fails, the error is recorded as a comment under the last name read, which is
        // still null when the root directory check fails first.
        Enumeration e = mWebServiceMap.listWebServiceURLs();
      while ( e.hasMoreElements() ) {
          servName = (String)e.nextElement();
          // For "math/Calc" with fragment "/soap/rpc", a slash is prepended to give "/math/Calc"
          // and then stripped again below, leaving "math/Calc".
          if ( !mRegisteredURLFragment.endsWith( "/" ) ) {
          servName = '/' + servName;
          }
          if ( servName.startsWith( "/" ) ) {
            servName = servName.substring( 1 );
          }
        // Names come from file paths, so a backslash separator becomes '/', e.g. "math\Calc"
        // becomes "math/Calc".
        servName = servName.replace( '\\', '/' );
          dd.addService( servName, desc );
        }
      } catch ( WebServiceException e ) {
        dd.addComment( servName, e.getMessage() );
      }
      return dd;
    }
    try {

      WebService reg = 
        mWebServiceMap.getWebServiceRegistration( serviceURL );
      ServiceDescription desc = fac.makeServiceDescription( serviceURL );
      // Each method is added separately so an unsupported type drops only that method from the
      // description.
      Method[] methods = reg.listRegisteredMethods();
      for( int i = 0; i < methods.length; i++ ) {
        try {
          desc.addMethod( methods[i] );
        } catch ( TypeUnsupportedException e ) {
          // methods with unsupported types are left out of the description
        }
      }
      return desc;
    
    } catch ( WebServiceException wse ) {
      SoapLog.writeEntry(3, 
        "Bad web service registration file: " + wse );
      throw new ServerFault( wse );
    }
  }


  /**
   *  Create the map of web services for this handler and validate them.
   *
   *@exception  HandlerInitializationException  if a service cannot be validated
   */
  public void init() throws HandlerInitializationException {
    // The handler's own init parameter takes precedence over the global "webServicePath" setting.
    String s = getHandlerConfig().getInitParameter( "webServicePath" );
    if ( s == null ) {
      s = SoapConfig.getConfig().getValue( "webServicePath" );
    }
    mWebServiceMap = new WebServiceMap( s );
    try {
      // Validation loads every registration, so one bad file stops the handler from initializing.
      mWebServiceMap.validateServices();
    } catch ( UnknownURLException uue ) {
      throw new HandlerInitializationException( uue );
    } catch ( WebServiceException wse ) {
      SoapLog.writeEntry( 3, wse.getMessage() );
      throw new HandlerInitializationException( wse );
    }
  }
  
  public void setRegisteredURLFragment( String regURLFrag ) 
  {
    if ( regURLFrag.endsWith( "*" ) ) {
      regURLFrag = regURLFrag.substring( 0, regURLFrag.length() - 1 );
    }
    mRegisteredURLFragment = regURLFrag;
  }
  
  void setWebServiceMap( WebServiceMap aMap ) 
  {
    // Replaces the map without calling validateServices, unlike init.
    mWebServiceMap = aMap;
  }
  
}
