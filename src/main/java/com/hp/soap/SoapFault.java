package com.hp.soap;

import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;
import com.hp.soap.xml.XMLValidator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages building Fault elements. It provides a number of static functions which produce Fault elements. The class also enforces fault policies.
 */
public class SoapFault
	implements SoapConstants, HTTPConstantsAccessable {

  /**
   * These detail constants are built once by wrapWithDetail and are already wrapped in the
   * e:faultDetail element.
   */
  public static final String CLIENT_FAULT_DEFAULT_DETAIL = wrapWithDetail("Invalid Request");
  public static final String CLIENT_FAULT_MISSING_ACTION = wrapWithDetail("Missing Soap action HTTP header.");
  public static final String CLIENT_FAULT_INVALID_CONTENT_TYPE = wrapWithDetail("HTTP Content-Type header value was not 'text/xml'");

  public static final String CLIENT_MALFORMED_MIME_CODE = "Client.MessagePackage.MalformedMIME";
  public static final String CLIENT_MALFORMED_MIME_FAULT_STRING = "Malformed Mime";

  public static final String SERVER_FAULT_HANDLER_RETURNED_SOAP_FAULT = wrapWithDetail("Invalid SOAPFault returned from handler.");

  /**
   * NO_DETAIL is compared by reference, so only this exact null value counts as "no detail".
   */
  public static String NO_DETAIL = null;

  private static final String PREFIX_HP_SOAP_FAULT_DETAIL = "<e:faultDetail xmlns:e=\"http://www.hp.com/soap/\">";
  private static final String SUFFIX_HP_SOAP_FAULT_DETAIL = "</e:faultDetail>";

  private static final String FAULT_CODE = "faultcode";
  private static final String FAULT_STRING = "faultstring";

  private Element mFaultElement;

  /**
   * Create a SoapFault with the given fault code and detail.
   * A client fault must have a detail.
   */
  public SoapFault(String aInFaultCode, String aInDetail) {
    this(aInFaultCode, aInDetail, false);
  }

  /**
   * Create a SoapFault with the given fault code, detail and fault string.
   * A client fault must have a detail.
   */
  public SoapFault(
    String aInFaultCode,
    String aInDetail,
    String aInFaultString) {
      this(aInFaultCode, aInDetail, aInFaultString, false);
  }

  public SoapFault(
    String aInFaultCode,
    String aInDetail,
    String aInFaultString,
    boolean aInUseNamespacedDetailElement) {
    verifyClientFaultPolicy(aInFaultCode, aInDetail);

    // The container element declares the SOAP namespace prefix for the Fault element appended to
    // it.
    Element container = XMLUtil.createElement("Container");
    container.setAttribute("xmlns:SOAP", "http://schemas.xmlsoap.org/soap/envelope/");

    Element e = XMLUtil.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "SOAP:Fault");
    container.appendChild(e);

    Node code, string;

    code = XMLUtil.createElement(FAULT_CODE);
    code.appendChild(XMLUtil.createTextNode(aInFaultCode));

    string = XMLUtil.createElement(FAULT_STRING);
    string.appendChild(XMLUtil.createTextNode(aInFaultString));

    e.appendChild(code);
    e.appendChild(string);

    mFaultElement = e;

    // The namespaced form always adds a detail element, even for a null detail; the plain form
    // skips a null detail.
    if (aInUseNamespacedDetailElement)
    	setHPDetail(aInDetail);
    else
		setDetail(aInDetail);
  }

  public SoapFault(
    String aInFaultCode,
    String aInDetail,
    boolean aInUseNamespacedDetailElement) {
    this(aInFaultCode, aInDetail, XMLValidator.getFaultString(aInFaultCode), aInUseNamespacedDetailElement);
  }


  /**
   * Instantiate a SoapFault object which is based upon the
   * specified element
   */
  public SoapFault(Element aInElement) {
    // Only a Fault element in the SOAP 1.1 envelope namespace is accepted; both the local name and
    // the namespace must match.
    if (!"Fault".equals(aInElement.getLocalName()) ||
        !"http://schemas.xmlsoap.org/soap/envelope/".equals(aInElement.getNamespaceURI())) {
      throw new java.lang.IllegalArgumentException("Element not a Fault");
    }
    mFaultElement = aInElement;
  }


  public String getFaultCode() {
    return mapElement(FAULT_CODE);
  }

  public String getFaultDetail() throws IllegalArgumentException {
    return mapElement("detail");
  }

  /**
   * Returns null when the tag is missing; when the first child cannot be converted, returns an
   * empty string.
   */
  private String mapElement(String aName) {
    NodeList nl = mFaultElement.getElementsByTagName(aName);

    if (nl.getLength() < 1) {
      return null;
    }

    // Only the first child of the first match is used, so mixed content beyond that is ignored.
    Node n = nl.item(0).getFirstChild();

    String returnValue = "";
    try {
      returnValue = XMLUtil.elementToString(n);

    } catch(Exception ignored) {
    }

    return returnValue;
  }

  private static boolean isNoDetail(String x) {
    // This is a reference comparison; since NO_DETAIL is null, only a null detail matches.
    if (NO_DETAIL == x) {
      return true;
    }
    return false;
  }

  //
  // construct detail section, enclose the detail string
  // with detail tags
  //
  protected static String makeDetail(String detail) {
    return isNoDetail(detail)
      ? ""
      : "<" + "detail" + ">" + detail + "</" + "detail" + ">";
  }

