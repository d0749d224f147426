package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializer class. This class maintains type information: the mapping
 * between SOAP data types and java types. It is used during serialization
 * and deserialization.
 *
 */
public class Serializer           implements SoapConstants
{
	/**
	 * Holds two kinds of keys in one table. SOAP type names map to helpers for parsing, and Class
	 * objects map to helpers for writing, so a lookup by String and a lookup by Class never
	 * collide.
	 */
	private static Hashtable mSerializers = new Hashtable();
	/**
	 * Constants that correspond to basic types
	 */
	private final static String INT      = "int";
	private final static String STRING   = "string";
	private final static String SHORT    = "short";
	private final static String LONG     = "long";
	private final static String FLOAT    = "float";
	private final static String DOUBLE   = "double";
	private final static String BYTE     = "byte";
	private final static String BOOLEAN  = "boolean";
	private final static String TIMEINSTANT   = "timeInstant";
	private final static String DATETIME = "dateTime";
	public  final static String ARRAY    = "Array";
	private final static String DECIMAL  = "decimal";  // for BigDecimal

	// both base64 and base64Binary map to byte[]
	private final static String BASE64       = "base64";
	private final static String BASE64BINARY = "base64Binary";

	/**
	 * This instance is registered under java.lang.reflect.Array.class. The "Array" name key gets
	 * its own separate instance.
	 */
	private static final SoapType arrayHelper = new ArrayType();
	private static final SoapType byteHelper = new byteType("xsd:byte",
		byte.class, Byte.class);
	private static final SoapType shortHelper = new shortType("xsd:short",
		short.class, Short.class);
	private static final SoapType intHelper = new intType("xsd:int",
		int.class, Integer.class);
	private static final SoapType longHelper = new longType("xsd:long",
		long.class, Long.class);
	private static final SoapType floatHelper = new floatType("xsd:float",
		float.class, Float.class);
	private static final SoapType doubleHelper = new doubleType("xsd:double",
		double.class, Double.class);
	private static final SoapType booleanHelper = new booleanType("xsd:boolean",
		boolean.class, Boolean.class);
	private static final SoapType StringHelper = new StringType("xsd:string",
		String.class, String.class);
	private static final SoapType DateHelper = new timeInstantType("xsd:dateTime",
		Date.class, Date.class);
	private static final SoapType DecimalHelper = new decimalType("xsd:decimal",
		java.math.BigDecimal.class, java.math.BigDecimal.class);
	/**
	 * The byte[] helper is given the shared array helper, and is registered under both base64
	 * names as well as byte[].class.
	 */
	private static final SoapType Base64Helper = new ByteArrayType("xsd:base64Binary",
		byte[].class, byte[].class, arrayHelper);

	/**
	 * Mapping between SOAP data type names and java types,
	 * used by deserializers.
	 */
	private static Hashtable mString2Class = new   Hashtable();
	static { mString2Class.put("byte", Byte.class); }
	static { mString2Class.put("short", Short.class); }
	static { mString2Class.put("int", Integer.class); }
	static { mString2Class.put("long", Long.class); }
	static { mString2Class.put("float", Float.class); }
	static { mString2Class.put("double", Double.class); }
	static { mString2Class.put("boolean", Boolean.class); }
	static { mString2Class.put("string", String.class); }
	static { mString2Class.put("timeInstant", Date.class); }
	static { mString2Class.put("dateTime", Date.class); }
	static { mString2Class.put("Array", java.lang.reflect.Array.class); }
	static { mString2Class.put("decimal", java.math.BigDecimal.class); }
	static { mString2Class.put("base64", byte[].class); }
	static { mString2Class.put("base64Binary", byte[].class); }

	// setup soap data types
	static { mSerializers.put(BYTE,byteHelper); }
	static { mSerializers.put(SHORT,shortHelper); }
	static { mSerializers.put(INT,intHelper); }
	static { mSerializers.put(LONG,longHelper); }
	static { mSerializers.put(FLOAT,floatHelper); }
	static { mSerializers.put(DOUBLE,doubleHelper); }
	static { mSerializers.put(BOOLEAN,booleanHelper); }
	static { mSerializers.put(STRING,StringHelper); }
	static { mSerializers.put(TIMEINSTANT,DateHelper); }
	static { mSerializers.put(DATETIME,DateHelper); }
	static { mSerializers.put(ARRAY,new ArrayType()); }
	static { mSerializers.put(DECIMAL,DecimalHelper); }
	static { mSerializers.put(BASE64,Base64Helper); }
	static { mSerializers.put(BASE64BINARY,Base64Helper); }

