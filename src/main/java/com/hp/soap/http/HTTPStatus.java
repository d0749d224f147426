package com.hp.soap.http;

import com.hp.soap.util.HTTPConstantsAccessable;

import java.util.Hashtable;

/**
 * Maps HTTP status codes to the text used in the response status line.
 */
public class HTTPStatus implements HTTPConstantsAccessable {
    /**
     * Maps an Integer code to the full "code reason" text used after "HTTP/1.1 " in the status
     * line.
     */
    protected static Hashtable statusReasons=new Hashtable();

    static{
        // statusReasons stores strings used in the response line of the
        // response. The strings are referenced using their status number.
        statusReasons.put(new Integer(200), "200 OK");
        statusReasons.put(new Integer(204),
                "204 No Content");
        statusReasons.put(new Integer(400),
                "400 Bad Request");
        statusReasons.put(new Integer(404),
                "404 Not Found");
        statusReasons.put(new Integer(405),
                "405 Not Allowed");
        statusReasons.put(new Integer(408),
                "408 Request Timeout");
        statusReasons.put(new Integer(415),
                "415 Unsupported Media Type");
        statusReasons.put(new Integer(500),
                "500 Internal Server Error");
        statusReasons.put(new Integer(510),
                "510 Not Extended");
    }

    /**
     * Returns null for any code not registered in the static block.
     */
    public static String getStatusReason(int statusCode){
        return((String)statusReasons.get(new Integer(statusCode)));
    }
}
