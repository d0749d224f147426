/*
 * Builds an inline span element; all newline flags are false, so it renders with no line breaks
 * around or inside it.
 */
package com.hp.xhtmlgen;

public class HSpan extends HTag implements HAlign
{
    public HSpan(String t)
    {
	super("span", HTag.CHILDREN, false, false, false, t);
    }

    public HSpan setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }

    public HSpan()
    {
	this((String)null);
    }
}
