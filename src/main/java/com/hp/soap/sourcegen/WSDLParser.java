/*
 * Reads a WSDL DOM tree and derives what a CodeGenerator needs: the endpoint URL, a namespace, the
 * list of operations and the argument and return types of each message. getCodeGenerator runs
 * validate first, then locates everything through the binding reached from the first service port
 * whose address location starts with "http:". Argument extraction walks from a message to its
 * parts, and for a single element-based part into the matching schema element's sequence. getType
 * then resolves each type recursively into primitives, structs or arrays. Struct types are cached
 * in mTypes, and mStyle accumulates the non-rpc styles seen by getStyle, so getWSDLStyle depends
 * on which lookups have already run.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.type.ArrayType;
import com.hp.soap.type.PrimitiveType;
import com.hp.soap.type.StructType;
import com.hp.soap.type.TypeBase;
import com.hp.soap.xml.XMLUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Parses a WSDL document for Java source generation.
 *
 */
class WSDLParser {

  /**
   * Root definitions element; every lookup in this class starts here through getRoot().
   */
  private Element mRoot;

  /**
   * Cache from complexType local name to its StructType, keyed without namespace, so equal names
   * in different schemas share one entry.
   */
  private Hashtable mTypes;

  /**
   * Starts as "rpc" and is changed only by setStyleIfNotRPC, never back to "rpc" once another
   * style is stored.
   */
  private String mStyle = "rpc";

  /**
   * Constructor.
   *
   * @param root element against which parsing is performed
   */
  WSDLParser(Element root) {
    mRoot = root;
    mTypes = new Hashtable();
  }

  /**
   * Check that the WSDL has valid (supported) binding elements.
   */
  private void checkBinding() throws JavaSourceGenerationException {
    // getBinding follows the chosen http port to its binding, so validation and generation always
    // refer to the same binding.
    Element binding = getBinding();
    if (binding == null) {
      throw new JavaSourceGenerationException("WSDL missing binding");
    }
    // The soap:binding child is found by namespace, and its transport must equal the
    // SOAP-over-HTTP URI exactly; any other value is reported with both the expected and the
    // actual strings.
    Element bind = XMLUtil.getChildByTagNameNS(binding,
        "http://schemas.xmlsoap.org/wsdl/soap/", "binding");
    String transport = XMLUtil.getNamedAttribute(bind, "transport").getValue();
    if (!"http://schemas.xmlsoap.org/soap/http".equals(transport)) {
      StringBuffer error = new StringBuffer(
          "expecting transport attribute value in soap:binding: [");
      error.append("http://schemas.xmlsoap.org/soap/http");
      error.append("], but got: [");
      error.append(transport);
      error.append("]");
      throw new JavaSourceGenerationException(error.toString());
    }
  }

  /**
   * Check to see if the message parameters are in the message element
   * itself, or under part element
   *
   */
  private boolean checkMessageParametersInMessage(Element messageElement,
      String messageRef) {
    // Returns false only for a message with exactly one part that has an element attribute and no
    // type attribute, e.g. part name="parameters" element="tns:X"; zero parts, two or more parts,
    // or a type-based part all give true, meaning the parts themselves are the arguments.
    Vector v = XMLUtilPortingLayer.getChildren(messageElement, "part");

    int x = v.size();
    switch (x) {
    case 0:
      return true;
    case 1:
      break;
    default:
      return true;
    }

    Element part = (Element) v.elementAt(0);
    // A type attribute wins over an element attribute when a part carries both.
    if (part.hasAttribute("type")) {
      return true;
    } else if (part.hasAttribute("element")) {
      return false;
    }
    return true;
  }

  /**
   * Check for unsupported import element.
   */
  private void checkNoImport() throws JavaSourceGenerationException {
    Element root = getRoot();
    // Only a direct import child of the root element is detected.
    Element importElement = XMLUtilPortingLayer.getChild(root, "import");
    if (null != importElement) {
      throw new JavaSourceGenerationException(
          "import tag found in WSDL not supported");
    }
  }

