package com.hp.soap.sourcegen;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.type.ArrayType;
import com.hp.soap.type.StructType;
import com.hp.soap.type.TypeBase;
import com.hp.soap.util.SoapConstants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A <CODE>CodeGenerator</CODE> is an object capable of generating source code for a
 * particular web service.
 */

class CodeGenerator implements SoapConstants {
	
    /** Vector of the web service's MethodGenerators. */
	private Vector mMethods = new Vector(16);
	
	/**
	 * Struct types keyed by struct name, so a struct reached from several methods is emitted once.
	 */
	private Hashtable mStructs = new Hashtable();
	
	private String mWSDLStyle = "rpc";
	
	private String mPackageName;
	
	private String mClassName;
	
	private URL mUrl;
	
	private URL mNamespace;
    
	/**
	 * Builds one MethodGenerator per operation, in operation order, and collects every struct they
	 * reach, array element structs included.
	 */
	CodeGenerator(String urlName, URL namespace, WSDLParser parser, Vector operations)
		throws
			MalformedURLException,
			TypeUnsupportedException,
			JavaSourceGenerationException {
		// Package and class names come from the service URL before any operation is read, so
		// getMethodGenerator can check method names against the class name.
		this(new URL(urlName));
		Hashtable structs = new Hashtable();
		mNamespace = namespace;
		for (int i = 0; i < operations.size(); i++) {
			Operation operation = (Operation) operations.elementAt(i);
			MethodGenerator methodGenerator = getMethodGenerator(parser, operation);

			addMethod(methodGenerator);

			TypeBase[] paramTypes = methodGenerator.getParamTypes();

			putStructs(structs, methodGenerator.getReturnType(), paramTypes);
		}
		setStructs(structs);
		// Read after all operations; until then isRPCStyle() reports the default "rpc".
		mWSDLStyle = parser.getWSDLStyle();
	}

	public CodeGenerator(URL url) {
		makePackageName(url);
		makeClassName(url);
		this.mUrl = url;
		try {
			// Default namespace for the generated proxy; the other constructor replaces it with
			// the one supplied.
			mNamespace = new URL("http://tempuri.org");
		}
		catch (MalformedURLException mue) {
		    mue.printStackTrace();
		}
	}

	/** Add a MethodGenerator's method to the web service. */
	public void addMethod(MethodGenerator method) {
		mMethods.addElement(method);
	}
	
	private void appendPackage(StringBuffer sb) {
		if (mPackageName != null && mPackageName.length() > 0) {
			sb.append("package ")
			  .append(mPackageName)
			  .append(";").append(NL)
			  .append(NL);
		}
	}

	/**
	 * Appends the web service proxy's constructors to the given buffer.
	 */
	private void appendProxyConstructors(StringBuffer sb) {
		// generate two constructors
		sb.append("    public ").append(mClassName).append("()").append(NL);
		sb.append("        throws MalformedURLException").append(NL);
		sb.append("    {").append(NL);
		sb.append("        this(null);").append(NL);
		sb.append("    }").append(NL).append(NL);

		sb.append("    public ").append(mClassName).append("(URL proxyURL)").append(NL);
		sb.append("        throws MalformedURLException").append(NL);
		sb.append("    {").append(NL);
		// The generated constructor passes namespace and service URL as string literals, so both
		// are fixed when the source is generated.
		sb.append("        super( \"").append(mNamespace).append("\", new URL(\"").append(mUrl).append("\"), proxyURL );").append(NL);
		
		// Tell superclass each struct's namespace.
		Enumeration elements = mStructs.elements();
		// One setStructNamespace call per struct; the order follows Hashtable enumeration and is
		// not stable.
		while (elements.hasMoreElements()) {
			StructType structType = (StructType) elements.nextElement();
			sb.append("        setStructNamespace(");
			sb.append(structType.getName()).append(".class, \"");
			sb.append(structType.getTargetNamespace()).append("\");");
			sb.append(NL);
		}

		sb.append("    }").append(NL).append(NL);
	}

