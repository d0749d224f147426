package com.hp.soap.type;

/**
 * Interface that declares methods to be implemented by all classes for handling data types.
 */
public interface TypeBase {
   /**
    * The platform line separator, used by getJavaSource when it writes the class text.
    */
   static final String NL = System.getProperties().getProperty("line.separator");

   /**
    * Sub-classes must override this method
    */
   public abstract boolean equals( Object anObject );

   public abstract String getName();
   public abstract String getReturnPrefix();

   /**
    * Sub-classes must override this method
    */
   public abstract String toString();
}
