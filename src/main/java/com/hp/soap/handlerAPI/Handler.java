package com.hp.soap.handlerAPI;

/**
 * All Handlers must implement this interface. It provides for a simple
 * initialization framework.
 */
public interface Handler {
	/**
	 * Answers the HandlerConfig supplied when init() was invoked.
	 * 
	 * @return HandlerConfig
	 */
	public HandlerConfig getHandlerConfig();

	/**
	 * Hook for initializing the newly instantiated Handler. Provides access to
	 * the Property-like init parameters.
	 * 
	 * @param cfg
	 *            HandlerConfig
	 */
	public void init(HandlerConfig cfg) throws HandlerInitializationException;
}
