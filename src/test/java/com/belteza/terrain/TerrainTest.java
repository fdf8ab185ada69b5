/*
 * Tests the terrain plug-in inside an OSGi framework that is started afresh for every test. setUp
 * starts the framework and picks up the globe window and its globe. Each test then enables the
 * professional edition and starts the Activator through startTool, writes small GeoTIFF elevation
 * files into a temporary folder, loads them with the tool, and finds the resulting objects among
 * the registered DataObject services. tearDown stops the activator, resets the static edition flag
 * so that the next test begins in the standard edition, and stops the framework.
 */
package com.belteza.terrain;

import static org.junit.Assert.*;

import com.belteza.api.Host;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.avlist.AVListImpl;
import gov.nasa.worldwind.data.ByteBufferRaster;
import gov.nasa.worldwind.formats.tiff.GeotiffWriter;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.terrain.CompoundElevationModel;
import gov.nasa.worldwind.terrain.ZeroElevationModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The terrain plug-in's jobs, run in the host stand-in's framework behind the edition check.
 */
public class TerrainTest {

	/**
	 * The two sectors do not overlap, and their centroids are (10.5, 20.5) and (-29.5, 40.5), so
	 * the elevation read at one centroid comes only from that sector's file.
	 */
	private static final Sector NORTH = Sector.fromDegrees(10, 11, 20, 21);
	private static final Sector SOUTH = Sector.fromDegrees(-30, -29, 40, 41);

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so the written files
	 * never outlive a test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Framework felix;
	private BundleContext context;
	private WorldWindow wwd;
	private Globe globe;
	/**
	 * JUnit makes a new test instance per test, so each test starts and stops its own Activator.
	 */
	private final Activator activator = new Activator();
	/**
	 * The broken-file test adds a handler to this logger to count the errors that loading reports.
	 */
	private final Logger log = Logger.getLogger(TerrainObject.class.getName());
	private TerrainTool tool;

	@Before
	public void setUp() throws Exception {
		felix = Host.start();
		context = felix.getBundleContext();
		// Tests change this globe's elevation model directly and read elevations from it, so it
		// must be the same globe the plug-in draws on.
		wwd = (WorldWindow) context.getService(context.getServiceReference(WorldWindow.class.getName()));
		globe = wwd.getModel().getGlobe();
	}

	@After
	public void tearDown() throws Exception {
		activator.stop(context);
		SystemSettings.setProfessional(false);
		felix.stop();
		// A timeout of 0 waits for the framework to stop without any time limit.
		felix.waitForStop(0);
	}

	/** Starts the plug-in in the professional edition and returns its registered tool */
	private TerrainTool startTool() throws Exception {
		// The flag has to be set before start, because start without it registers no tool, as the
		// first test shows.
		SystemSettings.setProfessional(true);
		activator.start(context);
		tool = (TerrainTool) context.getService(context.getServiceReference(DataObjectHandlerInterface.class.getName()));
		return tool;
	}

	/** Writes a GeoTIFF holding one INT16 elevation over the sector */
	private File tiff(String name, Sector sector, int elevation) throws Exception {
		AVListImpl params = new AVListImpl();
		params.setValue(AVKey.DATA_TYPE, AVKey.INT16);
		params.setValue(AVKey.PIXEL_FORMAT, AVKey.ELEVATION);
		// Builds an 8 by 8 raster of INT16 elevations placed over the sector, and fills every cell
		// with the same value.
		ByteBufferRaster raster = new ByteBufferRaster(8, 8, sector, params);
		raster.fill(elevation);
		File file = new File(folder.getRoot(), name);
		GeotiffWriter writer = new GeotiffWriter(file);
		writer.write(raster);
		writer.close();
		return file;
	}

	/** The registered DataObjects in order of registration */
	private List<TerrainObject> registered() throws Exception {
		// getServiceReferences returns null rather than an empty array when nothing is registered,
		// hence the check below.
		ServiceReference<?>[] references = context.getServiceReferences(DataObject.class.getName(), null);
		List<TerrainObject> objects = new ArrayList<TerrainObject>();
		if(references != null){
			// With equal rankings, the natural order of ServiceReference puts a higher service id,
			// meaning a later registration, first. Reversing that order gives registration order:
			// ids 5, 6 and 7 sort to 7, 6, 5 and reverse to 5, 6, 7.
			Arrays.sort(references, Collections.reverseOrder());
			for(ServiceReference<?> reference : references){
				objects.add((TerrainObject) context.getService(reference));
			}
		}
		return objects;
	}

	/** Loads the files with the tool and waits, bounded, for their new objects */
	private List<TerrainObject> load(File... files) throws Exception {
		// Counting first lets the new objects be told apart from ones that are already registered.
		int before = registered().size();
		tool.loadData(files, null);
		// Objects can be registered after loadData returns, so this polls every 100 ms for at most
		// 300 rounds, which is about 30 seconds. Every file counts, including a broken one,
		// because it still yields an object.
		for(int i = 0; i < 300 && registered().size() < before + files.length; i++){
			Thread.sleep(100);
		}
		List<TerrainObject> objects = registered();
		// After a timeout this fails with the count found, instead of returning a short list.
		assertEquals(before + files.length, objects.size());
		return objects.subList(before, objects.size());
	}

	@Test
	public void startsOnlyInTheProfessionalEditionAndStopUnloads() throws Exception {
		// In the standard edition, start registers no tool service.
		activator.start(context);
		assertNull(context.getServiceReference(DataObjectHandlerInterface.class.getName()));
		activator.stop(context);

		assertEquals("Terrain File", startTool().getName());
		TerrainObject object = load(tiff("dem.tif", NORTH, 500)).get(0);
		// Stopping the plug-in unregisters every object it loaded and disables each object's
		// elevation model.
		activator.stop(context);
		assertTrue(registered().isEmpty());
		assertFalse(object.getElevationModel().isEnabled());
	}

