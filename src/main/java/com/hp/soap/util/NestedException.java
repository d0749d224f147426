/*
 * Exception base that can wrap a cause: the message embeds the cause's toString, and each
 * printStackTrace overload prints the cause's trace instead of its own when one was given.
 */
package com.hp.soap.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class NestedException extends Exception
{

	/**
	 * The wrapped cause, not a trace; it stays null for the no-argument and message-only
	 * constructors.
	 */
	Throwable mStackTrace;
	public NestedException()
	{
		super();
	}

	public NestedException(
		String s)
	{
		super(s);
	}
	
	public NestedException(Throwable t)
	{
		super(t.toString());
		mStackTrace = t;
	}

	public NestedException(String s, Throwable t)
	{
		super(s + ": " + t.toString());
		mStackTrace = t;
	}

	public void printStackTrace()
	{
		if (mStackTrace != null)
			mStackTrace.printStackTrace();
		else
			super.printStackTrace();

	}

	public void printStackTrace(PrintStream printstream)
	{
		if (mStackTrace != null)
			mStackTrace.printStackTrace(printstream);
		else
			super.printStackTrace(printstream);

	}

	public void printStackTrace(PrintWriter printwriter)
	{
		if (mStackTrace != null)
			mStackTrace.printStackTrace(printwriter);
		else
			super.printStackTrace(printwriter);

	}
}
