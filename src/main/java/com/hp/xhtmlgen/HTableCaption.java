/*
 * Builds a caption element with optional text and an align setter.
 */
package com.hp.xhtmlgen;

public class HTableCaption extends HTag implements HAlign, VAlign
{
    public HTableCaption()
    {
	this((String)null);
    }

    public HTableCaption setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }

    public HTableCaption(String t)
    {
	// A newline goes before the tag and after the closing tag but not inside, so short caption
	// text stays on the same line as its tags.
	super("caption", HTag.CHILDREN, true, false, true, t);
    }
}
