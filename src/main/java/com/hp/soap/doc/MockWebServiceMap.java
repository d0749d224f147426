package com.hp.soap.doc;

import com.hp.soap.handlerAPI.UnknownURLException;

/**
 * Test double that ignores the service root and never checks the service path.
 */
class MockWebServiceMap extends WebServiceMap {

    private WebServiceRegistration mReg;

    /**
     * This is a test double of WebServiceMap. Used for unit testing purpose.
     *  This keeps the same WebServiceRegistration as the parameter for
     *  constructor. If getWebServiceRegistration() is called with any
     *  parameters, this always returns the same WebServiceRegistration
     *  object, which is passed via constructor.
     */
    public MockWebServiceMap(WebServiceRegistration reg) {
        super();
        mReg = reg;
    }

    public WebServiceRegistration getWebServiceRegistration(
       String key)
       throws WebServiceException, UnknownURLException {
        // Returns the same registration for every key, including null.
        return mReg;
    }
}
