package com.belteza.terrain;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.BeanBinder;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LogHelper;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.globes.ElevationModel;
import gov.nasa.worldwind.terrain.CompoundElevationModel;
import gov.nasa.worldwind.terrain.LocalElevationModel;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

public class TerrainObject extends DataObject {

	/** Elevation model of this object */
	private LocalElevationModel elevationModel;

	/**
	 * Create a new TerrainObject 
	 * @param context the BundleContext associate with this bundle
	 * @param name the name of this model
	 * @param file the terrain file to load now
	 * @param position
	 */
	public TerrainObject(BundleContext context, String name, File file, Position position) {

		super(context, new ImageIcon(TerrainObject.class.getClassLoader().getResource("icons/terrain.png")), false, true, false, false);

		this.name = name;

		/* If a file was included; load it now */
		if(file!=null){

			/* Add file to resources */
			resources.add(new DBResource(file.toURI()));

			/* Configure the elevation model */
			configureFromResources();
		}

		/* Setup the call that provides the bean info for the property editor */
		new BeanBinder(this, sheet, new TerrainBeanInfo());

	}

	/**
	 * Returns this TerrainObject's parent xml tag
	 * @return XML Tag
	 */
	public static String getXMLTag(){
		// This string is the tag written by toDBNode and the text TerrainTool.createObjectDBNode
		// looks for in a node's tag.
		return "Terrain File";
	}

	/**
	 * Configure the elevation model and add it to the globe
	 */
	private void configureFromResources(){

		/* Create ElevationModel */
		elevationModel = new LocalElevationModel();
		elevationModel.setName("Test");		

		/* Add first asset to model */
		try {
			// Only the first resource feeds the model. An empty resource list or an unreadable
			// file throws here; the exception is logged and the globe keeps its previous elevation
			// model.
			elevationModel.addElevations(resources.get(0).getFile());

			/* Update globe elevation model */
			ElevationModel em = wwd.getModel().getGlobe().getElevationModel();
			// A compound model is extended in place, so terrain files loaded earlier stay active
			// alongside this one.
			if(em instanceof CompoundElevationModel){

				// Add new model to compound model
				((CompoundElevationModel)em ).addElevationModel(elevationModel);
			}
			else{	

				// compound models
				final CompoundElevationModel cem = new CompoundElevationModel();
				// The globe's existing model is added first and stays the base; the local model is
				// added after it.
				cem.addElevationModel(em);			// old global model
				cem.addElevationModel(elevationModel);		// new model

				// The globe's model is replaced only when the old one had to be wrapped.
				wwd.getModel().getGlobe().setElevationModel(cem);
			}

		} catch (Exception e) {
			LogHelper.logError(getClass(), e.getStackTrace());
		}

	}

	/**
	 * Returns a position corresponding to the location of this terrain model
	 * @return position representing the center of this model
	 */
	public Position getLocationAsPosition(){

		/* Make sure we have a model */
		return (this.elevationModel==null || elevationModel.getSector() == null) ? 
				Position.ZERO : 
					new Position(elevationModel.getSector().getCentroid().latitude, 
							elevationModel.getSector().getCentroid().longitude, 
							0);

	}

	@Override
	public JPanel getEditor() {
		return super.getEditor();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		/* Enable or disable the internal elevation model */
		if(elevationModel != null){
			// Nothing here takes the model out of the globe's compound model, so showing or hiding
			// the terrain goes through its enabled flag.
			elevationModel.setEnabled(enabled);
		}

		/* update visuals */
		LayoutHelper.forceRedraw();

	}

	/**
	 * Get the ElevationModel associated with this TerrainObject
	 * @return the elevation model, or null if none was configured
	 */
	public LocalElevationModel getElevationModel() {
		return elevationModel;
	}

	/* This next set are routines for the state data tree manager */

	public class TerrainBeanInfo extends BaseBeanInfo {
		/**
		 * Describes TerrainObject's properties for the property sheet bound in the constructor.
		 */
		public TerrainBeanInfo() {  
			super(TerrainObject.class);
			populateBeanInfo(this);        
		}

	}

	@Override
	public DBNode toDBNode() {

		DBNode node = super.toDBNode();
		// Tagging the node this way lets it be recognised as terrain when the saved state is
		// reloaded.
		node.setTagID(getXMLTag());

		return node;
	}

	/**
	 * super.fromDBNode has to restore the resources before configureFromResources reads the first
	 * of them.
	 */
	@Override
	public void fromDBNode(DBNode node) {

		/* Parse the basic information needed to create this.  This of course was the data saved about this 
		 * object from a previous viewing of the globe.*/
		super.fromDBNode(node);

		/* Configure the elevation model */
		configureFromResources();

	}

	public void deactivate() {

	}

	public void goTo(){
		// Moves the view to the terrain's centre at a distance of 1000. With no model or sector,
		// the target is Position.ZERO.
		wwd.getView().goTo(getLocationAsPosition(),  1000d);
	}

}
