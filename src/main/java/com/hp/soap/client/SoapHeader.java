/*
 * Wraps a SOAP Header element, created empty with the SOAP prefix in the envelope namespace, or
 * taken from parsed XML text or an existing element and renamed to TAG_NAME, so any incoming
 * header is exposed under SOAP:Header.
 */
package com.hp.soap.client;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.xml.SoapDOM;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SoapHeader extends ElementWrapper {
    private final static String nameSpacePrefix = "SOAP";
    private final static String nameSpace = "http://schemas.xmlsoap.org/soap/envelope/";
    public final static String TAG_NAME = nameSpacePrefix + ":Header";

    public  SoapHeader() {
        super(nameSpacePrefix, "Header", nameSpace);
    }

    public  SoapHeader(String xmlData) throws SAXException {
        this(new SoapDOM(xmlData).getRoot());
    }

    public SoapHeader(Element xmlElement) {
        super(xmlElement);
        rename(TAG_NAME);
    }
}
