/*
 * Holds the four source fragments used to return and to box one type in generated proxy code.
 */
package com.hp.soap.sourcegen;

class ProxyType {

    private String mReturnPrefix;
    private String mReturnSuffix;
    private String mWrapperPrefix;
    private String mWrapperSuffix;

    public ProxyType(Class primitiveType, String prefix, 
            String suffix, String wrapperPrefix, String wrapperSuffix) {
        // Every type except void gets the return keyword prepended, so void calls are emitted as
        // plain statements; for example, the prefix ((Integer) is stored as return ((Integer).
        if (primitiveType == void.class) {
            mReturnPrefix = prefix;
        } else {
            mReturnPrefix = new StringBuffer("return ").append(prefix).toString();
        }
        mReturnSuffix = suffix;
        mWrapperPrefix = wrapperPrefix;
        mWrapperSuffix = wrapperSuffix;
    }

    public String getReturnPrefix() {
        return mReturnPrefix;
    }

    public String getReturnSuffix() {
        return mReturnSuffix;
    }

    public String getWrapperPrefix() {
        return mWrapperPrefix;
    }

    public String getWrapperSuffix() {
        return mWrapperSuffix;
    }
}
