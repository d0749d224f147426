/*
 * Response filled by handlers and the engine, then written out as UTF-8. A body and an optional
 * header are kept apart until formatXMLResponse wraps them into a full SOAP envelope held in
 * mSoapPayload, and each body or header setter clears that text so the next format rebuilds it.
 * Status starts at 204 and becomes 200 once a non-empty body or raw XML payload is set, and
 * subclasses may set it directly.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.client.SoapBody;
import com.hp.soap.client.SoapHeader;
import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.xml.SoapDOM;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XMLResponse implements SoapResponse {
 
  public static final int STATUS_OK = 200;
  public static final int STATUS_NO_CONTENT = 204;
  public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
  public static final int STATUS_NOT_FOUND = 404;

  public static String BODY_EMPTY;

  /**
   * Replaces any earlier header, since only one header string is kept.
   */
  public void addSoapHeader(String h) {
    mSoapHeader = h;
    mSoapPayload = null;
  }
 
  public void formatSoapMessage()
  throws SAXException {
    formatXMLResponse();
  }

  /**
   * Returns at once when a payload exists, including raw XML from setXMLPayload. The header's root
   * is renamed SOAP:Header and placed ahead of the body inside the envelope. Malformed header or
   * body XML propagates as SAXException.
   */
  protected void formatXMLResponse()
  throws SAXException {
    String body = null;

    if (mSoapPayload != null) {
      return;
    }

    body = mSoapBody;
    if (body == null || body.length() == 0) {
      // An empty body yields an empty payload
      mSoapPayload = ""; 
      return;
    }

    String sH = "";

    if (mSoapHeader != null && mSoapHeader.length() != 0) {
      SoapDOM shdom = new SoapDOM(mSoapHeader);
      Element shBody = shdom.getRoot();

      ElementWrapper sHdr = new SoapHeader(shBody);
      sHdr.rename("SOAP:Header");
      sH = sHdr.toString();

    }
    SoapDOM sdom = new SoapDOM(body);
    Element shBody = sdom.getRoot();
    SoapBody sb = new SoapBody(shBody);  

    body = sb.toString();
    body = sH + body;
    mSoapPayload = SoapWrapper.wrapWithEnvelope(body);
  }

  /**
   * Counts UTF-8 bytes, so "é" adds 2 where length() adds 1, with the char count used only if UTF8
   * is unsupported.
   */
  public int getContentLength() {
    try {
      return mSoapPayload.getBytes("UTF8").length;
    } catch (UnsupportedEncodingException uee) {
      return mSoapPayload.length();
    }
  }

  public String getContentType() {
    return mContentType;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setContentType(String contentType) {
    mContentType = contentType;
  }

  /**
   * Moves only 204 to 200, so a status already set, such as 500 or 404 from ExceptionXMLResponse,
   * is kept.
   */
  public void setSoapBody(String sb) {
    mSoapBody = sb;
    
    if (mStatus == STATUS_NO_CONTENT
    && sb != null 
    && sb.length() != 0) {
      mStatus = STATUS_OK;
    }
    
    mSoapPayload = null;
  }
  
  public void setSoapBody(Element e) {
    setSoapBody(XMLUtil.elementToString(e));
  }
  
  /**
   * Stores the XML as the final payload with no envelope wrapping and forces status 200.
   */
  public void setXMLPayload(String s) {
    mSoapPayload = s;
    mStatus = STATUS_OK;
  }

  public String toString() {
    return "[SimpleXMLResponse " + mSoapPayload + "]";
  }

  /**
   * Writes the same UTF-8 bytes that getContentLength counts.
   */
  public void writeTo(OutputStream os) 
  throws  IOException {
    os.write(mSoapPayload.getBytes("UTF8"));
  }

  private String mContentType = "text/xml";
  private String mSoapBody;
  private String mSoapHeader;
  private String mSoapPayload;
  protected int mStatus = STATUS_NO_CONTENT;
}
