/*
 * Describes an array type by wrapping its element type, which may itself be an ArrayType for
 * multi-dimensional arrays. Names are built by appending "[]" to the component's name, so int[][]
 * is named from int[] and then int.
 */
package com.hp.soap.type;

/**
 * Class used to store information about an array type.
 *
 */

public class ArrayType implements TypeBase {

   TypeBase mComponentType = null;
   
   public ArrayType( TypeBase aComponentType ) {
      mComponentType = aComponentType;
   }

   public boolean equals (Object anObject) {
      if (anObject instanceof ArrayType) {
         ArrayType arrayType = ( ArrayType ) anObject;
         // Equality depends only on the component types, compared recursively through nested
         // arrays.
         return getComponentType().equals (arrayType.getComponentType ());
      } else {
         return false;
      }
   }
   
   TypeBase getComponentType () {
      return mComponentType;
   }

   /**
    * Unwraps every nesting level until a non-array type is reached, e.g. int[][] yields int.
    */
   public TypeBase getFinalComponent() {
      TypeBase type = getComponentType();
      while (type instanceof ArrayType) {
         type = ( (ArrayType) type).getComponentType();
      }
      return type;
   }

   public String getName() {
      return new StringBuffer(
                  String.valueOf(mComponentType.getName())).append("[]").toString();
   }
   public String getReturnPrefix() {
      return "return ";
   }

   public String toString(){
      return new StringBuffer("[").append(mComponentType.toString())
                                                .append("]").toString();
   }

}
