package com.hp.soap;

/**
 * This interface implements thread methods in the SoapServer class.
 */
public interface ThreadHasLogged {

/**
 * This method returns whether or not the thread has logged.
 * @return This method returns the value of mHaveLogged. If this is true, then the thread has logged.
 */
boolean getHaveLogged();

/**
 * This method sets whether or not the thread has logged.
 * @param aInBool This boolean is used to set the mHaveLogged value.
 */
void setHaveLogged(boolean aInBool);
}
