// Stand-in for JaxpUtils of the maker's XML-signature library (not to be had): a new empty,
// namespace-aware DOM document from JAXP.
package com.hp.security.xml.common.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class JaxpUtils {
	public static Document newDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
