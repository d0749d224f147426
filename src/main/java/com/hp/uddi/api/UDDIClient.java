package com.hp.uddi.api;

/**
 * Marker for the UDDI client implementations (UDDISOAPClient).
 */
public interface UDDIClient
{
}