	// setup mapping between java data types and base object
	static { mSerializers.put(Byte.class,byteHelper); }
	static { mSerializers.put(Short.class,shortHelper); }
	static { mSerializers.put(Integer.class,intHelper); }
	static { mSerializers.put(Long.class,longHelper); }
	static { mSerializers.put(Float.class,floatHelper); }
	static { mSerializers.put(Double.class,doubleHelper); }
	static { mSerializers.put(Boolean.class,booleanHelper); }
	static { mSerializers.put(String.class,StringHelper); }
	static { mSerializers.put(Date.class,DateHelper); }
	static { mSerializers.put(java.math.BigDecimal.class,DecimalHelper); }
	static { mSerializers.put(byte[].class,Base64Helper); }

	// setup mapping for primitive types
	static { mSerializers.put(int.class,intHelper); }
	static { mSerializers.put(short.class,shortHelper); }
	static { mSerializers.put(byte.class,byteHelper); }
	static { mSerializers.put(long.class,longHelper); }
	static { mSerializers.put(float.class,floatHelper); }
	static { mSerializers.put(double.class,doubleHelper); }
	static { mSerializers.put(boolean.class,booleanHelper); }

	// setup mapping between java data types and base object
	static { mSerializers.put(java.lang.reflect.Array.class,arrayHelper); }


	//
	// the following classes map to dotnet array
	//
	static { mSerializers.put(new boolean[0].getClass(),new  DotNetArrayType(Boolean.class)); }
	static { mSerializers.put(new short[0].getClass(),new DotNetArrayType(Short.class)); }
	static { mSerializers.put(new int[0].getClass(),new DotNetArrayType(Integer.class)); }
	static { mSerializers.put(new long[0].getClass(),new DotNetArrayType(Long.class)); }
	static { mSerializers.put(new float[0].getClass(),new DotNetArrayType(Float.class)); }
	static { mSerializers.put(new double[0].getClass(),new DotNetArrayType(Double.class)); }
	static { mSerializers.put(new String[0].getClass(),new DotNetArrayType(String.class)); }
	static { mSerializers.put(new Date[0].getClass(),new DotNetArrayType(Date.class)); }


	/**
	 * The helper is resolved first, so an unsupported class fails even when the element is marked
	 * null.
	 */
	public static Object deserialize(HrefTable table, Class clazz, Element parent) throws SerializationException
	{
		// is void type?
		if ( void.class == clazz )
			throw new SerializationException("void type cannot be non-null: " + XMLUtil.elementToString(parent));

		// get serializer helper
		SoapType helper = getSerializerHelper(clazz);

		// is helper defined?
		if ( helper == null )
			throw new SerializationException("cannot deserialize " + clazz);

		// if is null object?
		if ( isObjectNull(parent))
		{
			// The null check uses the requested class. For the primitive helpers, both the
			// primitive class and its wrapper map to the same helper, so a nil element is
			// accepted for a wrapper such as Integer.
			Class clazz2 = clazz;

			// Primitives cannot hold null, so an xsi:null or xsi:nil marker on one is an error
			// rather than a null return.
			if ( clazz2 != null && clazz2.isPrimitive() )
				throw new SerializationException(clazz2 + " cannot be null: " + XMLUtil.elementToString(parent));
			
			// is null
			return null;
		}
		else
			return helper.deserialize(table, clazz, parent);
	}

	// check three different namespaces for xsi when looking up
	// a particular element attribute
	// @param element the node to extract the attribute from
	// @param attr the attribute name, e.g. null, nil, type
	public static Attr extractXsiAttribute( Node element, String attr )
	{
		// The 2001 namespace is tried first. When an element carries the attribute under more than
		// one namespace, the newest one wins.
		Attr	ret = XMLUtil.getNamedAttributeWithNamespace( element, attr, "http://www.w3.org/2001/XMLSchema-instance"  );

		// two older namespaces are accepted as well
		if ( ret == null )
			ret = XMLUtil.getNamedAttributeWithNamespace( element, attr, "http://www.w3.org/2000/10/XMLSchema-instance" );

		if ( ret == null )
			ret = XMLUtil.getNamedAttributeWithNamespace(element, attr, "http://www.w3.org/1999/XMLSchema-instance");
		return ret;
	}