	@Test
	public void fileFilterTakesTerrainExtensionsAndFolders() throws Exception {
		TerrainTool.TerrainFileFilter filter = startTool().new TerrainFileFilter();
		// Extensions match regardless of case, and both .tif and .gtiff are accepted.
		assertTrue(filter.accept(new File("dem.TIF")));
		assertTrue(filter.accept(new File("dem.gtiff")));
		// Directories pass the filter, while other extensions do not.
		assertTrue(filter.accept(folder.getRoot()));
		assertFalse(filter.accept(new File("photo.png")));
	}

	@Test
	public void loadsEachFileAndLogsABrokenOne() throws Exception {
		final List<LogRecord> errors = new ArrayList<LogRecord>();
		log.addHandler(new Handler() {
			public void publish(LogRecord record) { errors.add(record); }
			public void flush() {}
			public void close() {}
		});
		File broken = folder.newFile("broken.tif");
		// The file has a .tif name but holds no TIFF data, so reading it fails.
		Files.write(broken.toPath(), "not a tiff".getBytes());
		startTool();
		// The broken file sits between two good ones, which shows that its failure neither stops
		// nor reorders the files after it.
		List<TerrainObject> objects = load(tiff("north.tif", NORTH, 500), broken, tiff("south.tif", SOUTH, 1200));

		// A loaded object is placed at its sector's centroid at elevation 0, and the globe then
		// reports the file's elevation there to within 1e-6.
		assertEquals(new Position(NORTH.getCentroid(), 0), objects.get(0).getLocationAsPosition());
		assertEquals(500, globe.getElevation(NORTH.getCentroid().latitude, NORTH.getCentroid().longitude), 1e-6);
		// The broken file still gives a registered object, at Position.ZERO, and exactly one
		// logged error.
		assertEquals(Position.ZERO, objects.get(1).getLocationAsPosition());
		assertEquals(1, errors.size());
		assertEquals(new Position(SOUTH.getCentroid(), 0), objects.get(2).getLocationAsPosition());
		assertEquals(1200, globe.getElevation(SOUTH.getCentroid().latitude, SOUTH.getCentroid().longitude), 1e-6);
	}

	@Test
	public void globeModelIsExtendedOrWrapped() throws Exception {
		// The compound starts empty, so afterwards it must hold only the new object's model.
		CompoundElevationModel compound = new CompoundElevationModel();
		globe.setElevationModel(compound);
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		// When the globe already has a compound model, the object's model is added to it and the
		// globe keeps that same instance.
		assertSame(compound, globe.getElevationModel());
		assertEquals(Arrays.asList(object.getElevationModel()), compound.getElevationModels());

		ZeroElevationModel zero = new ZeroElevationModel();
		globe.setElevationModel(zero);
		object = load(tiff("south.tif", SOUTH, 1200)).get(0);
		// When the globe has any other model, it gets a new compound holding the old model first
		// and the object's model second.
		assertEquals(Arrays.asList(zero, object.getElevationModel()), ((CompoundElevationModel) globe.getElevationModel()).getElevationModels());
	}

	@Test
	public void savedNodeIsRestoredAsTerrainOnly() throws Exception {
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		DBNode node = object.toDBNode();
		assertEquals("Terrain File", node.getTagID());

		// Restoring a node registers a second object after the first one, with the saved file's
		// name and the same location.
		TerrainObject restored = (TerrainObject) tool.createObjectDBNode(node);
		assertEquals(Arrays.asList(object, restored), registered());
		assertEquals("north.tif", restored.getName());
		assertEquals(object.getLocationAsPosition(), restored.getLocationAsPosition());

		node.setTagID("Model File");
		// A node with any other tag is refused with null.
		assertNull(tool.createObjectDBNode(node));
	}

	@Test
	public void showAndHideFollowTheFlag() throws Exception {
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		// The object's enabled flag is passed straight through to its elevation model in both
		// directions.
		object.setEnabled(false);
		assertFalse(object.getElevationModel().isEnabled());
		object.setEnabled(true);
		assertTrue(object.getElevationModel().isEnabled());
	}

	@Test
	public void goToMovesTheView() throws Exception {
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		object.goTo();
		// goTo starts a view animation, which is already running when the call returns.
		assertTrue(wwd.getView().getViewInputHandler().isAnimating());
	}

	@Test
	public void editorShowsTheName() throws Exception {
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		// The first property of the editor's sheet is the object's name, shown as "Name".
		Property property = ((PropertySheetPanel) object.getEditor()).getProperties()[0];
		assertEquals("name", property.getName());
		assertEquals("Name", property.getDisplayName());
		assertEquals("north.tif", property.getValue());
	}

	@Test
	public void unloadsTerrainOnly() throws Exception {
		startTool();
		TerrainObject object = load(tiff("north.tif", NORTH, 500)).get(0);
		// An object that belongs to no terrain file: the tool reports it as unsupported, and
		// unloading it leaves the terrain object registered.
		DataObject other = new DataObject(context, null, false, false, false, false) {};
		assertFalse(tool.supports(other));
		tool.unload(other);
		assertEquals(Arrays.asList(object), registered());

		tool.unload(object);
		assertTrue(registered().isEmpty());
		// Unloading a terrain object both unregisters it and disables its elevation model.
		assertFalse(object.getElevationModel().isEnabled());
	}
}
