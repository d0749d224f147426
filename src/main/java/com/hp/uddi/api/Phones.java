package com.hp.uddi.api;

/**
 * Phone items written one after another, with no container element.
 */
public class Phones extends UDDIList {

	public Phones() {
	}

	/**
	 * A null item is ignored.
	 */
	public void add(Phone item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * The cast relies on every stored item being a Phone.
	 */
	public Phone getFirst() {
		return (Phone) super.v_getFirst();
	}

	/**
	 * Same cast rule as getFirst.
	 */
	public Phone getNext() {
		return (Phone) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
