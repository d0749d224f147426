/*
 * Parses XML text into a DOM Document through overloads that each wrap the input one step further,
 * from String to StringReader to InputSource, before one parser does the work. It also turns an
 * element back into compact text through XMLFormatter.
 */
package com.hp.uddi.api;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLHandler {

    public static Document buildDocument(String strXML)
        throws ParserConfigurationException, SAXException, IOException {
        StringReader reader = new StringReader(strXML);
        return buildDocument(reader);
    }

    public static Document buildDocument(StringReader reader) throws ParserConfigurationException, SAXException, IOException{
        InputSource source = new InputSource(reader);
        return buildDocument(source);
    }

    public static Document buildDocument(InputSource source)  throws ParserConfigurationException, SAXException, IOException{
        // Each call builds a new factory, so settings never carry over between parses.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setValidating(false);
        // Do not resolve external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // setFeature throws ParserConfigurationException when the factory's implementation lacks a
        // feature, so an unsupported feature fails the call before any input is read.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(source);
    }

    public static String elementToString(Element rootElement) {
        // Passing true means no line separators or indentation are written.
        return XMLFormatter.print(rootElement, true);
    }
}
