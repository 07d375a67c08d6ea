/*
 * Stand-in for the phone that hosts the program: starts an activity under Robolectric with the
 * device stand-ins (GL surface, frustum culling, media framework) and keeps the main looper
 * and its clock running in step with real time while the GL thread draws frames.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Host<T extends Activity>
{
	public final ActivityController<T> controller;
	public final T activity;
	/** Real time and the main looper's clock at the launch */
	private final long startNanos = System.nanoTime(), startClock = SystemClock.uptimeMillis();

	private Host(Class<T> type)
	{
		ShadowGLSurfaceView.failure = null;
		// The device's media framework knows every raw resource the program plays, as a track of ten
		// minutes: Robolectric's player schedules two events each time a looping track restarts,
		// so a short looping track would fill the main looper, twice over at every loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// A view animation's frames wait for the main looper's clock, which runUntil moves in step
		// with real time, instead of moving the clock on by a frame each time one is asked for.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
	}

	/** Launches the activity as the phone's launcher does. */
	public static <T extends Activity> Host<T> start(Class<T> type)
	{return new Host<>(type);}

	/** Keeps the program running for the given milliseconds of real time. */
	public void run(long millis)
	{runUntil(() -> false, millis);}

	/** Keeps the program running until done answers true or the milliseconds pass; tells which. */
	public boolean runUntil(BooleanSupplier done, long millis)
	{
		long end = System.nanoTime() + millis * 1000000L;
		while(System.nanoTime() < end)
		{
			// The main looper's clock moves on to the real time since the launch, by 50 ms at most
			// a turn, so a slow turn does not make the next one slower still.
			long behind = (System.nanoTime() - startNanos) / 1000000L - (SystemClock.uptimeMillis() - startClock);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, Math.max(1, behind))));
			if(ShadowGLSurfaceView.failure != null)
				throw new AssertionError("GL thread failed", ShadowGLSurfaceView.failure);
			if(done.getAsBoolean())
				return true;
			try {Thread.sleep(10);}
			catch(InterruptedException e) {Thread.currentThread().interrupt(); return false;}
		}
		return done.getAsBoolean();
	}

	/** Ends the GL thread, then the activity. */
	public void stop()
	{
		ShadowGLSurfaceView.stopAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
