package com.hp.soap.handlerAPI;

/**
 * An error or warning occurred while trying to represent complex types in XML
 */
public class SerializationException extends Exception {

	public SerializationException() {
	}

	public SerializationException(String msg) {
		super(msg);
	}
	
	public SerializationException (Throwable t) {
		// The cause is held in this field, not passed to the Exception superclass.
		mThrowable = t;
	}

	Throwable mThrowable;
}