  /**
   * Extracts the output argument of op.
   *
   * @param opName
   *          operation name
   * @param methodName
   *          method name
   * @return the output argument
   */
  Argument extractReturnArgument(String opName, String methodName)
      throws TypeUnsupportedException, JavaSourceGenerationException {
    // A null opName, as for an operation with no output message, and a message yielding no
    // arguments both produce a void argument named "result".
    Argument ret = null;
    if (opName != null) {
      Argument[] args = getArguments(opName);

      if ((args == null) || (args.length == 0)) {
        ret = new Argument(new PrimitiveType(void.class), "result");

      } else if (args.length > 1) {
        throw new JavaSourceGenerationException(
            "Multiple return values not supported: " + methodName);

      } else {
        ret = args[0];
      }

    } else {
      ret = new Argument(new PrimitiveType(void.class), "result");
    }

    return ret;
  }

  /**
   * Builds one Argument per part or schema element, in document order, naming it from the name
   * attribute and resolving its type through getType.
   */
  Argument[] generateArguments(Vector parts, String style)
      throws TypeUnsupportedException, JavaSourceGenerationException {
    int size = parts.size();
    Argument[] args = new Argument[size];
    for (int i = 0; i < size; i++) {
      Element argElement = (Element) parts.elementAt(i);
      String name = argElement.getAttribute("name");

      // Document style arguments get the 'm:' prefix on the arg name.

      String prefix = "document".equals(style) ? "m:" : "";
      // Type resolution may recurse into structs and arrays and may throw for unresolvable schema
      // references.
      TypeBase type = getType(argElement, name);
      args[i] = new Argument(type, prefix, name);
    }
    return args;
  }

  /**
   * Returns the absolutely ordered requested arguments in <methodName>.
   */
  Argument[] getArguments(String methodName) throws TypeUnsupportedException,
      JavaSourceGenerationException {
    // methodName is matched against message name attributes, not operation names.
    Element root = getRoot();
    // getStyle also records a non-rpc style in mStyle as a side effect.
    String style = getStyle(methodName);
    Element mLookup = getMessageElement(root, methodName);
    // Type-based or multi-part messages take their arguments straight from the part elements.
    if (checkMessageParametersInMessage(mLookup, methodName))
      return getArgumentsParametersInMessage(methodName, style);

    Element part;
    // get the xml schema element corresponding to the name
    // referenced in
    // the part attribute of the
    // <parameters> element.
    // <message name="PutCourtDetails">
    // <part name="parameters" element="tns:CourtDetails"/>
    // </message>
    part = getMessagePart(mLookup, methodName);
    if (null == part) {
      return null;
    }
    // Removes any namespace prefix so the part's element reference can be matched by plain name,
    // e.g. "tns:CourtDetails" becomes "CourtDetails".
    String element = XMLUtilPortingLayer.stripPrefix(part
        .getAttribute("element"));

    // get child elements in first complextype of schema.
    // <s:element name="CourtDetails">
    // <s:complexType>
    // <s:sequence>
    // <s:element minOccurs="1" maxOccurs="1" name="date"
    // type="s:dateTime"/>
    // <s:element minOccurs="1" maxOccurs="1" name="location"
    // type="s:string"/>
    // <s:element minOccurs="1" maxOccurs="1" name="courtNumber"
    // type="s:string"/>
    // <s:element minOccurs="1" maxOccurs="1" name="hearingTime"
    // type="s:int"/>
    // </s:sequence>
    // </s:complexType>
    // </s:element>
    Element schema = iterateToElement(iterateToSchema(root), element);
    // Returns the sequence, all or restriction attribute of that element's complexType, or null
    // for an empty complexType.
    Element complexType = iterateToSequence(schema);

    // An empty complexType means no arguments, which callers such as getReturn turn into void.
    if (null == complexType) {
      return null;
    }

    // Only element children of the container become arguments.
    Vector arguments = XMLUtilPortingLayer.getChildren(complexType, "element");
    return generateArguments(arguments, style);
  }

