/*
 * Builds a select element with size and name attributes; its static block registers HOption and
 * HOptGroup as the allowed child classes.
 */
package com.hp.xhtmlgen;

public class HSelect extends HTag
{
    static
    {
	DTD.add(HSelect.class, HOption.class);
	DTD.add(HSelect.class, HOptGroup.class);
    }

    public HSelect(int size, String name)
    {
	super("select", HTag.CHILDREN, true, true, true);
	addAttr("size", size);
	// A null name throws NullPointerException from addAttr.
	addAttr("name", name);
    }

    public HSelect setMultiple()
    {
	// Written as multiple="multiple"; repeated calls append duplicate attributes.
	addAttr("multiple", "multiple");
	return this;
    }

}
