/*
 * Serializes Java arrays to SOAP-encoded Array elements and back. getComponentTypeAsString maps an
 * array class's component type to an XSD or prefixed type name, and serialize puts that name in
 * the arrayType attribute, then hands each item to Serializer under the element name "arg".
 * deserialize goes the other way: it reads the arrayType attribute, or falls back to the declared
 * Java component type. It then picks a helper through Serializer, allocates the array and fills it
 * child by child. The four static Class fields form a cache that getComponentTypeAsString fills
 * lazily and shares across all calls.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.Array;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * <p>Title: ArrayType, SerializerHandler for arrays</p>
 */

public class ArrayType extends SoapType {
    /**
     * Written as xsi:type on every array element that serialize produces, the null form included.
     */
    private final static String TYPE_ARRAY   = "SOAP-ENC:Array";

    // for reflection
    static Class stringClassRef;
    /**
     * Like stringClassRef, these start null and are filled the first time getComponentTypeAsString
     * needs them.
     */
    static Class dateClassRef;
    static Class objectClassRef;
    static Class classClassRef;

    /**
     * Returns null when the argument is not an array class or its component is Object or Class,
     * and otherwise a prefixed type name. Example: String[] gives "xsd:string" and int[] gives
     * "xsd:int". com.x.Point[] gives "m:Point", unless theMap holds Point, in which case its
     * mapped prefix such as "s0" replaces "m".
     */
    public static String getComponentTypeAsString(Class gotClass, NamespaceMap theMap) {
	Class theClass = gotClass.getComponentType();
	// A non-array class has no component type, so it is reported as unsupported.
	if (theClass == null) return null;

	// look for base types
	Class strClass = stringClassRef;
	if (strClass == null) {
	    try {
		// for reflection
		strClass = Class.forName("java.lang.String");
	    } catch (ClassNotFoundException error) {
		throw new NoClassDefFoundError(error.getMessage());
	    }
	    stringClassRef = strClass;
	}
	// String and Date are matched before the Object/Class rejection and the primitive branch, so
	// they always map to these fixed XSD names.
	if (theClass == strClass) {
	    return "xsd:string";
	} else {
	    Class dateClass = dateClassRef;
	    if (dateClass == null) {
		try {
		    dateClass = Class.forName("java.util.Date");
		} catch (ClassNotFoundException error) {
		    throw new NoClassDefFoundError(error.getMessage());
		}
		dateClassRef = dateClass;
	    }
	    if (theClass == dateClass) {
		return "xsd:timeInstant";
	    }
	}

	// we don't support Object or Class
	Class objClass = objectClassRef;
	if (objClass == null) {
	    try {
		// for reflection
		objClass = Class.forName("java.lang.Object");
	    } catch (ClassNotFoundException error) {
		throw new NoClassDefFoundError(error.getMessage());
	    }
	    objectClassRef = objClass;
	}
	// Arrays of Object or Class yield null, which isTypeSupported reports as false and serialize
	// turns into a TypeUnsupportedException.
	if (theClass == objClass) {
	    return null;
	} else {
	    // check the class object
	    Class cvrClass = classClassRef;
	    if (cvrClass == null) {
		try {
		    cvrClass = Class.forName("java.lang.Class");
		} catch (ClassNotFoundException error) {
		    throw new NoClassDefFoundError(error.getMessage());
		}
		classClassRef = cvrClass;
	    }
	    if (theClass == cvrClass) {
		return null;
	    }
	}

	// check for a primitive type
	if (theClass.isPrimitive()) {
	    // For int, long, short, byte, float, double and boolean the Java name already matches the
	    // XSD name, e.g. double becomes "xsd:double".
	    return "xsd:" + theClass.getName();
	}

	// use the unqualified class name with the mapped prefix
	String lName = theClass.getName();
	// Only the simple name is kept; a class in the default package has no dot and is used whole.
	int pos = lName.lastIndexOf('.');
	if (pos > -1) {
	    // strip the package prefix
	    lName = lName.substring(pos + 1);
	}
	// The default prefix applies when no map is given or the map has no entry for the class.
	String pref = "m";
	if ((theMap != null) && theMap.containsType(theClass)) {
	    pref = theMap.getPrefix(theClass);
	}
	return pref + ":" + lName;
    }