	///////// SERIALIZER part /////////////

	/**
	 * This function cannot be called with a type: arrayId[idx1,idx2,...]
	 */

	static Class getClassType( String type )  throws TypeUnsupportedException
	{
		// The lookup is by the bare type name. A name that still carries a prefix or an array
		// subscript is not found and throws an exception.
		Class	ret = (Class)mString2Class.get( type );

		if ( ret == null  )
			throw new TypeUnsupportedException(type+" is not supported type");

		return ret;
	}

	/**
	 * @returns the primitive java class of an object, or the class itself for arrays
	 * and unknown types
	 */
	public static Class getPrimitiveClass( Object obj ) throws TypeUnsupportedException
	{
		// zero argument is string (common case)
		if ( obj == null )
			return String.class;

		// get class type
		Class clazz = obj.getClass();

		// array types are returned as they are
		if ( clazz.isArray() )
			return clazz;
		else
		{
			// get the helper for this root class
			SoapType helper = (SoapType)mSerializers.get(clazz);

			// if this object is serializable
			if ( helper == null )
				return clazz;

			// serializable value class
			return helper.getType();
		}
	}

	/*
	 * return class object of a particular string like int, string, etc.
	 * @param obj the type name
	 * @return null on failure, class instance on success
	 */ 
	public static Class getPrimitiveClass( String obj )
	{
		SoapType	helper;
		
		// get the helper
		helper = (SoapType)mSerializers.get(obj);
		
		// Only name keys such as "int" are expected here. Passing a name that is not registered
		// returns null rather than throwing.
		if ( helper == null )
			return null;

		return helper.getType();
	}	

	// this method throws a TypeUnsupportedException for Object and Class
	protected static SoapType getSerializerHelper(Class type) throws TypeUnsupportedException
	{
		SoapType h_type;
		
		// Object and Class are refused here. Otherwise they would fall through to a StructType,
		// which accepts any unknown class.
		if (type==Object.class || type==Class.class)
			throw new TypeUnsupportedException("Unsupported type: "+type.getName());

		h_type = null;
		
		// check if this is a byte[] type
		if (type==byte[].class)
			h_type = (SoapType)mSerializers.get(byte[].class);
		else
			// check if this is an array
			if ( type.isArray() )
				h_type = (SoapType)mSerializers.get(java.lang.reflect.Array.class);
			else
				h_type = (SoapType)mSerializers.get(type);

		// Any class without a registered helper is treated as a struct, so for other types this
		// method never returns null. The null checks made by its callers cannot trigger.
		if ( h_type == null )
			h_type = new StructType(type);

		return h_type;
	}

	/**
	 * Gets the helper definition from the element's xsi:type
	 */
	static SoapType getSerializerHelper(Element parent) throws TypeUnsupportedException
	{
		// try extract the xsi:type from parent
		Attr	attr = extractXsiAttribute(parent,"type");

		// if unknown xsi namespace
		if ( attr == null )
			throw new TypeUnsupportedException("unknown namespace for xsi type");

		// extract namespace from parent
		String value  = attr.getValue();
		
		// The prefix comes from the attribute value, for example "xsd" in "xsd:int", and is
		// resolved against the element's in-scope declarations.
		String ns = XMLUtil.getNamespace(parent, XMLUtil.extractPrefix(value));
		
		// Only the 2001 schema namespace and the SOAP encoding namespace are accepted for the
		// type value's prefix. Older schema namespaces are not accepted here.
		if ( ns == null || ( !ns.equals("http://www.w3.org/2001/XMLSchema") &&
			 !ns.equals("http://schemas.xmlsoap.org/soap/encoding/") ) )
			throw new TypeUnsupportedException(value);

		// The local part, such as "int", is looked up among the SOAP type-name keys of
		// mSerializers.
		String type = XMLUtil.extractSuffix( value );
		
		// get the helper			
		SoapType helper = (SoapType)mSerializers.get(type);
		
		if ( helper != null )
			return helper;

		throw new TypeUnsupportedException(type);
	}

