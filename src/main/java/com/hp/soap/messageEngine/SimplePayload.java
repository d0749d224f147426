package com.hp.soap.messageEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Payload held wholly in memory as a byte array.
 */
public class SimplePayload implements Payload {

  public SimplePayload(byte[] bytes) {
    mData = bytes;
  }

  /**
   * Reads up to size bytes; if the stream ends early the rest of the array stays zero-filled.
   */
  public SimplePayload(InputStream is, int size) throws IOException {
    mData = new byte[size];
    // a single read may return fewer bytes than requested
    int offset = 0;
    while (offset < size) {
      int count = is.read(mData, offset, size - offset);
      if (count < 0) {
        break;
      }
      offset += count;
    }
  }

  public byte[] getData() {
    return mData;
  }

  /**
   * Gets an input stream from which to read the payload.
   *
   * @return  the inputstream from which to read, never <code>null</code>
   * @throws java.io.IOException
   */
  public InputStream getInputStream() throws IOException {
    // Each call returns a new stream starting at the first byte.
    return new ByteArrayInputStream(mData);
  }

  public String toString() {
    try {
      // Decodes as UTF-8, falling back to the platform charset only if UTF-8 is unavailable.
      return new String(mData, "UTF8");
    } catch (UnsupportedEncodingException uee) {
      return new String(mData);
    }
  }
  
  private byte[] mData;
}
