/*
 * Builds an optgroup element whose label is escaped into an attribute and whose registered child
 * class is HOption.
 */
package com.hp.xhtmlgen;

public class HOptGroup extends HTag
{
    static
    {
	DTD.add(HOptGroup.class, HOption.class);
    }

    public HOptGroup(String l)
    {
	super("optgroup", HTag.CHILDREN, true, true, true);
	// A null label throws NullPointerException from addAttr.
	addAttr("label", l);
    }

}
