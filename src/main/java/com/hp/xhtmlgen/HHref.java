/*
 * Builds a link (an a element with href), optionally holding the link text.
 */
package com.hp.xhtmlgen;

public class HHref extends HTag {
  public HHref(String uri) {
    this(uri,null);
  }

  public HHref(String uri, String text) {
    super("a",false,false,false,false,text);

    addAttr("href", uri);
  }
}
