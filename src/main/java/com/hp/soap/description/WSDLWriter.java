/*
 * Builds a WSDL document describing a service's methods as SOAP rpc operations with encoded bodies
 * over HTTP. Methods are collected by addMethod or addMethods, which validate serializability
 * first. getRepresentation or getElementWrapper then call makeDefinitions to build the tree from
 * the stored endpoint, service name and method list. Types are appended first because that step
 * registers every parameter and return type in the shared type table, which getTypeNameNS later
 * reads for part and field type names. Sections reference each other by derived names, such as
 * nameInput messages and serviceNameBinding.
 */
package com.hp.soap.description;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.ServiceDescription;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.servlet.MessageEndpoint;
import com.hp.soap.type.TypeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class WSDLWriter implements ServiceDescription {
	/**
	 * Methods are kept in the order added and are not deduplicated. Overloads share getName, so
	 * they produce messages and operations with the same name.
	 */
	private Vector mMethods = new Vector();
	private String mServiceName;
	/**
	 * This is the address written into soap:address; the constructor sets it from the
	 * MessageEndpoint's request URI.
	 */
	private String mEndpoint;
	/**
	 * The table lives as long as the writer, so repeated rendering reuses names already assigned,
	 * and register skips classes already present.
	 */
	private TypeTable mTypeTable = new TypeTable();
	private static final String SERVICE_TAG_NAME = "scl:contractRef";
	/**
	 * This namespace is bound to prefix s0 and reused as targetNamespace, soapAction and soap:body
	 * namespace.
	 */
	final static String TEMPURI = "http://tempuri.org/";
    /**
     * Holds only the latest warning from addMethods, because each skipped method overwrites the
     * previous message.
     */
    private String mErrorMessage = "";

	/**
	 * Validation runs before the add, so a method that fails throws TypeUnsupportedException and
	 * is never stored.
	 */
	public void addMethod(java.lang.reflect.Method methodReflection) throws TypeUnsupportedException {
		// validate the input parms and the output parm.
		Serializer.validateMethodIsSerializable(methodReflection);
		mMethods.add(methodReflection);
	}
	/**
	 * Both names derive from the service name: service Calc gives CalcBinding with type
	 * s0:CalcPortType, which must match the name appendPortType writes.
	 */
	private void appendBinding(ElementWrapper E, String serviceName, Vector methodReflection) throws TypeUnsupportedException {
		ElementWrapper binding = new ElementWrapper("binding");
		binding.setAttribute("name", serviceName + "Binding");
		binding.setAttribute("type", "s0:" + serviceName + "PortType");
		appendSoapBinding(binding);
    	Enumeration e = methodReflection.elements();
    	while (e.hasMoreElements()) {
			appendBindingOperation(binding, serviceName, (java.lang.reflect.Method)e.nextElement());
		}
		E.appendChild(binding);
	}
	/**
	 * Every operation gets the same soapAction. The output element is added only for non-void
	 * methods, mirroring appendPortTypeOperation.
	 */
	private void appendBindingOperation(ElementWrapper E, String serviceName, java.lang.reflect.Method methodReflection) {
		ElementWrapper soapOperation = new ElementWrapper("operation");
		soapOperation.setAttribute("name", methodReflection.getName());
		ElementWrapper soap = new ElementWrapper("soap:operation");
		soap.setAttribute("soapAction", TEMPURI);
		soapOperation.appendChild(soap);

		ElementWrapper input = new ElementWrapper("input");
		ElementWrapper soapBody = new ElementWrapper("soap:body");
		soapBody.setAttribute("use", "encoded");
		soapBody.setAttribute("namespace", TEMPURI);
		soapBody.setAttribute("encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		input.appendChild(soapBody);
		soapOperation.appendChild(input);

		if (methodReflection.getReturnType() != Void.TYPE) {
			ElementWrapper output = new ElementWrapper("output");
			soapBody = new ElementWrapper("soap:body");
			soapBody.setAttribute("use", "encoded");
			soapBody.setAttribute("namespace", TEMPURI);
			soapBody.setAttribute("encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
			output.appendChild(soapBody);
			soapOperation.appendChild(output);
		}
		E.appendChild(soapOperation);
	}
	/**
	 * Each method gets an input and an output message. The output message is written even for void
	 * methods, but then it has no part.
	 */
	private void appendMessages(ElementWrapper E, Vector methodReflection) throws TypeUnsupportedException {
    	Enumeration e = methodReflection.elements();
    	while (e.hasMoreElements()) {
			java.lang.reflect.Method method = (java.lang.reflect.Method)e.nextElement();
    		appendMessageInput(E, method);
    		appendMessageOutput(E, method);
		}
	}
	private void appendPortType(ElementWrapper E, String serviceName, Vector methodReflection) throws TypeUnsupportedException {
    	ElementWrapper portType = new ElementWrapper("portType");
    	portType.setAttribute("name", serviceName + "PortType");
    	Enumeration e = methodReflection.elements();
    	while (e.hasMoreElements()) {
    		appendPortTypeOperation(portType, (java.lang.reflect.Method)e.nextElement());
    	}
		E.appendChild(portType);
	}
	private void appendPortTypeOperation(ElementWrapper E, java.lang.reflect.Method method) {
		ElementWrapper portTypeOperation = new ElementWrapper("operation");
		portTypeOperation.setAttribute("name", method.getName());
		ElementWrapper input = new ElementWrapper("input");
		// Referenced names are the method name plus Input or Output, matching what
		// appendMessageInput and appendMessageOutput write.
		input.setAttribute("message", "s0:" + method.getName() + "Input");
		portTypeOperation.appendChild(input);
		if (method.getReturnType() != Void.TYPE) {
			ElementWrapper output = new ElementWrapper("output");
			output.setAttribute("message", "s0:" + method.getName() + "Output");
			portTypeOperation.appendChild(output);
		}
		E.appendChild(portTypeOperation);
	}

	private void appendSoapBinding(ElementWrapper E) {
		ElementWrapper soapBinding = new ElementWrapper("soap:binding");
		soapBinding.setAttribute("style", "rpc");
		soapBinding.setAttribute("transport", "http://schemas.xmlsoap.org/soap/http");
		E.appendChild(soapBinding);
	}

	public String getDiscoTagName() {
		return SERVICE_TAG_NAME;
	}
	String getEndpoint() {
		return mEndpoint;
	}
	/**
	 * A type that cannot be described yields null instead of an exception.
	 */
	public String getRepresentation() {
		try {
			return makeDefinitions(mEndpoint, mServiceName, mMethods).toFullXML();
		} catch(TypeUnsupportedException e) {
			return null;
		}
	}
	String getServiceName() {
		return mServiceName;
	}
	public void setServiceName(String serviceName) {
		mServiceName = serviceName;
	}
	/**
	 * A null endpoint is rejected at once, so every writer has a service name and endpoint.
	 */
	public WSDLWriter(MessageEndpoint service) {
		super();
		if (service == null) {
			throw new IllegalArgumentException("WSDL requires a service endpoint");
		}
		// set service name
		String path = service.getFile();
		// The service name is the last path segment, so /soap/servlet/Calc gives Calc. With no
		// slash, lastIndexOf returns -1 and the whole path is used.
		setServiceName(path.substring(path.lastIndexOf("/") + 1));
		setEndpoint(service);
	}

	/**
	 * Each method in the vector returned for the class is tried in turn. Unserializable ones are
	 * skipped, leaving only a warning, so one bad method does not stop the rest.
	 */
	public void addMethods(Class serviceClass) throws TypeUnsupportedException {
		java.lang.reflect.Method m;
		Vector v = TypeUtil.getPublicDeclaredMethods(serviceClass);
		for(int i = 0; i < v.size(); i++) {
    		m = (java.lang.reflect.Method)v.elementAt(i);
    		try { 
    			addMethod(m);
    		} 
    		catch(TypeUnsupportedException ex) {
                mErrorMessage = "warning: method " + m.getName() +
                    " has unserializable parameters or return type: " +
                    ex.getMessage();
    		}
    	}
	}
	/**
	 * Parts are named by position, since reflection supplies only parameter types. A method taking
	 * two arguments yields parts arg1 and arg2.
	 */
	private void appendMessageInput(ElementWrapper E, java.lang.reflect.Method methodReflection) throws TypeUnsupportedException {
		ElementWrapper input = new ElementWrapper("message");
		input.setAttribute("name", methodReflection.getName() + "Input");
		Class[] argumentTypes = methodReflection.getParameterTypes();
		for (int i = 0; i < argumentTypes.length; i++) {
			input.appendChild(makePart("arg" + (i + 1), argumentTypes[i]));
		}
		E.appendChild(input);
	}
	private void appendMessageOutput(ElementWrapper E, java.lang.reflect.Method methodReflection) throws TypeUnsupportedException {

		ElementWrapper output = new ElementWrapper("message");
		output.setAttribute("name", methodReflection.getName() + "Output");
		// no part if there is no output
		Class returnValueType = methodReflection.getReturnType();
		if (returnValueType!=Void.TYPE) {
			output.appendChild(makePart("return", returnValueType));
		}
		E.appendChild(output);
	}
	/**
	 * The port reuses the portType name, and its binding reference must equal the
	 * serviceNameBinding written by appendBinding.
	 */
	private void appendService(ElementWrapper E, String serviceName, String remoteAddy) {
		ElementWrapper service = new ElementWrapper("service");
		service.setAttribute("name", serviceName);
		ElementWrapper port = new ElementWrapper("port");
		port.setAttribute("name", serviceName + "PortType");
		port.setAttribute("binding", "s0:" + serviceName + "Binding");
		ElementWrapper soapAddress = new ElementWrapper("soap:address");
		soapAddress.setAttribute("location", remoteAddy);
		port.appendChild(soapAddress);
		service.appendChild(port);
		E.appendChild(service);
	}
	private void appendServiceEmpty(ElementWrapper E, String serviceName) {
		ElementWrapper service = new ElementWrapper("service");
		service.setAttribute("name", serviceName);
		E.appendChild(service);
	}
	/**
	 * This works in two passes. The first registers each method's return and parameter types;
	 * TypeTable.register recurses into public field and array component types and skips Void.TYPE
	 * and primitives. The second emits one definition per table entry.
	 */
	private void appendTypes(ElementWrapper E, Vector methodReflection) throws TypeUnsupportedException {
		ElementWrapper types = new ElementWrapper("types");
		ElementWrapper schema = new ElementWrapper("xsd:schema");
		schema.setAttribute("attributeFormDefault", "qualified");
		schema.setAttribute("elementFormDefault", "qualified");
		schema.setAttribute("targetNamespace", TEMPURI);
		java.lang.reflect.Method method;
		Class type;
		String typeName;
		Enumeration e;
		// register all the types for all the methods.
		// later we'll enum the types and copy out their definitions to
		// this types structure.
		e = methodReflection.elements();
    	while (e.hasMoreElements()) {
    		method = (java.lang.reflect.Method)e.nextElement();
			mTypeTable.register(method);
		}
		// The whole table is enumerated, so types registered by earlier renderings of this writer
		// are emitted as well.
		e = mTypeTable.names();
		while (e.hasMoreElements()) {
			typeName = (String)e.nextElement();
			type = mTypeTable.getType(typeName);
			// arrays appear differently than types declared simply...
			// these would be from classes or primitive types.
			if (type.isArray()) {
				// Array entries become SOAP-ENC:Array restrictions; all other entries become
				// structs built from public fields.
				appendTypesArrayDefinition(schema, typeName, type);
			} else {
				appendTypesStructDefinition(schema, typeName, type);
			}
		}
		types.appendChild(schema);
		E.appendChild(types);
	}
	private void appendTypesArrayDefinition(ElementWrapper E, String typeName, Class typeReflection) throws TypeUnsupportedException {
		Class componentType = typeReflection.getComponentType();
		ElementWrapper complexType = new ElementWrapper("xsd:complexType");
		complexType.setAttribute("name", typeName);
		ElementWrapper complexContent = new ElementWrapper("xsd:complexContent");
		ElementWrapper restriction = new ElementWrapper("xsd:restriction");
		restriction.setAttribute("base", "SOAP-ENC:Array");
		String componentTypeName = getTypeNameNS(componentType);
		ElementWrapper attribute = new ElementWrapper("xsd:attribute");
		attribute.setAttribute("ref", "SOAP-ENC:arrayType");
		// The component's qualified name with [] appended declares the element type. The same name
		// also types each arrayElement below.
		attribute.setAttribute("wsdl:arrayType", componentTypeName + "[]");
		restriction.appendChild(attribute);
		ElementWrapper sequence = new ElementWrapper("xsd:sequence");
		ElementWrapper element = new ElementWrapper("xsd:element");
		element.setAttribute("minOccurs", "0");
		element.setAttribute("maxOccurs", "unbounded");
		element.setAttribute("name", "arrayElement");
		element.setAttribute("type", componentTypeName);
		// Elements are marked nillable only when Serializer reports the component type as
		// nullable.
		if(Serializer.isNullable(componentType) ) {
			element.setAttribute("nillable", "true");
		}
		sequence.appendChild(element);
		restriction.appendChild(sequence);
		complexContent.appendChild(restriction);
		complexType.appendChild(complexContent);
		E.appendChild(complexType);
	}
	private void appendTypesEmpty(ElementWrapper E) {
		ElementWrapper types = new ElementWrapper("types");
		E.appendChild(types);
	}
	/**
	 * Only public fields, inherited ones included, come from getFields and become xsd:all
	 * elements. A class with none yields an empty xsd:all.
	 */
	private void appendTypesStructDefinition(ElementWrapper E, String typeName, Class typeReflection) throws TypeUnsupportedException {
		Class fieldType;
    	Field field;
    	Field[] fields;
    	String fieldName;
    	String fieldTypePrefixedName;
		ElementWrapper complexType = new ElementWrapper("xsd:complexType");
		complexType.setAttribute("name", typeName);
		ElementWrapper all = new ElementWrapper("xsd:all");
    	fields = typeReflection.getFields();
    	for (int i = 0; i < fields.length; i++) {
			// make an element below all for each field.
			field = fields[i];
			fieldName = field.getName();
			fieldType = field.getType();
			ElementWrapper element = new ElementWrapper("xsd:element");
			element.setAttribute("name", fieldName);
			fieldTypePrefixedName = getTypeNameNS(fieldType);
			element.setAttribute("type", fieldTypePrefixedName);
			if(Serializer.isNullable(fieldType)) {
				element.setAttribute("nillable", "true");
			}
			all.appendChild(element);
		}
		complexType.appendChild(all);
		E.appendChild(complexType);
	}
	public ElementWrapper getElementWrapper() {
		try {
			return makeDefinitions(mEndpoint, mServiceName, mMethods);
		} catch(TypeUnsupportedException e) {
			return null;
		}
	}
	/**
	 * Types that Serializer treats as primitive get an xsd-prefixed name. Other types are looked
	 * up in the table, and an unregistered one yields s0:null, because getName returns null and
	 * string concatenation prints it.
	 */
	private String getTypeNameNS(Class type) throws TypeUnsupportedException {
		if(Serializer.isPrimitive(type))
			return Serializer.getTypeWithPrefix("xsd",type);
		else
			return "s0:" + mTypeTable.getName(type);

	}
	private ElementWrapper makeDefinitions(String endpoint, String serviceName, Vector methodReflection) throws TypeUnsupportedException {

		ElementWrapper definitions = new ElementWrapper("definitions");
		definitions.setAttribute("name", serviceName);
		definitions.setAttribute("xmlns:s0", TEMPURI);
		definitions.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/wsdl/soap/");
		definitions.setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");

		definitions.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		definitions.setAttribute("xmlns", "http://schemas.xmlsoap.org/wsdl/");

		definitions.setAttribute("xmlns:wsdl", "http://schemas.xmlsoap.org/wsdl/");
		definitions.setAttribute("targetNamespace", TEMPURI);
		// When methods exist, the five sections are written in this fixed order. Types comes first
		// because messages and parts read names it registers.
		if( methodReflection.size() > 0) {
			appendTypes(definitions, methodReflection);
			appendMessages(definitions, methodReflection);
			appendPortType(definitions, serviceName, methodReflection);
			appendBinding(definitions, serviceName, methodReflection);
			appendService(definitions, serviceName, endpoint);
		} else {
			// With no methods, only an empty types element and a service without a port are
			// written, so the endpoint never appears.
			appendTypesEmpty(definitions);
			appendServiceEmpty(definitions, serviceName);
		}
		return definitions;
	}
	private ElementWrapper makePart(String name, Class type) throws TypeUnsupportedException {
		ElementWrapper part = new ElementWrapper("part");
		part.setAttribute("name", name);
		// The type name comes from getTypeNameNS, so a class registered as Point gives s0:Point.
		part.setAttribute("type", getTypeNameNS(type));
		return part;
	}
	private void setEndpoint(MessageEndpoint theUrl) {
		// Only the request URI of the endpoint is kept as the address.
		mEndpoint = theUrl.getRequestURI();
	}
	private void setEndpoint(URL url) {
		mEndpoint = url.toString();
	}
	/** Return a message describing any errors that occured when this service
        was described. Returns an empty string if no errors occured. */
	public String getErrorMessage(){
		return mErrorMessage;
	}
}
