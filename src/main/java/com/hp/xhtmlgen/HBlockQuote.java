package com.hp.xhtmlgen;

/**
 * HBlockQuote represents an HTML blockquote element which holds a
 * quotation from something or somewhere. To specify the URL of the
 * quotation, call {@link #setCite}.
 */
public class HBlockQuote extends HTag {

  static {
   // These are the only children allowed inside a blockquote. Any other child class fails
   // DTD.isAllowed once this class has loaded.
   DTD.add(HBlockQuote.class, HAddress.class);
   DTD.add(HBlockQuote.class, HBlockQuote.class);
   DTD.add(HBlockQuote.class, HDefList.class);
   DTD.add(HBlockQuote.class, HDiv.class);
   DTD.add(HBlockQuote.class, HForm.class);
   DTD.add(HBlockQuote.class, HHeader.class);
   DTD.add(HBlockQuote.class, HList.class);
   DTD.add(HBlockQuote.class, HPara.class);
   DTD.add(HBlockQuote.class, HPre.class);
   DTD.add(HBlockQuote.class, HRuler.class);
   DTD.add(HBlockQuote.class, HTable.class);
  }


  /**
   * Creates an empty HBlockQuote.
   */
  public HBlockQuote() {
    super("blockquote", false, true, false, true);
  }

  /**
   * Returns this so that calls can be chained.
   */
  public HBlockQuote setCite(String cite) {
    addAttr("cite", cite);
    return this;
  }

  /**
   * Creates an HBlockQuote containing a paragraph with the specified text,
   * if the text isn't <code>null</code>.
   */
  public HBlockQuote(String text) {
    this();
    if (text != null) {
      add(new HPara(text));
    }
  }
}
