package com.hp.uddi.api;

/**
 * Description items written one after another, with no container element.
 */
public class Descriptions extends UDDIList {

	public Descriptions() {
	}

	/**
	 * A null item is ignored.
	 */
	public void add(Description item) {
		if (null != item)
			super.add(item);
	}

	public Description getFirst() {
		// This cast holds only as long as only Description items are added.
		return (Description) super.v_getFirst();
	}

	public Description getNext() {
		return (Description) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
