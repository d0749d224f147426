/*
 * Builds an li element, optionally starting with one text child; passing null adds no child.
 */
package com.hp.xhtmlgen;

public class HListItem extends HTag
{
    public HListItem(String child)
    {
	super("li", HTag.CHILDREN, true, false, true, child);
    }

    public HListItem()
    {
	this(null);
    }
}
