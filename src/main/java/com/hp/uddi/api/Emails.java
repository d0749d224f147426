package com.hp.uddi.api;

/**
 * Email items written one after another, with no container element.
 */
public class Emails extends UDDIList {

	public Emails() {
	}

	/**
	 * A null item is ignored.
	 */
	public void add(Email item) {
		if (null != item)
			super.add(item);
	}

	public Email getFirst() {
		// This cast holds only as long as only Email items are added.
		return (Email) super.v_getFirst();
	}

	public Email getNext() {
		return (Email) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
