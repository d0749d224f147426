/*
 * Records, per Java class, a namespace string and a generated prefix; ArrayType and StructType
 * read the prefix when writing type names.
 */
package com.hp.soap.serialization;

import java.util.Enumeration;
import java.util.Hashtable;

//
// NamespaceMap
//
// Simple map that keeps track of the types and package names used in a
// serialized Object
public class NamespaceMap {
    private Hashtable mStructNamespaces;
    private Hashtable mStructPrefixes;
    private int mStructCounter;

    public NamespaceMap() {
	mStructNamespaces = new Hashtable();
	mStructPrefixes = new Hashtable();
	mStructCounter = 0;
    }

    public boolean containsType(java.lang.Class type) {
	return mStructNamespaces.containsKey(type);
    }

    public String getNamespace(Class theClass) {
	return (String)mStructNamespaces.get(theClass);
    }

    public String getPrefix(Class theClass) {
	return (String)mStructPrefixes.get(theClass);
    }

    /**
     * Each call takes the next counter value, so the first class registered gets "s0" and the
     * second "s1". Registering the same class again replaces both entries and uses up a new
     * prefix.
     */
    public void setNamespace(Class theClass, String namespace) {
	mStructNamespaces.put(theClass, namespace);
	mStructPrefixes.put(theClass, "s" + mStructCounter++);
    }

    public int size() {
	return (mStructNamespaces.size());
    }

    /**
     * Lists the registered classes in Hashtable order, not in the order they were registered.
     */
    public Enumeration types() {
	return (mStructNamespaces.keys());
    }
}
