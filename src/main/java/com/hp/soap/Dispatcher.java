/*
 * Creates a MessageEngine for the accepted socket within the given thread group and starts it.
 */
package com.hp.soap;

import com.hp.soap.config.HandlerMap;

import java.net.Socket;

public class Dispatcher {

    protected void dispatchRequest(ThreadGroup tg,Socket socket, HandlerMap handlerMap)
        throws Exception
    {
        MessageEngine engine=new MessageEngine(tg, socket);
        engine.start();
    }
}
