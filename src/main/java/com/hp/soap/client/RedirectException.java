/*
 * Reports an HTTP redirect, keeping the new location apart from the message text so callers can
 * resend there.
 */
package com.hp.soap.client;

public class RedirectException extends SoapException {
    private String mNewLocation;

    public RedirectException(String s) {
	super("URL redirect to: " + s);
	mNewLocation = s;
    }

    public String getRedirectLocation() {
	return mNewLocation;
    }
}
