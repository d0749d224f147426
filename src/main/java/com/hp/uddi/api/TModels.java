package com.hp.uddi.api;

/**
 * TModel items written one after another, with no container element.
 */
public class TModels extends UDDIList {

	/**
	 * TModelDetailResponse writes these tModel elements straight inside its own tModelDetail
	 * element.
	 */
	public TModels() {
	}

	/**
	 * A null item is ignored.
	 */
	public void add(TModel item) {
		if (null != item)
			super.add(item);
	}

	/**
	 * Appends an empty item and returns it for the caller to fill.
	 */
	public TModel add() {
		TModel item = new TModel();
		super.add(item);
		return item;
	}

	public TModel getFirst() {
		return (TModel) super.v_getFirst();
	}

	public TModel getNext() {
		return (TModel) super.v_getNext();
	}

	public String toXML() {
		// there is no container surrounding the items
		return super.toXML("");
	}
}
