package com.hp.soap.config;

import com.hp.soap.handlerAPI.Discoverable;
import com.hp.soap.handlerAPI.Handler;
import com.hp.soap.handlerAPI.HandlerConfig;
import com.hp.soap.handlerAPI.HandlerInitializationException;

import java.util.Properties;

/**
 * HandlerInfo is a simple struct-like class for passing around
 * information about a discoverable web service.
 */
public class HandlerInfo {
  private String mRegisteredURL;
  private Class mHandlerClass;
  private Properties mInitParameters;
  private Handler mInstance;

  public HandlerInfo(String aRegisteredURL, Class aHandlerClass, Properties aInitParameters) {
    mHandlerClass = aHandlerClass;
    mInitParameters = aInitParameters;
    mRegisteredURL = aRegisteredURL;
  }

  public Class getHandlerClass() {
    return mHandlerClass;
  }

  public Properties getInitParameters() {
    return mInitParameters;
  }

  public synchronized Handler getInstance()
    throws InstantiationException, IllegalAccessException, HandlerInitializationException
  {
    // The handler is created and initialized once, on first request; later calls return the same
    // instance. The method is synchronized, so concurrent first calls share a single
    // instance.
    if (mInstance == null) {
    Handler instance = (Handler)mHandlerClass.newInstance();
    // The URL fragment is set before init, so a Discoverable handler can already use it inside
    // init.
    if (instance instanceof Discoverable) {
      ((Discoverable)instance).setRegisteredURLFragment(mRegisteredURL);
    }
    HandlerConfig conf = new HandlerConfig(mInitParameters);
    instance.init(conf);
    mInstance = instance;
    }
    return mInstance;
  }

  public String getRegisteredURL() {
    return mRegisteredURL;
  }
}
