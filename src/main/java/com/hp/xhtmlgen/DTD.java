package com.hp.xhtmlgen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides a place to insert rules about which HTML
 * tags may be placed inside which other tags.
 */
public class DTD {

  /**
   * Maps each parent Class to a Vector of the child Classes it allows. Rules are filled in by the
   * static initializers of the tag classes, so nothing is registered until that class loads.
   */
  private static Hashtable allowedChildren = new Hashtable();

  public static void add(Class parent, Class child) {

    // Adding the same pair twice stores a duplicate entry, which is harmless for contains.
    Vector vector = (Vector) allowedChildren.get(parent);

    if (vector == null) {
      vector = new Vector(1);
      allowedChildren.put(parent, vector);
    }

    vector.addElement(child);
  }

  /**
   * If no rules have been laid down for a certain parent, then
   * any element may be inserted.
   */
  public static boolean isAllowed(Class parent, Class child) {

    // A parent with no registered rules accepts any child.
    Vector vector = (Vector) allowedChildren.get(parent);

    if (vector == null) {
      return true;
    }

    return vector.contains(child);
  }
}
