/*
 * Builds an HTML address element, optionally holding the given text.
 */
package com.hp.xhtmlgen;

public class HAddress extends HTag {

  public HAddress() {
    this(null);
  }

  public HAddress(String text) {
    super("address", false, false, false, false, text);
  }
}
