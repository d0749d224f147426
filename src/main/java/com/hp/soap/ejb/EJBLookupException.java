package com.hp.soap.ejb;

import com.hp.soap.util.NestedException;

/**
*  Indicates problems locating EJBs in a JNDI context.
*/
public class EJBLookupException extends NestedException {
	/**
	 * Wraps naming failures so that callers catch a single checked type.
	 */
	public EJBLookupException() {
		super();
	}
	public EJBLookupException(String msg) {
		super(msg);
	}
	public EJBLookupException(Throwable t) {
		super(t);
	}
}
