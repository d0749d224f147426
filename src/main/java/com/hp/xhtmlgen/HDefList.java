/*
 * Builds a dl element whose static block lets DTD allow only terms and definitions.
 */
package com.hp.xhtmlgen;

public class HDefList extends HTag {

  static {
   DTD.add(HDefList.class, HDefTerm.class);
   DTD.add(HDefList.class, HDefDefinition.class);
  }

  public HDefList() {
    super("dl", false, true, true, true);
  }
}
