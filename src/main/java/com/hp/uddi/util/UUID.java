/*
 * Wraps a 16-byte identifier built by UUIDGen and formats it either in the dashed DCE form
 * (8-4-4-4-12 hex digits) or in a MIME-style form that keeps the first ten bytes and appends the
 * local host name; toString(int) picks between them.
 */
package com.hp.uddi.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/*
  Internally it is consists of 5 fields. The following is its definition:

  typedef struct {
     unsigned long time_low;
     unsigned short time_mid;
     unsigned short time_high_and_version;
     unsigned char clock_seq_high_and_reserved;
     unsigned char clock_seq_low;
     byte node[6];
  }

*/

public class UUID
{

  /**
   * Keeps the passed array itself, so later writes to that array change this identifier.
   */
  UUID(byte[] id)
  {
      id_def = id;
  }

  public String toString()
  {
    //                        12345678-1234-1234-1234-1234567890ab
    StringBuffer buf = new StringBuffer(20);
    // Inclusive byte ranges 0-3, 4-5, 6-7, 8-9 and 10-15 give 8, 4, 4, 4 and 12 hex digits.
    buf.append(PrintUtils.printHex(id_def, 0, 3)).append("-");
    buf.append(PrintUtils.printHex(id_def, 4, 5)).append("-");
    buf.append(PrintUtils.printHex(id_def, 6, 7)).append("-");
    buf.append(PrintUtils.printHex(id_def, 8, 9)).append("-");
    buf.append(PrintUtils.printHex(id_def, 10, 15));

    return buf.toString();
  }

  public String toMimeString()
  {
          // Fills the shared UUIDGen host name on first use; if the lookup fails it stays null and
          // "null" is appended.
          if (UUIDGen.hostname == null) {
              try {
                  UUIDGen.hostname = InetAddress.getLocalHost().getHostName();
              }
              catch (UnknownHostException ex) {  /* ignore */ }
          }

    //                        12345678-1234-1234-1234@hostname
    StringBuffer buf = new StringBuffer(20);
    buf.append(PrintUtils.printHex(id_def, 0, 3)).append("-");
    buf.append(PrintUtils.printHex(id_def, 4, 5)).append("-");
    buf.append(PrintUtils.printHex(id_def, 6, 7)).append("-");
    buf.append(PrintUtils.printHex(id_def, 8, 9)).append("@");
    buf.append(UUIDGen.hostname);

    return buf.toString();
  }

  public String toString(int type)
  {
    switch (type)
    {
      case DCE:
          return toString();

      case MIME:
          return toMimeString();

      // Any unknown type falls back to the DCE form.
      default:
          return toString();
    }
  }

  public boolean equals(UUID anId)
  {
    byte[] temp = anId.getDefinition();
    // Compares the first UUIDGen.LENGTH bytes one by one; a null argument throws
    // NullPointerException.
    for(int i = 0; i < UUIDGen.LENGTH; i++)
    {
      if (this.id_def[i] != temp[i])
        return false;
    }

    return true;
  }

  public byte[] getDefinition()
  {
    return id_def;
  }

  public static final String UUID = "UUID";

  public static final int DCE  = 0;
  public static final int MIME = 1;

  private byte[] id_def = null;


}
