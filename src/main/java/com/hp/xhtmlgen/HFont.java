package com.hp.xhtmlgen;

/**
 * This HFont class may be used to create various HTML items.
 * The builder will need to know these HTML constructs to use it,
 * but it is more general than specifying each individual HTML
 * tag.<P>
 *
 * Use the static constants to
 * specify what you want, like:
<PRE>
  HFont font = new HFont(HFont.BOLD, "a string to be bolded");
</PRE>
 * or
<PRE>
  HFont font = new HFont(HFont.ITALIC);
  font.add(new HPara("this is italicized text"));
</PRE>
 */

public class HFont extends HTag {

  /** Big enlarges the font. */
  public static final String BIG = "big";
  /** Makes the font bold. */
  public static final String BOLD = "b";
  /** Makes the font italic. */
  public static final java.lang.String ITALIC = "i";
  /** Shortens the font. */
  public static final String SMALL = "small";
  /** Puts a line through the text. */
  public static final java.lang.String STRIKE = "s";
  /** Creates subscripted text. */
  public static final String SUBSCRIPT = "sub";
  /** Creates superscripted text. */
  public static final String SUPERSCRIPT = "sup";
  /** Makes a typewriter-style font. */
  public static final String TYPEWRITER = "tt";
  /** Underlines the text. */
  public static final java.lang.String UNDERLINE = "u";

  /**
   * The tag name is emitted as given, so it is expected to be one of the constants above.
   */
  public HFont(String tag) {
    this(tag, null);
  }

  /**
   * Every HFont is inline and uses the same flags whatever the tag.
   */
  public HFont(String tag, String text) {
    super(tag, false, false, false, false, text);
  }
}
