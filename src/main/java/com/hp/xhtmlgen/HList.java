/*
 * Builds an ol or ul list, unordered by default, whose static block lets DTD allow only HListItem
 * children.
 */
package com.hp.xhtmlgen;

public class HList extends HTag {

  static {
    DTD.add(HList.class, HListItem.class);
  }

  public static final String ORDERED		= "ol";
  public static final String UNORDERED	= "ul";

  public HList() {
    this(UNORDERED);
  }

  public HList(String type) {
    super(type, false, true, true, true);
  }

}
