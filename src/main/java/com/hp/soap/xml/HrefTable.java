package com.hp.soap.xml;

import com.hp.soap.handlerAPI.SerializationException;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Maps id attribute values to their elements so SOAP href references can be resolved during
 * deserialization.
 */
public class HrefTable
{
  Hashtable mRefs = new Hashtable();

  /**
   * Extract all the element IDs and link them to their elements so that we can
   * resolve them should we receive an href.
   * Only the element IDs one level down are added to the
   * IDREF repository.
   */
  public void extractRefs(Element anEntireSoapResponseElement)
  {
    // Only direct children are scanned, so ids on deeper elements cannot be the target of an href.
    Vector children = XMLUtil.getChildren(anEntireSoapResponseElement);
    for (int c = 0; c < children.size(); c++) {
      Element child = (Element) children.elementAt(c);

      if (child.hasAttribute("id")) {
        mRefs.put(child.getAttribute("id"), child);
      }
    }
  }

  public Element translate(Element e) throws SerializationException
  {
    Element e_ = e;

    if (e.hasAttribute("href")) {
      // Drops the first character of the href, so "#abc" is looked up as "abc"; an empty href
      // value makes substring throw.
      String href = e.getAttribute("href").substring(1);

      if (mRefs.containsKey(href)) {
	e_ = (Element) mRefs.get(href);
      } else {
	// An href with no matching id is a serialization error rather than a null result.
	throw new SerializationException("href points to non-existent id: "
					 + href);
      }
    }

    return e_;
  }
}
