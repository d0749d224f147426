/*
 * Typed wrapper over UDDIList for Address items, with the same add, getFirst/getNext iteration and
 * toXML delegation as the other list classes.
 */
package com.hp.uddi.api;

public class Addresses extends UDDIList {

	public Addresses() {
	}

	public Address add() {
		Address addr = new Address();
		super.add(addr);
		return addr;
	}

	public void add(Address addr) {
		super.add(addr);
	}

	public Address getFirst() {
		return (Address) super.v_getFirst();
	}

	public Address getNext() {
		return (Address) super.v_getNext();
	}

	public String toXML() {
		return super.toXML("");
	}

} // end Addresses class
