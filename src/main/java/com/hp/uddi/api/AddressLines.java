/*
 * Typed wrapper over UDDIList for AddressLine items: the add overloads insert items, getFirst and
 * getNext cast the inherited iteration results, and toXML delegates with an empty argument.
 */
package com.hp.uddi.api;

public class AddressLines extends UDDIList {

	public AddressLines() {
	}

	public AddressLine add() {
		AddressLine al = new AddressLine();
		super.add(al);
		return al;
	}

	public void add(AddressLine al) {
		super.add(al);
	}

	public AddressLine getFirst() {
		return (AddressLine) super.v_getFirst();
	}

	public AddressLine getNext() {
		return (AddressLine) super.v_getNext();
	}

	public String toXML() {
		return super.toXML("");
	}

} // end AddressLines class
