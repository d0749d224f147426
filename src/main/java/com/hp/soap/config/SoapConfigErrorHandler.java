package com.hp.soap.config;

import com.hp.soap.log.SoapLog;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for the parses of the SOAP configuration file: warnings are logged, errors and
 * fatal errors (a configuration that does not match its schema) stop the parse.
 */
public class SoapConfigErrorHandler implements ErrorHandler {

  public void warning(SAXParseException e) {
    // Warnings are only logged, and the parse goes on.
    SoapLog.writeEntry(3, "Configuration warning, line " + e.getLineNumber() + ": " + e.getMessage());
  }

  public void error(SAXParseException e) throws SAXException {
    // Rethrowing makes the parse stop at the first schema violation.
    throw e;
  }

  public void fatalError(SAXParseException e) throws SAXException {
    throw e;
  }
}