  /**
   * Reads the message's part elements directly as arguments; a message with no parts yields null,
   * not an empty array.
   */
  Argument[] getArgumentsParametersInMessage(String methodName, String style)
      throws TypeUnsupportedException, JavaSourceGenerationException {
    Element root = getRoot();
    Element mLookup = getMessageElement(root, methodName);
    Vector arguments = XMLUtilPortingLayer.getChildren(mLookup, "part");
    if (0 == arguments.size()) {
      return null;
    }
    return generateArguments(arguments, style);
  }

  /**
   * Gets the array type described by the anonymous complexType of the
   * parameter.
   */
  private TypeBase getArrayType(Element parameter, String name)
      throws TypeUnsupportedException, JavaSourceGenerationException {
    // get the complexType here
    // <complexType>
    Element complexTypeElement = XMLUtilPortingLayer.getChild(parameter,
        "complexType");
    // A parameter without a type attribute must declare an anonymous complexType to be treated as
    // an array.
    if (null == complexTypeElement) {
      StringBuffer sb = new StringBuffer("Unable to find ");
      sb.append("complexType");
      sb.append(" for array ");
      sb.append(name);
      throw new JavaSourceGenerationException(sb.toString());
    }
    Element child = null;
    child = getSequenceOrAllChild(complexTypeElement);
    if (null == child) {
      throwSchemaException(name);
    }
    // The first element child of the sequence or all supplies the item type; its path name is
    // built for nested lookups, e.g. parameter "items" with child "item" gives "items.item".
    String elementName = child.getAttribute("name");
    String childName = name + "." + elementName;
    TypeBase type = getType(child, childName);
    return new ArrayType(type);
  }

  /**
   * Handles SOAP-encoded arrays whose item type comes from the arrayType attribute of a
   * restriction attribute element.
   */
  private TypeBase getArrayTypeFromAttribute(Element schemaElement,
      Element attributeElement) throws TypeUnsupportedException,
      JavaSourceGenerationException {

    String uri = schemaElement.getAttribute("targetNamespace");
    // The prefix is stripped and the trailing two characters are cut off, e.g. "tns:Person[]"
    // becomes "Person[]" and then "Person"; the value is assumed to end in "[]".
    String arrayTypeString = XMLUtilPortingLayer.stripPrefix(XMLUtil
        .getNamedAttribute(attributeElement, "arrayType").getNodeValue());
    // Extract the type of the array removing the [] from the end
    String arrayType = arrayTypeString.substring(0, arrayTypeString.length() - 2);
    // Primitive item types need no schema lookup.
    TypeBase t = getPrimitiveType(arrayType);
    if (null != t) {
      return new ArrayType(t);
    }
    // Otherwise the item complexType must be declared by name in the same schema element, and its
    // element children become struct fields.
    Element arrayComplexType = XMLUtilPortingLayer.getChild(schemaElement,
        "complexType", "name", arrayType);
    Element sequence = getSequenceOrAllOrAttributeElement(arrayComplexType);
    Vector v = XMLUtilPortingLayer.getChildren(sequence, "element");
    return new ArrayType(getStructType(v, uri, arrayType));
  }

  /**
   * Get the binding for the WSDL
   *
   */
  private Element getBinding() throws JavaSourceGenerationException {
    // The port is the parent of the address chosen by getSoapAddress; its binding attribute, with
    // the prefix removed, is matched against binding names under the root, and null results when
    // none matches.
    Element port = (Element) getSoapAddress().getParentNode();
    String bindingPath = port.getAttribute("binding");
    bindingPath = XMLUtilPortingLayer.stripPrefix(bindingPath);
    Element binding = XMLUtilPortingLayer.getChild(getRoot(),
        "binding", "name", bindingPath);
    return binding;
  }

