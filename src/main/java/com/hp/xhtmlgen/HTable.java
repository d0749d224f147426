/*
 * Builds a table element whose setters append align and border attributes and return the table for
 * chaining.
 */
package com.hp.xhtmlgen;

public class HTable extends HTag implements HAlign
{

    public HTable()
    {
	super("table", HTag.CHILDREN, true, true, true);
    }

    public HTable setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }

    public HTable setBorder(int b)
    {
	// Uses the int overload, so 2 renders as border="2" with no escaping.
	addAttr("border", b);
	return this;
    }

}
