/*
 * Drives the game with GameRun through the screens around play: game over, the highscores dialog,
 * the store link, the back key, leaving and relaunching the app, the pause menu item and the
 * music. Game over is forced by setting StageHandler's static totals and sending game_over, as the
 * game itself does. Sound and engine state is read by reflection, and Robolectric shadows give
 * dialogs, started intents and media player state. Each test builds its own GameRun and stops it
 * in @After.
 */
package alretra.neonwave.free.loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.RecordingGL;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.StageHandler;

/** Game over screen, the menu's other buttons, the back key, leaving the app, pause, music and a new surface. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest
{
	private final GameRun game = new GameRun();

	@After
	public void stop()
	{game.stop();}

	private void click(int id)
	{
		// The click runs on the UI thread; the 100 ms that follow let the game handle it before
		// the next check.
		game.activity.runOnUiThread(() -> game.view(id).performClick());
		game.host.run(100);
	}

	private void back()
	{
		// A back press needs both the down and the up event.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Play until the game's own game over message, with the given totals. */
	private void toGameOver(int score, int destroyed)
	{
		// These totals are set before game_over is sent so the game over screen shows them.
		StageHandler.totalScore = score;
		StageHandler.destroyedCount = destroyed;
		Messenger.send("game_over", null);
		game.waitFor("game over", () -> game.state() == 3 && game.shown(R.id.button_playAgain), 3000);
	}

	private static MediaPlayer music() throws Exception
	{
		// currentMusic is a static field, so it is read with a null object.
		Field f = SoundHandler.class.getDeclaredField("currentMusic");
		f.setAccessible(true);
		return (MediaPlayer) f.get(null);
	}

	private String[] highscoresShown()
	{
		click(R.id.button_highscores);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Highscores", shadowOf(dialog).getTitle().toString());
		ListView list = dialog.getListView();
		// When no score is stored the dialog has no list view, and the result is empty.
		String[] items = new String[list == null ? 0 : list.getAdapter().getCount()];
		for(int i = 0; i < items.length; i++)
			items[i] = list.getAdapter().getItem(i).toString();
		// Dismissed so the next call reads a new dialog from getLatestDialog.
		dialog.dismiss();
		return items;
	}

	@Test
	public void gameOverShowsTheTotalsAndItsButtonsLeadToPlayAndMenu()
	{
		game.toPlay();
		toGameOver(120, 7);
		assertEquals("Total score: 120", game.text(R.id.text_totalScore));
		assertEquals("Destroyed: 7", game.text(R.id.text_destroyedCount));
		// The wave never rose in this run, so it still reads 1.
		assertEquals("Wave: 1", game.text(R.id.text_waveCount));
		assertTrue(game.shown(R.id.text_gameOver) && game.shown(R.id.adView2));
		assertFalse(game.shown(R.id.text_score));
		click(R.id.button_playAgain);
		// The HUD shows once play has entered and reset the totals.
		game.waitFor("new game", () -> game.state() == 2 && !game.shown(R.id.button_playAgain) && game.shown(R.id.text_score), 3000);
		// Play again resets the score, so the next toGameOver starts from 0.
		assertEquals(0, StageHandler.totalScore);
		toGameOver(5, 1);
		click(R.id.button_backToMenu);
		game.waitFor("menu", () -> game.state() == 1 && !game.shown(R.id.text_gameOver), 3000);
	}

	@Test
	public void submittedScoreIsKeptOnceAndShownInTheHighscores()
	{
		game.toMenu();
		assertEquals(0, highscoresShown().length);
		game.activity.runOnUiThread(() -> game.view(R.id.button_start).performClick());
		game.waitFor("play", () -> game.state() == 2 && game.shown(R.id.text_score), 3000);
		toGameOver(120, 7);
		click(R.id.button_submitScore);
		// One click must disable submit, so a score cannot be kept twice.
		assertFalse("a second submit is offered", game.view(R.id.button_submitScore).isEnabled());
		back();
		game.waitFor("menu", () -> game.state() == 1 && game.view(R.id.button_highscores).isClickable(), 8000);
		// Each call opens and dismisses a fresh dialog; the second shows the single submitted
		// entry.
		assertEquals(1, highscoresShown().length);
		assertEquals("120", highscoresShown()[0]);
	}

	@Test
	public void moreGamesOpensThePublishersStorePage()
	{
		game.toMenu();
		click(R.id.button_moreGames);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(GameActivity.MORE_GAMES_URI, intent.getDataString());
	}

	@Test
	public void backKeyLeavesPlayForTheMenu()
	{
		game.toPlay();
		back();
		// The HUD is hidden on the UI thread, in the frame that leaves play.
		game.waitFor("menu without the HUD", () -> game.state() == 1 && !game.shown(R.id.text_score), 3000);
		// Back during play only changes state to the menu; the activity must not finish.
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void leavingTheAppFromTheMenuReleasesTheSoundsAndTurnsTheEngineOffThenItStartsAgain() throws Exception
	{
		game.toMenu();
		MediaPlayer music = music();
		back();
		assertTrue(game.activity.isFinishing());
		// The activity is driven through pause, stop and destroy, as when the app is left.
		game.host.controller.pause().stop().destroy();
		// END is the state of a released MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertNull(GameRun.read(SoundHandler.class, "sp", null));
		// Messages that still reach the released sounds play nothing.
		SoundHandler sounds = (SoundHandler) GameRun.read(GameActivity.class, "soundHandler", game.activity);
		// After release these messages must neither throw nor play anything.
		sounds.receive("Start-Music", null);
		sounds.receive("Explosion1", null);
		// A new surface and a frame handed to the engine now draw nothing.
		RecordingGL gl = new RecordingGL();
		// The renderer is read from the engine's private field and driven by hand with a recording
		// GL.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) GameRun.read(EngineActivity.class, "renderer", game.activity);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 800, 480);
		renderer.onDrawFrame(gl.gl);
		assertTrue("the engine drew after its end", gl.calls.isEmpty());
		// A second launch in the same process must still reach the menu after the first has ended.
		new GameRun().toMenu();
	}

	@Test
	public void pauseItemStopsFramesAndMusicUntilResumeAndANewSurfaceReloadsTextures() throws Exception
	{
		game.toPlay();
		assertTrue(music().isPlaying());
		// clickMenuItem returns true when the activity handled the item; a second click resumes.
		assertTrue(shadowOf(game.activity).clickMenuItem(GameActivity.PAUSE_ITEM));
		assertFalse(music().isPlaying());
		boolean[] frame = new boolean[1];
		// The probe message is only delivered by a running frame, so none may arrive while paused.
		Messenger.register("probe", (s, b) -> frame[0] = true);
		Messenger.send("probe", null);
		game.host.run(500);
		assertFalse("a frame ran while paused", frame[0]);
		assertTrue(shadowOf(game.activity).clickMenuItem(GameActivity.PAUSE_ITEM));
		game.waitFor("a frame", () -> frame[0], 2000);
		assertTrue(music().isPlaying());
		assertEquals(2, game.state());
		// The new surface's GL hands out names from 1: every texture holds one of them.
		ArrayList<Texture> textures = TextureManager.getTextures();
		TreeSet<Integer> ids = new TreeSet<>();
		for(Texture t : textures)
			ids.add(t.getId());
		assertEquals(textures.size(), ids.size());
		// With n textures, n distinct ids whose largest is n must be exactly 1 to n. For example,
		// 12 textures must hold ids 1 to 12.
		assertEquals(Integer.valueOf(textures.size()), ids.last());
		// The geometry's buffer objects too, which the device's GL 1.1 supports.
		ArrayList<VBOData> buffers = new ArrayList<>();
		// The buffer list is read on the GL thread, where the engine changes it.
		game.onGl(() -> buffers.addAll((ArrayList<VBOData>) GameRun.read(VBOManager.class, "vbo", null)));
		TreeSet<Integer> names = new TreeSet<>();
		for(VBOData b : buffers)
			names.add(b.id);
		assertFalse(buffers.isEmpty());
		assertEquals(buffers.size(), names.size());
		// Every buffer must hold a distinct name above 0.
		assertTrue(names.first() > 0);
	}

	@Test
	public void musicPausesAndResumesWithTheActivity() throws Exception
	{
		// Music is already playing during the splash (state 0).
		game.waitFor("music", () -> game.state() == 0, 3000);
		game.host.run(300);
		assertTrue(music().isPlaying());
		game.host.controller.pause();
		assertFalse(music().isPlaying());
		game.host.controller.resume();
		assertTrue(music().isPlaying());
	}
}
