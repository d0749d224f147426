package com.hp.hpws.soap.examples.math;

/**
 * The rpc MathService that MathClient calls.
 */
public class MathService
{
	/**
	 * Overflow wraps in int arithmetic. For example, Integer.MAX_VALUE + 1 gives
	 * Integer.MIN_VALUE.
	 */
	public int add(int arg1, int arg2)
	{
		return arg1 + arg2;
	}

	public int subtract(int arg1, int arg2)
	{
		return arg1 - arg2;
	}
}
