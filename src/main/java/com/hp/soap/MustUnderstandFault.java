/*
 * Marks a handler failure whose reported fault code is always the fixed string "MustUnderstand".
 */
package com.hp.soap;

/**
 *	SOAP MustUnderstand fault.
 */
public class MustUnderstandFault extends com.hp.soap.HandlerException {
	public String getFaultCode() {
		return "MustUnderstand";
	}

}
