package com.obsator.droidengine.graphics;

import android.app.Activity;
import android.content.Context;

import com.obsator.droidengine.core.StatUpdater;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

/**
 * The {@code SceneGraph} object is a singleton which holds all references
 * to graphical primitives, render-states, and rendering transformations
 * to be rendered to the screen buffer.
 *
 */
public final class SceneGraph
{
	/**	The scene graph's root node.
	 */
	public static Node root = null;
	
	/**	The application context, used for texture management
	 * and for posting stat updates to the UI thread.
	 */
	protected static Context ctx = null;
	
	/**	The GL context used for all GL 1.0 ES calls 
	 * when rendering the scene graph.
	 */
	protected static MatrixTrackingGL mGL = null;
	
	public static MatrixGrabber mg = null;
	
	
	/** A boolean value asserting that the Debug mode be 
	 * set to true for stats display and real-time analysis.
	 */
	protected static boolean debug = false;
	
	
	/** A boolean value asserting that bounding volumes 
	 * be shown while the Debug mode is on.
	 */
	protected static boolean showBounding = false;
	
	
	/**	An integer value giving the number of Nodes added to the scene
	 * graph since the last draw(gl) call.
	 */
	protected static int tempNodes = 0;
	protected static int tempVisibleNodes = 0;
	
	/** An integer value giving the number AbstractRenderStates added 
	 * to the scene graph since the last draw(gl) call.
	 */
	protected static int tempRenderStates = 0;
	
	/**	An integer value giving the number of Triangles added 
	 * to the scene graph since the last draw(gl) call.
	 */
	protected static int tempTriangles = 0;
	
	/**	An integer value giving the number of Vertex added
	 * to the scene graph since the last draw(gl) call.
	 */
	protected static int tempVertex = 0;
	
	/**	An integer value giving the number of Transformations added
	 * to the scene graph since the last draw(gl) call.
	 */
	protected static int tempTransformations = 0;
	
	
	/**	A integer value giving the number of Nodes in the scene graph. 
	 */
	protected static int NUM_NODES = 0;
	protected static int NUM_VISIBLE_NODES = 0;
	
	/**	A integer value giving the number of RenderStates in the scene graph. 
	 */
	protected static int NUM_RENDERSTATES = 0;
	
	/**	A integer value giving the number of Triangles 
	 * in the scene graph across all included Geometries.
	 */
	protected static int NUM_TRIANGLES = 0;
	
	/**	A integer value giving the number of Vertices in the scene graph across all 
	 * included Geometries.
	 */
	protected static int NUM_VERTEX = 0;
	
