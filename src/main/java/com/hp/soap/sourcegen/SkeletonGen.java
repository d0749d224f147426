/*
 * Plugs server skeleton generation into JavaSourceGen: generateJavaSources asks the CodeGenerator
 * for skeleton sources, and toolname reports the WSDLToServerSkeleton class name. The WSDL-element
 * constructor passes the document unchanged to the superclass.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.tools.WSDLToServerSkeleton;

import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Public interface to the WSDL-to-Java compiler for
 * skeletal server stubs
 */

public class SkeletonGen extends JavaSourceGen {

    public SkeletonGen() {
    }

    public SkeletonGen(Element wsdlDocument)
        throws JavaSourceGenerationException
    {
        super(wsdlDocument);
    }

    protected Hashtable generateJavaSources(CodeGenerator codeGenerator) 
        throws MalformedURLException, TypeUnsupportedException, JavaSourceGenerationException {
        return codeGenerator.generateSkeletonSources();
    }


    public String toolname() {
        return WSDLToServerSkeleton.class.getName();
    }
}
