/*
 * Builds an empty hr element, rendered in the self-closing form, with setters that append align,
 * noshade, size and width attributes.
 */
package com.hp.xhtmlgen;

public class HRuler extends HTag implements HAlign
{
    public HRuler()
    {
	super("hr", HTag.EMPTY, true, true, true);
    }

    public HRuler(int width)
    {
	this();
	setWidth(width);
    }

    public HRuler setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }

    public HRuler setNoshade()
    {
	// Written as noshade="noshade" by addBooleanAttr.
	addBooleanAttr("noshade");
	return this;
    }

    public HRuler setSize(int s)
    {
	addAttr("size", s);
	return this;
    }

    public HRuler setWidth(int w)
    {
	// Width is always a percentage: 50 becomes width="50%".
	addAttr("width", w + "%");
	return this;
    }
}
