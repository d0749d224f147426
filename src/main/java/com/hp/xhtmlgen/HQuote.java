/*
 * Builds an inline q element with optional text; setCite appends the URL as an escaped cite
 * attribute.
 */
package com.hp.xhtmlgen;

public class HQuote extends HTag
{
    public HQuote(String t)
    {
	super("q", HTag.CHILDREN, false, false, false, t);
    }

    public HQuote setCite(String url)
    {
	addAttr("cite", url);
	return this;
    }

    public HQuote()
    {
	this(null);
    }
}
