package com.hp.uddi.api;

import java.util.Vector;

/**
 * Base of the typed UDDI lists: a vector of items and a cursor shared by getFirst/getNext.
 */
public abstract class UDDIList
{

	private Vector items = new Vector();
	/**
	 * One cursor per list: starting a second loop with getFirst resets the first loop's position.
	 */
	private int cursor = 0;

	public void add(UDDIListItem item)
	{
		items.addElement(item);
	}

	public int getCount()
	{
		return items.size();
	}

	protected UDDIListItem v_get(int index)
	{
		if (index < 0 || index >= items.size())
			return null;
		return (UDDIListItem) items.elementAt(index);
	}

	protected UDDIListItem v_getFirst()
	{
		cursor = 0;
		return v_get(cursor);
	}

	protected UDDIListItem v_getNext()
	{
		// The cursor keeps growing past the end; each further call returns null until getFirst
		// resets it.
		cursor++;
		return v_get(cursor);
	}

	protected UDDIListItem v_getLast()
	{
		// On an empty list the cursor becomes -1 and null is returned.
		cursor = items.size() - 1;
		return v_get(cursor);
	}

	/**
	 * With a null or empty tag the items are written one after another; otherwise they are
	 * wrapped in the tag, written as an empty element when there are none.
	 */
	public String toXML(String tag)
	{
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < items.size(); i++)
			str.append(v_get(i).toXML());
		if (tag == null || tag.length() == 0)
			return str.toString();
		if (str.length() == 0)
			return "<" + tag + "/>";
		return "<" + tag + ">" + str + "</" + tag + ">";
	}

	public void validate() throws UDDIException
	{
		for (int i = 0; i < items.size(); i++)
			v_get(i).validate();
	}
}
