/*
 * Checks Serializer and deserialize on each simple type, how xsi:nil maps to null, and the text
 * form of dateTime.
 */
package com.hp.soap.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;
import org.w3c.dom.Element;

/** Each simple type written to XML and read back; dateTime as ISO 8601. */
public class SerializerTest {
  /**
   * The runtime class drives both directions, so boxed numbers come back as their wrapper types;
   * each read gets a fresh HrefTable.
   */
  static Object roundTrip(Object value) throws Exception {
    Element e = Serializer.serialize(value.getClass(), value, "v");
    return Serializer.deserialize(new HrefTable(), value.getClass(), e);
  }

  @Test
  public void eachTypeRoundTrips() throws Exception {
    // Covers escaped characters, a negative byte, a long beyond int range and a BigDecimal.
    // BigDecimal's equals also compares scale, so 12.345 must come back with three decimals.
    Object[] values = {"a<b&c", Boolean.TRUE, (byte) -8, (short) 300, 70000, 1L << 40, 1.5f, 599.55,
        new BigDecimal("12.345"), new Date(1018626552123L)};
    for (Object v : values) {
      assertEquals(v, roundTrip(v));
    }
    // Arrays are compared by content, since equals on arrays is identity.
    assertArrayEquals(new byte[] {0, 1, -1}, (byte[]) roundTrip(new byte[] {0, 1, -1}));
  }

  @Test
  public void nilIsNullForWrapperAndRefusedForPrimitive() throws Exception {
    Element e = XMLUtil.createElement("v");
    e.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
    assertNull(Serializer.deserialize(new HrefTable(), Integer.class, e));
    try {
      // A primitive cannot hold null, so nil for int is a SerializationException.
      Serializer.deserialize(new HrefTable(), int.class, e);
      fail();
    } catch (SerializationException expected) {
    }
  }

  @Test
  public void dateTimeIsIso8601() throws Exception {
    Element e = Serializer.serialize(Date.class, new Date(1018626552123L), "v");
    // 1018626552123 ms is written in UTC and keeps the millisecond part .123.
    assertEquals("2002-04-12T15:49:12.123Z", XMLUtil.getTextNodeValue(e));
    assertEquals("xsd:dateTime", e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type"));
  }
}
