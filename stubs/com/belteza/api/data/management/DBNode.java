package com.belteza.api.data.management;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's DBNode: one object's saved state, kept in memory.
 */
public class DBNode {

	private String tagID = "";
	private String name;
	private final List<DBResource> resources = new ArrayList<DBResource>();

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DBResource> getResources() {
		return resources;
	}
}
