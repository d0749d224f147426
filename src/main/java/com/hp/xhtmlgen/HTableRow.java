/*
 * Builds a tr element with a newline before the tag and after the closing tag, plus a setter that
 * appends a valign attribute.
 */
package com.hp.xhtmlgen;

public class HTableRow extends HTag implements HAlign
{
    public HTableRow()
    {
	super("tr", HTag.CHILDREN, true, false, true);
    }

    public HTableRow setVAlign(String v)
    {
	addAttr("valign", v);
	return this;
    }

}
