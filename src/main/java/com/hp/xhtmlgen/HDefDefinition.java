/*
 * Builds a definition-list description (dd) element with optional text.
 */
package com.hp.xhtmlgen;

public class HDefDefinition extends HTag {
  public HDefDefinition() {
    this(null);
  }

  public HDefDefinition(String text) {
    super("dd", false, true, false, true, text);
  }
}
