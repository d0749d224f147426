/*
 * Builds an empty input element: the type attribute is always added, and name and value only when
 * non-null. setSize returns this for chaining.
 */
package com.hp.xhtmlgen;

/**
 * Empty input element, written as <input ... />.
 */
public class HInput extends HTag {
  public HInput(String type, String name, String value) {
    super("input", HTag.EMPTY, false, false, false);
    addAttr("type", type);
    if ( name != null ) addAttr("name", name);
    if ( value != null ) addAttr("value", value);
  }

  public HInput setSize(int s) {
    addAttr("size", s);
    return this;
  }
}
