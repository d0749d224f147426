/*
 * Contract for the message engine: doRequest turns a request into a response, and getDescription
 * serves discovery XML for GET requests.
 */
package com.hp.soap.messageEngine;

import com.hp.soap.HandlerException;
import com.hp.soap.handlerAPI.HandlerInitializationException;

public interface XMLMessageEngineInterface {

  public XMLResponse doRequest(XMLRequest xr)
  throws XMLMessageException, HandlerException;
  
  public XMLResponse getDescription(XMLRequest xr)
  throws HandlerException, InstantiationException, IllegalAccessException,
         HandlerInitializationException;
}
