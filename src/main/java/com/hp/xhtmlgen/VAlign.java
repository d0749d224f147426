/*
 * String constants for vertical alignment values, inherited by classes that implement this
 * interface, such as HTableCell and HTableCaption.
 */
package com.hp.xhtmlgen;

public interface VAlign
{
    public static final String TOP    = "top";
    public static final String MIDDLE = "middle";
    public static final String BOTTOM = "bottom";
    public static final String BASELINE = "baseline";
}
