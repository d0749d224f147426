/*
 * A HandlerException whose fault code is always VersionMismatch, so
 * Response.formatSoapFaultAndRespond puts that code in the SOAP fault instead of Server.
 */
package com.hp.soap;

public class VersionMismatchFault extends HandlerException {
  public String getFaultCode() {
    return "VersionMismatch";
  }
}
