/*
 * Declares an empty package-private class with no members.
 */
package com.hp.uddi.client.robinhood;

class UddiMessageManagerClosure { }
