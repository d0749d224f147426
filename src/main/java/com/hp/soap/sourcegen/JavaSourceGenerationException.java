package com.hp.soap.sourcegen;

/**
 * A <CODE>JavaSourceGenerationException</CODE> signals an error generating
 * Java code for the methods of a web service.
 */
public class JavaSourceGenerationException extends Exception {
	/**
	 * Thrown for a generation failure, such as a method named like the service class or a WSDL
	 * parse error.
	 */
	public JavaSourceGenerationException() {
		super();
	}
	public JavaSourceGenerationException(String message) {
		super(message);
	}
}
