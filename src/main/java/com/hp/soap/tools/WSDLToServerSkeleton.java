/*
 * Passes the command-line arguments to the skeleton generator and exits with the status it
 * returns.
 */
package com.hp.soap.tools;

import com.hp.soap.sourcegen.SkeletonGen;

/**
 * Convenience class for using SkeletonGen.
 *
 */
public class WSDLToServerSkeleton
{
    public static void main(String[] param)
    {
        System.exit(new SkeletonGen().commandLine(param));
    }
}
