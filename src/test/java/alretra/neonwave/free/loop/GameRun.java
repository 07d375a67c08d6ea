package alretra.neonwave.free.loop;

import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the game started as the launcher starts it, with ways to reach a state and listen to messages. */
class GameRun
{
	/**
	 * Each GameRun starts its own activity, and stop() ends it.
	 */
	final Host<GameActivity> host = Host.start(GameActivity.class);
	final GameActivity activity = host.activity;

	int state()
	{
		// Returns -1 before the state machine has a state.
		return activity.getFSMTask().getCurrentState() == null ? -1 : activity.getFSMTask().getCurrentState().getStateId();
	}

	View view(int id)
	{return activity.findViewById(id);}

	boolean shown(int id)
	{return view(id).getVisibility() == View.VISIBLE;}

	/**
	 * A timeout fails the test instead of returning false.
	 */
	void waitFor(String what, BooleanSupplier done, long millis)
	{assertTrue("timed out waiting for " + what, host.runUntil(done, millis));}

	/** Splash, then the menu until its buttons take clicks. */
	void toMenu()
	{waitFor("menu buttons", () -> state() == 1 && view(alretra.neonwave.free.R.id.button_start).isClickable(), 15000);}

	/** Start pressed, then play until "ready" and "start" have shown and gone. */
	void toPlay()
	{
		toMenu();
		host.activity.runOnUiThread(() -> view(alretra.neonwave.free.R.id.button_start).performClick());
		// Hidden text reading "Start!" marks the end of the intro; before "Ready" shows, the text
		// is hidden too but does not read "Start!".
		waitFor("play input", () -> state() == 2 && !shown(alretra.neonwave.free.R.id.text_msg) && "Start!".equals(text(alretra.neonwave.free.R.id.text_msg)), 15000);
	}

	String text(int id)
	{return ((android.widget.TextView) view(id)).getText().toString();}

	/** A touch at the given view pixels, as the screen reports it. */
	void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same, with no meta state.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Records each message of the subject, with its data, as it is sent. */
	ArrayList<Bundle> listen(String subject)
	{
		ArrayList<Bundle> heard = new ArrayList<>();
		MessengerReceiver r = (s, data) -> {
			// A null bundle is recorded as an empty one.
			Bundle b = data == null ? new Bundle() : new Bundle(data);
			// shotGap measures gaps from this stamp.
			b.putLong("heard_at", System.currentTimeMillis());
			// Receivers run on the GL thread while the test reads the list.
			synchronized(heard) {heard.add(b);}
		};
		Messenger.register(subject, r);
		return heard;
	}

	/** Runs the code on the GL thread between frames, as the game's own code runs, and waits for it. */
	void onGl(Runnable code)
	{
		AtomicBoolean done = new AtomicBoolean();
		// A subject of its own, so no other receiver runs with this code.
		String subject = "test-gl-" + System.nanoTime();
		// The receiver is never unregistered, so done keeps the code from running again if the
		// subject is sent again.
		Messenger.register(subject, (s, b) -> {if(!done.get()) {code.run(); done.set(true);}});
		Messenger.send(subject, null);
		waitFor("the GL thread", done::get, 2000);
	}

	/** The view x, in pixels, where the world point (x, y, 0) shows. */
	float screenX(float x, float y)
	{
		float[] clip = new float[4];
		android.opengl.Matrix.multiplyMV(clip, 0, Camera.projection_modelview_Matrix, 0, new float[] {x, y, 0f, 1f}, 0);
		// Maps NDC x in [-1, 1] to view pixels. For example, border 0, width 800 and NDC 0.5 give
		// 600.
		return Camera.getXBorder() + (clip[0] / clip[3] + 1f) * Camera.getWidth() / 2f;
	}

	/** How many times the sound of the raw resource was played. */
	int played(int raw)
	{return shadowOf((SoundPool) read(SoundHandler.class, "sp", null)).getResourcePlaybacks(raw).size();}

	/** The game's timer of that name. */
	Timer timer(String name)
	{
		// Iterates over a copy, so a timer the loop adds or removes doesn't break the iteration.
		for(Timer t : new ArrayList<Timer>((ArrayList<Timer>) read(TimerManager.class, "timers", null)))
			if(t.getName().equals(name))
				return t;
		throw new AssertionError("no timer " + name);
	}

	/** A field the game keeps to itself, of the object (null: static). */
	static Object read(Class<?> type, String field, Object of)
	{
		try {return field(type, field).get(of);}
		catch(ReflectiveOperationException e) {throw new AssertionError(e);}
	}

	/** Sets a field the game keeps to itself, of the object (null: static). */
	static void write(Class<?> type, String field, Object of, Object value)
	{
		try {field(type, field).set(of, value);}
		catch(ReflectiveOperationException e) {throw new AssertionError(e);}
	}

	private static Field field(Class<?> type, String field) throws NoSuchFieldException
	{
		Field f = type.getDeclaredField(field);
		// Needed to reach private fields.
		f.setAccessible(true);
		return f;
	}

	void stop()
	{host.stop();}
}
