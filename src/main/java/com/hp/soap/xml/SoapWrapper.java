/*
 * Builds SOAP message text by plain string concatenation, inserting the given fragment verbatim
 * without escaping or checking; makePayload nests it in a body and then an envelope with the XML
 * declaration.
 */
package com.hp.soap.xml;

import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.SoapConstants;

public class SoapWrapper implements SoapConstants, HTTPConstantsAccessable
{
    public static String makePayload(String aString)
    {
        return wrapWithEnvelope(wrapWithBody(aString));
    }

    public static String wrapWithBody(String aString)
    {
        // The body declares the SOAP prefix itself, as it is also parsed on its own.
        return new StringBuffer()
          .append("<SOAP:Body xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">")
          .append(aString)
          .append("</SOAP:Body>")
	  .toString();
    }

    public static String wrapWithEnvelope(String aString)
    {
        return new StringBuffer()
	  .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
	  .append("<SOAP:Envelope SOAP:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" ")
	  .append("xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">")
          .append(aString)
          .append("</SOAP:Envelope>")
	  .toString();
    }

    /**
     * The header uses the SOAP prefix without declaring it, so its output is only well-formed XML
     * inside an element that declares that prefix, such as wrapWithEnvelope's.
     */
    public static String wrapWithHeader(String aString)
    {
        return new StringBuffer()
	  .append("<SOAP:Header >")
	  .append(aString)
	  .append("</SOAP:Header>")
	  .toString();
    }

    /**
     * Produces exactly the same text as wrapWithBody.
     */
    public static String wrapWithSoapNSBody(String aString)
    {
        return new StringBuffer()
	  .append("<SOAP:Body xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">")
	  .append(aString)
	  .append("</SOAP:Body>")
	  .toString();
    }
}
