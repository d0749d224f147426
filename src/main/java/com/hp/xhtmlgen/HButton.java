/*
 * Builds a button element whose type is always set, while name and value are added only when they
 * are non-null.
 */
package com.hp.xhtmlgen;

public class HButton extends HTag {
  public HButton(String type) {
    super("button", false, false, false, false);
    addAttr("type", type);
  }

  public HButton(String type, String name, String value) {
    this(type);
    if ( name != null ) addAttr("name", name);
    if ( value != null ) addAttr("value", value);
  }

  /**
   * Values for the type argument.
   */
  public static final String SUBMIT = "submit";
  public static final String RESET = "reset";
  public static final String BUTTON = "button";
}
