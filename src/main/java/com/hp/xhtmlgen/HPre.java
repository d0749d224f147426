/*
 * Builds a pre element; no newline flags are set, so the renderer adds no line breaks around or
 * inside its text.
 */
package com.hp.xhtmlgen;

public class HPre extends HTag
{
    public HPre(String t)
    {
	super("pre", HTag.CHILDREN, false, false, false, t);
    }

    public HPre()
    {
	this(null);
    }
}
