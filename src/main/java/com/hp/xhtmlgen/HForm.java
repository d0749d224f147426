/*
 * Builds a form element with action and method attributes; the one-argument constructor sets the
 * method to POST.
 */
package com.hp.xhtmlgen;

public class HForm extends HTag {
  public static final String GET = "GET";
  public static final String POST = "POST";

  public HForm(String action) {
    this(action,POST);
  }

  public HForm(String action, String method) {
    super("form",false,true,true,true);
    addAttr("action",action);
    addAttr("method",method);
  }
}
