/*
 * Forwards each static helper unchanged to XMLUtil, so this package routes its child lookups,
 * prefix stripping and string parsing through one class.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.xml.XMLUtil;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Delegates the XML helper calls to XMLUtil.
 *
 */
class XMLUtilPortingLayer {

  static Element getChild(Element parent, String type) {
    return XMLUtil.getChild(parent, type);
  }

  static Element getChild(Element parent, String type, String name,
      String nameValue) {
    return XMLUtil.getChild(parent, type, name, nameValue);
  }

  static Vector getChildren(Element parent, String type) {
    return XMLUtil.getChildren(parent, type);
  }

  static String getLocalName(Element e) {
    return XMLUtil.getLocalName(e);
  }

  static Element stringToElement(String xml) throws SAXException {
    return XMLUtil.stringToElement(xml);
  }

  /**
   * WSDLParser calls this before every name comparison.
   */
  static String stripPrefix(String namespacedToken) {
    return XMLUtil.stripPrefix(namespacedToken);
  }
}
