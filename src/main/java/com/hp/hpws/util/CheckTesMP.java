package com.hp.hpws.util;

import com.bluestone.util.TESVersion;

/**
 * ####################################################################<br>
 * Compares the TES version available in the JVM with a given version.<br>
 * ####################################################################<p>
 */
public class CheckTesMP
{
    public static final int ERROR = -2;
    public static final int LT    = -1; // tesVersion <  jarVersion
    public static final int EQ    = 0;  // tesVersion == jarVersion
    public static final int GT    = 1;  // tesVersion >  jarVersion
    private static final String TES_VERSION_CLASS = "com.bluestone.util.TESVersion";
    /**
     * Compares TESVersion inside JVM with the provided version and returns
     * -1 if JVM is at lower version
     *  0 if JVM is at same version
     *  1 if JVM is at higher version
     * -2 if the comparison could not be performed (e.g. TES classes are not available)
     * @param mjv: major TES version (<b>x</b>.y.z)
     * @param mnv: minor TES version (x.<b>y</b>.z)
     * @param mpv: TES MP version (number after "MP")
     **/
    public int checkVersion (int mjv, int mnv, int mpv)
    {
	TESVersion tesVersion = null;
	int        tesMjvNbr;
	int        tesMnvNbr;
	int        tesMpvNbr;
	String     tesVersionStr;
	int        tesMjvIdx;
	int        tesMnvIdx;
	int        tesMpvIdx;
	String     tesMjvStr;
	String     tesMnvStr;
	String     tesMpvStr;


	try
	{
	    // Loading by name means a JVM without the TES classes is reported as ERROR instead of
	    // failing outright.
	    tesVersion = (TESVersion)Class.forName (TES_VERSION_CLASS).newInstance ();
	}
	catch (Exception e)
	{
	    return ERROR;
	}
	tesVersionStr = tesVersion.getVersion ();
	// The expected format is "major.minor..." with an optional "MP<n>" suffix, e.g. "4.1.2MP3"
	// gives major 4, minor 1, MP 3.
	tesMjvIdx     = tesVersionStr.indexOf ('.');
	tesMnvIdx     = tesVersionStr.indexOf ('.', tesMjvIdx + 1);
	// lastIndexOf picks the final "MP", so everything after it must be digits or parsing returns
	// ERROR.
	tesMpvIdx     = tesVersionStr.lastIndexOf ("MP");
	// Both the first and second dots are required; "4.1" or "4" yields ERROR.
	if (tesMjvIdx == -1 || tesMnvIdx == -1)
	{
	    return ERROR;
	}
	tesMjvStr     = tesVersionStr.substring (0, tesMjvIdx);
	tesMnvStr     = tesVersionStr.substring (tesMjvIdx + 1, tesMnvIdx);
	tesMpvStr     = "0"; // if no MP specified, we treat it as if it were .0
	if (tesMpvIdx != -1)
	{
	    // we have a TES MP specified, parse out.
	    tesMpvStr = tesVersionStr.substring (tesMpvIdx + 2);
	}
	tesMjvNbr = tesMnvNbr = tesMpvNbr = 0;
	try
	{
	    tesMjvNbr = Integer.valueOf (tesMjvStr).intValue ();
	    tesMnvNbr = Integer.valueOf (tesMnvStr).intValue ();
	    tesMpvNbr = Integer.valueOf (tesMpvStr).intValue ();
	}
	catch (NumberFormatException e)
	{
	    return ERROR;
	}
	// Fields are compared in order major, minor, MP; a lower field decides only when all higher
	// ones are equal.
	if (tesMjvNbr < mjv)
	{
	    return LT;
	}
	if (tesMjvNbr > mjv)
	{
	    return GT;
	}
	if (tesMnvNbr < mnv)
	{
	    return LT;
	}
	if (tesMnvNbr > mnv)
	{
	    return GT;
	}
	if (tesMpvNbr < mpv)
	{
	    return LT;
	}
	if (tesMpvNbr > mpv)
	{
	    return GT;
	}
	return EQ;
    }
    /**
     * Reads a major, minor and MP TES version from the command line
     * and compares the JVM TES version against the given version. The JVM
     * will be closed with the result of {@link #checkVersion} as exit code.
     *
     * @param args %#type=<major> #help=A HP Web Services JAR major TES version number# %#type=<minor> #help=A HP Web Services JAR minor TES version number# %#type=<mp> #help=A HP Web Services JAR MP TES version number#
     **/
    public static void main (String [] args)
    {
	CheckTesMP me;
	me = new CheckTesMP ();
	int mjvNbr;
	int mnvNbr;
	int mpvNbr;
	mjvNbr = mnvNbr = mpvNbr = 0;
	if (args.length != 3)
	{
	    System.err.println ("Usage: "
		    + CheckTesMP.class.getName ()
		    + " <major> <minor> <mp>"
	    );
	    // Process exit codes are unsigned on most systems, so ERROR (-2) is usually seen by the
	    // shell as 254, and LT as 255.
	    System.exit (ERROR);
	}
	try
	{
	    mjvNbr = Integer.valueOf (args [0]).intValue ();
	    mnvNbr = Integer.valueOf (args [1]).intValue ();
	    mpvNbr = Integer.valueOf (args [2]).intValue ();
	}
	catch (NumberFormatException e)
	{
	    System.exit (ERROR);
	}
	// The comparison result becomes the exit code directly; EQ exits with 0.
	System.exit (me.checkVersion (mjvNbr, mnvNbr, mpvNbr));
    }
}
