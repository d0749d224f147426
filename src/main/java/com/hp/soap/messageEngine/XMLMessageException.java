/*
 * Checked exception with an optional message, declared by XMLMessageEngineInterface.doRequest.
 */
package com.hp.soap.messageEngine;

public class XMLMessageException extends Exception {

  public XMLMessageException() {
    super();
  }

  public XMLMessageException(String s) {
    super(s);
  }

}
