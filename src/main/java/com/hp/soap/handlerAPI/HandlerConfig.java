package com.hp.soap.handlerAPI;

import java.util.Enumeration;
import java.util.Properties;

/**
 * HandlerConfig encapsulates a set of configuration properties for a Handler.
 */
public class HandlerConfig {

	/**
	 * HandlerConfig constructor.
	 */
	public HandlerConfig(Properties p) {
		// A null Properties becomes an empty set, so lookups return null rather than throwing.
		if (p == null) {
			mInitParameters = new Properties();
		} else {
			mInitParameters = p;
		}
	}

	/**
	 * Answers the value of the named init parameter.
	 * 
	 * @return String
	 * @param name
	 *            java.lang.String
	 */
	public String getInitParameter(String name) {
		// Returns null for an absent name; init() depends on this to detect missing parameters.
		return mInitParameters.getProperty(name);
	}

	/**
	 * Answers an Enumeration of init parameter names;
	 * 
	 * @return Enumeration
	 */
	public Enumeration getInitParameterNames() {
		// Returns only the directly stored keys, not defaults chained into the Properties.
		return mInitParameters.keys();
	}

	private Properties mInitParameters;
}
