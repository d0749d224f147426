/*
 * Shared constants for building and parsing SOAP messages carried over HTTP: line terminators,
 * status codes, header names, and encoding and content-type values that HTTPMessage, HTTPRequest
 * and SoapConstants read.
 */
package com.hp.soap.util;

public interface HTTPConstantsAccessable {
	
	public static final String CR = "\r";
	public static final String LF = "\n";
	public static final String CRLF = CR + LF;
	/**
	 * CRLFCRLF is the empty line that ends a header block; each status, server and date line built
	 * by HTTPMessage ends with a single CRLF.
	 */
	public static final String CRLFCRLF = CRLF + CRLF;
	
	// HTTP status codes
	public static final int STATUS_CONTINUE = 100;
	public static final int STATUS_OK = 200;
	public static final int STATUS_NO_CONTENT = 204;
	/**
	 * HTTPRequest returns 510 when a Man header appears on POST or GET, or is absent or does not
	 * match on M-POST or M-GET.
	 */
	public static final int STATUS_NOT_EXTENDED = 510;
	public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
	public static final int STATUS_UNIMPLEMENTED = 501;
	public static final int STATUS_BAD_REQUEST = 400;
	public static final int STATUS_NOT_FOUND = 404;
	public static final int STATUS_METHOD_NOT_ALLOWED = 405;
	public static final int STATUS_REQUEST_TIMEOUT = 408; 
	public static final int STATUS_UNSUPPORTED_MEDIA_TYPE = 415;


	// used for building constants from the SOAP spec
	public static final String HTTP_VERSION = "HTTP/1.1";
	public static final String MAN_HEADER = "Man: \"http://schemas.xmlsoap.org/soap/envelope/\"";

	// define header tags that are understood by this SOAP implementation
	public static final String HEADER_TRANSFER_ENCODING = "transfer-encoding";
	public static final String HEADER_CONTENT_ENCODING = "content-encoding";
	public static final String HEADER_CONTENT_LENGTH = "content-length";
	public static final String HEADER_CONTENT_TYPE = "content-type";
	public static final String HEADER_CONTENT_ID = "content-id";
	public static final String HEADER_MAN = "man"; 
	public static final String HEADER_CONNECTION = "connection";

	public static final String HEADER_URL = "_URL";
	public static final String HEADER_SOAP_ACTION = "SOAPAction";

	/**
	 * The content-encoding value is lower-cased before it is compared with these encodings, but
	 * the transfer-encoding value must equal "chunked" exactly, case included.
	 */
	public static final String CONTENT_ENCODING_IDENTITY = "identity";
	public static final String CONTENT_ENCODING_GZIP = "gzip";
	public static final String TRANSFER_ENCODING_CHUNKED = "chunked";

	public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
	public static final String CHARSET_NORMAL = "; charset=\"UTF-8\"";
	public static final String CHARSET_OPTIONAL = "";
	public static final String CHARSET = CHARSET_NORMAL;
	/**
	 * This is built from CHARSET_OPTIONAL rather than CHARSET, so changing either charset constant
	 * changes the Content-Type text it yields.
	 */
	public static final String CONTENT_TYPE_TEXT_XML_WITH_CHARSET = CONTENT_TYPE_TEXT_XML + CHARSET_OPTIONAL;
	public static final String CONTENT_TYPE_MIME = "multipart/related";
}
