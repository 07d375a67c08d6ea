package alretra.neonwave.free.loop;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.Host;

import static org.junit.Assert.assertTrue;

/** Test helper: the game started as the launcher starts it, with ways to reach a state and listen to messages. */
class GameRun
{
	final Host<GameActivity> host = Host.start(GameActivity.class);
	final GameActivity activity = host.activity;

	int state()
	{
		return activity.getFSMTask().getCurrentState() == null ? -1 : activity.getFSMTask().getCurrentState().getStateId();
	}

	View view(int id)
	{return activity.findViewById(id);}

	boolean shown(int id)
	{return view(id).getVisibility() == View.VISIBLE;}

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
		waitFor("play input", () -> state() == 2 && !shown(alretra.neonwave.free.R.id.text_msg) && "Start!".equals(text(alretra.neonwave.free.R.id.text_msg)), 15000);
	}

	String text(int id)
	{return ((android.widget.TextView) view(id)).getText().toString();}

	/** A touch at the given view pixels, as the screen reports it. */
	void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Records each message of the subject, with its data, as it is sent. */
	ArrayList<Bundle> listen(String subject)
	{
		ArrayList<Bundle> heard = new ArrayList<>();
		MessengerReceiver r = (s, data) -> {synchronized(heard) {heard.add(data == null ? new Bundle() : new Bundle(data));}};
		Messenger.register(subject, r);
		return heard;
	}

	void stop()
	{host.stop();}
}
