package com.hp.soap.type;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Type helpers for the description writers.
 */
public class TypeUtil {

	/** The public methods that the class itself declares. */
	public static Vector getPublicDeclaredMethods(Class aClass) {
		Vector methods = new Vector();
		// getDeclaredMethods leaves out inherited methods and returns them in no particular order.
		Method[] declared = aClass.getDeclaredMethods();
		for (int i = 0; i < declared.length; i++) {
			if (Modifier.isPublic(declared[i].getModifiers())) {
				methods.addElement(declared[i]);
			}
		}
		return methods;
	}
}
