package com.hp.hpws.util;

/**
 * ####################################################################<br>
 * Checks if a given name is loadable as a Java class. If this class
 * is used as main class in a JAR file, the exit code will be !=0, if
 * any of the classes could not be successfully loaded into the JVM.<br>
 * ####################################################################<p>
 */
public class CheckForClass
{
    private CheckForClass () {} // make sure class is not instantiable.

    /**
     * Reads a list of fully qualified java class names from the command line
     * and tries to load these classes. The JVM will be closed with an exit
     * code != 0 if not all classes could be loaded.
     *
     * @param args %#type=<JavaClass> #help=A list of fully qualified java class names#
     **/
    public static void main (String [] args)
    {
	if (args.length == 0)
	{
	    System.err.println ("Usage: "
		    + CheckForClass.class.getName ()
		    + " <class.pkg.Name> ..."
	    );
	    // Usage errors exit with 1, the same code as a class that cannot be loaded, so callers
	    // cannot tell the two apart.
	    System.exit (1);
	}
	int rc;
	int l;
	rc = 0;
	for (l = 0; l < args.length; l++)
	{
	    try
	    {
		// Class.forName also initializes the class, so static initializers run; only
		// ClassNotFoundException is caught, and any other error from loading ends the program
		// abnormally.
		Class.forName (args [l]);
	    }
	    catch (ClassNotFoundException e)
	    {
		// The loop keeps going after a failure so every name is tried; rc stays 1 once set.
		rc = 1;
	    }
	}
	System.exit (rc);
    }

}
