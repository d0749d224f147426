/*
 * Runs two small mains with System.out captured and compares their printed text.
 */
package com.hp.soap.xml;

import static org.junit.Assert.assertEquals;

import com.hp.soap.util.GMTDateTimeRFC1123;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** Job 9: the small mains XMLPrint and GMTDateTimeRFC1123. */
public class XMLPrintTest {
  static String run(Runnable main) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    // Line separators become newline characters so that the expectations hold on any platform.
    return out.toString().replace(System.lineSeparator(), "\n");
  }

  @Test
  public void xmlPrintShowsDocumentThenIndentedCopy() throws Exception {
    File f = File.createTempFile("print", ".xml");
    f.deleteOnExit();
    Files.write(f.toPath(), "<a><b>x</b><c/></a>".getBytes());
    String out = run(() -> XMLPrint.main(new String[] {f.toURI().toString()}));
    // The document is printed as read, then again with each child on its own line, indented four
    // spaces.
    assertEquals("<a><b>x</b><c/></a>\n<a>\n    <b>x</b>\n    <c/>\n</a>", out.trim());
  }

  @Test
  public void gmtDateTimeMain() {
    // The whole output must be exactly this one line.
    assertEquals("Yup, it's recent\n", run(() -> GMTDateTimeRFC1123.main(new String[0])));
  }
}
