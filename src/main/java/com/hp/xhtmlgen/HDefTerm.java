/*
 * Builds a definition-list term (dt) element with optional text.
 */
package com.hp.xhtmlgen;

public class HDefTerm extends HTag {
  public HDefTerm() {
    this(null);
  }

  public HDefTerm(String text) {
    super("dt", false, true, false, true, text);
  }
}