	/**
	 * Note: This function doesn't work on special Array types of format:
	 * arrayType="(typename)[dimension?]"
	 * @return the plain (unqualified to namespace) type of element
	 */
	private static String getType(Element elem)
		 throws TypeUnsupportedException
	{
		Attr attr = getTypeAttribute(elem);
		if (attr != null) {
			          return getTypeWithoutPrefix(elem, attr.getValue());
		}
		else
			throw new TypeUnsupportedException
				("No type attribute for method argument " + elem.getLocalName());
	}

	// Returns xsi:type attribute of given node.
	private static Attr getTypeAttribute(Node node)
	{
		return extractXsiAttribute(node, "type");
	}

	// Strips off any namespace prefix from <type>
	// @param the root element
	// @param the type with prefix
	// @returns the type without prefix
	static String getTypeWithoutPrefix(Element element, String type)
		 throws TypeUnsupportedException
	{
		// A type with no prefix is returned as it is, without any namespace check.
		String prefix = XMLUtil.extractPrefix( type );
		if( prefix == null )
			return type;

		String namespace = XMLUtil.getNamespace( element, prefix );

		String typeObj = XMLUtil.extractSuffix(type);

		validateNamespace( prefix, namespace, typeObj );

		return typeObj;
	}

	/**
	 * Returns string formatted like this:
	 * <prefix>:<TypeName>
	 * @param - the prefix without the colon (':'), which is added here
	 */
	public static String getTypeWithPrefix( String prefix, Class type )
	  throws TypeUnsupportedException
	{
		SoapType helper = getSerializerHelper( type );
		if( helper == null )
			throw new TypeUnsupportedException
				("Unknown type: "+type.getName());
		String xsiType = helper.getXSIType();
		// The helper's own "xsd" prefix is replaced with the caller's prefix. For example, "ns"
		// and int.class give "ns:int".
		return prefix+":"+XMLUtil.extractSuffix( xsiType );
	}

	/**
	 * Returns type formatted like this:
	 * "xsd:<typeName>"
	 */
	public static String getXSIType( Class type )
	  throws TypeUnsupportedException
	{
		SoapType helper = getSerializerHelper( type );
		if( helper == null )
			throw new TypeUnsupportedException
				("Unknown type: "+type.getName());
		return helper.getXSIType();
	}

	/**
	 * Returns true if type attribute is present
	 */
	public static boolean hasTypeInfo(Node node)
	{
		return getTypeAttribute(node) != null;
	}

	/**
	 * Returns true if type can be (possibly) null
	 */
	public static boolean isNullable(Class type)
		throws TypeUnsupportedException
	{
		// special case: types for return type
		if( void.class == type )
			return false;

		return getSerializerHelper(type).isNullable();
	}

	/**
	 * This method checks and returns whether the $parent value is null or not
	 */
	static boolean isObjectNull(Node parent) throws SerializationException
	{
		// null: 1999 namespace is also allowed

		Attr attr = extractXsiAttribute( parent, "null" );

		// "null" is tried before "nil". When both are present, only the "null" value is used.
		if ( attr == null )
			attr = extractXsiAttribute( parent, "nil" );

		// if not defined
		if ( attr == null )
			return false;
		else
		{
			String str = attr.getValue();

			// Lower-casing makes "TRUE" and "False" valid. Any other value, including an empty
			// string, throws an exception.
			str = str.toLowerCase();

			// old way compatibility
			if ( str.equals("1") || str.equals("true") )
				return true;
			else if ( str.equals("0") || str.equals("false") )
				return false;
		}

		// This is reached only when the attribute exists but its value is none of 1, 0, true or
		// false.
		throw new SerializationException("value of attribute xsi:null must be 1 or 0");
	}

	/*
	 * java primitive types (not object) allowed in array for us
	 */
	public static boolean isPrimitive( Class clazz ) throws TypeUnsupportedException
	{
		// special case
		if ( clazz == byte[].class )
			return true;

		// only thing supported if clazz is array
		if ( clazz.isArray() )
			return false;

		// For a non-array, non-byte[] class, only a directly registered helper counts. The
		// StructType fallback is not used here.
		SoapType helper = (SoapType)mSerializers.get(clazz);

		// if supported
		if ( helper == null )
			return false;

		return true;
	}

