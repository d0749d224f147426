package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
* Exception indicating some problem with the SOAP Server
*/
public class ServerFault extends HandlerException {
    public ServerFault() {
        super();
    }

    public ServerFault(String explanation) {
        super(explanation);
    }

    /**
     * Used to wrap lookup, reflection and invocation failures.
     */
    public ServerFault(Throwable t) {
        super(t);
    }

    /**
     * Answers "Server".
     *
     * @see com.hp.soap.HandlerException#getFaultCode()
     */
    public String getFaultCode() {
        // Fault code for failures on the server side rather than in the request.
        return "Server"; //$NON-NLS-1$
    }
}
