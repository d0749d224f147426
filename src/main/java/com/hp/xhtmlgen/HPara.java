/*
 * Builds a p element with optional text and an align setter; a newline goes before the tag and
 * after the closing tag, but not inside.
 */
package com.hp.xhtmlgen;

public class HPara extends HTag implements HAlign
{
    public HPara()
    {
	this(null);
    }

    public HPara(String t)
    {
	super("p", HTag.CHILDREN, true, false, true, t);
    }

    public HPara setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }
}