	/**
	 * Generates and returns the main Java source code for a web service proxy.
	 */
	private String generateProxyMainSource()
			throws JavaSourceGenerationException {
		StringBuffer sb = new StringBuffer(8192);

		appendPackage(sb);

		sb.append("import java.net.*;").append(NL).append("import com.hp.soap.client.*;").append(NL).append(NL);
		sb.append("public class ").append(mClassName).append(" extends WebServiceProxy").append(NL);
		sb.append("{").append(NL);

		appendProxyConstructors(sb);

		int count = mMethods.size();

		for (int i = 0; i < count; i++) {
			MethodGenerator methodGenerator = (MethodGenerator) mMethods.elementAt(i);
			String methodSource = methodGenerator.generateProxySource();
			sb.append(methodSource).append(NL);
		}

		sb.append("} // ").append(mClassName).append(NL);

		return sb.toString();
	}

	/**
	 * Generates all of the Java source code for a web service proxy, sorted into
	 * a <CODE>Hashtable</CODE> with elements <CODE>&lt;String classname,
	 * String sourceCode&gt;</CODE>.
	 */
	public Hashtable generateProxySources()
			throws JavaSourceGenerationException {
		Hashtable sources = new Hashtable();
		String mainFileName = mClassName + ".java";

		String mainSource = generateProxyMainSource();

		sources.put(mainFileName, mainSource);

		// Each struct gets its own file named after the struct, in the same package as the proxy.
		Enumeration elements = mStructs.elements();

		while (elements.hasMoreElements()) {
			StructType structType = (StructType) elements.nextElement();
			String javaSource = structType.getJavaSource(mPackageName);

			String structFileName = structType.getName() + ".java";
			sources.put(structFileName, javaSource);
		}

		return sources;
	}

	/**
	 * Generates and returns the main Java source code for a web service
	 * skeleton.
	 */
	private String generateSkeletonMainSource()
			throws JavaSourceGenerationException {
		StringBuffer sb = new StringBuffer(8192);

		appendPackage(sb);
		sb.append("public class ").append(mClassName).append(NL);
		sb.append("{").append(NL);

		int count = mMethods.size();
		for (int i = 0; i < count; i++) {
			MethodGenerator methodGenerator =
				(MethodGenerator) mMethods.elementAt(i);
			String methodSource = methodGenerator.generateSkeletonSource();
			sb.append(methodSource).append(NL);
		}

		sb.append("} // ").append(mClassName).append(NL);

		return sb.toString();
	}

	/**
	 * Generates all of the Java source code for a web service skeleton, sorted
	 * into a <CODE>Hashtable</CODE> with elements <CODE>&lt;String classname,
	 * String sourceCode&gt;</CODE>.
	 */
	public Hashtable generateSkeletonSources()
			throws JavaSourceGenerationException {
		Hashtable sources = new Hashtable();
		String mainFileName = mClassName + ".java";

		String mainSource = generateSkeletonMainSource();

		sources.put(mainFileName, mainSource);

		Enumeration elements = mStructs.elements();

		while (elements.hasMoreElements()) {
			StructType structType = (StructType) elements.nextElement();
			String javaSource = structType.getJavaSource(mPackageName);

			String structFileName = structType.getName() + ".java";
			sources.put(structFileName, javaSource);
		}

		return sources;
	}

	/** Returns the web service's class name. */
	public String getClassName() {
		return mClassName;
	}

	private MethodGenerator getMethodGenerator(WSDLParser parser, Operation operation)
	    throws TypeUnsupportedException, JavaSourceGenerationException {
	    Argument[] arguments;
		MethodGenerator methodGenerator;

		String methodName = operation.getName();
		// The return value is discarded.
		operation.getSoapAction();
		String requestMsg = operation.getRequestMessageName();
		String responseMsg = operation.getResponseMessageName();
		
		Argument returnArgument = parser.extractReturnArgument(responseMsg, methodName);
		arguments = parser.getArguments(requestMsg);
		// A request with no parts yields a method with no parameters rather than a null array.
		if (arguments==null) arguments = new Argument[0];
		methodGenerator = new MethodGenerator(operation, returnArgument, arguments);

		// A method named like the class would compile as a constructor, so generation stops here.
		if (methodName.equals(mClassName)) {
			throw new JavaSourceGenerationException("You cannot generate source for a web service that has the same name as one of its methods.");
		}

		return methodGenerator;
	}