  /**
   * Get Code generator for the WSDL
   *
   * @return code generator for the WSDL.
   */
  public CodeGenerator getCodeGenerator() throws MalformedURLException,
      TypeUnsupportedException, JavaSourceGenerationException,
      WSDLParseException {
    // Validation runs first so unsupported imports or transports fail before any type resolution.
    validate();
    String endpoint = getEndpoint();
    // The first binding operation's soap:body namespace is preferred, with the definitions'
    // targetNamespace as the fallback; either must parse as a java.net.URL, so a value such as
    // "urn:example" raises MalformedURLException.
    String namespace = getFirstBindingOperationNamespace();
    if (namespace == null) {
      namespace = getTargetNamespace();
    }
    Vector operations = getMethods();
    CodeGenerator codeGenerator = new CodeGenerator(endpoint, new URL(
        namespace), this, operations);
    return codeGenerator;
  }

  /**
   * Get the type based on the a reference that was resolved back to a complex
   * type <complexType>
   */
  private TypeBase getCompositeType(Element parameter, String name)
      throws TypeUnsupportedException, JavaSourceGenerationException {
    // The referenced type name is matched without its prefix, so namespace qualification is
    // ignored.
    String typeName = parameter.getAttribute("type");
    typeName = XMLUtilPortingLayer.stripPrefix(typeName);
    Element schemaElement = getSchema(typeName);
    String namespace = schemaElement.getAttribute("targetNamespace");
    // The container is a sequence or all element, or a restriction attribute for SOAP-encoded
    // arrays.
    Element typeSource = getCompositeTypeContainer(schemaElement, typeName);
    // An attribute container marks a SOAP-encoded array.
    if (typeSource.getLocalName().equals("attribute")) {
      return getArrayTypeFromAttribute(schemaElement, typeSource);
    } else {
      Vector children = XMLUtilPortingLayer.getChildren(typeSource, "element");
      // A sequence holding exactly one element with maxOccurs="unbounded" is treated as an array
      // of that element's type, e.g. item type="xsd:string" maxOccurs="unbounded" gives an array
      // of strings.
      if ((1 == children.size())
          && ((Element) children.elementAt(0)).hasAttribute("maxOccurs")
          && (((Element) children.elementAt(0)).getAttribute("maxOccurs")
              .equals("unbounded"))) {
        return new ArrayType(getType((Element) children.elementAt(0), name));
      }
      // Any other shape becomes a struct named after the complexType.
      return getStructType(children, namespace, typeName);
    }
  }

  /**
   * Locates the named complexType in the given schema and its content container, throwing a
   * descriptive exception when the schema, the complexType or a single container is missing.
   */
  private Element getCompositeTypeContainer(Element schemaElement,
      String typeName) throws TypeUnsupportedException,
      JavaSourceGenerationException {
    Element typeElement = null;
    if (null == schemaElement) {
      throw new JavaSourceGenerationException("schema element not found");
    }
    Element typeElementStruct = XMLUtilPortingLayer.getChild(schemaElement,
        "complexType", "name", typeName);
    if (null == typeElementStruct) {
      StringBuffer sb = new StringBuffer("complexType");
      sb.append(" name='");
      sb.append(typeName);
      sb.append("' not found");
      throw new JavaSourceGenerationException(sb.toString());
    }
    typeElement = getSequenceOrAllOrAttributeElement(typeElementStruct);
    if (null == typeElement) {
      StringBuffer sb = new StringBuffer(
          "sequence or attribute not found under <complexType name=\"");
      sb.append(typeName);
      sb.append("\">");
      throw new JavaSourceGenerationException(sb.toString());
    }
    return typeElement;
  }

  /**
   * Get the end point from the soap address
   *
   */
  String getEndpoint() throws JavaSourceGenerationException {
    // The location attribute of the address chosen by getSoapAddress.
    Element address = getSoapAddress();
    Element port = (Element) address.getParentNode();
    String endpoint = address.getAttribute("location");
    return endpoint;
  }

