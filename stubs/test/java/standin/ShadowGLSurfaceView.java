/*
 * Stand-in for the device's GL surface (a Robolectric shadow of android.opengl.GLSurfaceView).
 * setRenderer runs the renderer as a phone does, on its own thread named "GLThread <n>":
 * onSurfaceCreated and onSurfaceChanged(800, 480) with a new device GL, then onDrawFrame
 * about sixty times a second. queueEvent runs its Runnable there; onPause stops the frames and
 * loses the surface, so onResume starts again from onSurfaceCreated.
 */
package standin;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView
{
	public static final int WIDTH = 800, HEIGHT = 480;

	private static final AtomicInteger threadCount = new AtomicInteger(1);
	private static final ArrayList<ShadowGLSurfaceView> running = new ArrayList<>();
	/** What a GL thread threw, as a phone would crash on it; null while none did. */
	public static volatile Throwable failure;

	private final Object lock = new Object();
	private final ArrayList<Runnable> events = new ArrayList<>();
	private GLSurfaceView.Renderer renderer;
	private Thread glThread;
	private boolean paused, surfaceLost = true, exit, inFrame;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.renderer = renderer;
		glThread = new Thread(this::loop, "GLThread " + threadCount.getAndIncrement());
		glThread.setDaemon(true);
		synchronized(running) {running.add(this);}
		glThread.start();
	}

	@Implementation
	protected void queueEvent(Runnable event)
	{
		synchronized(lock) {events.add(event); lock.notifyAll();}
	}

	/** Stops the frames once the one being drawn ends; the surface is lost. */
	@Implementation
	protected void onPause()
	{
		synchronized(lock)
		{
			paused = true;
			surfaceLost = true;
			while(inFrame)
				waitOn();
		}
	}

	@Implementation
	protected void onResume()
	{
		synchronized(lock) {paused = false; lock.notifyAll();}
	}

	/** Ends every GL thread and waits for it, as a device does when the surface goes away. */
	public static void stopAll()
	{
		ArrayList<ShadowGLSurfaceView> views;
		synchronized(running) {views = new ArrayList<>(running); running.clear();}
		for(ShadowGLSurfaceView v : views)
		{
			synchronized(v.lock) {v.exit = true; v.lock.notifyAll();}
			try {v.glThread.join(5000);}
			catch(InterruptedException e) {Thread.currentThread().interrupt();}
		}
	}

	private void waitOn()
	{
		try {lock.wait();}
		catch(InterruptedException e) {exit = true;}
	}

	private void loop()
	{
		GL10 gl = null;
		while(true)
		{
			ArrayList<Runnable> todo;
			synchronized(lock)
			{
				while(!exit && paused && events.isEmpty())
					waitOn();
				if(exit)
					return;
				todo = new ArrayList<>(events);
				events.clear();
				inFrame = !paused;
			}
			try
			{
				for(Runnable event : todo)
					event.run();
				if(inFrame)
				{
					if(surfaceLost)
					{
						gl = DeviceGL.create();
						surfaceLost = false;
						// The config is null here, unlike GLSurfaceView, which passes the
						// EGLConfig it chose.
						renderer.onSurfaceCreated(gl, null);
						// The size is always 800 by 480 here, unlike GLSurfaceView, which passes
						// the surface's own size.
						renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
					}
					renderer.onDrawFrame(gl);
				}
			}
			catch(Throwable t)
			{
				failure = t;
				t.printStackTrace();
				synchronized(lock) {exit = true;}
			}
			finally
			{
				synchronized(lock) {inFrame = false; lock.notifyAll();}
			}
			try {Thread.sleep(16);}
			catch(InterruptedException e) {return;}
		}
	}
}
