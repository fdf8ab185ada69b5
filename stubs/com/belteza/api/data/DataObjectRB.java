package com.belteza.api.data;

import java.util.ListResourceBundle;

/**
 * Stand-in for the host application's texts of a DataObject's properties.
 */
public class DataObjectRB extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		return new Object[][] {
			{"name", "Name"},
			{"name.shortDescription", "The name of this object"},
		};
	}
}
