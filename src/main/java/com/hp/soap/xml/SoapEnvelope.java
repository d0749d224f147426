/*
 * Builds outgoing SOAP envelopes and extracts return values from responses. Outgoing, an
 * ElementWrapper for the Envelope carries the encodingStyle attribute, a header prepended and a
 * body appended, each settable once, and is serialized as text or UTF-8 bytes. Incoming,
 * extractReturnObject finds the Body, takes its first child element, throws on a Fault, resolves
 * an href through HrefTable and passes the element to Serializer.
 */
package com.hp.soap.xml;

import com.hp.soap.client.SoapBody;
import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;
import com.hp.soap.client.SoapHeader;
import com.hp.soap.client.SoapMethod;
import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.NamespaceMap;
import com.hp.soap.serialization.Serializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope
{
    public static final String PREFIX = "SOAP";
    private SoapHeader mHeader;
    private SoapBody mBody;
    private ElementWrapper mEnvelope =
        new ElementWrapper(PREFIX, "Envelope", "http://schemas.xmlsoap.org/soap/envelope/");

    public SoapEnvelope()
    {
        mEnvelope.setAttribute("SOAP:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
    }

    public static Object extractReturnObject(Class returnType,
                                             Node httpResponseDom)
        throws SoapException, SerializationException
    {
        if (httpResponseDom == null) {
            return null;
        }

        // Start the search by stripping off the SOAP Envelope
        // element from the Document.
        Element soapBody = findBody(httpResponseDom);

        // and the SOAP Body
        Element methodReply = XMLUtil.getFirstChildElement(soapBody);

        // An empty Body yields null before the fault check, so throwExceptionIfSoapFault below is
        // reached only with a Body that has a child element.
        if (methodReply == null) {
            return null;
        }

        // A Fault sent as the Body's first child element is thrown as an exception.
        throwExceptionIfSoapFault(soapBody);

        HrefTable ht = new HrefTable();
        // The response node must be an Element for this cast, and only its direct children, such
        // as the Body, are registered by id.
        ht.extractRefs((Element) httpResponseDom);
        // An href of #r1 loses its first character and the reply becomes the element registered as
        // r1; an unknown id throws SerializationException, and a reply without href is kept.
        methodReply = ht.translate(methodReply);

        return Serializer.deserialize(ht, returnType, methodReply);
    }

    private static Element findBody(Node envelope)
    {
        // Takes the first direct child element whose local name is Body, in any namespace; with
        // none, the first child element is used, which may be a Header.
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return XMLUtil.getFirstChildElement(envelope);
    }

    public SoapBody getBody()
    {
        return mBody;
    }

    public Element getElement()
    {
        return mEnvelope.getElement();
    }

    public SoapHeader getHeader()
    {
        return mHeader;
    }

    public Element makeSoapBodyElement(NamespaceMap nsmap,
                                       Class returnType,
                                       String methodName,
                                       String mEndPoint,
                                       Class argTypes[],
                                       String argNames[],
                                       Object argValues[])
        throws SoapException, SoapClientException, SerializationException,
               TypeUnsupportedException, IOException
    {
        SoapMethod mtd = new SoapMethod(methodName, mEndPoint, true);

        // Make sure all the required namespaces have been declared
        for (Enumeration e = nsmap.types(); e.hasMoreElements();) {
            // Each type in the map adds an xmlns declaration for its prefix on the method element
            // before the arguments are added.
            Class type = (Class) e.nextElement();
            String namespace = nsmap.getNamespace(type);
            String prefix = nsmap.getPrefix(type);

            mtd.setAttribute("xmlns:" + prefix, namespace);
        }

        mtd.addArguments(argTypes, // parameters for method args body
                         argNames,
                         argValues,
                         nsmap);

        SoapBody sb = new SoapBody();
        sb.setMethod(mtd);

        // The body is returned as an element only; it is not attached to this envelope and mBody
        // stays unchanged.
        return sb.getElement();
    }

    public void setAttribute(String aName, String aValue)
    {
        mEnvelope.setAttribute(aName, aValue);
    }

    public void setBody(SoapBody aBody)
    {
        if (mBody != null) {
            throw new RuntimeException("Cannot set the body twice");
        }

        mBody = aBody;
        mEnvelope.appendChild(mBody);
    }

    public void setHeader(SoapHeader aHeader)
    {
        if (mHeader != null) {
            throw new RuntimeException("Cannot set the header twice");
        }

        // Prepending keeps the header before the body whichever setter runs first.
        mHeader = aHeader;
        mEnvelope.prependChild(mHeader);
    }

    public static void throwExceptionIfSoapFault(Node soapBody)
        throws SoapException
    {
        if (soapBody == null) {
            return;
        }

        // The body must have a child element here; it is matched by local name only, so a Fault
        // under any prefix throws, with the serialized Fault as the message.
        Element firstChild = XMLUtil.getFirstChildElement(soapBody);
        if ("Fault".equals(firstChild.getLocalName())) {
            throw new SoapException(XMLUtil.elementToString(firstChild));
        }
    }

    public byte[] toByteArray()
    {
        // With neither header nor body set, the envelope has no child elements and is rejected
        // rather than serialized empty.
        if (mEnvelope == null
            || XMLUtil.getChildElementCount(mEnvelope.getElement()) == 0) {
            throw new IllegalArgumentException("empty XML container");
        }

        byte[] result;
        String s = mEnvelope.toFullXML();

        try {
            result = s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            // Can't happen
            result = null;
        }
        return result;
    }

    public String toFullXML()
    {
        return mEnvelope.toFullXML();
    }

    public String toString()
    {
        return mEnvelope.toString();
    }
}
