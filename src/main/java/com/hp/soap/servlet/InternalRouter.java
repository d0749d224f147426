/*
 * Servlet front end for the SOAP engine. init loads the SOAP configuration and builds one
 * XMLMessageEngine that is shared by every request. service turns each HTTP request into a
 * HandlerContext and payload, passes them to the engine, and copies the status, content type,
 * length and body back. The configuration must be loaded before service runs, because the handler
 * map lookup reads it.
 */
package com.hp.soap.servlet;

import com.hp.soap.config.SoapConfig;
import com.hp.soap.config.SoapConfigException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.messageEngine.HandlerContext;
import com.hp.soap.messageEngine.SimplePayload;
import com.hp.soap.messageEngine.XMLMessageEngine;
import com.hp.soap.messageEngine.XMLRequest;
import com.hp.soap.messageEngine.XMLResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Passes every request the servlet container hands in to the XMLMessageEngine and writes its
 * response back.
 */
public class InternalRouter extends HttpServlet {

  /**
   * Built once in init and used by all concurrent calls to service.
   */
  private XMLMessageEngine mXMLMessageEngine;

  /** Loads the SOAP configuration from the class path. */
  public void init() throws ServletException {
    try {
      SoapConfig.getConfig().parseFromFile(SoapConfig.DEFAULT_SOAP_CONFIGURATION_FILE_NAME);
    } catch (SoapConfigException e) {
      throw new ServletException(e.getMessage(), e);
    }
    mXMLMessageEngine = new XMLMessageEngine();
  }

  /** Builds the HandlerContext the way MessageEngine.createHandlerContext does. */
  protected void service(HttpServletRequest req, HttpServletResponse res)
  throws IOException {
    // The path inside the web application, e.g. URI /ctx/soap/x with context path /ctx gives
    // /soap/x.
    String url = req.getRequestURI().substring(req.getContextPath().length());
    StringBuffer remainder = new StringBuffer();
    // The lookup writes into remainder, and its length later trims the URL base.
    SoapConfig.getConfig().getHandlerMap().getHandlerInfo(url, remainder);
    String urlBase = req.getRequestURL().toString();

    HandlerContext context = new HandlerContext();
    context.setURL(url);
    context.setURLRemainder(remainder.toString());
    context.setURLBase(urlBase.substring(0, urlBase.length() - remainder.length()));
    context.setRequestURI(urlBase);
    context.setLogger(new SoapLog());
    context.setSoapAction(req.getHeader("SOAPAction"));
    context.setContentType(req.getContentType());
    // Only the exact, case-sensitive value "close" marks the connection as closed.
    context.setConnectionClosed("close".equals(req.getHeader("Connection")));

    SimplePayload payload =
      new SimplePayload(req.getInputStream(), Math.max(req.getContentLength(), 0));
    XMLRequest xmlRequest = new XMLRequest(context, payload);
    xmlRequest.setMethod(req.getMethod());
    XMLResponse xmlResponse = mXMLMessageEngine.doRequest(xmlRequest);

    // Status and headers are set before the body is written, because writing to the output stream
    // can commit the response.
    res.setStatus(xmlResponse.getStatus());
    res.setContentType(xmlResponse.getContentType());
    res.setContentLength(xmlResponse.getContentLength());
    xmlResponse.writeTo(res.getOutputStream());
  }
}
