/*
 * Returns a fixed timestamp string as the current version identifier.
 */
package com.hp.soap.version;

public class Version
{
  public static String current()
  {
    return "2001-08-08-12:46:08";
  }
}
