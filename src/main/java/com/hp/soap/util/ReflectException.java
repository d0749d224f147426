/*
 * Wraps a thrown cause, taking its message from that cause.
 */
package com.hp.soap.util;

public class ReflectException
	extends NestedException
{
	/**
	 * Constructor for ReflectException.
	 */
	public ReflectException(Throwable t)
	{
		super(t);
	}

}
