/*
 * Maps a concrete class with public fields to and from an element whose children are named after
 * those fields. The constructor rejects abstract types, interfaces and classes with no public
 * fields. deserialize creates an instance with the no-argument constructor and fills each public
 * field from the child of the same name. serialize writes one child per public field through
 * Serializer, and for responses insertTypeAttribute names the type using the NamespaceMap prefix.
 */
package com.hp.soap.serialization;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

public class StructType extends SoapType {
    private Class mType;

    public StructType(Class type) throws TypeUnsupportedException {
            // disallow abstract classes and interfaces
            if (Modifier.isAbstract(type.getModifiers()) || Modifier.isInterface(type.getModifiers())) {
                    throw new TypeUnsupportedException("Abstract type " + type.getName() + " is not supported.");
            }
            // getFields lists only public fields, inherited ones included, so a class with only
            // non-public fields is refused.
            if (type.getFields().length == 0)
                    throw new TypeUnsupportedException("Struct type " + type.getName() + " with no fields is not supported.");

            mType = type;
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        Object newObj = null;
        if (table != null)
            element = table.translate(element);

        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the generic
            // catch below reports the error with a hint.
            newObj = mType.newInstance();
            Field[] fields = mType.getFields();
            int numElem = XMLUtil.countElementChildren(element);
            // Example: a class with public fields x and y accepts only an element with exactly two
            // element children; one more or one fewer fails before any names are checked.
            if (fields.length != numElem) {
                throw new SerializationException("Number of fields don't match Class: " + mType.getName());
            }

            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                // Each field is looked up as a child with the field's name, and any field without
                // a matching child aborts the whole object.
                Element el = XMLUtil.getChild(element, name);
                if (el != null) {
                    Object fieldVal = Serializer.deserialize(table, fields[i].getType(), el);
                    fields[i].set(newObj, fieldVal);
                } else {
                    throw new SerializationException("failed to deserialize type "
                        + mType.getName() + ", unable to find field "
                        + name);

                }
            }
        } catch (SerializationException e) {
            // Rethrown unchanged, so the specific messages above are not wrapped in the generic
            // one.
            throw e;
        } catch (Exception e) {
            throw new SerializationException("fail to deserialize type: " + mType.getName()
                                        + "  (" + e + ")"
                                        + " - make sure the struct class has a default constructor (no arguments).");
        }

        return newObj;
    }

    /**
     * Example: com.x.Point gives xsi:type "m:Point", or "s0:Point" when theMap registered Point
     * first.
     */
    public void insertTypeAttribute(ElementWrapper wrapper, NamespaceMap theMap) {
        String sType = mType.getName();
        int p = sType.lastIndexOf('.');
        if (p >= 0)
            sType = sType.substring(p+1);

	String pref = "m";
	if ((theMap != null) && theMap.containsType(mType)) {
	    pref = theMap.getPrefix(mType);
	}
        wrapper.setAttribute("xsi:type", pref+":"+sType);
    }

    public Element serialize(Object theObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException, SerializationException {
        // A null struct becomes a nil element, which is still typed when isResponse is set.
        if (theObject == null) {
            ElementWrapper wrapper = new ElementWrapper(makeNullArg(qname));
            if (isResponse)
                 insertTypeAttribute(wrapper, theMap);
            return wrapper.getElement();
        }

        ElementWrapper wrapper = new ElementWrapper(qname);
        if (isResponse)
            insertTypeAttribute(wrapper, theMap);

        // Fields are read from the runtime class of the object. Each child is named after its
        // field and serialized with the field's declared type.
        Field[] fields = theObject.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Class fieldType = fields[i].getType();
            String fieldName = fields[i].getName();
            Object fieldVal = null;
            try {
                fieldVal = fields[i].get(theObject);
            } catch (IllegalAccessException e) {
                throw new SerializationException(e);
            }

            Element el = Serializer.serialize(fieldType, fieldVal, fieldName, isResponse, theMap);
            wrapper.appendChild(el);
        }
        return wrapper.getElement();
    }
}
