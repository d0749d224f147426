/*
 * Creates description objects for discovery: each call to makeDiscoveryDescription returns a
 * fresh, empty Disco. A service description is a WSDLWriter built on a new MessageEndpoint made
 * from the registered one, with the service name appended.
 */
package com.hp.soap.description;

import com.hp.soap.handlerAPI.DiscoveryDescription;
import com.hp.soap.handlerAPI.DiscoveryFactory;
import com.hp.soap.handlerAPI.ServiceDescription;
import com.hp.soap.servlet.MessageEndpoint;

public class ServiceDiscoveryFactory implements DiscoveryFactory {

	private MessageEndpoint mRegisteredEndpoint;

	public ServiceDiscoveryFactory(MessageEndpoint registeredEndpoint) {
		mRegisteredEndpoint = registeredEndpoint;
	}

	public DiscoveryDescription makeDiscoveryDescription() {
		return new Disco();
	}

	public ServiceDescription makeServiceDescription(String serviceName) {
		MessageEndpoint service = new MessageEndpoint(this.mRegisteredEndpoint);
		service.append(serviceName);
		return new WSDLWriter(service);
	}
}
