/*
 * Collects discovery entries and renders them as a disco XML document. Service entries become
 * child elements of the root, each with its own tag and a ref attribute set to the entry's key.
 * String entries become XML comments inside the root. A version comment is appended after the
 * serialized root.
 */
package com.hp.soap.description;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.DiscoverableDescription;
import com.hp.soap.handlerAPI.DiscoveryDescription;
import com.hp.soap.version.Version;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class Disco implements DiscoveryDescription {

	/**
	 * Services and comments share one key space, so a comment and a service with the same key
	 * replace each other. Hashtable enumeration order is unspecified, so output order need not
	 * match the order entries were added.
	 */
	private Hashtable mServices = new Hashtable(13);

	private static final String DISCO_ROOT_TAG_NAME = "discovery";
	private static final String DISCO_NAMESPACE = "http://schemas.xmlsoap.org/disco/";
	private static final String DISCO_TAG_NAME = "discoveryRef";
	
	/**
	 * Hashtable rejects nulls, so a null name or comment throws NullPointerException, whereas
	 * addService silently ignores nulls.
	 */
	public void addComment(String name, String comment) {
		mServices.put(name, comment);
	}

	public void addService(String URLQueryString, DiscoverableDescription service) {
		if(service!=null && URLQueryString !=null) {
			mServices.put(URLQueryString, service);
		}
	}

	public String getDiscoTagName() {
		return DISCO_TAG_NAME;
	}
	public String getRepresentation() {

		String key;
		String versionComment;
		Object value;
		
		ElementWrapper E = new ElementWrapper(DISCO_ROOT_TAG_NAME);
		E.setAttribute("xmlns", DISCO_NAMESPACE);
		E.setAttribute("xmlns:scl", "http://schemas.xmlsoap.org/disco/scl/");
		
    	Enumeration e = mServices.keys();
    	while(e.hasMoreElements()) {
    		key = (String)e.nextElement();
    		value = mServices.get(key);

			if(value instanceof DiscoverableDescription) {
				DiscoverableDescription service = (DiscoverableDescription)value;
				ElementWrapper service_element = new ElementWrapper(service.getDiscoTagName());
				service_element.setAttribute("ref", key);
				E.appendChild(service_element);
			}
			else if(value instanceof String) {
				String comment = (String)value;
				Node disco_element = E.getElement();
				// The comment text is padded as " key: comment ", so key svc with comment down
				// renders as <!-- svc: down -->.
				disco_element.appendChild(disco_element.getOwnerDocument().createComment(" " + key + ": " + comment + " "));
			}
   		}
		// This is concatenated after the serialized root, so it sits outside the discovery
		// element.
		versionComment = "<!-- HP-SOAP Version: " + Version.current() + " -->";
    	return (E.toFullXML() + versionComment);
	}
}
