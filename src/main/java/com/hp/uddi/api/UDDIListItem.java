package com.hp.uddi.api;

/**
 * Base of the items held in a UDDIList.
 */
public abstract class UDDIListItem
{

	/**
	 * UDDIList.toXML concatenates each item's string as is.
	 */
	public abstract String toXML();

	/**
	 * Items with required parts override this.
	 */
	public void validate() throws UDDIException
	{
	}
}
