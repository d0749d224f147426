/*
 * Builds a named anchor (an a element with a name attribute), optionally holding text.
 */
package com.hp.xhtmlgen;

public class HAnchor extends HTag {
  public HAnchor(String name) {
    this(name, null);
  }

  public HAnchor(String name, String text) {
    super("a", false, false, false, false, text);
    addAttr("name", name);
  }
}
