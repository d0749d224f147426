/*
 * Checked exception holding no message or cause.
 */
package com.hp.soap.util;

public class SoapException
	extends Exception
{
    public SoapException()
    {
    }
}