/**
 * This method creates a SoapFault with a specified fault code and detail.
 * @param aInFaultCode This string specifies which fault code is to be used for the error message
 * @param aInDetail This string is the SoapFault detail, giving more information about the error.
 * @return This method creates a fully formed Soap XML body with a fault.
 */
public static String makeFaultBody(String aInFaultCode, String aInDetail) {
    return SoapWrapper.wrapWithBody(new SoapFault(aInFaultCode, aInDetail).toString());
  }
  
  public static String makeFaultBody(String aInFaultCode, String aInDetail, String aInFaultString) {
    return SoapWrapper.wrapWithBody(new SoapFault(aInFaultCode, aInDetail, aInFaultString).toString());
  }

/**
 * This method creates a SoapFault body, and a full SOAP envelope from it. 
 * @param aInFaultCode This string specifies which fault code is to be used for the error message
 * @param aInDetail This string is the SoapFault detail, giving more information about the error.
 * @return This method makes a SOAP fault envelope with the itemized fault code and details.
 */
public static String makeFaultEnvelope(String aInFaultCode, String aInDetail) {
    return SoapWrapper.wrapWithEnvelope(SoapWrapper.wrapWithBody(new SoapFault(aInFaultCode, aInDetail).toString()));
  }

  /**
   * Create a complete Fault Response for this SOAP Fault. This
   * Fault Response can be directly added to the Protocol I/O stream.
   */
  public static String makeFaultResponse(String aInFaultCode) {
    return makeFaultResponse(aInFaultCode, NO_DETAIL);
  }

  private static String makeFaultResponse(
    String aInFaultCode,
    String aInDetail) {
    return SoapWrapper.wrapWithEnvelope(
      SoapWrapper.wrapWithBody(new SoapFault(aInFaultCode, aInDetail).toString()));
  }

  private void setDetail(String aInDetail) {
    if (null != aInDetail) {
      Element e = XMLUtil.createElement("detail");
      Node n = XMLUtil.createTextNode(aInDetail);
      e.appendChild(n);
      mFaultElement.appendChild(e);
    }
  }

  private void setHPDetail(String aInDetail) {
    Element e = XMLUtil.createElement("detail");
    mFaultElement.appendChild(e);

    Element e2 = XMLUtil.createElement("e:faultDetail");
    e2.setAttribute("xmlns:e", "http://www.hp.com/soap/");

    Node n = XMLUtil.createTextNode(aInDetail);

    e.appendChild(e2);
    e2.appendChild(n);
  }

  /**
   * Get the SoapFault as a string.
   */
  public String toString() {
    try {
      return XMLUtil.elementToString(mFaultElement);
    } catch (Exception ignored) {}

    return "";
  }


  private static void verifyClientFaultPolicy(String aInFaultCode, String aInDetail) {
    // The == test on the fault code matches only an identical String instance of "Client", such as
    // a literal; an equal string built at runtime passes this check.
    if ((NO_DETAIL == aInDetail) && ("Client" == aInFaultCode)) {
      throw new IllegalArgumentException("client fault must have detail.");
    }
  }

  /**
   * Does not escape its argument; the text is inserted as markup.
   */
  public static String wrapWithDetail(String aInBody) {
    return
      PREFIX_HP_SOAP_FAULT_DETAIL +
      aInBody +
      SUFFIX_HP_SOAP_FAULT_DETAIL;
  }
}
