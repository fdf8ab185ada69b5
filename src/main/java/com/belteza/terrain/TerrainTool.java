package com.belteza.terrain;

import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LogHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;

public class TerrainTool extends DataObjectHandler {

	/**
	 * The handler registers itself as a DataObjectHandlerInterface service last, after its fields
	 * are set.
	 */
	public TerrainTool(BundleContext context) {

		super(context);

		/* Set parameters for this tool */
		this.requiresFile = true;
		this.name = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "terrain_file");
		// englishName is always the English text, whatever the current locale.
		this.englishName = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "terrain_file", Locale.ENGLISH);	
		this.icon = new ImageIcon(TerrainTool.class.getClassLoader().getResource("icons/terrain.png"));
		this.fileFilter = new TerrainFileFilter();

		/* Creates a new BeltezaFileChooser for terrain files with an empty start path */
		this.fileChooser = new BeltezaFileChooser("", this.getClass());

		/* Allow selecting several terrain files at once */
		this.fileChooser.setMultiSelectionEnabled(true);
		this.fileChooser.setFileFilter(fileFilter);
		// Only files can be chosen; together with the filter, this limits selection to terrain
		// extensions.
		this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		/* Register this with the BundleContext */
		context.registerService(DataObjectHandlerInterface.class.getName(), this, null);

	}

	/**
	 * Every call starts one background thread that loads the given files in order.
	 */
	protected void loadData(final File [] files, Vec4 selectedPosition) {

		/* Load data in its own thread */
		new Thread(new Runnable() { 

			@Override
			public void run() {

				for(final File file : files){

					// Each file has its own try, so a failing file is logged and the remaining
					// files still load.
					try {

						/* Set loading value to true; this will ensure that the views in this tool
						 * do not get refreshed until after there are no more loaders working*/
						setLoading(true);

						/* Attempt to create the file.  If there is a problem with the file it won't be added to the globe
						 * and the failed to load will appear in the log */
						TerrainObject object = new TerrainObject(context, file.getName(), file, null);
						// The object is enabled before it is registered as a service.
						object.setEnabled(true);

						/* Just watch this one */
						objects.put(object, context.registerService(DataObject.class.getName(), object, null));

						/* Signal data loading is complete */
						setLoading(false);

						/* Enable history tracking */
						object.enableHistoryTracking(true);

					} catch (Exception e) {
						LogHelper.logError(getClass(), e.getStackTrace());
					}
				}
			}
		}).start();
	}

	/**
	 * A blank object is built under the tool's name and then filled from the node. Returns null
	 * when the node's tag does not contain TerrainObject's tag.
	 */
	public DataObject createObjectDBNode(DBNode node) {

		/* Is this a terrain element? */
		if(node.getTagID().contains(TerrainObject.getXMLTag())){

			/* Create a blank terrain object */
			TerrainObject object = new TerrainObject(context, name, null, null);

			/* Configure this object more fully from the node */
			object.fromDBNode(node);

			/* Save in the object list */
			objects.put(object, context.registerService(DataObject.class.getName(), object, null));

			/* Enable history tracking */
			object.enableHistoryTracking(true);

			/* Return this object */
			return object;
		}
		else{

			return null;
		}

	}

	/**
	 * super.unload does not take the elevation model out of the globe, so it is disabled
	 * afterwards.
	 */
	@Override
	public void unload(DataObject object) {
		
		/* Is this a class we support? */
		if(supports(object)){
			
			/* Unload using super and force disable */
			super.unload(object);
			object.setEnabled(false);
		}

	}

	public boolean supports(DataObject object) {

		if(object instanceof TerrainObject){
			return true;
		}
		else{
			return false;
		}
	}

	public class TerrainFileFilter extends FileFilter{

		/* Available terrain file extensions */
		private final String[] okFileExtensions = new String[] {"gtif", "gtiff", "tif", "tiff"};

		/*
		 *  (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		public boolean accept(File file){
			
			// Directories are accepted so the chooser can browse into them. Matching ignores case,
			// so "A.TIF" passes.
			for (String extension : okFileExtensions) 
			{
				if (file.getName().toLowerCase().endsWith(extension) || 
						file.isDirectory()) 
				{
					return true;
				}
			}
			return false;
		}

		public String getDescription(){
			return "Terrain file (*.tif, *.tiff, *.gtif, *.gtiff)";
		}

	}

}