	/** Returns the web service's package name. */
	public String getPackageName() {
		return mPackageName;
	}

	boolean isRPCStyle() {
		return "rpc".equals(mWSDLStyle);
	}

	private void makeClassName(URL url) {
		// The last path segment supplies the class name, with its extension removed; e.g.
		// "/svc/Greeting.wsdl" gives "Greeting".
		String fileName = new File(url.getFile()).getName();

		if (fileName.length() == 0) // cannot use as class name
		{
			// With no file part, the first host label is used; e.g. "greetings.example" gives
			// "greetings".
			fileName = url.getHost();

			int firstDot = fileName.indexOf('.');

			if (firstDot > 0) {
				fileName = fileName.substring(0, firstDot);
			}
		} else // from the filename, user may specify the class name
		{
			int lastDot = fileName.lastIndexOf('.');

			if (lastDot > 0) {
				fileName = fileName.substring(0, lastDot);
			}
		}

		try {
			// The name is URL-decoded before filtering so escapes like "%20" become one character
			// and then '_' instead of three.
			mClassName = urlFilter(URLDecoder.decode(fileName));
		} catch (Exception ex) // decode failure
		{
			mClassName = urlFilter(fileName);
		}
	}

	// Choose a code-standard package name such as:
	//     example.greetings
	// for an HTTP server such as:
	//     http://greetings.example
	private void makePackageName(URL url) {
		String serverName;

		try {
			serverName = URLDecoder.decode(url.getHost());
		} catch (Exception ex) {
			serverName = url.getHost();
		}

		StringTokenizer tokenizer = new StringTokenizer(serverName, ".");
		// An empty host gives no tokens and an empty package name, which appendPackage omits.
		String[] tokens = new String[tokenizer.countTokens()];

		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokenizer.nextToken();
		}

		// reverse the order of tokens produce Java package name
		StringBuffer sb = new StringBuffer(80);

		for (int i = tokens.length - 1; i >= 0; i--) {
			String token = urlFilter(tokens[i]);

			// insert a dot before every token but the first
			if (i != tokens.length - 1) {
				sb.append('.');
			}

			// pre-pend a unique character to avoid numeric
			// words from starting a package name
			if (Character.isDigit(token.charAt(0))) {
				sb.append('_');
			}

			sb.append(token);
		}

		mPackageName = sb.toString();
	}
	private void putStructs(Hashtable structs, TypeBase returnType, TypeBase[] paramTypes) {
        //-- Get the struct, if this is an array then get the base component of array.
        if(returnType instanceof ArrayType) {
		    // For arrays, the innermost element type decides whether a struct is collected; e.g.
		    // Foo[][] collects Foo.
		    returnType = ((ArrayType)returnType).getFinalComponent();
		}
	    if(returnType instanceof StructType) {
		    // A later struct with the same name overwrites the earlier entry.
		    structs.put(returnType.getName(),returnType);
		    ((StructType)returnType).putStructDescendants(structs);
		}
		TypeBase t;
		for(int i=0; i < paramTypes.length; i++){
	        t = paramTypes[i];
	        if(t instanceof ArrayType) {
	            t = ((ArrayType)t).getFinalComponent();
	        }
		    if(t instanceof StructType) {
			    structs.put(t.getName(),t);
			    ((StructType)t).putStructDescendants(structs);
			}
	    }
	}

	/**
	 * Renames the web service.
	 */
	public void setClassName(String className) {
		mClassName = className;
	}

	/** Renames the web service's package name. */
	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public void setStructs(Hashtable structs) {
		mStructs = structs;
	}
	
	private String urlFilter(String name) {
		char[] chars = name.toCharArray();
		int len = name.length();

		for (int i = 0; i < len; i++) {
			char ch = chars[i];

			// Any character that is not valid in a Java identifier part (besides letters, digits
			// and '_') becomes '_'; e.g. "my-svc" gives "my_svc". The length never changes.
			if (!Character.isLetterOrDigit(ch) && ch != '_') {
				chars[i] = '_';
			}
		}

		return new String(chars);
	}
}
