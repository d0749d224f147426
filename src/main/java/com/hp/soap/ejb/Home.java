package com.hp.soap.ejb;

/**
* The Home interface that must be implemented by any RPC EJB
* to be called by the EJB handlers.
*/
public interface Home
{
	/**
	 * Called reflectively by EJBLookup.getInstance on the looked-up home.
	 */
	public Object create();
}
