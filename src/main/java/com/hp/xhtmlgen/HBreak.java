package com.hp.xhtmlgen;

/**
 * Empty br element, written as <br />.
 */
public class HBreak extends HTag
{
    public HBreak()
    {
	// This differs from HInput's call only in the last flag passed to HTag.
	super("br", HTag.EMPTY, false, false, true);
    }
}
