package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
* Raised when the incoming services does not map to a currently
* registered handler, service, port type, etc.
*/
public class UnknownURLException extends HandlerException {
    /**
     * Raised when no handler matches the incoming URL.
     */
    public UnknownURLException() {
        super();
    }
    public UnknownURLException(String explanation) {
        super(explanation);
    }

    /**
     * Not supported; always throws a RuntimeException.
     *
     * @see com.hp.soap.HandlerException#getFaultCode()
     */
    public String getFaultCode() {
        // This exception carries no SOAP fault code, so callers must not ask it for one.
        throw new RuntimeException("Operation getFaultCode() is not valid");
    }
}
