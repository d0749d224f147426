/*
 * Checked exception, carrying only a message, for web service registration errors.
 */
package com.hp.soap.rpc;

public class WebServiceException extends Exception {

  public WebServiceException( String msg ) {
    super( msg );
  }
}
