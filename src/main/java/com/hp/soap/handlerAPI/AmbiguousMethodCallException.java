package com.hp.soap.handlerAPI;

/**
* Method call was ambiguous in terms of parameter types.
*/
public class AmbiguousMethodCallException extends Exception {

	/**
	 * Raised when parameter types fit more than one method.
	 */
	public AmbiguousMethodCallException(String msg) {
		super(msg);
	}

}
