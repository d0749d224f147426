package com.hp.soap.client;

import com.hp.soap.util.NestedException;

/**
         * Indicates a problem on the client hampering the sending of a request.
         * This includes both misuse of this client API (like empty XML
         * container) as well as problems with the transport client and
         * serialization.
         */
public class SoapClientException extends NestedException {
    /**
     * A nested cause may be supplied through the Throwable constructor.
     */
    public SoapClientException() {
    }

    public SoapClientException(String localMessage) {
	super(localMessage);
    }

    public SoapClientException(Throwable e) {
	super(e);
    }
}