  /**
   * Get the XML namespace of the first soapbind:body from the binding.
   */
  private String getFirstBindingOperationNamespace()
      throws JavaSourceGenerationException {
    // Only the binding's first operation is inspected; each missing step and an empty namespace
    // attribute return null so the caller falls back.
    Element binding = getBinding();

    Element operation = XMLUtil.getChild(binding, "operation");

    if (operation == null) {
      return null;
    }
    Element input = XMLUtil.getChild(operation, "input");

    if (input == null) {
      return null;
    }
    Element body = XMLUtil.getChildByTagNameNS(input,
        "http://schemas.xmlsoap.org/wsdl/soap/", "body");

    if (body == null) {
      return null;
    }
    String namespace = body.getAttribute("namespace");

    if ("".equals(namespace)) {
      return null;
    }
    return namespace;
  }

  /**
   * Gets the 'message' element for a given method name reference in the
   * definitions.
   */
  private Element getMessageElement(Element root, String methodName)
      throws JavaSourceGenerationException {
    // Throws rather than returning null, so callers can assume a message element exists.
    Element messageElement = XMLUtilPortingLayer.getChild(getRoot(),
        "message", "name", methodName);
    if (null == messageElement) {
      throw new JavaSourceGenerationException(
          "Cannot find referenced message " + methodName);
    }
    return messageElement;
  }

  /**
   * Gets the <part> element for a <message>
   */
  private Element getMessagePart(Element mElement, String methodName)
      throws JavaSourceGenerationException {
    // Accepts exactly one part, which must be named "parameters"; zero parts return null and more
    // than one part throws.
    Vector v = XMLUtilPortingLayer.getChildren(mElement, "part");

    switch (v.size()) {
    case 0:
      return null;
    case 1:
      break;
    default:
      throw new JavaSourceGenerationException(
          "Multi-part messages are not supported: " + methodName);
    }
    Element part = (Element) v.elementAt(0);
    if (!part.getAttribute("name").equals("parameters")) {
      throw new JavaSourceGenerationException(
          "Expected part to have name=\"parameters\": " + methodName);
    }

    return part;
  }

  /**
   * Returns the operations specified by the binding, resolved against the
   * portType.
   *
   * @return list of methods in the binding
   */
  Vector getMethods() throws WSDLParseException, JavaSourceGenerationException
  {
    // The binding's type attribute, with the prefix removed, names the portType that declares each
    // operation's messages.
    Element binding = getBinding();
    String typePath = binding.getAttribute("type");
    typePath = XMLUtilPortingLayer.stripPrefix(typePath);
    Element portType = XMLUtilPortingLayer.getChild(getRoot(),
        "portType", "name", typePath);
    if (portType == null) {
      throw new JavaSourceGenerationException("WSDL missing portType: "
          + typePath);
    }

    Vector results = new Vector();
    // One Operation is produced per binding operation, in binding order.
    Vector operations = XMLUtilPortingLayer.getChildren(binding, "operation");
    int operationCount = operations.size();

    for (int i = 0; i < operationCount; i++) {
      Element operation = (Element) operations.elementAt(i);
      String name = operation.getAttribute("name");
      name = XMLUtilPortingLayer.stripPrefix(name);

      // The soapAction of the binding's soap:operation is passed on with
      // the operation.
      String soapAction = XMLUtilPortingLayer.getChild(operation,
          "operation").getAttribute("soapAction");

      // The abstract declaration is matched by operation name within the portType.
      Element declaration = XMLUtilPortingLayer.getChild(portType,
          "operation", "name", name);
      String input = null;
      String output = null;
      // Input and output message names are stored without prefix; an absent input or output stays
      // null, and a null output later becomes a void return.
      Element in = XMLUtilPortingLayer.getChild(declaration, "input");

      if (in != null) {
        input = in.getAttribute("message");
        input = XMLUtilPortingLayer.stripPrefix(input);
      }

      Element out = XMLUtilPortingLayer.getChild(declaration, "output");

      if (out != null) {
        output = out.getAttribute("message");
        output = XMLUtilPortingLayer.stripPrefix(output);
      }

      Operation oper = new Operation(name, soapAction, input, output);
      results.addElement(oper);
    }

    return results;
  }

