/*
 * Builds an hN heading element with optional text and an alignment setter.
 */
package com.hp.xhtmlgen;

public class HHeader extends HTag implements HAlign {
  public HHeader(int level) {
    this(level,null);
  }

  public HHeader setAlign( String align ) {
    addAttr("align", align);
    return this;
  }

  public HHeader(int level, String text) {
    super("h"+level,false,true,false,true,text);
    // The check runs after super(), which must come first, so level 0 or 7 throws only after the
    // tag is built.
    if(level <1 || level>6)
      throw new IllegalArgumentException(
        "Header level must be between 1 and 6, not "+level );
  }
}
