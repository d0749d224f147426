package com.hp.soap.sourcegen;

import org.w3c.dom.Element;

/**
 * Inspects the service description document to discover which
 * type of parser should be used to generate the Java classes from
 * the service description.
 */
class ServiceParserFactory {

    /**
     * Cannot construct this class.
     */
    private ServiceParserFactory() {}

    /**
     * Pass the parse tree on to the appropriate parser for the service
     * description document.
     */
    public static WSDLParser makeParser(Element parseTree)
        throws JavaSourceGenerationException
    {
        // Only the local name is compared, so any namespace prefix on the root element is ignored.
        String rootTag = XMLUtilPortingLayer.getLocalName(parseTree);

        if (rootTag.equals("definitions")) {
            return new WSDLParser(parseTree);
        }

        // Every root other than "definitions" is rejected, and the message names the tag that was
        // found.
        throw new JavaSourceGenerationException(
                new StringBuffer("Unknown service description document ").
                        append(rootTag).toString()
            );
    }
}
