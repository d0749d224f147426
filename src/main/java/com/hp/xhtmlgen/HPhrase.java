/*
 * Builds an inline phrase element with optional text, whose tag name is one of the constants below
 * or any name the caller gives.
 */
package com.hp.xhtmlgen;

public class HPhrase extends HTag
{
    public static final String	ABBR	= "abbr";
    public static final String	ACRONYM	= "acronym";
    public static final String	CITE	= "cite";
    public static final String	CODE	= "code";
    public static final String	DFN	= "dfn";
    public static final String	EMPHASIS = "em";
    public static final String	KBD	= "kbd";
    public static final String	SAMP	= "samp";
    public static final String	STRONG	= "strong";
    public static final String	VAR	= "var";

    public HPhrase(String elem, String t)
    {
	// All newline flags are false, so phrase elements sit inside running text; a null elem throws
	// NullPointerException in HTag.
	super(elem, HTag.CHILDREN, false, false, false, t);
    }

    public HPhrase(String elem)
    {
	this(elem, null);
    }

}