	/**	A integer value giving the number of Transformations
	 * in the scene graph across all included Nodes.
	 */
	protected static int NUM_TRANSFORMATIONS = 0;
	
	
	/**
	 * Push and pop keep the bounds pass from changing the caller's current matrix. Loading the
	 * identity starts the walk from world space. This needs setGL to have been called first.
	 */
	public static final void applyBoundsTransformations()
	{
		mGL.glPushMatrix();
		mGL.glLoadIdentity();
		
		// Starts the root with unit scale, so any scale below it builds from 1.
		root.applyGlobalScale(1.f, 1.f, 1.f);
		root.applyBoundsTransformations(mGL);		

		mGL.glPopMatrix();
	}
	
	
	public final static void applyCullingTest()
	{
		root.applyCullingTest(mGL);
	}
	
		
	/**
	 * After this, root, mGL and ctx are null. Any other method in this class will throw until init
	 * and setGL run again.
	 */
	public static final void clear()
	{		
		mGL = null;
		
		mg = null;
		root = null;
		ctx = null;
		
		System.gc();
	}
	
	
	/**
	 * Nodes are deleted before the render-state stack and the cache are reset. The flags also say
	 * whether the shared timer, VBO, texture and camera managers are wiped too.
	 */
	public static final void clearSceneGraph(boolean shouldClearTimerManager, 
											 boolean shouldClearVBOManager, 
											 boolean shouldClearTextureManager, 
											 boolean shouldClearCamera)
	{
		root.deleteNode();
		
		RSStackHandler.clearStack();
		
		// Resets every cached GL value, so the next draw cannot skip a GL call on the grounds that
		// it was already current.
		RSStateController.clearState();
		
		PickerRay.clear();
		
		if(shouldClearTimerManager)
			TimerManager.clear();
		
		if(shouldClearVBOManager)
			VBOManager.clearVBOs();
		
		if(shouldClearTextureManager)
			TextureManager.clearTextures();
		
		if(shouldClearCamera)
			Camera.clear();
		
		System.gc();
	}
	
	
	public static final void draw()
	{
		// In debug mode, nodeCount runs before debugDraw, so the node count is up to date when the
		// stats are drawn.
		if(debug)
		{
			root.nodeCount();
			root.debugDraw(mGL);
		}
		else
		{	
			root.draw(mGL);
		}
	}
	
	
	/**	The {@code findGeom} method is a local method call
	 * which searches the scene graph for the requested
	 * Geom.  This search is done depth first.
	 * 
	 * See also:  findNode
	 * 			
	 * @param geomID	<b>The unique String ID (name) of the desired Geom to retrieve.</b>
	 */
	public static final Geom findGeom(String geomID)
	{
		// A null ID returns null without walking the tree.
		if(geomID == null)
			return null;
		
		return root.findGeom(geomID);
	}
	
	
	/**	The {@code findNode} method is a local method call
	 * which searches the scene graph for the requested
	 * Node.  The Node will be returned if found or null 
	 * if not.
	 * 
	 * This search is done depth first.
	 * 
	 * See also:  <b>Node</b>
	 * 			
	 * @param nodeName	<b>The unique String ID (name) of the desired Node to retrieve.</b>
	 * @return			<b>The found Node or null</b>
	 */
	public static final Node findNode(String nodeName)
	{
		if(nodeName == null)
			return null;
		
		return root.findNode(nodeName);
	}
	
	
	/**	The {@code findNode} method is a local method call
	 * which searches the scene graph for the requested
	 * Node.  True will be returned if found or false
	 * if not.
	 * 
	 * This search is done depth first.
	 * 
	 * See also:  <b>Node<b>
	 *				
	 * @param myNode	<b>The node to find</b>
	 * @return			<b>Whether the node in question was built into the scene graph</b>
	 */
	public static final boolean findNode(Node myNode)
	{
		// A null node returns false without walking the tree.
		if(myNode == null)
			return false;
		
		return root.findNode(myNode);
	}
	
	
	/**	The {@code findNodeByTag} method is a local method call
	 * which searches the scene graph for the requested
	 * Node.  The Node will be returned if found or null 
	 * if not.
	 * 
	 * This search is done depth first.
	 * 
	 * See also:  Node
	 * 			
	 * @param tag	<b>The unique String tag (name) of the desired Node to retrieve.</b>
	 * @return		<b>The found Node or null</b>
	 */
	public static final Node findNodeByTag(String tag)
	{
		if(tag == null)
			return null;
		
		return root.findNodeByTag(tag);
	}
	
	
	/**	Frees unused textures and VBOs.
	 * 
	 * @return	<b>The number of freed resources</b>
	 */
	public static final int freeUnusedResources()
	{
		// ctx must still be set; after clear it is null.
		int numFree = TextureManager.freeUnusedTextures(ctx);	//	returns the number freed		
		// The result is freed textures plus freed VBOs. For example, 3 textures and 2 VBOs gives
		// 5.
		numFree += VBOManager.freeUnusedVBOs();
		
		System.gc();
		
		return numFree;
	}
	
	
	public static int getInstanceCount(Geom geom)
	{
		return root.getInstanceCount(geom);
	}
	
	
	/**	The {@code getNodeCount()} method returns 
	 * the total number of Nodes currently in the scene graph.
	 * 
	 * @return <b>The total number of Nodes currently in the scene graph.</b>
	 */
	public final static int getNodeCount()
	{
		return NUM_NODES;
	}
	
	
	/**	The {@code getRenderStateCount()} method returns 
	 * the total number of AbstractRenderStates currently in the scene graph.
	 * 
	 * @return <b>The total number of AbstractRenderStates currently in the scene graph.</b>
	 */
	public final static int getRenderStateCount()
	{
		return NUM_RENDERSTATES;
	}
	
	
	/**	The {@code getTransformationsCount()} method returns 
	 * the total number of _Transformations currently in the scene graph.
	 * 
	 * @return <b>The total number of _Transformations currently in the scene graph.</b>
	 */
	public static int getTransformationsCount()
	{
		return NUM_TRANSFORMATIONS;
	}
	
	
	/**	The {@code getTriangleCount()} method returns 
	 * the total number of Triangles currently in the scene graph.
	 * 
	 * @return <b>The total number of Triangles currently in the scene graph.</b>
	 */
	public final static int getTriangleCount()
	{
		return NUM_TRIANGLES;
	}
	
	
	/**	The {@code getVertexCount()} method returns 
	 * the total number of Vertex Positions currently in the scene graph.
	 * 
	 * @return <b>The total number of Vertex Positions currently in the scene graph.</b>
	 */
	public final static int getVertexCount()
	{
		return NUM_VERTEX;
	}
	
	
	/**	The {@code getVisibleNodesCount()} method returns 
	 * the total number of visible Nodes currently in the scene graph.
	 * 
	 * @return <b>The total number of visible Nodes currently in the scene graph.</b>
	 */
	public static int getVisibleNodesCount()
	{
		return NUM_VISIBLE_NODES;
	}
	
	
	/**	The {@code init} method resets the debug counters, creates the 
	 * root node with its defaults and creates the default bounding geoms,
	 * texture coordinate buffers and multi-color buffers.
	 * 
	 * Must be called before trying to draw(gl) anything from the scene graph.
	 * 
	 * @param ctx	<b>The application context used by the scene graph.</b>
	 */
	public static final void init(Context ctx)
	{
		//	INITIALIZE VARIABLES

		debug = false;
		showBounding = false;
		
		tempNodes = 0;
		tempVisibleNodes = 0;
		tempRenderStates = 0;
		tempTriangles = 0;
		tempVertex = 0;
		tempTransformations = 0;
		NUM_NODES = 0;
		NUM_VISIBLE_NODES = 0;
		NUM_RENDERSTATES = 0;
		NUM_TRIANGLES = 0;
		NUM_VERTEX = 0;
		NUM_TRANSFORMATIONS = 0;
		
		
		// mGL stays null until setGL is called, so drawing or bounds passes before that will
		// throw.
		mGL = null;
		
		mg = new MatrixGrabber();
		// The root must exist before setRootToDefaults, which calls into it.
		root = new Node("root");
		SceneGraph.ctx = ctx;
		
		SceneGraph.setRootToDefaults();
		
		// The default bounding geoms and shared buffers are created after the root. They are not
		// tied to the context.
		BoundingVolume.createDefaultBoundingGeoms();
		
		TextureState.createDefaultTexCoordBuffers();
		
		MultiColorState.createDefaultMultiColorBuffers();
	}
	
	
	public static final boolean isDebugModeOn()
	{
		return debug;
	}
	
	
	public static final boolean isShowBoundingOn()
	{
		return showBounding;
	}
	
	
	/**	An accessor method which will enable or disable
	 * the draw(gl) debug cycle so that stats can be read.
	 * Disabling it also resets all counters.
	 * 
	 * See also:  Node.debugDraw(gl), Node.nodeCount
	 * 
	 * @param b <b>True to enable the Debug mode for the stats display, false otherwise.</b>
	 * @param showBounding <b>True to show bounding volumes while in Debug mode.</b>
	 * @see <b>Node.debugDraw, Node.nodeCount</b>
	 */
	public static final void setDebugMode(boolean b, boolean showBounding)
	{		
		debug = b;
		SceneGraph.showBounding = showBounding;
		
		// Leaving debug mode always switches bounding display off and zeroes every counter,
		// whatever showBounding was passed.
		if(!debug)
		{			
			SceneGraph.showBounding = false;
			
			tempNodes = 0;
			tempRenderStates = 0;
			tempTriangles = 0;
			tempVertex = 0;
			tempVisibleNodes = 0;
			tempTransformations = 0;
			
			NUM_NODES = 0;
			NUM_VISIBLE_NODES = 0;
			NUM_RENDERSTATES = 0;
			NUM_TRIANGLES = 0;
			NUM_VERTEX = 0;
			NUM_TRANSFORMATIONS = 0;						

			((Activity)ctx).runOnUiThread(new StatUpdater(ctx, StatUpdater.HIDE));
		}
		else
		{
			((Activity)ctx).runOnUiThread(new StatUpdater(ctx, StatUpdater.SHOW));
		}
	}


	public static final void setGL(MatrixTrackingGL mtGL)
	{
		mGL = mtGL;
	}


	/**	This method call will set or reset the root node
	 * to all defaults, wiping out any previous rendering
	 * transformations that may have been applied.
	 */
	public static final void setRootToDefaults()
	{
		// Each setter with no arguments restores the root's default for one state group.
		root.setColor();
		root.setFaceCulling();
		root.setBackgroundColor();
		root.setPolygonRenderMode();
		root.setShadingModel();
		root.setDepthTest();
		root.setTexture();
		root.setFog();
		root.setAntialiasing();
		root.setHints();
		root.setTrasparency();
	}
}
