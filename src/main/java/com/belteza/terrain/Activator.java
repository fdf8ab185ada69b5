package com.belteza.terrain;

import com.belteza.api.SystemSettings;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This class implements the BundleActivator interface and the activities to start up and 
 * shut down the plugin.
 */
public class Activator implements BundleActivator {

	public final static String LANGUAGE_FILE_NAME = "Terrain";	// language file name and plugin name
	private TerrainTool terrainTool;
	
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		
		/* Check for professional version */
		if(SystemSettings.isProfessional()){
			
			/* The Terrain Tool */
			terrainTool = new TerrainTool(context);
			// The tool is created and opened only when SystemSettings reports a professional
			// version.
			terrainTool.open();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// terrainTool is only created in the professional edition, so in any other edition it
		// stays null here and there is nothing to close.
		if(terrainTool != null){ terrainTool.close(); }
	}
}
