package com.hp.soap.handlerAPI;

import com.hp.soap.util.NestedException;

/**
* Indicates that a handler could not be initialized.
*/
public class HandlerInitializationException extends NestedException {
	/**
	 * Checked failure raised from init(); it can wrap an underlying cause.
	 */
	public HandlerInitializationException() {
		super();
	}
	public HandlerInitializationException(String msg) {
		super(msg);
	}
	public HandlerInitializationException(Throwable t) {
		super(t);
	}
}