  /**
   * Gets a primitive type if the parameter type is a primitive java type else
   * null.
   *
   */
  private TypeBase getPrimitiveType(String typeName)
      throws TypeUnsupportedException {
    // The prefix is stripped before mapping, so "xsd:int" and "int" resolve alike; null tells the
    // caller to try composite types.
    Class typeClass = SerializerPortingLayer
        .getPrimitiveClass(XMLUtilPortingLayer.stripPrefix(typeName));
    if (null == typeClass) {
      return null;
    }
    return new PrimitiveType(typeClass);
  }

  /**
   * Returns the return value for <methodName>.
   */
  Argument getReturn(String methodName) throws TypeUnsupportedException,
      JavaSourceGenerationException {
    // Only the first argument is used and any others are ignored, unlike extractReturnArgument,
    // which throws on several; no arguments yields void named "return".
    Argument[] arguments = getArguments(methodName);
    if ((arguments == null) || (arguments.length == 0)) {
      return new Argument(new PrimitiveType(void.class), "return");
    }
    return arguments[0];
  }

  /**
   * Gets the document root.
   */
  Element getRoot() {
    return mRoot;
  }

  /**
   * Gets the schema element from the WSDL that declares the named
   * complexType.
   *
   */
  Element getSchema(String typeName) throws JavaSourceGenerationException {
    // Searches every schema under types and returns the first that directly declares a complexType
    // with that name, whereas iterateToSchema uses only the first schema.
    Element types = XMLUtilPortingLayer.getChild(getRoot(), "types");
    if (null == types) {
      throw new JavaSourceGenerationException("types element not found");
    }
    Vector v = XMLUtil.getChildren(types, "schema");
    if (v.size() == 0) {
      throw new JavaSourceGenerationException("schema element not found");
    }
    for (int i = 0; i < v.size(); i++) {
      Element schemaE = (Element) v.elementAt(i);
      Vector commTypes = XMLUtil.getChildren(schemaE, "complexType");
      for (int j = 0; j < commTypes.size(); j++) {
        Element e = (Element) commTypes.elementAt(j);
        if (e.hasAttribute("name") && e.getAttribute("name").equals(typeName)) {
          return schemaE;
        }
      }
    }
    StringBuffer sb = new StringBuffer("complexType");
    sb.append(" name='");
    sb.append(typeName);
    sb.append("' not found");
    throw new JavaSourceGenerationException(sb.toString());
  }

  /**
   * Returns the first element child of the container, or null when the container or that child is
   * missing.
   */
  static Element getSequenceOrAllChild(Element parent) {
    Object o = getSequenceOrAllOrAttributeElement(parent);
    if (o == null) {
      return null;
    }

    Element sequenceOrAll = (Element) o;
    // For sequence..
    return XMLUtilPortingLayer.getChild(sequenceOrAll, "element");
  }

  /**
   * get a sequence under a complexType.
   */
  static Element getSequenceOrAllOrAttributeElement(Element parent) {
    // Finds the single content container of a complexType; a complexContent restriction with an
    // attribute but no sequence returns that attribute, otherwise the search moves into the
    // restriction.
    Vector v = new Vector();
    Element restriction = null;
    Element complexContent = XMLUtilPortingLayer.getChild(parent,
        "complexContent");
    if (null != complexContent) {
      restriction = XMLUtilPortingLayer.getChild(complexContent,
          "restriction");
      if (null != restriction) {
        parent = restriction;
        Element sequenceR = XMLUtilPortingLayer.getChild(restriction,
            "sequence");
        Element attribute = XMLUtilPortingLayer.getChild(restriction,
            "attribute");
        if ((null != attribute) && (null == sequenceR)) {
          return attribute;
        }
      }
    }
    // Sequence and all children are pooled, and exactly one is required; none or several, e.g.
    // both a sequence and an all, yield null.
    v.addAll(XMLUtilPortingLayer.getChildren(parent, "sequence"));
    v.addAll(XMLUtilPortingLayer.getChildren(parent, "all"));
    if (v.size() != 1) {
      return null;
    }
    Element sequenceOrAll = (Element) v.elementAt(0);
    return sequenceOrAll;
  }

