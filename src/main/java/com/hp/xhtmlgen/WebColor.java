/*
 * Maps sixteen named web colors to hex codes and checks color strings against these names or the
 * #rrggbb form; getHex turns a name into its code and passes valid hex through unchanged.
 */
package com.hp.xhtmlgen;

import java.util.Hashtable;

public class WebColor
{
    public static final String Black = "Black";
    public static final String Silver = "Silver";
    public static final String Gray = "Gray";
    public static final String White = "White";
    public static final String Maroon = "Maroon";
    public static final String Red = "Red";
    public static final String Purple = "Purple";
    public static final String Fuchsia = "Fuchsia";
    public static final String Green = "Green";
    public static final String Lime = "Lime";
    public static final String Olive = "Olive";
    public static final String Yellow = "Yellow";
    public static final String Navy = "Navy";
    public static final String Blue = "Blue";
    public static final String Teal = "Teal";
    public static final String Aqua = "Aqua";

    /**
     * An initial capacity of 29 holds the sixteen entries without rehashing under the default load
     * factor.
     */
    private static final Hashtable COLORS = new Hashtable(29);

    static
    {
	COLORS.put(Black, "#000000");
	COLORS.put(Silver, "#c0c0c0");
	COLORS.put(Gray, "#808080");
	COLORS.put(White, "#ffffff");
	COLORS.put(Maroon, "#800000");
	COLORS.put(Red, "#ff0000");
	COLORS.put(Purple, "#800080");
	COLORS.put(Fuchsia, "#ff00ff");
	COLORS.put(Green, "#008000");
	COLORS.put(Lime, "#00ff00");
	COLORS.put(Olive, "#808000");
	COLORS.put(Yellow, "#ffff00");
	COLORS.put(Navy, "#000080");
	COLORS.put(Blue, "#0000ff");
	COLORS.put(Teal, "#008080");
	COLORS.put(Aqua, "#00ffff");
    }

    public static boolean isValidColor(String color)
    {
	// Lookup is case-sensitive, so "red" falls through to the hex check and fails.
	if (COLORS.containsKey(color))
	{
	    return true;
	}
	if (color.startsWith("#"))
	{
	    // Each two-digit pair is parsed in base 16: "#1A2b3C" passes, while "#12345G" fails on
	    // "5G" and returns false.
	    if (color.length() == 7)
	    {
		try
		{
		    Integer.parseInt(color.substring(1,3), 16);
		    Integer.parseInt(color.substring(3,5), 16);
		    Integer.parseInt(color.substring(5,7), 16);
		    return true;
		}
		catch (NumberFormatException nfe)
		{
		    return false;
		}
	    }
	}
	return false;
    }

    public static String getHex(String color)
    {
	// Names map to their code; for example, Teal gives #008080.
	String hex = (String)COLORS.get(color);
	if (hex != null)
	{
	    return hex;
	}
	// not found in the hashtable, so presumably it is already hex
	if (!(isValidColor(color)))
	{
	    // Any string that is neither a known name nor valid hex, such as "red", throws
	    // IllegalArgumentException.
	    throw new IllegalArgumentException("Unknown color " + color);
	}
	// A valid hex string is returned unchanged, keeping its letter case.
	return color;
    }

}
