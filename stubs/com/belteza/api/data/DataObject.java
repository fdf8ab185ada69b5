package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.WorldWindow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

/**
 * Stand-in for the host application's DataObject: an object on the globe with a name, its
 * files, a property sheet and the globe window that the host registered as a service.
 */
public abstract class DataObject {

	protected String name;
	protected final List<DBResource> resources = new ArrayList<DBResource>();
	protected final PropertySheetPanel sheet = new PropertySheetPanel();
	protected final WorldWindow wwd;

	private boolean enabled;

	/**
	 * The icon and the four host options are not used by this stand-in.
	 */
	public DataObject(BundleContext context, ImageIcon icon, boolean option1, boolean option2, boolean option3, boolean option4) {
		wwd = (WorldWindow) context.getService(context.getServiceReference(WorldWindow.class.getName()));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public JPanel getEditor() {
		return sheet;
	}

	/**
	 * The host records the object's changes for undo from here; this stand-in has no history.
	 */
	public void enableHistoryTracking(boolean enabled) {
	}

	/**
	 * Adds the properties every DataObject shows.
	 */
	public void populateBeanInfo(BaseBeanInfo info) {
		info.addProperty("name");
	}

	public DBNode toDBNode() {
		DBNode node = new DBNode();
		node.setName(name);
		node.getResources().addAll(resources);
		return node;
	}

	public void fromDBNode(DBNode node) {
		name = node.getName();
		resources.clear();
		resources.addAll(node.getResources());
	}
}
