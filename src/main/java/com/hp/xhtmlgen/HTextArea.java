/*
 * Builds a textarea with cols, rows and name attributes and an optional text child.
 */
package com.hp.xhtmlgen;

public class HTextArea extends HTag
{
    public HTextArea(int cols, int rows, String name, String t) // NB text is required!
    {
	// A null t adds no child, yet the element still renders as an opening and closing tag pair
	// because it is not EMPTY.
	super("textarea", HTag.CHILDREN, true, false, true, t);
	addAttr("cols", cols);
	addAttr("rows", rows);
	// A null name throws NullPointerException from addAttr.
	addAttr("name", name);
    }

    public HTextArea setReadonly()
    {
	addAttr("readonly", "readonly");
	return this;
    }

}
