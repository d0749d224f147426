/*
 * Builds the Java source text of one generated method: either a client proxy method that forwards
 * its call to invokeRemoteMethod, or an empty server skeleton method that returns a default value.
 * The constructor flattens an Operation and its Arguments into parallel type and name arrays.
 * generateProxySource and generateSkeletonSource each write a signature and then a body into one
 * StringBuffer, so the body's opening brace lands right after the signature's line break. For
 * primitive-class return and parameter types, the static TYPES table supplies the casts,
 * unwrapping calls and wrapper constructors placed around the call.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.type.PrimitiveType;
import com.hp.soap.type.TypeBase;
import com.hp.soap.xml.XMLUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

class MethodGenerator {

    /**
     * Taken from the running JVM, so the generated source uses that platform's line endings.
     */
    public final static String NL = System.getProperties().getProperty("line.separator");

    /**
     * Appended only to proxy signatures, on its own indented line after the parameter list;
     * skeleton signatures carry no throws clause.
     */
    final static String THROWS_EXCEPTIONS = "throws SoapException, SoapClientException, " +
        "com.hp.soap.handlerAPI.SerializationException, " +
        "java.io.IOException";

    /**
     * Indentation plus keyword that opens the default return statement of a skeleton body.
     */
    final static String RETURN = "        return ";

    
    /**
     * Parallel to mParamNames: index ii of both arrays describes the same parameter, in
     * declaration order.
     */
    private TypeBase[] mParamTypes;

    private TypeBase mReturnType;
    private String[] mParamNames;
    private String mName;
    private String mModifiers;

    private String mSoapAction;

    private MethodGenerator() {}

    /**
     * Both params and returnVal are dereferenced, so neither may be null. The modifier is always
     * public, and the method name and SOAP action come straight from the operation.
     */
    public MethodGenerator(Operation operation, Argument returnVal, 
            Argument[] params) {
        TypeBase[] paramTypes = new TypeBase[params.length];
        String[] paramNames = new String[params.length];
        for (int ii=0; ii<params.length; ii++) {
            paramTypes[ii] = params[ii].getType();
            paramNames[ii] = params[ii].getName();
        }
        mModifiers = "public";
        mReturnType = returnVal.getType();
        mName = operation.getName();
        mParamTypes = paramTypes;
        mParamNames = paramNames;
        mSoapAction = operation.getSoapAction();
    }

    public String generateProxySource() throws JavaSourceGenerationException {
        StringBuffer methodSource = new StringBuffer(256);
        makeSignature(methodSource);
        makeMethodBody(methodSource);
        return methodSource.toString();
    }

    public String generateSkeletonSource() throws JavaSourceGenerationException {
        StringBuffer methodSource = new StringBuffer(256);
        makeSkeletonSignature(methodSource);
        makeSkeletonMethodBody(methodSource);
        return methodSource.toString();
    }

    /**
     * Returns the internal array itself, so callers share it with this generator.
     */
    public TypeBase[] getParamTypes() {
        return mParamTypes;
    }

    public TypeBase getReturnType() {
        return mReturnType;
    }

    /**
     * Emits one statement on one line. For a method add whose PrimitiveType return and two
     * parameters a and b are named int, with action urn:add, the braces enclose: return
     * ((Integer)invokeRemoteMethod(int.class, "add", new Class[] { int.class, int.class }, new
     * String[] { "a", "b" }, new Object[] { new Integer(a), new Integer(b) }, "urn:add"
     * )).intValue();
     */
    private void makeMethodBody(StringBuffer methodSource)  {
        methodSource.append("    {").append(NL).append("        ");

        // Primitive-class returns take their prefix from TYPES, which already holds the return
        // keyword. The exception is void, whose prefix is empty, so the call stands as a bare
        // statement.
        if (mReturnType instanceof PrimitiveType) {
            Class returnClass = ((PrimitiveType)mReturnType).getTypeClass();
            methodSource.append(returnPrefix(returnClass));
        } else {
            // Any other type is returned through a plain cast to its name, with nothing appended
            // after the call.
            methodSource.append("return (").append(mReturnType.getName()).append(")");
        }

        methodSource.append("invokeRemoteMethod(");
        methodSource.append(mReturnType.getName()).append(".class, ");
        methodSource.append('\"').append(mName).append('\"');
        methodSource.append(", new Class[] { ");
        // The three loops cover the same index range, so the generated classes, names and values
        // arrays line up position by position.
        for (int ii=0; ii<mParamTypes.length; ii++) {
            if (ii != 0) {
                methodSource.append(", ");
            }
            methodSource.append(mParamTypes[ii].getName());
            methodSource.append(".class");
        }
        methodSource.append(" }, new String[] { ");
        for (int ii=0; ii<mParamNames.length; ii++) {
            if (ii != 0) {
                methodSource.append(", ");
            }
            // Names in this array keep any prefix as given, while the argument expressions and the
            // signature use the stripped form.
            methodSource.append('\"').append(mParamNames[ii]).append('\"');
        }
        methodSource.append(" }, new Object[] { ");
        for (int ii=0; ii<mParamTypes.length; ii++) {
            if (ii != 0) {
                methodSource.append(", ");
            }
            TypeBase paramType = mParamTypes[ii];
            // Stripping here must match makeSignature, or the argument would name a variable that
            // the generated method does not declare.
            String strippedName = XMLUtil.stripPrefix(mParamNames[ii]);
            // A primitive class is boxed, so x of class int becomes new Integer(x). For String,
            // Date, BigDecimal and the array classes the wrapper parts are empty, and the name is
            // passed unchanged.
            if (paramType instanceof PrimitiveType) {
                methodSource.append(wrapWithCast(((PrimitiveType)paramType).getTypeClass(), strippedName));
            } else {
                methodSource.append(strippedName);
            }
        }
        // The suffix, such as ).intValue() for int, follows the call's closing parenthesis and
        // closes the extra parenthesis that the prefix opened.
        if (mReturnType instanceof PrimitiveType) {
            methodSource.append(" }, \"").
                        append(mSoapAction).append("\" )").
                        append(returnSuffix(((PrimitiveType)mReturnType).getTypeClass()));
        } else {
            methodSource.append(" }, \"").
                        append(mSoapAction).append("\" )").
                        append("");
        }
        methodSource.append(";").append(NL).append("    }").append(NL);
    }

    /**
     * Produces, for example, "    public int add(int a, int b)", then a line break and the
     * indented throws clause, so the body starts on the next line.
     */
    private void makeSignature(StringBuffer methodSource) throws JavaSourceGenerationException {
        methodSource.append("    ");
        methodSource.append(mModifiers).append(' ');
        methodSource.append(mReturnType.getName()).append(' ');
        methodSource.append(mName).append('(');

        for (int ii=0; ii<mParamTypes.length; ii++) {
            if (ii != 0) {
                methodSource.append(", ");
            }
            methodSource.append(mParamTypes[ii].getName());
            methodSource.append(' ');
            methodSource.append(XMLUtil.stripPrefix(mParamNames[ii]));
        }

        methodSource.append(new StringBuffer(")").
                    append(NL).
                    append("        ").
                    append(THROWS_EXCEPTIONS).
                    append(NL).toString());
    }

    /**
     * The placeholder comment is always written. A void primitive return gets no return statement,
     * other primitive classes return DefaultValueTable's value for that class, and every other
     * type returns null.
     */
    private void makeSkeletonMethodBody(StringBuffer methodSource)  {
        methodSource.append("    {").append(NL);
        methodSource.append("        // INSERT SERVICE CODE HERE").append(NL);
        if (mReturnType instanceof PrimitiveType) {
            Class returnClass = ((PrimitiveType)mReturnType).getTypeClass();
            if (returnClass != void.class) {
                methodSource.append(RETURN);
                methodSource.append(DefaultValueTable.getDefaultValue(returnClass));
                methodSource.append(';').append(NL);
            }
        } else {
            methodSource.append(RETURN);
            methodSource.append("null").append(';').append(NL);
        }
        methodSource.append("    }").append(NL);
    }

    /**
     * Unlike the proxy signature, no throws clause is added.
     */
    private void makeSkeletonSignature(StringBuffer methodSource) throws JavaSourceGenerationException {
        // Uses the same layout and prefix stripping as makeSignature, so parameter names match
        // between proxy and skeleton sources.
        methodSource.append("    ");
        methodSource.append(mModifiers).append(' ');
        methodSource.append(mReturnType.getName()).append(' ');
        methodSource.append(mName).append('(');

        for (int ii=0; ii<mParamTypes.length; ii++) {
            if (ii != 0) {
                methodSource.append(", ");
            }
            methodSource.append(mParamTypes[ii].getName());
            methodSource.append(' ');
            methodSource.append(XMLUtil.stripPrefix(mParamNames[ii]));
        }

        // Ends with a line break so the body's opening brace starts its own line.
        methodSource.append(new StringBuffer(")").
                    append(NL).toString());
    }


    /**
     * Filled once by the static block below and only read afterwards; entries are keyed by Class
     * and looked up with a PrimitiveType's getTypeClass().
     */
    private static Hashtable TYPES = new Hashtable(31);

    static {

        // Maps each supported type to the source fragments that cast or
        // unwrap the Object returned by invokeRemoteMethod, and that wrap
        // a primitive argument into its wrapper object, e.g.
        //
        //         return ((Integer)invokeRemoteMethod(...)).intValue();
        //         ... new Object[] { new Integer(x) } ...

        TYPES.put(void.class, new ProxyType(void.class, "", "", "", ""));
        
        // Each ProxyType receives the return cast prefix and unwrapping suffix, then the wrapper
        // constructor prefix and suffix; its constructor prepends the return keyword to the first
        // part.
        TYPES.put(boolean.class, new ProxyType(boolean.class,
                                "((Boolean)", ").booleanValue()",
                                "new Boolean(", ")"));

        TYPES.put(byte.class, new ProxyType(byte.class,
                                "((Byte)", ").byteValue()",
                                "new Byte(", ")"));

        TYPES.put(short.class, new ProxyType(short.class,
                                "((Short)", ").shortValue()",
                                "new Short(", ")"));

        TYPES.put(int.class, new ProxyType(int.class,
                                "((Integer)", ").intValue()",
                                "new Integer(", ")"));

        TYPES.put(long.class, new ProxyType(long.class,
                                "((Long)", ").longValue()",
                                "new Long(", ")"));

        TYPES.put(float.class, new ProxyType(float.class,
                                "((Float)", ").floatValue()",
                                "new Float(", ")"));
    
        TYPES.put(double.class, new ProxyType(double.class,
                                "((Double)", ").doubleValue()",
                                "new Double(", ")"));

        // String, Date and BigDecimal are only cast, never wrapped
        TYPES.put(String.class, new ProxyType(String.class,
                                "(String)", "",
                                "", ""));

        TYPES.put(Date.class, new ProxyType(Date.class,
                                "(java.util.Date)", "",
                                "", ""));

        TYPES.put(BigDecimal.class, new ProxyType(BigDecimal.class,
                                "(java.math.BigDecimal)", "",
                                "", ""));

        // primitive arrays
        TYPES.put(new boolean[0].getClass(), new ProxyType(new boolean[0].getClass(),
                                "(boolean[])", "",
                                "", ""));

        // Array classes are obtained from empty instances; an array value is passed as is and only
        // cast on return.
        TYPES.put(new byte[0].getClass(), new ProxyType(new byte[0].getClass(),
                                "(byte[])", "",
                                "", ""));

        TYPES.put(new short[0].getClass(), new ProxyType(new short[0].getClass(),
								"(short[])", "",
								"", ""));

        TYPES.put(new int[0].getClass(), new ProxyType(new int[0].getClass(),
								"(int[])", "",
								"", ""));

        TYPES.put(new long[0].getClass(), new ProxyType(new long[0].getClass(),
								"(long[])", "",
								"", ""));

        TYPES.put(new float[0].getClass(), new ProxyType(new float[0].getClass(),
								"(float[])", "",
								"", ""));

        TYPES.put(new double[0].getClass(), new ProxyType(new double[0].getClass(),
								"(double[])", "",
								"", ""));

        //  handle String[], Date[], BigDecimal[] too

        TYPES.put(new String[0].getClass(), new ProxyType(new String[0].getClass(),
								"(String[])", "",
								"", ""));
    
        
        TYPES.put(new Date[0].getClass(), new ProxyType(new Date[0].getClass(),
								"(java.util.Date[])", "",
								"", ""));

        TYPES.put(new BigDecimal[0].getClass(), new ProxyType(new BigDecimal[0].getClass(),
								"(java.math.BigDecimal[])", "",
								"", ""));
    }

    // Start of the generated return statement for the given return type.
    private String returnPrefix(Class returnClass) {
        return ((ProxyType)TYPES.get(returnClass)).getReturnPrefix();
    }

    // End of the generated return statement for the given return type.
    private String returnSuffix(Class returnClass) {
        return ((ProxyType)TYPES.get(returnClass)).getReturnSuffix();
    }

    /**
     * Concatenates the wrapper prefix, the parameter name and the wrapper suffix, giving for
     * example new Double(rate) for class double and name rate.
     */
    private String wrapWithCast(Class primitiveType, String paramName) {
        return new StringBuffer(((ProxyType)TYPES.get(primitiveType)).getWrapperPrefix()).
            append(paramName).
            append(((ProxyType)TYPES.get(primitiveType)).getWrapperSuffix()).toString();
    }

    
}
