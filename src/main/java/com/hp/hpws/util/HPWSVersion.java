/*
 * Holds a fixed description and version string, which main prints together and the two getters
 * return separately.
 */
package com.hp.hpws.util;

public class HPWSVersion
{
    private static final String VERSION = "1.0.0";

    private static final String DESCRIPTION = "HP Web Services Beta";

    public static void main(String[] args)
    {
        System.out.println(DESCRIPTION + ' ' + VERSION);
    }

    public String getVersion()
    {
        return VERSION;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

}
