/*
 * Abstract base for handler errors built from a message or a wrapped cause; each subclass supplies
 * its own fault code.
 */
package com.hp.soap;

import com.hp.soap.util.NestedException;

public abstract class HandlerException extends NestedException{
  public HandlerException()
  {

  }
  public HandlerException(String msg)
  {
        super(msg);
  }

  public HandlerException(Throwable nestedException)
  {
    super(nestedException);
    // The superclass has already received the cause, so this check rejects it only after that
    // call.
    if (nestedException instanceof HandlerException) {
      throw new IllegalArgumentException("Can't wrap a HandlerException inside of another HandlerException.");
    }
    
  }
  
   public abstract String getFaultCode();


}
