/*
 * Exports the live scene graph to XML, restarts the engine, imports the file and exports again,
 * expecting the same text. Each load resets the engine first, so everything read back comes only
 * from the file. The other tests isolate single cases: a number tag, an active animation that
 * shares its image, an active texture followed by others, the properties of an inactive texture,
 * and an output path that cannot be opened.
 */
package com.obsator.droidengine.import_export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import alretra.neonwave.free.R;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;
import com.obsator.droidengine.utility.Vector3D;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceGL;

/**
 * A scene exported with XmlWriter and imported with XmlReader comes back as the same scene graph.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlRoundTripTest
{
	/**
	 * Each test's files live in a fresh folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Before
	public void setUp() throws Exception
	{
		// Every test starts from reset engine statics, since the engine keeps its scene, managers
		// and camera in static fields.
		startEngine();
	}
	
	/** Resets the engine statics as EngineRenderer's constructor does, on the device GL stand-in. */
	private static void startEngine() throws Exception
	{
		// Messenger.init is called by reflection because it cannot be called from this package.
		final Method init = Messenger.class.getDeclaredMethod("init");
		init.setAccessible(true);
		init.invoke(null);
		SceneGraph.init(RuntimeEnvironment.getApplication());
		RSStackHandler.init();
		RSStateController.init();
		TimerManager.init();
		TextureManager.init();
		VBOManager.init();
		Camera.init();
		PickerRay.init();
		SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
		// As the renderer does when the surface changes.
		Camera.setViewport(0, 0, 800, 480);
		// Keeps the camera's own field of view and clip planes and changes only the aspect to 800
		// by 480, so the camera written to XML is the same after both resets.
		Camera.setPerspective(Camera.getFovy(), 800 / 480f, Camera.getZNear(), Camera.getZFar());
	}
	
	@Test
	public void sceneComesBackFromItsXml() throws Exception
	{
		// The tile carries a transform, a local transform, tags of three types, a bounding box,
		// nearly every render state and an interval, so one comparison covers them all.
		final Node tile = new Node("tile", new Tile3D("tile", 1.5f));
		tile.setPosition(1, 2, 3);
		tile.setRotation(10, 0, 0);
		tile.setScale(2, 2, 2);
		tile.setPosition(true, 0, 0.5f, 0);
		tile.setRotation(true, 0, 45, 0);
		tile.setScale(true, 1, 3, 1);
		tile.setTag("kind", "enemy");
		tile.setTag("score", 20);
		tile.setTag("speed", 2.5f);
		tile.setBoundingBox(BoundingVolume.STATIC, "box");
		tile.setColor(0.5f, 0.25f, 1, 1);
		tile.setDithering(true);
		tile.setFaceCulling(true, CullState.FACE_CW, CullState.CULL_FRONT);
		tile.setBackgroundColor(0.1f, 0.2f, 0.3f, 1);
		tile.setClearDepth(0.5f);
		tile.setPolygonRenderMode(PolygonState.FRONT, PolygonState.MODE_LINE);
		tile.setPolygonRenderMode(PolygonState.BACK, PolygonState.MODE_POINT);
		tile.setShadingModel(ShadeState.SHADE_FLAT);
		tile.setDepthTest(false);
		tile.setFog(true, FogState.EXP_FOG, 0.5f, 2, 30, new float[] { 1, 0, 0, 1 });
		tile.setMultiSample(true);
		tile.setHints(HintState.HINT_FASTEST, HintState.HINT_NICEST, HintState.HINT_NICEST, HintState.HINT_DONT_CARE);
		tile.setTrasparency(true, false);
		tile.setInterval(new PosLinearInterval("move", new float[] { 4, 0, 0 }, 1));
		final Node tri = new Node("tri", new Triangle("tri", 0.7f));
		tri.setPosition(-1, 0, 0);
		tri.setBoundingSphere(BoundingVolume.STATIC, "ball");
		// A child under the tile checks that nesting and parent links survive.
		tile.addChild(tri);
		
		// The other roots cover a multi-coloured quad, a hidden image, a parallax, a sprite with
		// two animations, a follower instanced from that sprite, and a textured sphere carrying a
		// tagged, selected ray bound.
		final Node quad = new Node("quad", new Quad("quad", 2, 0.5f));
		quad.setMultiColor(MultiColorState.MULTI_CMY);
		quad.setBoundingQuad(BoundingVolume.STATIC, "flat");
		final Node image = new Node("image", new Image("image", R.drawable.bonus_01, 1, 0.65f));
		image.hide();
		final Node parallax = new Node("parallax", new Parallax("parallax", R.drawable.background_02, Parallax.ON_Z_NEAR));
		final Animation fly = new Animation("fly", R.drawable.general_01, 1024, 1024, 256, 256, 4);
		final Animation glow = new Animation("glow", R.drawable.bonus_01, 512, 512, 256, 256, 2);
		final Sprite ship = new Sprite("ship", new Animation[] { fly, glow }, Sprite.LEFT, 1, 0.8f);
		// A loop limit and a frame other than the first put the sprite's playback state into the
		// document.
		ship.setLoopMax(3);
		fly.setCurrentFrame(2);
		final Node sprite = new Node("sprite", ship);
		sprite.setGravity(9.5f, SceneTask.GRAVITY_RIGHT, 0);
		sprite.enableGravity(true);
		final Node follower = new Node("follower", ship.instanceTo(true));
		final Node sphere = new Node("sphere", new Sphere("sphere", 2.5f, true));
		sphere.setTexture(R.drawable.general_01, TextureState.MAP_TO_SPHERE1, TextureState.ENV_MODULATE);
		sphere.changeTextureProperties(R.drawable.general_01, TextureState.WR_REPEAT, TextureState.WR_REPEAT, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		final BRay ray = new BRay(BoundingVolume.STATIC, "ray", new Vector3D(0, 1, 0));
		ray.setTag("role", "sight");
		ray.showMode(BoundingVolume.SHOW_ALWAYS);
		ray.setSelected(true);
		sphere.setBound(ray);
		for(Node n : new Node[] { tile, quad, image, parallax, sprite, follower, sphere })
			SceneGraph.root.addChild(n);
		// A camera position away from the default is exported too.
		Camera.setPosition(2, 3, 25);
		
		final String exported = export("first.xml");
		// The load resets the engine, so everything compared below comes from the file alone.
		load("first.xml");
		
		// Exported again, the imported scene gives the same document, value for value.
		assertEquals(exported, export("second.xml"));
		final Node back = SceneGraph.root.getChild("tile");
		// The rebuilt child's parent is the rebuilt tile.
		assertEquals(back, back.getChild("tri").getParent());
		assertArrayEquals(new float[] { 1, 2, 3 }, back.getPosition(), 0);
		// The integer tag 20 comes back as the string "20".
		assertEquals("20", back.getStringTagValue("score"));
		assertEquals(1, ((HintState) back.getRenderState(Node.HINT_STATE)).getPerspectiveCorrectionHint());
		// Front and back polygon modes are kept apart: the back face comes back as MODE_POINT, not
		// the front's MODE_LINE.
		assertEquals(PolygonState.MODE_POINT, ((PolygonState) back.getRenderState(Node.POLYGON_STATE)).getPolyBackFace());
		// Geometry sizes come back from the file: 0.65 for the image and 2.5 for the sphere's
		// radius.
		assertEquals(0.65f, ((Image) SceneGraph.root.getChild("image").getGeom()).getSize(), 0);
		assertEquals(2.5f, ((Sphere) SceneGraph.root.getChild("sphere").getGeom()).getRay(), 0);
	}
	
	/** A tag that is not a String was written as null, and the export failed. */
	@Test
	public void numberTagIsWrittenWithItsValue() throws Exception
	{
		final Node node = new Node("node");
		// An integer tag on its own, without the full scene, so a failure points at tag writing.
		node.setTag("score", 20);
		SceneGraph.root.addChild(node);
		
		export("scene.xml");
		load("scene.xml");
		
		assertEquals("20", SceneGraph.root.getChild("node").getStringTagValue("score"));
	}
	
	/** The active animation was selected by its image, which the sprite's first animation also has. */
	@Test
	public void activeAnimationComesBackWhenItSharesItsImage() throws Exception
	{
		final Animation fly = new Animation("fly", R.drawable.general_01, 1024, 1024, 256, 256, 4);
		// turn uses the same drawable as fly, so only its name tells the two apart in the file.
		final Animation turn = new Animation("turn", R.drawable.general_01, 1024, 1024, 512, 512, 8);
		final Sprite ship = new Sprite("ship", new Animation[] { fly, turn }, Sprite.LEFT, 1, 0.8f);
		// turn, the second animation, is made active; a lookup by image would find fly first.
		ship.selectAnimation("turn");
		SceneGraph.root.addChild(new Node("sprite", ship));
		
		export("scene.xml");
		load("scene.xml");
		
		assertEquals("turn", ((Sprite) SceneGraph.root.getChild("sprite").getGeom()).getCurrentAnimation().getName());
	}
	
	/** Each texture read became the active one, so the last texture listed won. */
	@Test
	public void activeTextureComesBackWhenOthersFollowIt() throws Exception
	{
		final Node node = new Node("quad", new Quad("quad"));
		node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
		// bonus_01 is added last and general_01 is then made active again, so the active texture
		// is not the last one listed.
		node.setTexture(R.drawable.bonus_01, TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
		node.selectActiveTexture(R.drawable.general_01);
		SceneGraph.root.addChild(node);
		
		export("scene.xml");
		load("scene.xml");
		
		final TextureState ts = (TextureState) SceneGraph.root.getChild("quad").getRenderState(Node.TEXTURE_STATE);
		assertEquals(R.drawable.general_01, ts.getActiveTexture().getName());
	}
	
	/** Only the active texture got its properties; a texture that already existed kept the old ones. */
	@Test
	public void inactiveTextureKeepsItsProperties() throws Exception
	{
		// The image's own texture, made with default properties as the geom is set, then set to repeat.
		final Node node = new Node("image", new Image("image", R.drawable.bonus_01, 1, 1));
		node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
		// general_01 was added after the image's own bonus_01, and it is bonus_01's wrap and
		// filters that change.
		node.changeTextureProperties(R.drawable.bonus_01, TextureState.WR_REPEAT, TextureState.WR_REPEAT, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		SceneGraph.root.addChild(node);
		
		export("scene.xml");
		load("scene.xml");
		
		// The reloaded bonus_01 texture must still wrap on s as it was set before export.
		assertEquals(1, SceneGraph.root.getChild("image").getTexture(R.drawable.bonus_01).getWrapS());
	}
	
	/** An output file that cannot be opened fails with its cause, before anything is written. */
	@Test
	public void outputInAMissingFolderFailsWithItsCause()
	{
		final XmlWriter writer = new XmlWriter(RuntimeEnvironment.getApplication());
		try
		{
			// setOutput opens the file at once, so a path under a folder that does not exist fails
			// here, with FileNotFoundException as the cause of a RuntimeException.
			writer.setOutput(new File(folder.getRoot(), "missing/scene.xml"));
			fail("the output was taken");
		}
		catch(RuntimeException e)
		{
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}
	
	/** Writes the scene graph to the named file and returns the document. */
	private String export(final String name) throws Exception
	{
		// newFile creates the file in the temporary folder and fails if the name is already taken,
		// so each export in a test needs its own name.
		final File file = folder.newFile(name);
		final XmlWriter writer = new XmlWriter(RuntimeEnvironment.getApplication());
		writer.setOutput(file);
		writer.writeXmlFile();
		// The whole document is read back as UTF-8 text so two exports can be compared string for
		// string.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
	
	/** Starts the engine afresh and builds the scene graph from the named file. */
	private void load(final String name) throws Exception
	{
		startEngine();
		final XmlReader reader = new XmlReader(RuntimeEnvironment.getApplication());
		reader.setInput(new File(folder.getRoot(), name));
		reader.parse();
	}
}
