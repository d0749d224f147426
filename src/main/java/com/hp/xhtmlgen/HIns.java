/*
 * Builds an ins element marking inserted text, optionally holding text.
 */
package com.hp.xhtmlgen;

public class HIns extends HTag {
  public HIns() {
    this(null);
  }

  public HIns(String text) {
    super("ins", false, false, false, false, text);
  }

}
