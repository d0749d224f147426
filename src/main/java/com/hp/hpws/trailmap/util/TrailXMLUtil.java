package com.hp.hpws.trailmap.util;

import com.hp.soap.xml.XMLUtil;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML helpers of the trail map samples: the engine's XMLUtil, with the elements created in a
 * document of their own.
 */
public class TrailXMLUtil extends XMLUtil
{
    public static Element createElement(String tagName)
    {
        return mDoc.createElement(tagName);
    }

    public static Element createElementWithTextNode(String tagName, String textValue)
    {
        Element e = mDoc.createElement(tagName);
        e.appendChild(mDoc.createTextNode(textValue));
        return e;
    }

    /**
     * All elements created here belong to this one shared document. They must be imported before
     * they go into another document, or DOM rejects them with WRONG_DOCUMENT_ERR.
     */
    private static Document mDoc = new DocumentImpl();
}
