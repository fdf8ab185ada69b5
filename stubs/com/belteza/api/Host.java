/*
 * Starts Apache Felix, registers an offline World Wind window as the WorldWindow service, then
 * runs the terrain Activator's start and stop, printing whether a data tool service was registered
 * in between.
 */
package com.belteza.api;

import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.terrain.Activator;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.View;
import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.WorldWindowImpl;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.layers.LayerList;

import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GLContext;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the host application: starts Apache Felix, registers the globe window as a
 * service and starts the terrain plug-in's Activator, as the host does.
 */
public class Host {

	/**
	 * Starts the framework and registers the globe window the plug-in draws on.
	 */
	public static Framework start() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework felix = new Felix(config);
		felix.start();

		/* No network here; no OpenGL either */
		WorldWind.setOfflineMode(true);
		WorldWindowImpl window = new WorldWindowImpl() {
			public GLContext getContext() {
				return null;
			}
		};
		View view = (View) WorldWind.createConfigurationComponent(AVKey.VIEW_CLASS_NAME);
		view.getViewInputHandler().setWorldWindow(window);
		window.setModelAndView(new BasicModel(new Earth(), new LayerList()), view);
		felix.getBundleContext().registerService(WorldWindow.class.getName(), window, null);
		return felix;
	}

	public static void main(String[] args) throws Exception {
		Framework felix = start();
		BundleContext context = felix.getBundleContext();
		Activator activator = new Activator();
		activator.start(context);

		ServiceReference<?> tool = context.getServiceReference(DataObjectHandlerInterface.class.getName());
		System.out.println(tool == null
				? "Standard edition: no terrain tool registered"
				: "Terrain tool registered: " + ((DataObjectHandler) context.getService(tool)).getName());

		activator.stop(context);
		felix.stop();
		felix.waitForStop(0);
	}
}
