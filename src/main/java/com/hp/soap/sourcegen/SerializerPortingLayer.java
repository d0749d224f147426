package com.hp.soap.sourcegen;

import com.hp.soap.serialization.Serializer;

/**
 * Provides access to static methods of the Serializer.
 */
class SerializerPortingLayer {

    /**
     * just pass the call on to the Serializer
     */
    static Class getPrimitiveClass(String varietyName) {
        // Keeps the dependency on the Serializer's static method in this one class.
        return Serializer.getPrimitiveClass(varietyName);
    }
}
