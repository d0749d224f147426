/*
 * Maps each primitive class except char and void to the Java source literal of its default value.
 */
package com.hp.soap.sourcegen;

import java.util.Hashtable;

public class DefaultValueTable {
	private static Hashtable gDefaultValue = new Hashtable();
	
	static 
	{
		gDefaultValue.put(boolean.class, "false");
		gDefaultValue.put(byte.class, "0");
		gDefaultValue.put(short.class, "0");
		gDefaultValue.put(int.class, "0");
		gDefaultValue.put(long.class, "0L");
		gDefaultValue.put(float.class, "0F");
		gDefaultValue.put(double.class, "0D");
	}
	
	/**
	 * Returns null for any class not put in the table, such as char or any reference type.
	 */
	public static String getDefaultValue(Class clazz) 
	{
		return (String)gDefaultValue.get(clazz);
	}
}
