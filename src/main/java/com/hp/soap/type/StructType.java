/*
 * Describes a named struct type in a target namespace, with an ordered list of uniquely named,
 * typed fields, and can render it as Java source for a class of public fields. Index-based
 * accessors return null for out-of-range indices. putStructDescendants walks the field types,
 * unwrapping one array level, and collects each nested struct into a hashtable keyed by name,
 * recursing only into names not yet seen.
 */
package com.hp.soap.type;

import java.util.Hashtable;
import java.util.Vector;

public class StructType implements TypeBase
{
   /**
    * StructField entries, in the order addField added them; that order defines field indices and
    * the declaration order in generated source.
    */
   protected Vector mStructFields;
   protected String mStructName;
   /** the namespace of the schema in which the element is defined */
   protected String mTargetNamespace;

   public StructType( String typeName )
   {
      // Delegates with a fixed default namespace.
      this( "http://tempuri.org/", typeName );
   }

   public StructType( String namespace, String typeName )
   {
      mTargetNamespace = namespace;
      mStructName = typeName;
      mStructFields = new Vector();
   }

   public void addField( String newFieldName, TypeBase newFieldType )
   {
      // A linear scan rejects a duplicate field name with IllegalArgumentException before anything
      // is added, so names stay unique.
      for (int i = 0; i < getFieldCount(); i++)
      {
         if (getFieldName(i).equals(newFieldName))
         {
            throw new IllegalArgumentException(
                  "field name " + newFieldName + " already exists");
         }
      }
      mStructFields.add( new StructField( newFieldName, newFieldType ) );
   }

   /**
    * Two structs are equal when the name, the namespace, the field count, and each field's name
    * and type name match position by position, so field order matters.
    */
   public boolean equals( Object anObject )
   {
      if ( !(anObject instanceof StructType) )
         return false;

      StructType structType = ( (StructType) anObject );
      // Name and namespace must be the same
      if( !mStructName.equals( structType.mStructName ) )
         return false;

      // A null namespace matches only another null namespace; otherwise String.equals compares
      // them, so a non-null namespace never equals null.
      if( mTargetNamespace == null )
      {
         if( mTargetNamespace != structType.mTargetNamespace )
            return false;
      } else
         if( !mTargetNamespace.equals( structType.mTargetNamespace ))
            return false;

      // The number of fields must be the same
      if( getFieldCount() != structType.getFieldCount() )
         return false;

      // Each pair of corresponding fields must match up
      for( int i=0; i < getFieldCount(); i++ )
      {
         if( !( getFieldName( i ).equals( structType.getFieldName( i ) ) ) )
            return false;
         // Field types are compared by getName rather than equals, so two StructType objects with
         // the same name count as the same field type even if their own fields differ.
         if( !( getFieldType( i ).getName().equals(
                  structType.getFieldType( i ).getName() ) ) )
            return false;
      }

      return true;
   }

   public int getFieldCount()
   {
      return mStructFields.size();
   }

   /**
    * Returns the name of field 'index'.
    */
   public String getFieldName( int index )
   {
      // Out-of-range indices, including negative ones, return null instead of throwing.
      if ( ( index >= 0 ) && ( index < getFieldCount() ) )
      {
         return ((StructField) mStructFields.elementAt( index )).getName();
      } else
      {
         return null;
      }
   }

   /**
    * Returns the type of field 'index'.
    */
   public TypeBase getFieldType( int index )
   {
      if ( ( index >= 0 ) && ( index < getFieldCount() ) )
      {
         return ((StructField) mStructFields.elementAt( index )).getType();
      } else
      {
         return null;
      }
   }

   public String getJavaSource( String packageName )
   {
      StringBuffer source = new StringBuffer(1024);

      // The package line is written only for a non-null, non-empty name; otherwise the class is in
      // the default package.
      if ( packageName != null && packageName.length() > 0 ) {
         source.append( "package " ).append( packageName ).append( ';' )
               .append( NL );
         source.append( NL );
      }

      // header
      source.append( "public class " );
      source.append( getName() ).append( " {" ).append( NL );
      // fields
      for ( int i = 0; i < getFieldCount(); i++ )
      {
         StructField field = (StructField) mStructFields.elementAt( i );
         TypeBase fieldType = field.getType();
         String fieldName = field.getName();
         source.append( "    " );
         // Each field becomes one line, e.g. a field count of type int renders as four spaces,
         // then "public int count;", then NL.
         source.append( "public " ).append( fieldType.getName() ).append(" ");
         source.append( fieldName ).append( ";" ).append( NL );
      }
      source.append( "}" );
      return source.toString();
   }

   public String getName()
   {
      Object o = null;
      String javaName;
      javaName = mStructName;
      // Strips the implied package, e.g. java.lang.Integer becomes Integer; other names are
      // returned unchanged.
      if( javaName.startsWith("java.lang.") )
         return javaName.substring(10); // java.lang packages are implied
      else
         return javaName;
   }

   public String getReturnPrefix()
   {
      return "return ";
   }

   public String getTargetNamespace()
   {
      return mTargetNamespace;
   }

   /**
    * Adds into the hashtable all struct types used by this struct.
    */
   public void putStructDescendants( Hashtable structTypes )
   {
      // Recurse to find all struct in this struct.
      for( int i = 0; i < getFieldCount(); i++ )
      {
         TypeBase type = ( (StructField) mStructFields.elementAt( i )).getType();
         // Get the component of the array
         if( type instanceof ArrayType )
         {
            // Only one array level is unwrapped: a field of type T[] is treated as T, but the
            // component of a T[][] is still an ArrayType and is not collected.
            type = ((ArrayType) type).getComponentType();
         }
         if( type instanceof StructType )
         {
            // The entry is put before recursing, so each struct name is added and visited once,
            // and structs that refer to each other do not recurse endlessly.
            if( !structTypes.containsKey( type.getName() ) )
            {
               structTypes.put( type.getName(), type );
               if( type instanceof StructType )
               {
                  StructType structType = ( StructType ) type;
                  structType.putStructDescendants( structTypes );
               }
            }
         }
      }
   }

   /**
    * Renders the name, a space, the Vector's bracketed list of StructField strings, and a
    * semicolon.
    */
   public String toString()
   {
      return new StringBuffer()
               .append(mStructName)
               .append(" ")
               .append(mStructFields)
               .append(";")
               .toString();
   }

   /**
    * Name and type pair fixed at construction; as a non-static inner class, each instance also
    * refers to its enclosing StructType.
    */
   private class StructField
   {
      private String mName;
      private TypeBase mType;

      public StructField( String newName, TypeBase newType )
      {
         mName = newName;
         mType = newType;
      }

      public String getName()
      {
         return mName;
      }

      public TypeBase getType()
      {
         return mType;
      }

      public String toString()
      {
         return new StringBuffer()
                  .append("[StructField ")
                  .append(mName)
                  .append(" ")
                  .append(mType)
                  .append("]") .toString();
      }
   }
}