    /**
     * Passes no map, so only whether the result is null matters here; the prefix chosen is
     * irrelevant.
     */
    public static boolean isTypeSupported(Class theClass) {
	// determine if the component type is a supported type
	if (getComponentTypeAsString(theClass,null) != null) {
	    return true;
	}
	return false;
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        if (table != null)
            element = table.translate(element);

        Class compType = type.getComponentType();
        Object newArray;
        Class elemType;
        SoapType serializer;

        // Every element child counts as one array item, and any size declared in arrayType must
        // equal this count.
        int numElem = XMLUtil.countElementChildren(element);

        Attr attr = XMLUtil.getNamedAttribute(element, "arrayType");
        String arrayType;
        if (attr != null) {
            String typeWithoutPrefix = Serializer.getTypeWithoutPrefix(element, attr.getValue());
            // Example: an arrayType of "xsd:int[3]" gives element type "int" and size 3, so
            // exactly three element children are required.
            arrayType = getArrayType(typeWithoutPrefix);
            if (getArraySize(typeWithoutPrefix) != numElem)
                throw new TypeUnsupportedException("array size mismatch");
        }
        else if (compType != null) {
            arrayType = compType.toString();
        } else {
            throw new TypeUnsupportedException("array missing arrayType attribute"
                + " and component class was unknown");
        }

        // A name that Serializer resolves to a class here overrides the declared component type,
        // and the array is allocated with that class. Otherwise the declared component type
        // chooses the helper.
        elemType = Serializer.getPrimitiveClass(arrayType);
        serializer = null;

        if (elemType != null) {
            serializer = Serializer.getSerializerHelper(elemType);
            compType = elemType;
        } else {
            if (compType != null) {
                serializer = Serializer.getSerializerHelper(compType);
            }
        }

        if (serializer == null) {
            throw new TypeUnsupportedException("Unsupported type: " + arrayType);
        }

        // every element of an array must have the same type
        newArray = Array.newInstance(compType, numElem);
        // Children are walked with getNextElementSibling, so non-element nodes between items are
        // skipped and index i is the i-th element child.
        Element el = XMLUtil.getFirstChildElement(element);
        for (int i = 0; i < numElem; i++, el = (Element) XMLUtil.getNextElementSibling(el)) {
            Element valueEl = el;
            if (table != null) {
                valueEl = table.translate(el);
            }
            // Each item is deserialized as compType; Array.set unwraps boxed values into a
            // primitive array, so a null item in a primitive array makes Array.set throw.
            Object elVal = Serializer.deserialize(table, compType, valueEl);
            Array.set(newArray, i, elVal);
        }
        return newArray;
    }
    /**
     * Parses the text between the first "[" and the first "]", e.g. "int[3]" gives 3. Empty
     * brackets, as in "int[]", or text without brackets throws a runtime exception.
     */
    private int getArraySize(String arrayType) {
        return Integer.parseInt(arrayType.substring(arrayType.indexOf("[") + 1, arrayType.indexOf("]")));

    }
    /**
     * Returns the text after the first colon up to the first "[", e.g. "xsd:int[3]" gives "int".
     * With no colon, indexOf returns -1 and the substring starts at 0.
     */
    private String getArrayType(String arrayType) {
        return arrayType.substring(arrayType.indexOf(":")+1, arrayType.indexOf("["));
    }

    public Element serialize (Object sourceObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException {
        int compLen;
        String compTypeStr;
        Element theEl;
        Element node;
        Class compType;

	Object o = sourceObject;

        // A null array becomes a nil element that still carries the Array xsi:type.
        if (sourceObject == null) {
            Element baos = makeNullArg(qname);
            baos.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", TYPE_ARRAY);
            return baos;
        }

        compLen = Array.getLength(sourceObject);
	// check if we support the component type
        compTypeStr = getComponentTypeAsString(o.getClass(),theMap);
        if (compTypeStr == null) throw new TypeUnsupportedException("Array contains unsupported element type");
        compType = o.getClass().getComponentType();

        theEl = XMLUtil.createElement(qname);
	theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", TYPE_ARRAY);
	// Example: a three-element int array gets arrayType "xsd:int[3]", the same form that
	// getArraySize and getArrayType parse on input.
	theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "SOAP-ENC:arrayType", compTypeStr+"["+compLen+"]");

        if (compLen > 0 && Array.get(o, 0) != null) {
            // Looks up the serializer for the first element's runtime class and discards the
            // result. A null first element skips the lookup.
            Serializer.getSerializerHelper(Array.get(o, 0).getClass());
        }

        for (int i = 0; i < compLen; i++) {
            try {
                // Each item is written as an "arg" element using the declared component type. An
                // exception from an item aborts the array, so the child count always matches the
                // declared length.
                node = Serializer.serialize(compType, Array.get(sourceObject, i), "arg", isResponse, theMap);
                theEl.appendChild(node);
            } catch (Exception e) {
                throw new TypeUnsupportedException("Array element " + i + " could not be serialized: " + e.getMessage());
            }
        }

        return theEl;
    }
}
