package com.hp.soap.handlerAPI;

/**
 *	Indicates a malformed MIME package
 */
public class MalformedMIMEFault extends ClientFault {
	
	/**
	 * Inherits the client fault category and refines only the fault code.
	 */
	public MalformedMIMEFault(String msg) { super(msg); }
	public MalformedMIMEFault(Throwable t) { super(t); }

	/**
     * 	Answers "Client.MessagePackage.MalformedMIME".
     *
     * @see com.hp.soap.HandlerException#getFaultCode()
     */
    public String getFaultCode() {
        // A sub-code of "Client", so a fault that groups by prefix still treats it as a client
        // error.
        return "Client.MessagePackage.MalformedMIME";
    }

}
