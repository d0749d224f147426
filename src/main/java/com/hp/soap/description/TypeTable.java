package com.hp.soap.description;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.Serializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class to assign local names (names in the URI space dynamically
 * created by the WSDL page) to the types passed to it
**/

public class TypeTable {

    private Hashtable mTypes = new Hashtable();

    public Enumeration names(){
        return mTypes.keys();
    }
    
    /**
     * Arrays nest by prefix, so int[][] becomes "ArrayOfArrayOfint". Nested classes keep only the
     * part after the last '$', so a.B$C becomes "C".
     */
    String getLocalName(Class aClass) {
        String name;
        if (aClass.isArray()) {
            name = "ArrayOf" + getLocalName(aClass.getComponentType());
        } else {
            name = aClass.getName();
            // get the trailing name.
            name = name.substring(name.lastIndexOf('.') + 1);
            // strip off containing class, if any.
            if (name.indexOf('$') != -1) {
                name = name.substring(name.lastIndexOf('$') + 1);
            }
        }
        return name;
    }

    /**
     * Linear scan comparing class identity; returns null when the class is not registered.
     */
    public String getName(Class aClass) {
        Enumeration e = names();
        String key;
        while (e.hasMoreElements()) {
            key = (String)e.nextElement();
            if (aClass == getType(key))
                return key;
        }
        return null;
    }

    public Class getType(String aName){
        return (Class)mTypes.get(aName);
    }
    /** Return a name not yet used in the table, made by appending
        a number to the given name if it is already taken
     */
    private String getUniqueName(String name) {
        String temp;
        if (mTypes.get(temp = name) == null) {
            return temp;
        }
        // At most size() suffixes are tried. If names "X" and "X1" are taken, "X2" is returned. If
        // every suffix up to size() is taken, the last candidate is returned even though it is in
        // use.
        for (int ix = 1; ix <= mTypes.size(); ++ix) {
            temp = name + String.valueOf(ix);
            if (mTypes.get(temp) == null) {
                break;
            }
        }
        return temp;
    }

    /**
     * Register the type table with the given class. Discover and register
     * any additional class types that might be referenced by this type.
     @param aClass a Class instance whose type is to be registered
    **/
    void register(Class aClass) throws TypeUnsupportedException {
        if (aClass == Void.TYPE) {
            return;
        }
        if (Serializer.isPrimitive(aClass)) {
            return;
        }
        // This check stops recursion for self-referencing types, since the class is stored before
        // its fields are visited.
        if (getName(aClass) != null) {
            return; // already registered.
        }
        String name = getLocalName(aClass);
        // Two different classes with the same simple name get distinct keys, such as "Foo" and
        // "Foo1".
        mTypes.put(getUniqueName(name), aClass);
    
        if (!aClass.isArray()) {
            // Only public fields, including inherited ones, are walked, which matches the struct
            // definitions written later.
            Field[] S = aClass.getFields();
            for (int ix = 0; ix < S.length; ++ix) {
                // get the field's type and register for it,
                // this will register the referenced type and any subtypes...
                // this will propagate to the primitive types.
                register(S[ix].getType());
            }
        } else {
            register(aClass.getComponentType());
        }
    }
    
    public void register(Method aMethod) throws TypeUnsupportedException {
        Class[] parms = aMethod.getParameterTypes();
        // Void and primitive returns are skipped by register itself, so no check is needed here.
        register(aMethod.getReturnType());
        for (int ix = 0; ix < parms.length; ++ix) {
            register(parms[ix]);
        }
    }
    public int size(){
        return mTypes.size();
    }
}
