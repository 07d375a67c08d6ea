/*
 * Drives the game with GameRun from launch through splash, menu and the play intro, and checks the
 * engine's loop, input and debug stats. Messages sent from the test thread are queued and
 * delivered on the GL thread as frames run; the tests wait for them through the host's frame loop.
 * Touches go through GameRun.touch and arrive as Game-Inputs messages.
 */
package alretra.neonwave.free.loop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;

import com.obsator.droidengine.core.GameInput;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretra.neonwave.free.R;

/** The program's start: splash, menu, play, the engine loop, input and the debug stats. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	private final GameRun game = new GameRun();

	@After
	public void stop()
	{game.stop();}

	@Test
	public void splashFadesTheLogoInAndOutThenShowsTheMenu()
	{
		long start = System.currentTimeMillis();
		// The splash text is shown on the UI thread, after the state has added its logo node.
		game.waitFor("splash logo and text", () -> game.state() == 0 && SceneGraph.findNode("ffg-node") != null && game.shown(R.id.text_pleaseClick), 5000);
		game.waitFor("menu", () -> game.state() == 1, 10000);
		long took = System.currentTimeMillis() - start;
		// The splash, fading its logo in and out, must last at least 5 s from launch to menu.
		assertTrue("splash lasted " + took + " ms", took >= 5000);
		game.waitFor("splash text hidden", () -> !game.shown(R.id.text_pleaseClick), 1000);
	}

	@Test
	public void menuButtonsTakeClicksOnlyAfterTheFade()
	{
		game.waitFor("menu", () -> game.state() == 1, 10000);
		// Right after the menu state begins, its node exists but the buttons are still hidden and
		// take no clicks.
		Node menu = SceneGraph.findNode("menu-node");
		assertNotNull(menu);
		assertFalse(game.shown(R.id.button_start));
		assertFalse(game.view(R.id.button_start).isClickable());
		// toMenu waits until the start button is clickable, the end of the fade.
		game.toMenu();
		assertTrue(game.shown(R.id.button_start) && game.shown(R.id.button_highscores) && game.shown(R.id.button_moreGames));
		assertTrue(game.shown(R.id.image_title) && game.shown(R.id.image_planet) && game.shown(R.id.adView1));
		assertTrue(game.view(R.id.button_moreGames).isClickable());
	}

	@Test
	public void startShowsReadyThenStartThenTheHudWithInputOn()
	{
		ArrayList<Bundle> inputs = game.listen("Game-Inputs");
		game.toMenu();
		game.activity.runOnUiThread(() -> game.view(R.id.button_start).performClick());
		game.waitFor("ready", () -> game.state() == 2 && game.shown(R.id.text_msg) && "Ready".equals(game.text(R.id.text_msg)), 5000);
		// Inputs sent before "Ready" showed are dropped, so only this touch is checked.
		inputs.clear();
		game.touch(MotionEvent.ACTION_DOWN, 400, 300);
		// "Ready" and "Start!" each stay their 2 s animation and the frames that see it end.
		game.waitFor("start", () -> "Start!".equals(game.text(R.id.text_msg)), 8000);
		// A touch during the intro must not produce any Game-Inputs message.
		assertTrue("input reached the game before the start", inputs.isEmpty());
		game.waitFor("play", () -> !game.shown(R.id.text_msg), 8000);
		game.host.run(200);
		assertEquals("score:0", game.text(R.id.text_score));
		assertEquals("wave:1", game.text(R.id.text_wave));
		game.touch(MotionEvent.ACTION_DOWN, 400, 300);
		game.waitFor("input", () -> !inputs.isEmpty(), 2000);
	}

	@Test
	public void loopDeliversQueuedMessagesOnTheGlThreadEachFrame()
	{
		String[] thread = new String[1];
		// Android's GLSurfaceView names its render thread "GLThread" plus a number.
		Messenger.register("probe", (s, b) -> thread[0] = Thread.currentThread().getName());
		Messenger.send("probe", null);
		game.waitFor("probe", () -> thread[0] != null, 2000);
		assertTrue(thread[0].startsWith("GLThread"));
		// A receiver that unregisters itself as it handles the message, before another and alone.
		int[] heard = new int[3];
		MessengerReceiver once = new MessengerReceiver()
		{
			public void receive(String s, Bundle b)
			{
				// probe counts in slot 0 and alone in slot 2; the other probe receiver counts in
				// slot 1.
				heard[s.equals("probe") ? 0 : 2]++;
				Messenger.unregister(s, this);
			}
		};
		Messenger.register("probe", once);
		Messenger.register("probe", (s, b) -> heard[1]++);
		Messenger.register("alone", once);
		// The once receiver unregisters while probe is delivered, yet the receiver after it must
		// still run, making heard[1] equal 1.
		Messenger.send("probe", null);
		game.waitFor("the probe's receivers", () -> heard[1] == 1, 2000);
		// Sent on the GL thread, alone still reaches once, which then drops that subject as well.
		game.onGl(() -> Messenger.send("alone", null));
		// once is gone from probe now, so only slot 1 rises. The counts end as {1, 2, 1}.
		Messenger.send("probe", null);
		game.waitFor("the probe again", () -> heard[1] == 2, 2000);
		assertArrayEquals(new int[] {1, 2, 1}, heard);
	}

	@Test
	public void touchReachesGameInputsWithItsPlace()
	{
		float[] seen = new float[3];
		Messenger.register("Game-Inputs", (s, b) -> {
			// The touch arrives as a serialized list of GameInput; the first item holds this
			// press.
			GameInput in = ((ArrayList<GameInput>) b.getSerializable("input")).get(0);
			seen[0] = in.getState(); seen[1] = in.getX(); seen[2] = in.getY();
		});
		game.host.run(300);
		game.touch(MotionEvent.ACTION_DOWN, 120, 80);
		// The wait relies on the pressed state being non-zero.
		game.waitFor("input", () -> seen[0] != 0, 2000);
		assertEquals(GameInput.PRESSED, (int) seen[0]);
		// The coordinates must reach the game as the view pixels touched, unchanged.
		assertEquals(120f, seen[1], 0.01f);
		assertEquals(80f, seen[2], 0.01f);
	}

	@Test
	public void debugModeFillsTheStatsLine()
	{
		game.host.run(300);
		// Debug mode is switched from the test thread; the stats line is then filled by frames.
		SceneGraph.setDebugMode(true, false);
		game.waitFor("stats", () -> game.text(R.id.text_statCounter).startsWith("fps:"), 3000);
		assertTrue(game.text(R.id.text_statCounter).contains("nodes:"));
	}
}
