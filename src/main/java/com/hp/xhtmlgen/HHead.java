/*
 * Builds a head element whose first child is an HTitle.
 */
package com.hp.xhtmlgen;

public class HHead extends HTag {
  public HHead(String title) {
    super("head",false,true,true,true);
    add(new HTitle(title));
  }
}
