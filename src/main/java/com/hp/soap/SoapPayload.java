package com.hp.soap;

import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.HTTPMessage;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.XMLUtil;
import com.hp.soap.xml.XMLValidator;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class is used to operate on the SOAP XML envelope, body, and header.
 */
public class SoapPayload implements HTTPConstantsAccessable, SoapConstants {

	private XMLValidator soapXMLDocument;

  	public SoapPayload() {
    	soapXMLDocument = new XMLValidator();
  	}

  /**
   * A convenience method that gets a Body as an element
   */
	public Element getBodyAsElement() {
		// Assumes a document was parsed first; getDOM is called with no check.
		Element doc = soapXMLDocument.getDOM().getDocumentElement();
		return XMLUtil.getChild(doc, "Body");
	}

  private static class SoapVersionMismatch extends Exception {
  	private final SoapPayload outerPayload;
  	SoapVersionMismatch(SoapPayload outerPayload) {
  		this.outerPayload = outerPayload;
  	}
  }

  private static class SoapNoNamespace extends Exception {
  	private final SoapPayload outerPayload;
  	SoapNoNamespace(SoapPayload outerPayload) {
  		this.outerPayload = outerPayload;
  	}
  }

  private static class SoapHeaderChildMustBeUnderstood extends Exception {
    private final SoapPayload outerPayload;

    public SoapHeaderChildMustBeUnderstood(SoapPayload outerPayload, String apartialMessage) {
      super(apartialMessage);
      this.outerPayload = outerPayload;
    }
  }

  private static class SoapHeaderChildHasInvalidMustUnderstandAttribute extends Exception {
    private final SoapPayload outerPayload;

    public SoapHeaderChildHasInvalidMustUnderstandAttribute(SoapPayload outerPayload, String apartialMessage) {
      super(apartialMessage);
      this.outerPayload = outerPayload;
    }
  }

  /**
   * Get the header as an XML string.
   */
	public String getHeaderAsXML() {
		return XMLUtil.getHeaderAsXML(soapXMLDocument.getDOM().getDocumentElement());
	}

  /**
   * Gets the SOAP method as XML.
   */
	public String getMethodAsXML() {
		return soapXMLDocument.getMethodAsXML();
	}

  /**
   * Takes a request from a HTTP message object and parses its contents
   * for the SOAP Message.
   */
  public void parse(HTTPMessage request) throws Exception {
    // The content type is checked before any parsing, so a wrong type is reported even when the
    // body is well-formed.
    parseString(request.getContentType(), request.getSoapAction(), request.getContentsAsString());
  }

  /**
   * Both I/O errors and parse errors become a Client fault with the default detail, so the caller
   * cannot tell them apart.
   */
  private void parseString(String type, String contents) throws HandlerException {
    try {
    	soapXMLDocument.parseString(contents);
    } catch (IOException e) {
      throw new ClientFault(SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
    } catch (SAXException se) {
      throw new ClientFault(SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
    }
  }

  /**
   * Used to take in the stream and parse for the SOAP message
   */
  public void parseString(String type, String method, String contents) throws HandlerException {
    verifyContentType(type);
    parseString(type, contents);
  }

  public String toString() {
    return XMLUtil.elementToString(soapXMLDocument.getDOM().getDocumentElement());
 }

  private void verifyContentType(String type) throws ClientFault {
  	// Only the main part of the header is compared, without regard to case, so parameters such as
  	// charset are allowed.
  	final String expectedType = "text/xml";

    HeaderValue v = new HeaderValue(type);

    if (!v.mainFieldContentEqualsIgnoreCase(expectedType)) {
      throw new ClientFault(SoapFault.CLIENT_FAULT_INVALID_CONTENT_TYPE);
    }
  }
}