  /**
   * Gets the address of the SOAP port.
   */
  Element getSoapAddress() throws JavaSourceGenerationException {
    // Only the first service element is examined.
    Element service = XMLUtilPortingLayer.getChild(getRoot(), "service");
    if (service == null) {
      throw new JavaSourceGenerationException("no service defined in WSDL");
    }
    Vector ports = XMLUtilPortingLayer.getChildren(service, "port");
    int length = ports.size();
    // The first port with an http: location is used.
    for (int i = 0; i < length; i++) {
      Element port = (Element) ports.elementAt(i);
      // The prefix test is literal, so an "https:" location does not match "http:".
      Element address = XMLUtilPortingLayer.getChild(port, "address");
      if (address.getAttribute("location").startsWith("http:")) {
        return address;
      }
    }

    // Null means no port address starts with "http:".
    return null;
  }

  private TypeBase getStructType(Vector v, String targetNamespace,
      String typeName) throws TypeUnsupportedException,
      JavaSourceGenerationException {
    // A cache hit returns the earlier instance, so every reference to a type name shares one
    // StructType.
    if (mTypes.containsKey(typeName)) {
      return (TypeBase) mTypes.get(typeName);
    }
    StructType structType = new StructType(targetNamespace, typeName);
    // Registering before the fields are resolved lets a type that refers to itself find this
    // instance instead of recursing endlessly.
    mTypes.put(typeName, structType);

    for (int i = 0; i < v.size(); i++) {
      Element e = (Element) v.elementAt(i);
      String name = e.getAttribute("name");
      // Field types resolve recursively and may reach further structs or arrays.
      TypeBase type = getType(e, name);
      structType.addField(name, type);
    }
    return structType;
  }

  /**
   * Gets the style attribute (rpc/document) for the binding and operation.
   */
  private String getStyle(String operation)
      throws JavaSourceGenerationException {
    // The binding-level style comes from soap:binding; a soap:binding without a style attribute
    // yields an empty string.
    Element binding = getBinding();
    Element soapBinding = XMLUtil.getChildByTagNameNS(binding,
        "http://schemas.xmlsoap.org/wsdl/soap/", "binding");
    String style = null;

    if (soapBinding != null) {
      style = soapBinding.getAttribute("style");
    }

    // A non-empty style on the operation's soap:operation overrides the binding style; every path
    // records the returned style through setStyleIfNotRPC.
    Element op = XMLUtil.getChild(binding, "operation", "name", operation);

    if (op == null) {
      setStyleIfNotRPC(style);
      return style;
    }
    Element soapOp = XMLUtil.getChildByTagNameNS(op,
        "http://schemas.xmlsoap.org/wsdl/soap/", "operation");
    String opStyle = null;

    if (soapOp != null) {
      opStyle = soapOp.getAttribute("style");
    }
    if ((opStyle != null) && !"".equals(opStyle)) {
      setStyleIfNotRPC(opStyle);
      return opStyle;
    }

    // The style has not been found. Return the style for the binding

    setStyleIfNotRPC(style);
    return style;
  }

  /**
   * Gets the target namespace for the WSDL.
   */
  String getTargetNamespace() throws MalformedURLException {
    // DOM getAttribute returns an empty string when the attribute is absent.
    return getRoot().getAttribute("targetNamespace");
  }

