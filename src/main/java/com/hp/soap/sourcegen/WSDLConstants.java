/*
 * Shared URIs for the SOAP HTTP transport and the WSDL SOAP binding namespace.
 */
package com.hp.soap.sourcegen;

public interface WSDLConstants {

    final static String SOAP_HTTP_TRANSPORT =
        "http://schemas.xmlsoap.org/soap/http";

    final static String SOAP_BINDING_NAMESPACE =
        "http://schemas.xmlsoap.org/wsdl/soap/";

}
