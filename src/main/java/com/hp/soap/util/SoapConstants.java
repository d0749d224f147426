/*
 * Constants for writing SOAP XML: namespace URIs, fixed prefixes, and ready-made envelope, header,
 * body and fault markup strings assembled from them when the interface is initialised.
 */
package com.hp.soap.util;

public interface SoapConstants
{
	
	/**
	 * Taken from the line.separator system property, so it varies by platform and is not the CRLF
	 * used on HTTP lines.
	 */
	public static final String NL =
		System.getProperties().getProperty("line.separator");
	public static final String XML_HEADER =
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	public static final String ENVELOPE_NAMESPACE =
		"http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSD_NAMESPACE_1999 =
		"http://www.w3.org/1999/XMLSchema";
	public static final String XSD_NAMESPACE_2001 =
		"http://www.w3.org/2001/XMLSchema";
	public static final String XSI_NAMESPACE_1999 =
		"http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSI_NAMESPACE_2000 =
		"http://www.w3.org/2000/10/XMLSchema-instance";
	public static final String XSD_NAMESPACE_2000 =
		"http://www.w3.org/2000/10/XMLSchema";
	public static final String ENCODING_NAMESPACE =
		"http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI_NAMESPACE_2001 =
		"http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * Both aliases select the 2001 schema variants; every xsi and xsd declaration built below
	 * follows whichever variant these name.
	 */
	public static final String XSI_NAMESPACE =
		XSI_NAMESPACE_2001;
	public static final String XSD_NAMESPACE = XSD_NAMESPACE_2001;

	public static final String TEMP_URI = "http://tempuri.org";

	/**
	 * The same name as HEADER_SOAP_ACTION, which HTTPMessage falls back to when no header ending
	 * in soapaction was seen.
	 */
	public static final String SOAP_ACTION_HEADER_NAME =
		HTTPConstantsAccessable.HEADER_SOAP_ACTION;
	/**
	 * The envelope namespace in double quotes, as it appears in a Man header; HTTPRequest requires
	 * an M-POST or M-GET Man value to start with it.
	 */
	public static final String Q_ENVELOPE_NAMESPACE_Q =
		"\"" + ENVELOPE_NAMESPACE + "\"";
	public static final String XMLNS = "xmlns";
	public static final String ENCODING_PREFIX = "SOAP-ENC";
	public static final String ENCODING_STYLE = "encodingStyle";
	public static final String ENVELOPE_PREFIX = "SOAP";
	public static final String XSI = "xsi";
	public static final String XSI_TYPE = XSI + ":type";
	public static final String XSD = "xsd";

	/**
	 * Each definition is an xmlns attribute with a quoted namespace value, and DEFAULT_NAMESPACES
	 * joins the three with single spaces for use inside a start tag.
	 */
	public static final String DEFINE_SOAP_NAMESPACE =
		XMLNS + ":" + ENCODING_PREFIX + "=\"" + ENCODING_NAMESPACE + "\"";
	public static final String DEFINE_XSD_NAMESPACE =
		XMLNS + ":" + XSD + "=\"" + XSD_NAMESPACE + "\"";
	public static final String DEFINE_XSI_NAMESPACE =
		XMLNS + ":" + XSI + "=\"" + XSI_NAMESPACE + "\"";
	public static final String DEFAULT_NAMESPACES =
		DEFINE_SOAP_NAMESPACE
			+ " "
			+ DEFINE_XSD_NAMESPACE
			+ " "
			+ DEFINE_XSI_NAMESPACE;

	public static final String ARRAY_TYPE = "arrayType";
	public static final String ARG_TAG = "arg";
	public static final String RETURN_TAG = "return";
	public static final String RESULT_METHOD_PREFIX = "m";

	/**
	 * Opening envelope tag carrying the encodingStyle attribute and the SOAP prefix declaration;
	 * SUFFIX_ENVELOPE closes it.
	 */
	public static final String PREFIX_ENVELOPE =
		"<"
			+ ENVELOPE_PREFIX
			+ ":Envelope"
			+ " "
			+ ENVELOPE_PREFIX
			+ ":"
			+ ENCODING_STYLE
			+ "=\""
			+ ENCODING_NAMESPACE
			+ "\""
			+ " "
			+ XMLNS
			+ ":"
			+ ENVELOPE_PREFIX
			+ "=\""
			+ ENVELOPE_NAMESPACE
			+ "\""
			+ ">"
		;
	public static final String SUFFIX_ENVELOPE =
		"</" + ENVELOPE_PREFIX + ":Envelope>";
	public static final String PREFIX_HEADER =
		"<" + ENVELOPE_PREFIX + ":Header " + ">";
	public static final String SUFFIX_HEADER =
		"</" + ENVELOPE_PREFIX + ":Header>";
	/**
	 * Lacks the closing '>' so attributes can be appended before the tag is finished, unlike
	 * PREFIX_BODY and PREFIX_BODY_NS.
	 */
	public static final String INCOMPLETE_PREFIX_BODY =
		"<" + ENVELOPE_PREFIX + ":Body ";
	public static final String PREFIX_BODY =
		"<" + ENVELOPE_PREFIX + ":Body>";
	public static final String PREFIX_BODY_NS =
		"<"
			+ ENVELOPE_PREFIX
			+ ":Body "
			+ XMLNS
			+ ":"
			+ ENVELOPE_PREFIX
			+ "=\""
			+ ENVELOPE_NAMESPACE
			+ "\""
			+ ">";
	public static final String SUFFIX_BODY =
		"</" + ENVELOPE_PREFIX + ":Body>";
	public static final String PREFIX_FAULT_CODE =
		"<"
			+ "faultcode" + ">";
	public static final String FAULT_DETAIL = "detail";
	public static final String PREFIX_FAULT_DETAIL = "<" + FAULT_DETAIL + ">";
	public static final String SUFFIX_FAULT_DETAIL =
		"</" + FAULT_DETAIL + ">";

	public static final String VERSION_MISMATCH_FAULT_CODE = "VersionMismatch";
	public static final String MUST_UNDERSTAND_FAULT_CODE = "MustUnderstand";
	public static final String CLIENT_FAULT_CODE = "Client";
	public static final String SERVER_FAULT_CODE = "Server";

}
