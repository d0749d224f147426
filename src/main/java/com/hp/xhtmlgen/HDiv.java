package com.hp.xhtmlgen;

/**
 * HDiv is used to create an HTML DIV element so groups of elements
 * in a page may be aligned.
 */
public class HDiv extends HTag implements HAlign {

  /**
   * Starts with no text.
   */
  public HDiv() {
    this(null);
  }

  public HDiv(String text) {
    super("div", false, true, false, true, text);
  }

  /**
   * Sets the alignment for things inside this div.
   * The choices for alignment can be chosen from the
   * alignment options in <A HREF="HAlign.html">HAlign</a>.
   */
  public HDiv setAlign(String align) {
    addAttr("align", align);
    return this;
  }
}
