package com.hp.soap.messageEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of the raw request bytes.
 */
public interface Payload {

  /**
   * Gets an input stream from which to read the payload.
   *
   * @return  the inputstream from which to read
   * @throws java.io.IOException
   */
  public InputStream getInputStream() throws IOException;
}
