package com.obsator.droidengine.core;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Implements the GLSurfaceView.Renderer interface
 * Implements a fixed or variable frame rate
 * Also keeps track of frames per second
 */
public final class EngineRenderer implements GLSurfaceView.Renderer
{
	/** Current times, in milliseconds */
	private long mCurrentTime, mCurrentTimeS;
	
	/** Frame rate lock */
	private long mInterval;
	
	/** Previous update time, in milliseconds */
	private long mLastTime, mLastTimeS;
	
	/** Engine on boolean */
	private boolean boot, engineOn;
	
	/** Calculated FPS */
	private int mFps, mLastFps;
	
	/** GL Context */
	private MatrixTrackingGL mGL;
	
	/** Calling Context needed to call activity methods */
	private Context ctx;
	
	/** Reference to manager to execute tasks during the frame cycle */
	private TaskManager taskManager;
	
	/** Stats Updater */
	private StatUpdater stats;

	
	/** Initiates the runnable */
	protected EngineRenderer(Context ctx, TaskManager taskManager)
	{
		//Context
		this.ctx = ctx;
		
		//GL10 and Task Manager
		mGL           = null;
		// The manager is kept by reference; executeTasks() runs on it once per drawn frame.
		this.taskManager = taskManager;
		
		//MSG to StatUpdate
		stats         = new StatUpdater(this.ctx,StatUpdater.UPDATE);
		
		//Booleans
		boot          = false;
		// Starts on so the surface callbacks set up GL; turnOffEngine() is the only place that
		// clears it.
		engineOn      = true;
		
		//Default times
		mCurrentTimeS = mCurrentTime = mLastTimeS = mLastTime = System.currentTimeMillis();
		
		//Default fps
		mFps = mLastFps = 0;
		
		//No frame rate lock
		mInterval =  0;
		
		//Initialize the static engine subsystems
		SceneGraph.init(this.ctx);
		// Each subsystem is static and reset here, so building a second renderer wipes the first
		// one's state.
		RSStackHandler.init();
		RSStateController.init();
		TimerManager.init();
		TextureManager.init();
		VBOManager.init();
		Camera.init();
		PickerRay.init();
	}
	
	
	/** Signals when the engine is ready */
	protected synchronized boolean booted()
	{return boot;}

