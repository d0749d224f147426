package com.hp.soap.config;

/**
 * HandlerMapException is thrown when there is an error in the
 * HandlerMap.
 */
public class HandlerMapException extends SoapConfigException {

  /**
   * Thrown by HandlerMap for duplicate URLs, bad init parameters and classes that fail validation.
   */
  public HandlerMapException() {
    super();
  }

  public HandlerMapException(String aMsg) {
    super(aMsg);
  }
}
