/*
 * Checked exception for web service registration failures, built on NestedException and created
 * from a message, a cause, or both.
 */
package com.hp.soap.doc;

import com.hp.soap.util.NestedException;

public class WebServiceException extends NestedException {

    public WebServiceException(String msg) {
        super(msg);
    }

    public WebServiceException(String metaMessage, Throwable stackTrace) {
        super(metaMessage, stackTrace);
        // The cause is checked only after super runs, so passing a WebServiceException throws
        // IllegalArgumentException instead of nesting it.
        if (stackTrace instanceof WebServiceException)
          throw new IllegalArgumentException(
            "Can't wrap a WebServiceException inside of another " +
            "WebServiceException.");
    }

    public WebServiceException(Throwable stackTrace) {
        super(stackTrace);
        if (stackTrace instanceof WebServiceException)
          throw new IllegalArgumentException(
            "Can't wrap a WebServiceException inside of another " +
            "WebServiceException.");
    }
}
