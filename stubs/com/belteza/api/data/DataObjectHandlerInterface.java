package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

/**
 * Stand-in for the host application's service type of a data tool.
 */
public interface DataObjectHandlerInterface {

	DataObject createObjectDBNode(DBNode node);

	boolean supports(DataObject object);

	void unload(DataObject object);
}
