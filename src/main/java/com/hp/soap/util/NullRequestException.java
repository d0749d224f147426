package com.hp.soap.util;

import java.io.IOException;

/**
 * This exception is thrown when a read request on an input stream
 * coming from an endpoint does not return anything.  For example, a
 * client may open a connection, but then drop the
 * connection before sending any data.
 */

public class NullRequestException extends IOException {
}
