/*
 * Builds a title element holding text; its static block registers String as the allowed child.
 */
package com.hp.xhtmlgen;

public class HTitle extends HTag
{
    static
    {
	DTD.add(HTitle.class, String.class);
    }

    public HTitle(String t)
    {
	super("title", HTag.CHILDREN, true, false, true, t);
    }
}
