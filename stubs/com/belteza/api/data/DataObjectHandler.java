package com.belteza.api.data;

import com.belteza.api.ui.BeltezaFileChooser;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Stand-in for the host application's DataObjectHandler: the base of a tool that loads
 * DataObjects and keeps their service registrations.
 */
public abstract class DataObjectHandler implements DataObjectHandlerInterface {

	protected BundleContext context;
	protected boolean requiresFile;
	protected String name;
	protected String englishName;
	protected ImageIcon icon;
	protected FileFilter fileFilter;
	protected BeltezaFileChooser fileChooser;

	/** Loaded objects and their registrations; filled from loader threads */
	protected final Map<DataObject, ServiceRegistration<?>> objects = new ConcurrentHashMap<DataObject, ServiceRegistration<?>>();

	public DataObjectHandler(BundleContext context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	/**
	 * The host puts the tool into its menus here; this stand-in has no menus.
	 */
	public void open() {
	}

	/**
	 * Unloads every object of this tool.
	 */
	public void close() {
		for(DataObject object : objects.keySet()){
			unload(object);
		}
	}

	/**
	 * The host holds back refreshing its views while loading; this stand-in has no views.
	 */
	protected void setLoading(boolean loading) {
	}

	/**
	 * Forgets the object and unregisters its service.
	 */
	public void unload(DataObject object) {
		ServiceRegistration<?> registration = objects.remove(object);
		if(registration != null){
			registration.unregister();
		}
	}

	protected abstract void loadData(File[] files, Vec4 selectedPosition);
}
