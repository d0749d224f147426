/*
 * Models a bindingDetail response holding a list of BindingTemplate items. The parser passes the
 * node to UDDIResponse, then walks the child sibling chain and builds a template from each
 * bindingTemplate child, ignoring any other children. The template list is created on first add.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;

public class BindingDetailResponse extends UDDIResponse {

	public static final String UDDI_TAG = "bindingDetail";

	private BindingTemplates bindingTemplates;

	public BindingDetailResponse() {
	}

	public BindingDetailResponse(Node node) throws UDDIException {
		super(node);
		Node child = node.getFirstChild();
		while (null != child) {
			if (child.getNodeName().equals(BindingTemplate.UDDI_TAG)) {
				BindingTemplate bTemplate = new BindingTemplate(child);
				addBindingTemplate(bTemplate);
			}
			child = child.getNextSibling();
		}
	}

	/**
	 * Allocates the list on first use, so a response with no templates keeps a null list.
	 */
	public void addBindingTemplate(BindingTemplate bt) {
		if (bindingTemplates == null)
			bindingTemplates = new BindingTemplates();
		bindingTemplates.add(bt);
	}

	public BindingTemplate addBindingTemplate() {
		BindingTemplate bt = new BindingTemplate();
		addBindingTemplate(bt);
		return bt;
	}

	public void setBindingTemplates(BindingTemplates newBindingTemplates) {
		bindingTemplates = newBindingTemplates;
	}

	public BindingTemplates getBindingTemplates() {
		return bindingTemplates;
	}

	/**
	 * Replaces any existing list with an empty one, discarding templates added earlier, and
	 * returns the new list.
	 */
	public BindingTemplates addBindingTemplates() {
		setBindingTemplates(new BindingTemplates());
		return getBindingTemplates();
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		// A list that is absent or has zero items writes no templates, leaving just the open and
		// close bindingDetail tags.
		if ((null != bindingTemplates) && (bindingTemplates.getCount() > 0))
			str.append(bindingTemplates.toXML(null));
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
