/*
 * Checked exception whose message appends the cause's message after a space; the cause is kept in
 * its own field, not passed to Exception.
 */
package com.hp.soap.config;

public class SoapConfigException extends Exception {
  private Throwable mThrowable;

  public SoapConfigException() {
    super();
  }

  public SoapConfigException(String aMsg) {
    super (aMsg);
  }

  public SoapConfigException(String aExceptionMsg, Throwable aThrowable)
  {
    this(aExceptionMsg);
    mThrowable = aThrowable;
  }

  public String getMessage() {
    String msg = super.getMessage();
    if (mThrowable != null) {
      // A cause with a null message appends the text null.
      msg += " " + mThrowable.getMessage();
    }
    return msg;
  }
}
