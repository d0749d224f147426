/*
 * Registers two nested star mappings and one exact URL. It then checks which mapping each path
 * picks and what remainder is reported.
 */
package com.hp.soap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.soap.admin.AdminHandler;

import org.junit.Test;

/** URL mapping: an exact URL, or the longest "/*" prefix with the rest as remainder. */
public class HandlerMapTest {
  @Test
  public void starMapping() throws Exception {
    HandlerMap map = new HandlerMap();
    for (String url : new String[] {"/a/b/*", "/a/*", "/x"}) {
      // AdminHandler serves only as a loadable class name.
      map.addHandler(url, AdminHandler.class.getName());
    }
    StringBuffer rest = new StringBuffer();
    assertEquals("/a/b/*", map.getRegisteredURL("/a/b/Svc/more", rest));
    assertEquals("Svc/more", rest.toString());
    // The reused buffer then holds only c, so each lookup replaces its contents.
    assertEquals("/a/*", map.getRegisteredURL("/a/c", rest));
    assertEquals("c", rest.toString());
    assertEquals("/x", map.getRegisteredURL("/x"));
    // An exact mapping does not match deeper paths.
    assertNull(map.getRegisteredURL("/x/y"));
    assertNull(map.getHandler("/b"));
  }
}