	/*
	 * Returns true if the type can be serialized
	 */
	public static boolean isTypeSupported( Class type )
	{
		// return type could be void too
		if ( type == void.class )
			return true;

		// check if type is array
		if ( type.isArray() )
			return ArrayType.isTypeSupported(type);

		try
		{
			// With the struct fallback, any class except Object and Class ends up supported here.
			if ( getSerializerHelper(type) != null )
				 return true;
		}
		catch ( TypeUnsupportedException TUE )
		{
		}

		return false;
	}
	/*
	 * Serialize an object into an XML element. We will always return an Element
	 */
	public static Element serialize(Class clazz, Object value, String namespacePrefix) throws SerializationException
   	{
	    return serialize(clazz, value, namespacePrefix, true, null);
	}


	public static Element serialize(Class clazz, Object value, String namespacePrefix, boolean addType) throws SerializationException
	{
		return serialize(clazz, value, namespacePrefix, addType, null);
	}

	/*
	 * Serialize an object into an XML element. We will always return an Element
	 */
	public static Element serialize(Class clazz, Object value, String namespacePrefix, boolean addType, NamespaceMap nsmap
		) throws SerializationException
   	{
		return getSerializerHelper(clazz).serialize(value, namespacePrefix, addType, nsmap);
	}

	/*
	 * Serialize null object into an XML element tree.
	 * The caller should ignore null
	 */
	public static Element	serializeNull( String namespacePrefix ) throws SerializationException
	{
		// With addType false, no xsi:type is written for the null element.
		return serialize(String.class, null, namespacePrefix, false);
	}

	// Checks that the return type and all parameter types of the method
	// are supported by the Serializer
	public static void validateMethodIsSerializable(Method method)
		 throws TypeUnsupportedException
	{
		if ( !isTypeSupported( method.getReturnType() ) )
			throw new TypeUnsupportedException
				("Method return type not supported: "
				 +method.getReturnType().getName());

		Class [] parms = method.getParameterTypes();
		// The first unsupported parameter throws an exception, and its name is put in the message.
		for( int ii=0; ii<parms.length; ii++ ) {
			if ( !isTypeSupported( parms[ii] ) )
				throw new TypeUnsupportedException
				("Method parameter type not supported: "+parms[ii].getName());
		}
	}

	/**
	 * This function will not check the local name startsWith ('a'-'z', 'A'-'Z')
	 */
	private static void validateNamespace
            (String prefix, String namespace,String objectName) throws TypeUnsupportedException
    {
		/*
		 * Throws a TypeUnsupportedException if the namespace is missing, or if a
		 * basic type is not in an XMLSchema or SOAP encoding namespace.
		 */

		// Is this a SOAP encoding array?
		if ( "http://schemas.xmlsoap.org/soap/encoding/".equals(namespace))
		{
		   // soapenc:Array is accepted before the subscript is stripped, so "Array" in that
		   // namespace never reaches the basic-type check.
		   if ( "Array".equals(objectName) )
				return;
		}

		// If it is an array; strip off subscript
		String localName = objectName;
		// An array type such as "int[3]" is checked by its element name "int". The subscript is
		// cut at the first '['.
		int idx = objectName.indexOf("[");
		if ( idx != -1)
			localName = objectName.substring(0, idx );

		// A name that maps to a known basic type must carry an XML Schema or SOAP encoding
		// namespace. Any other name passes as long as its prefix resolves at all, and a null
		// namespace always ends in the exception.
		if (    // Do we have a local data type with a namespace?
			getPrimitiveClass(localName) != null
			&&
			namespace != null )
		{
			// Accepts any namespace that starts with the first 18 characters of the 2001 schema
			// URI and ends in "XMLSchema", so the 1999 and 2000/10 schema namespaces pass as well
			// as 2001.
			if ( // Check that the namespace is of the form:
			// "http://www.w3.org/****/XMLSchema"
		    (namespace.startsWith("http://www.w3.org/2001/XMLSchema".substring(0,18))
			 && namespace.endsWith("XMLSchema"))
			||
			// Or are we a generic SOAP type
			"http://schemas.xmlsoap.org/soap/encoding/".equals(namespace))
				return;
		}
		else if (namespace != null)
			// Not a base type, but it has a namespace; accept it.
			return;

		// Throw an exception
		throw new TypeUnsupportedException("Unidentified namespace prefix for attribute: "+prefix+":"+objectName);
    }

 }
