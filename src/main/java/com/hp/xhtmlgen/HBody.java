package com.hp.xhtmlgen;

/**
 * Defines the main body of page.
 */
public class HBody extends HTag {

  /**
   * Creates a body with all the default settings.
   */
  public HBody() {
    super("body", false, true, true, true);
  }

  /**
   * Sets all the of body attributes, with background color for
   * document background, the text color, and link colors for
   * unvisited links, visited links, and links which are currently
   * in the process of being opened.<P>
   *
   * You can use the static methods in {@link WebColor WebColor} to
   * construct web colors.
   *
   * @see WebColor
   */
  public HBody(String bgColor, String textColor, String linkColor, String vlinkColor, String alinkColor) {

    // Every color must pass WebColor.isValidColor before any attribute is set. A failed check
    // throws without leaving a partly built body.
    this();

    String[] colors = { bgColor, textColor, linkColor, vlinkColor, alinkColor };

    for (int i = 0; i < colors.length; i++) {

      if (!WebColor.isValidColor(colors[i])) {
        throw new IllegalArgumentException("Invalid color '" + colors[i] + "'");
      }
    }

    // Compares each pair ignoring case, so "red" and "RED" count as duplicates. Null entries are
    // expected to be rejected by the check above before this point.
    for (int i = 0; i < colors.length; i++) {

      for (int j = i + 1; j < colors.length; j++) {

        if (colors[i].equalsIgnoreCase(colors[j])) {
          throw new IllegalArgumentException("Duplicate colors are not allowed in Body");
        }
      }
    }

    addAttr("bgcolor", bgColor);
    addAttr("text", textColor);
    addAttr("link", linkColor);
    addAttr("vlink", vlinkColor);
    addAttr("alink", alinkColor);
  }

  /**
   * Sets all of the body attributes, with background color for
   * document background, a background tile image, the text color,
   * and link colors for unvisited links, visited links, and links
   * which are currently in the process of being opened.<P>
   *
   * You can use the static methods in {@link WebColor WebColor} to
   * construct web colors.
   *
   * @see WebColor
   */
  public HBody(String background, String bgColor, String textColor, String linkColor, String vlinkColor, String alinkColor) {

    // The validation does not check the background image.
    this(bgColor, textColor, linkColor, vlinkColor, alinkColor);

    addAttr("background", background);
  }
}
