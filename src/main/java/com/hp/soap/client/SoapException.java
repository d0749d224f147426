/*
 * Checked exception for failed SOAP exchanges; RedirectException narrows it to redirects.
 */
package com.hp.soap.client;

public class SoapException extends Exception {
    public SoapException(String msg) {
	super(msg);
    }
}
