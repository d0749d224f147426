/*
 * Parses raw bytes into a SoapDOM, passing on any SAXException, and exposes the resulting root
 * element.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.xml.SoapDOM;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class SoapDOMPortingLayer {

    private SoapDOM mSoapDOM;

    SoapDOMPortingLayer(byte[] content) throws SAXException {
        mSoapDOM = new SoapDOM(content);
    }

    Element getRoot() {
        return mSoapDOM.getRoot();
    }
}
