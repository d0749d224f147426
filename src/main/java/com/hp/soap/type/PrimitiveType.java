package com.hp.soap.type;

/**
 *  Type information for a Java class, including primitive and array classes.
 */
public class PrimitiveType implements TypeBase {
   private Class mClass;

   public PrimitiveType (Class aClass) {
      mClass = aClass;
   }

   public boolean equals (Object anObject) {
      if (anObject instanceof PrimitiveType) {
         PrimitiveType type = (PrimitiveType) anObject;
         // Compares the wrapped Class objects directly, so only the same class matches.
         return mClass.equals (type.mClass);
      } else {
         return false;
      }
   }

   String getArrayName() {
      // Get class name of last element of array, e.g. getClass().getName()
      // on an array of ints will return something like "[[[[I".
      String classname = mClass.getName();
      // Compute number of dimensions by counting braces
      int dimensions = classname.lastIndexOf('[') + 1;
      // Get string for class name of last element
      classname = classname.substring(dimensions);
      StringBuffer result = new StringBuffer(80);
      // Any primitive types won't have the leading "java.lang";
      // convert them to humanly readable class names (e.g. "Z" = "boolean").
      if (classname.equals("Z"))
         result.append("boolean");
      else if (classname.equals("B"))
         result.append("byte");
      else if (classname.equals("C"))
         result.append("char");
      else if (classname.equals("S"))
         result.append("short");
      else if (classname.equals("I"))
         result.append("int");
      else if (classname.equals("J"))
         result.append("long");
      else if (classname.equals("F"))
         result.append("float");
      else if (classname.equals("D"))
         result.append("double");
      else {
         // 11 is the length of "Ljava.lang." and the trailing ';' is dropped, so
         // "Ljava.lang.String;" becomes "String".
         if (classname.startsWith("Ljava.lang.")) {
            result.append(classname.substring(11, classname.length() - 1));
         } else if (classname.startsWith("L")) {
            // Drops the leading 'L' and trailing ';', so "Lcom.x.Foo;" becomes "com.x.Foo".
            result.append(classname.substring(1, classname.length() - 1));
         } else
            return null;
      }
      // Hack on array specifier for each leading "[" in original
      for (int i = 0; i < dimensions; i++) {
         result.append("[]");
      }
      return result.toString();
   }

   public String getName() {
      String name = null;
      if (mClass.isArray()) {
         name = getArrayName();
      } else {
         name = mClass.getName();
      }
      // getArrayName can return null, in which case this line throws NullPointerException.
      if (name.startsWith("java.lang."))
         return name.substring(10); // java.lang packages are implied
      else
         return name;
   }

   // If return type is void then we must not tell the method to return
   public String getReturnPrefix() {
      if (mClass != null) {
         // java.lang.Void is looked up once and cached in the static voidClass.
         if (voidClass == null) {
            try {
               voidClass = Class.forName("java.lang.Void");
            } catch (ClassNotFoundException cnfe) {
               throw new NoClassDefFoundError(cnfe.getMessage());
            }
         }
         // An identity comparison is enough here because a Class object is unique within its class
         // loader.
         if (mClass == voidClass || mClass == Void.TYPE)
            return "";
      }
      return "return ";
   }

   public Class getTypeClass() {
      return mClass;
   }

   public String toString() {
      return new StringBuffer()
               .append(mClass)
               .append(";")
               .toString();
   }
   
   static Class voidClass;
}
