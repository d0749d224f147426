package com.hp.soap.handlerAPI;

/**
 * GenericHandler is a convenience base class for handler implementations.
 */
public class GenericHandler implements Handler {
	/**
	 * Answers the HandlerConfig supplied when init() was invoked.
	 * 
	 * @return HandlerConfig
	 */
	public HandlerConfig getHandlerConfig() {
		// Null until init(HandlerConfig) has been called.
		return mHandlerConfig;
	}

	/**
	 * Subclassing classes should override to perform any initialization that is
	 * dependant on the HandlerConfig being set.
	 */
	public void init() throws HandlerInitializationException {
	}

	/**
	 * Sets the HandlerConfig for later retrivial and calls init().
	 * 
	 * @param cfg
	 *            HandlerConfig
	 */
	public void init(HandlerConfig cfg) throws HandlerInitializationException {
		// The config is stored before the hook runs, so subclasses can read it inside init().
		mHandlerConfig = cfg;
		init();
	}

	private HandlerConfig mHandlerConfig;
}
