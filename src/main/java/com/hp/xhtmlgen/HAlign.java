/*
 * Alignment values that the classes implementing this interface pass to their align attribute.
 */
package com.hp.xhtmlgen;

public interface HAlign {
  // An interface with just constants...
  public final static String LEFT = "left";
  public final static String CENTER = "center";
  public final static String RIGHT = "right";
  public final static String JUSTIFY = "justify";
}
