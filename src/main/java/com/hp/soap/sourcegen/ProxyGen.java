/*
 * Plugs client proxy generation into JavaSourceGen: generateJavaSources asks the CodeGenerator for
 * proxy sources, and toolname reports the WSDLToClientProxy class name. The WSDL-element
 * constructor passes the document unchanged to the superclass.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.tools.WSDLToClientProxy;

import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Public interface to the WSDL-to-Java compiler for
 * proxy stubs
 */

public class ProxyGen extends JavaSourceGen {

    public ProxyGen() {
    }

    public ProxyGen(Element wsdlDocument)
        throws JavaSourceGenerationException
    {
        super(wsdlDocument);
    }

    protected Hashtable generateJavaSources(CodeGenerator codeGenerator) 
        throws MalformedURLException, TypeUnsupportedException, JavaSourceGenerationException {
        return codeGenerator.generateProxySources();
    }


    public String toolname() {
        return WSDLToClientProxy.class.getName();
    }
}
