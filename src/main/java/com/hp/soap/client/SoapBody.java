/*
 * Wraps a SOAP Body element, created empty in the SOAP envelope namespace, parsed from XML text,
 * or adopted from an existing element and renamed to SOAP:Body; setMethod appends a method element
 * as its child.
 */
package com.hp.soap.client;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.xml.SoapDOM;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SoapBody extends ElementWrapper {
	public SoapBody() {
		super("SOAP", "Body", "http://schemas.xmlsoap.org/soap/envelope/");
		getElement().removeAttribute("xmlns:SOAP");
	}
	public SoapBody(String xmlData) throws SAXException {
		this(new SoapDOM(xmlData).getRoot());
	}
	public SoapBody(Element xmlElement) {
		super(xmlElement);
		rename("SOAP:Body");
	}
	public void setMethod(SoapMethod method) {
		getElement().appendChild(method.getElement());
	}
}
