/*
 * Holds one incoming request, namely its context, raw payload and HTTP method (default "POST"),
 * and after parse exposes the SOAP header, body and any MIME parts to handlers. The SOAP getters
 * read mSoapPayload, which only parse sets, so parse must run before them.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.HandlerException;
import com.hp.soap.HeaderValue;
import com.hp.soap.MIMEBodyPart;
import com.hp.soap.MIMEPayload;
import com.hp.soap.SoapFault;
import com.hp.soap.SoapPayload;
import com.hp.soap.client.SoapException;
import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.MalformedMIMEFault;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.xml.XMLUtil;

import java.io.IOException;

import org.w3c.dom.Element;

public class XMLRequest implements SoapRequest {

  public XMLRequest(HandlerContext hc, Payload p) {
    mPayload = p;
    mHandlerContext = hc;
  }
  
  /**
   * Multipart content needs a boundary parameter, and a missing one is a client fault.
   */
  private String getBoundary(HeaderValue hv) throws MalformedMIMEFault {
    String boundary = hv.getParameterValue("boundary");
    if (boundary == null) {
      throw new MalformedMIMEFault(SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
    }
    return boundary;    
  }

  public HandlerContext getHandlerContext() {
    return mHandlerContext;
  }

  public String getMethod() {
    return mMethod;
  }

  public MIMEPayload getMIMEPayload() {
    return mMIMEPayload;
  }

  public Payload getPayload() {
    return mPayload;
  }

  public String getSoapBody() {
    return XMLUtil.elementToString(getSoapBodyAsElement());
  }

  public Element getSoapBodyAsElement() {
    return mSoapPayload.getBodyAsElement();
  }

  public String getSoapHeader() {
    return mSoapPayload.getHeaderAsXML();
  }
  
  public String getURLRemainder() {
    return mHandlerContext.getURLRemainder();
  }

  /**
   * Decodes the payload as UTF-8 text, then picks the XML by content type. For multipart/related
   * the root MIME part's contents and content type are used, and for text/xml the whole payload is
   * used. A missing, blank or other type is a ClientFault. The main field is lower-cased first, so
   * "Text/XML" counts as text/xml, and MIME parsing errors become MalformedMIMEFault.
   */
  public void parse()
  throws HandlerException {
    String xml = null;
    String contentType = mHandlerContext.getContentType();

    // The cast requires the payload to be a SimplePayload.
    String payload = ((SimplePayload)mPayload).toString();
    if (contentType == null || contentType.trim().equals("")) {
      throw new ClientFault(SoapFault.CLIENT_FAULT_INVALID_CONTENT_TYPE);
    }
    
    HeaderValue hv = new HeaderValue(contentType);
    String mime1Type = hv.getMainFieldContent().toLowerCase();
    
    if (mime1Type.equals("multipart/related")) {
      String boundary = getBoundary(hv);      
      // Cleared first so a failed multipart parse leaves no MIME payload from an earlier call.
      mMIMEPayload = null;
      try {
        mMIMEPayload = new MIMEPayload(payload, boundary);
      } catch (SoapException e) {
        throw new MalformedMIMEFault(e);
      } catch (IOException ioe) {
        throw new MalformedMIMEFault(ioe);
      }
      MIMEBodyPart root = mMIMEPayload.getRoot();
      // The root part's content type replaces the request's when passed to SoapPayload.
      contentType = root.getContentType();
      xml = root.getContentsAsString();
    } else if (mime1Type.equals("text/xml")) {
      xml = payload;
    } else {
      throw new ClientFault(SoapFault.CLIENT_FAULT_INVALID_CONTENT_TYPE);
    }
      
    mSoapPayload = new SoapPayload();
    mSoapPayload.parseString(contentType, mHandlerContext.getSoapAction(), xml);
  }

  public void setMethod(String method) {
    mMethod = method;
  }

  private Payload mPayload;
  private HandlerContext mHandlerContext;
  private MIMEPayload mMIMEPayload;
  private SoapPayload mSoapPayload;
  private String mMethod = "POST";
}
