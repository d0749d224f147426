/*
 * Builds an option element holding text, which the static block registers as its allowed child,
 * with chainable setters that append label, selected and value attributes.
 */
package com.hp.xhtmlgen;

public class HOption extends HTag
{
    static
    {
	DTD.add(HOption.class, String.class); // PCDATA
    }

    public HOption(String t)
    {
	// A null t adds no text child, so the option renders with empty content.
	super("option", HTag.CHILDREN, true, false, true, t);
    }

    public HOption setLabel(String l)
    {
	addAttr("label", l);
	return this;
    }

    public HOption setSelected()
    {
	addAttr("selected", "selected");
	return this;
    }

    public HOption setValue(String v)
    {
	// The value is escaped by addAttr, so a & b is written as a &amp; b.
	addAttr("value", v);
	return this;
    }

    public HOption()
    {
	this(null);
    }
}
