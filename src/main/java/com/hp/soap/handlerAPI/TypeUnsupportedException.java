package com.hp.soap.handlerAPI;

/**
 * A Java type was used in XML serialization but could not be handled;
 */
public class TypeUnsupportedException extends SerializationException {

	/**
	 * Subtype of SerializationException for a single Java type that could not be mapped.
	 */
	public TypeUnsupportedException() {
	}

	public TypeUnsupportedException(String msg) {
		super(msg);
	}

}
