/*
 * Builds an img element from source, size and alt text, and reuses the alt text as its title
 * attribute.
 */
package com.hp.xhtmlgen;

public class HImg extends HTag implements HAlign, VAlign {
  public HImg(String src, int width, int height, String alt) {
    super("img",true,false,false,false);
    addAttr("src",src);
    addAttr("width",width);
    addAttr("height",height);
    addAttr("alt",alt);
    addAttr("title",alt);
  }

  public HImg setAlign(String align) {
    addAttr("align", align);
    return this;
  }
}
