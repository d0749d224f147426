/*
 * Builds a td or th cell with optional text, plus setters that append align, colspan and rowspan
 * attributes.
 */
package com.hp.xhtmlgen;

public class HTableCell extends HTag implements HAlign, VAlign
{
    public static final char DATA = 'd';
    public static final char HEADER = 'h';

    public HTableCell(char dh, String child)
    {
	// The tag name is "t" plus the char, with no check on the char: DATA gives td and HEADER gives
	// th.
	super("t" + dh, HTag.CHILDREN, true, false, true, child);
    }

    public HTableCell(char dh)
    {
	this(dh, null);
    }

    public HTableCell()
    {
	this(DATA, null);
    }

    public HTableCell(String child)
    {
	this(DATA, child);
    }

    public HTableCell setAlign(String a)
    {
	addAttr("align", a);
	return this;
    }

    public HTableCell setColspan(int c)
    {
	// A second call appends another colspan attribute instead of replacing the first.
	addAttr("colspan", c);
	return this;
    }

    public HTableCell setRowspan(int r)
    {
	addAttr("rowspan", r);
	return this;
    }

}
