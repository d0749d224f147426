package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
* Exception indicating some problem with the contents of the SOAP Body
*/
public class ClientFault extends HandlerException {
    public ClientFault(String explanation) {
        super(explanation);
    }

    public ClientFault(Throwable t) {
        super(t);
    }

    /**
     * Answers "Client".
     *
     * @see com.hp.soap.HandlerException#getFaultCode()
     */
    public String getFaultCode() {
        // Fault code for errors caused by the content of the request.
        return "Client"; //$NON-NLS-1$
    }
}
