/*
 * Dispatches each XMLRequest to a handler chosen by its URL and builds the XMLResponse. doRequest
 * sends GET and M-GET to getDescription, which returns discovery XML: either a listing of every
 * registered handler for "/Default.disco" or a single handler's own description. Other methods
 * parse the request and call the handler through one of three handler interfaces. getHandler is
 * the shared lookup that creates, initializes and caches one handler instance per URL, so later
 * requests to that URL reuse it. Any Throwable in doRequest is wrapped in an ExceptionXMLResponse
 * instead of propagating.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.HandlerException;
import com.hp.soap.MIMEPayload;
import com.hp.soap.config.HandlerMap;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.description.ServiceDiscoveryFactory;
import com.hp.soap.handlerAPI.Discoverable;
import com.hp.soap.handlerAPI.DiscoverableDescription;
import com.hp.soap.handlerAPI.DiscoveryDescription;
import com.hp.soap.handlerAPI.DiscoveryFactory;
import com.hp.soap.handlerAPI.Handler;
import com.hp.soap.handlerAPI.HandlerConfig;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.handlerAPI.MIMEHandler;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.handlerAPI.XMLStringHandler;
import com.hp.soap.log.SoapLog;
import com.hp.soap.servlet.MessageEndpoint;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class XMLMessageEngine implements XMLMessageEngineInterface {

  public XMLMessageEngine() {
    mCachedHandlers = new Hashtable();
  }

  /**
   * Builds one discovery document covering every URL in the handler map, adding only Discoverable
   * handlers. Each URL is set on hc in turn, so afterwards hc holds the last URL listed, not the
   * one requested. A trailing "*" is dropped and the first character cut off, so "/stock*" is
   * listed as "stock". A failure for one URL is recorded as a comment with its stack trace, logged
   * at level 2, and the loop goes on.
   */
  private XMLResponse doGetDefaultDisco(HandlerContext hc)
  throws InstantiationException {
    MessageEndpoint me = new MessageEndpoint(hc.getURLBase());

    DiscoveryFactory dfac = new ServiceDiscoveryFactory(me);
    if (dfac == null) {
      throw new InstantiationException("Could not create service description factory for " + me);
    }
    
    DiscoveryDescription dd = dfac.makeDiscoveryDescription();      
    if (dd == null) {
      throw new InstantiationException("Could not create discovery description for " + me);
    }

    HandlerMap hm = hc.getHandlerMap();
    Enumeration urls = hm.listHandlerURLs();
    if (urls == null) {
      throw new InstantiationException("Could not list handler URLs for " + me);
    }

    while (urls.hasMoreElements()) {
      String url = (String)urls.nextElement();
      try {
        // getHandler reads the URL from hc, so it must be set before the lookup.
        hc.setURL(url);
        Handler hl = getHandler(hc);

        if (hl instanceof Discoverable) {
          Discoverable dl = (Discoverable) hl;
          if (url.endsWith("*")) {
             url = url.substring(0, url.length() - 1);
          }
          // An empty remainder asks the handler for its whole description.
          DiscoverableDescription dd2 = dl.getDiscoverableDescription("", dfac);
          dd.addService(url.substring(1), dd2);
        }
      } catch (Throwable e) {
        CharArrayWriter caw = new CharArrayWriter();
        e.printStackTrace(new PrintWriter(caw));
        dd.addComment(url, caw.toString());
        SoapLog.writeEntry(2, url + ": " + caw.toString());
      }
    }
    String disco = dd.getRepresentation();
    XMLResponse xr = new XMLResponse();
    xr.setXMLPayload(disco);
    return xr;
  }
 
  /**
   * Describes a single handler, passing the URL remainder so the handler can describe a part of
   * itself. A handler that is not Discoverable gives UnknownURLException, which doRequest turns
   * into a 404 response.
   */
  private XMLResponse doGetHandlerDiscovery(Handler h, final HandlerContext hc)
  throws HandlerException {
    if (h instanceof Discoverable) {
      MessageEndpoint me = new MessageEndpoint(hc);
      final Discoverable d = (Discoverable) h;
      final ServiceDiscoveryFactory dfac = new ServiceDiscoveryFactory(me);
      final DiscoverableDescription dd = d.getDiscoverableDescription(hc.getURLRemainder(), dfac);
      String disco = dd.getRepresentation();
      XMLResponse xr = new XMLResponse();
      xr.setXMLPayload(disco);
      return xr;
    } else {
      throw new UnknownURLException();
    }
  }

  /**
   * Discovery responses already carry a complete payload from setXMLPayload, so only the POST path
   * formats. There parse must run first, because handlers read the header and body from the parsed
   * payload, and formatSoapMessage afterwards wraps the handler's body in an envelope.
   */
  public XMLResponse doRequest(XMLRequest xr) {

    String method = xr.getMethod();
    XMLResponse xrdef = null;
    try {
      if ("GET".equals(method) ||
          "M-GET".equals(method)) {
        xrdef = getDescription(xr);
      } else {  
        xr.parse();
        xrdef = executeRequest(xr);      // throws HandlerException
        xrdef.formatSoapMessage();
      }
    } catch (Throwable t) {
      xrdef = new ExceptionXMLResponse(t);
    }
    return xrdef;  
  }
  
  /**
   * A SoapRequestHandler fills the response itself. A MIMEHandler gets header, body and MIME
   * payload, which is null for text/xml requests since parse sets it only for multipart. Any other
   * handler is cast to XMLStringHandler, so a handler of none of these types raises
   * ClassCastException, which doRequest reports as a 500 fault. A non-empty returned body moves
   * the status from 204 to 200.
   */
  private XMLResponse executeRequest(XMLRequest xr)
  throws HandlerException, InstantiationException,
         IllegalAccessException, HandlerInitializationException {
    String in = null;

    MIMEPayload payload = null;
    XMLResponse xrdef = new XMLResponse();
    Handler h = getHandler(xr.getHandlerContext());
    if (h instanceof SoapRequestHandler) {
      SoapRequestHandler soaprh = (SoapRequestHandler) h;
      soaprh.doRequest(xr, xrdef);
    } else if (h instanceof MIMEHandler) {
      MIMEHandler mr = (MIMEHandler) h;
      String soapBody = xr.getSoapBody();
      payload = xr.getMIMEPayload();
      in = mr.doRequest(xr.getSoapHeader(), soapBody, payload);
      xrdef.setSoapBody(in);
    } else {
      XMLStringHandler nhd = (XMLStringHandler) h;
      String soapBody = xr.getSoapBody();
      in = nhd.doRequest(soapBody, xr.getURLRemainder());
      xrdef.setSoapBody(in);
    }
    return xrdef;
  }

  public XMLResponse getDescription(XMLRequest xr)
  throws HandlerException, InstantiationException,
         IllegalAccessException, HandlerInitializationException {

    XMLResponse xrdef = null;

    HandlerContext hc = xr.getHandlerContext();
    // Exact, case-sensitive match against the stored URL.
    if ("/Default.disco".equals(hc.getURL())) {
      xrdef = doGetDefaultDisco(hc);     
    } else {
      Handler h = getHandler(hc);
      xrdef = doGetHandlerDiscovery(h, hc); 
    }

    return xrdef;    
  }

  /**
   * A trailing slash is stripped, so "/svc/" and "/svc" share a cache entry and init parameters,
   * though the class itself is looked up with the unstripped URL held in hc.
   */
  private Handler getHandler(HandlerContext hc)
  throws UnknownURLException, InstantiationException,
         IllegalAccessException, HandlerInitializationException {

    Handler h = null;
    String url = hc.getURL();
    if (url.endsWith("/")) {
      url = url.substring(0, url.length() -1);
    }

    h = (Handler) mCachedHandlers.get(url);
    if (h == null) {
      Class nhc = hc.getHandler();
      if (nhc != null) {
        // Needs an accessible no-argument constructor, with failures surfacing as
        // InstantiationException or IllegalAccessException.
        h = (Handler) nhc.newInstance();
        SoapConfig conf = SoapConfig.getConfig();
        HandlerMap hm = conf.getHandlerMap();
        Properties p = hm.getHandlerInitParameters(url);
        HandlerConfig hconf = new HandlerConfig(p);
        if (h instanceof Discoverable) {
          ((Discoverable) h).setRegisteredURLFragment(url);
        }
        // The handler is cached only after init returns normally, so a failed init is tried again
        // on the next request.
        try {
          h.init(hconf);
          mCachedHandlers.put(url, h);
        } catch (HandlerInitializationException e) {
          throw e;
        }
      } else {
        throw new UnknownURLException();
      }
    }
    return h;    
  } 

  private Hashtable mCachedHandlers;
}
