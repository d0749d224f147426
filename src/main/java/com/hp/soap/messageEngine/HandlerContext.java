/*
 * Mutable per-request holder for the values the engine and XMLRequest read: the requested URL with
 * its base and remainder, the content type, the SOAPAction, a logger and a connection-closed flag.
 * Setters store values as given, with no checks. getHandler resolves the current URL through the
 * handler map of the global SoapConfig, so setURL must come first.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.config.HandlerMap;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.log.SoapLog;

public class HandlerContext {

  public boolean getConnectionClosed() {
    return mConnectionClosed;
  }

  public String getContentType() {
    return mContentType;
  }
  
  /**
   * Asks the handler map for the class registered for mURL exactly as stored, trailing slash
   * included. The StringBuffer is made and dropped here, so anything the map writes into it is
   * unused, and XMLMessageEngine treats a null result as an unknown URL.
   */
  public Class getHandler() {
    StringBuffer sBuf = new StringBuffer();
    return getHandlerMap().getHandler(mURL, sBuf);
  }

  /**
   * Not cached: each call asks SoapConfig.getConfig() again.
   */
  public HandlerMap getHandlerMap() {
    return SoapConfig.getConfig().getHandlerMap();
  }
  
  public SoapLog getLogger() {
    return mLogger;
  }
  
  public String getRequestURI() {
    return mRequestURI;
  }

  public String getSoapAction() {
    return mSoapAction;
  }

  public String getURL() {
    return mURL;
  }
  
  public String getURLBase() {
    return mURLBase;
  }

  public String getURLRemainder() {
    return mURLRemainder;
  }

  public void setConnectionClosed(boolean b) {
    mConnectionClosed = b;
  }
  
  public void setContentType(String contentType) {
    mContentType = contentType;
  }
  
  public void setLogger(SoapLog logger) {
    mLogger = logger;
  }
  
  public void setRequestURI(String requestURI) {
    mRequestURI = requestURI;
  }
  
  public void setSoapAction(String soapAction) {
    mSoapAction = soapAction;
  }

  public void setURL(String url) {
    mURL = url;
  }
  
  public void setURLBase(String urlBase) {
    mURLBase = urlBase;
  }

  public void setURLRemainder(String urlRemainder) {
    mURLRemainder = urlRemainder;
  }

  private boolean mConnectionClosed;
  private String mContentType;
  private SoapLog mLogger;
  private String mRequestURI;
  private String mSoapAction;
  private String mURL;
  private String mURLBase;
  private String mURLRemainder;
}