	/** Gets the actual frame-rate */
	protected final synchronized float getFrameRate()
	{return mLastFps;}

	
	/** Frame update */
	@Override
	public final synchronized void onDrawFrame(GL10 gl)
	{

		// The first frame runs the game's init on the GL thread, where a GL context is current;
		// the frame then draws normally.
		if(!boot)
		{
			// The boot frame is never skipped, even when the engine is off.
			DeviceConfiguration.printDeviceInfo();
			((EngineActivity)ctx).onInitGame();
			boot=true;
			// A collection hint after loading so that start-up garbage is less likely to be
			// gathered mid-game.
			System.gc();
		}
		else
			if(!engineOn)
				return;
		
		/** Calculates FPS and updates the stats, every second*/
		if(mCurrentTimeS-mLastTimeS < 1000)
		{mCurrentTimeS = java.lang.System.currentTimeMillis();}
		else
		{
			/** Store the current time */
			mLastTimeS = mCurrentTimeS;
			
			/** Display frame stats only if debug mode is on */
			if(SceneGraph.isDebugModeOn())
			{
				// The triangle rate is triangles per frame times frames in the last second, e.g.
				// 2000 triangles at 30 fps gives 60000.
				stats.setStats(mFps,SceneGraph.getNodeCount(),SceneGraph.getVertexCount(),SceneGraph.getTriangleCount(),SceneGraph.getRenderStateCount(),SceneGraph.getTriangleCount()*mFps,SceneGraph.getVisibleNodesCount(),SceneGraph.getTransformationsCount());
				
				((Activity)ctx).runOnUiThread(stats);
			}
			
			/** Backup counter and reset */
			mLastFps = mFps;
			// mLastFps keeps the completed second's count for getFrameRate(); mFps counts the new
			// second from zero.
			mFps = 0;
		}
		
		/** Lock to specific hertz cadence */
		while(mCurrentTime-mLastTime < mInterval)
		{mCurrentTime = java.lang.System.currentTimeMillis();}
		
		// The lock spins instead of sleeping and holds the renderer lock while it waits; with
		// mInterval 0 it does not loop.
		mLastTime = mCurrentTime;
		
		/** Loads the identity matrix as the current texture and modelview matrix, before any drawing in the frame */
		mGL.glMatrixMode(GL10.GL_TEXTURE);
		// The texture and modelview matrices are reset each frame, so nothing carries over between
		// frames.
		mGL.glLoadIdentity();
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glLoadIdentity();


		// Queued messages from other threads are delivered before tasks run, so tasks see this
		// frame's inputs.
		Messenger.flush();

		/** Calls all the execute() tasks */
		taskManager.executeTasks();

		/** This clears both the RGB buffer (using the color defined in glClearColor) and the Z-buffer */
		mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// Texture loads and unloads happen after the clear and before any node is drawn.
		TextureManager.update();
		
		/** Vertex Array client state */
		if(!RSStateController.queryState(RSStateController.VERTEX_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.VERTEX_ARRAY_ENABLE])
		{
			// State slot 10 tracks the vertex array client state; it is set again when the cache
			// says off or on its first run.
			mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			RSStateController.setState(RSStateController.VERTEX_ARRAY_ENABLE,true);
		}
		
		/** Applies all the frustum and matrix transformations to nodes in a sweep operation */
		SceneGraph.applyBoundsTransformations();
		
		/** Does a second sweep over all the scene graph and applies frustum culling, to exclude from the renderable list
		 * every nodes that don't fall into view frustum */
		SceneGraph.applyCullingTest();
		
		/** Draw all the nodes in the repository */
		SceneGraph.draw();
		
		/** Execute all OpenGL applied so far */
		mGL.glFlush();
		
		/** Increases frame counter */
		mFps++;
	}

	/** Window is created */
	@Override
	public final synchronized void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// After turnOffEngine() the surface is no longer rebuilt, and mGL stays as it was.
		if(engineOn)
		{
			/** Wraps the GL10 instance in a MatrixTrackingGL instance */
			mGL = new MatrixTrackingGL(gl);
			// A new surface means a new GL context, so the wrapper is handed to the scene graph
			// again before any draw.
			SceneGraph.setGL(mGL);

			/** Grabs device GL info */
			DeviceConfiguration.grabGLInfo(mGL);
		
			/** Regenerates the buffers of the meshes */
			VBOManager.regenVBOs();
			
			/** Reassign names to textures */
			TextureManager.regenTextures();
			
			/** Clear So we get back from a blank state */
			RSStackHandler.clearStack();
			// Cached state and the stack belonged to the lost context, so they are cleared to make
			// the next calls go through to GL.
			RSStateController.clearState();
		}
	}
	
	/** Window became visible and resize */
	@Override
	public final synchronized void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if(engineOn)
		{
			// The aspect ratio is width over height, e.g. 800x480 gives 1.667; a height of 0 would
			// give infinity.
			Camera.setViewport(0,0,width,height);
			Camera.setPerspective(Camera.getFovy(), width / (float) height, Camera.getZNear(), Camera.getZFar());
		}
	}

	/** Sets the minimum interval between frames, in milliseconds */
	protected final synchronized void setFrameRate(long interval)
	{mInterval=interval;}
	
	/** Used to turn off the engine */
	protected final synchronized void turnOffEngine()
	{
		// Cleared before the scene is torn down so later frames return early instead of drawing
		// freed nodes.
		engineOn=false;
		SceneGraph.clearSceneGraph(true,true,true, true);
		SceneGraph.clear();
	}
}