  /**
   * Gets the type based on the parameter
   *
   */
  private TypeBase getType(Element parameter, String name)
      throws TypeUnsupportedException, JavaSourceGenerationException {

    // A type attribute leads to a primitive when one maps, otherwise to a named complexType; no
    // type attribute means an anonymous complexType, which is read as an array.
    if (parameter.hasAttribute("type")) {
      TypeBase t = getPrimitiveType(parameter.getAttribute("type"));

      if (null != t) {
        return t;
      }
      return getCompositeType(parameter, name);
    }
    return getArrayType(parameter, name);
  }

  /**
   * Reflects only the styles seen by getStyle calls made so far.
   */
  public String getWSDLStyle() {
    return mStyle;
  }

  /**
   * ignores the namespace qualification here
   *
   */
  static Element iterateToElement(Element parent, String childName)
      throws JavaSourceGenerationException {
    // Matches on the name attribute alone, regardless of namespace, and throws when no element has
    // that name.
    Element child = XMLUtilPortingLayer.getChild(parent, "element",
        "name", childName);
    if (null == child) {
      StringBuffer sb = new StringBuffer("<");
      sb.append("element");
      sb.append(" name=\"");
      sb.append(childName);
      sb.append("\"> not found");
      throw new JavaSourceGenerationException(sb.toString());
    }
    return child;
  }

  /**
   * Gets the first schema element under the types element.
   */
  static Element iterateToSchema(Element parent)
      throws JavaSourceGenerationException {
    // Throws when the types element or its first schema child is absent.
    Element types = XMLUtilPortingLayer.getChild(parent, "types");
    if (null == types) {
      throw new JavaSourceGenerationException("types element not found");
    }
    // Only the first schema element under types is used.
    Element retVal = XMLUtilPortingLayer.getChild(types, "schema");
    if (null == retVal) {
      throw new JavaSourceGenerationException("schema element not found");
    }
    return retVal;
  }

  static Element iterateToSequence(Element schemaElement)
      throws JavaSourceGenerationException {
    Element complexType = null;

    // Only the first complexType under the schema element is used.
    complexType = XMLUtilPortingLayer.getChild(schemaElement, "complexType");
    String schemaElementName = schemaElement.getAttribute("name");
    if (null == complexType) {
      StringBuffer sb = new StringBuffer("complexType");
      sb.append(" element not found under <element name=\"");
      sb.append(schemaElementName).append("\">");
      throw new JavaSourceGenerationException(sb.toString());
    }
    // The variable now holds the content container, not the complexType.
    complexType = getSequenceOrAllOrAttributeElement(complexType);

    // A null container is accepted only when the complexType has no child nodes at all, and any
    // child node, whitespace text included, counts.
    if (null == complexType) {
      // an empty complexType has no sequence and is allowed
      if (null
          != XMLUtilPortingLayer.getChild(schemaElement, "complexType")
              .getFirstChild()) {
        StringBuffer sb = new StringBuffer("sequence");
        sb
            .append(" element not found under complexType for <element name=\"");
        sb.append(schemaElementName).append("\">");
        throw new JavaSourceGenerationException(sb.toString());
      }
    }
    return complexType;
  }

  /**
   * Null and "rpc" leave mStyle unchanged; any other value, including an empty string, replaces
   * it.
   */
  private void setStyleIfNotRPC(String currentStyle) {
    if ((null != currentStyle) && !"rpc".equals(currentStyle)) {
      mStyle = currentStyle;
    }
  }

  /**
   * Always throws; it never returns normally.
   */
  private void throwSchemaException(String typeName)
      throws JavaSourceGenerationException {
    StringBuffer error = new StringBuffer("cannot find reference to type: ");
    error.append(typeName);
    throw new JavaSourceGenerationException(error.toString());
  }

  /**
   * Checks that the WSDL is valid and supported.
   */
  private void validate() throws JavaSourceGenerationException {
    // Import is checked before transport, so a WSDL with both problems reports the import.
    checkNoImport();
    checkBinding();
  }
}
