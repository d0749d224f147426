/*
 * Builds a del element marking removed text, optionally holding text.
 */
package com.hp.xhtmlgen;

public class HDel extends HTag {

  public HDel() {
    this(null);
  }

  public HDel(String text) {
    super("del", false, false, false, false, text);
  }

}
