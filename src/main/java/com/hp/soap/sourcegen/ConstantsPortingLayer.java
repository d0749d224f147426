/*
 * Holds the platform line separator, read once from system properties.
 */
package com.hp.soap.sourcegen;

public interface ConstantsPortingLayer {
	String NL = System.getProperties().getProperty("line.separator");
}
