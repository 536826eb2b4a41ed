/*
 * A list row that wraps either a Group or a SortableUser, together with expanded and checked
 * flags.
 */
package com.elderia.android.common.mvc.model;

public final class Holder {

	public Group group;
	public SortableUser printItem;
	public boolean open;
	public boolean checked;
	
	public Holder() { }

	public Holder(Group group) {
		this.group = group;
	}
	
	public Holder(SortableUser printItem) {
		this.printItem = printItem;
	}

}
