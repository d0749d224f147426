/*
 * Checked exception for WSDL content the generator rejects, with an optional message.
 */
package com.hp.soap.sourcegen;

public class WSDLParseException
    extends Exception
{
    public WSDLParseException() {}

    public WSDLParseException(String message) {
        super(message);
    }
}
