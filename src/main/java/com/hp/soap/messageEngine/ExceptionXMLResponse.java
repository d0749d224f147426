/*
 * Turns any Throwable into a ready-to-send response. An UnknownURLException becomes a 404 with the
 * BODY_EMPTY body. Anything else becomes a 500 SOAP fault, whose code comes from a
 * HandlerException or is "Server" otherwise. The constructor does all the work and ends by
 * formatting the envelope.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.HandlerException;
import com.hp.soap.SoapFault;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.xml.XMLValidator;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.xml.sax.SAXException;

public class ExceptionXMLResponse extends XMLResponse {

  private String mFaultCode;
  private String mFaultDetail;

  public ExceptionXMLResponse(Throwable e) {
    makeSoapFault(e);
  }

  private String getStackTraceString(Throwable e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    pw.close();
    return sw.toString();
  }

  private void makeSoapFault(Throwable e) {
    if (e instanceof UnknownURLException) {
      mStatus = STATUS_NOT_FOUND;
      setSoapBody(BODY_EMPTY);
    } else {
      mStatus = STATUS_INTERNAL_SERVER_ERROR;

      if (e instanceof HandlerException) {
        mFaultCode = ((HandlerException) e).getFaultCode();
      } else {
        mFaultCode = "Server";
      }
      String faultCodeStr = XMLValidator.getFaultString(mFaultCode);

      // The fault string joins the fault description with the full stack trace, and the detail is
      // the exception's message, which may be null.
      setSoapBody(SoapFault.makeFaultBody(mFaultCode, faultCodeStr + " occurred: " + getStackTraceString(e), e.getMessage()));
    }

    // A SAXException while formatting is only printed, so the payload stays null when the body
    // cannot be parsed.
    try {
      formatXMLResponse();
    } catch (SAXException saxe) {
      saxe.printStackTrace();
    }
  }

}
