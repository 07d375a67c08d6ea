/*
 * Drives the whole game through GameRun and checks play end to end: ship movement, shots, waves,
 * collisions, bonuses, the play intro, engine intervals, gravity and sprites. Every scene graph
 * read or write goes through onGl, so it runs on the GL thread between frames rather than racing
 * the loop. Private game state is reached by reflection through GameRun.read and write. Elapsed
 * times are measured with System.currentTimeMillis, so timing checks carry tolerances. JUnit
 * builds a new instance for each test, so each test gets a fresh GameRun, which @After stops.
 */
package alretra.neonwave.free.loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.MotionEvent;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ParabolicInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.elements.Element;
import alretra.neonwave.free.ingame.ElementsGenerator;
import alretra.neonwave.free.ingame.ElementsHandler;
import alretra.neonwave.free.ingame.Player;
import alretra.neonwave.free.ingame.StageHandler;

/** A game played through the running loop: ship, shots, waves, hits, bonuses, the stage, intervals, gravity and sprites. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest
{
	/** Score of each enemy type, by node name. */
	private static final Map<String, Integer> VALUE = Map.of("enemyType1", 10, "enemyType2", 35, "enemyType3", 25, "enemyType4", 35,
			"enemyType5", 40, "enemyType6", 60, "enemyType7", 40, "enemyType8", 20, "enemyType9", 20, "enemyType10", 70);

	/**
	 * This is a field initializer, so the game is already starting when a test method begins.
	 */
	private final GameRun game = new GameRun();

	/**
	 * Runs after every test, passed or failed, so one test's game does not outlive it.
	 */
	@After
	public void stop()
	{game.stop();}

	private Node find(String name)
	{
		// The one-element array is a holder the lambda can write to. onGl waits until the code has
		// run, so n[0] is set before it is returned, and it is null when no node has the name.
		Node[] n = new Node[1];
		game.onGl(() -> n[0] = SceneGraph.findNode(name));
		return n[0];
	}

	private ArrayList<Node> children(String name)
	{
		// The children are copied on the GL thread, so callers iterate a snapshot instead of the
		// list the game changes each frame.
		ArrayList<Node> c = new ArrayList<>();
		game.onGl(() -> c.addAll(SceneGraph.findNode(name).getChildren()));
		return c;
	}

	private Node ship;

	/**
	 * The player node is looked up once, on first use, and then cached for the rest of the test.
	 */
	private Node ship()
	{return ship != null ? ship : (ship = find("playerNode"));}

	private float shipX()
	{return ship().getSelfPosition()[0];}

	/**
	 * The tests read this frame as the lives shown: 1 at the start of play, 2 after one hit, 0
	 * after a second, and 1 again after a life pickup.
	 */
	private int shipFrame()
	{return ((Sprite) ship().getGeom()).getCurrentAnimation().getCurrentFrame();}

	/** Puts the node where the ship is, as a falling thing reaches it. */
	private void toShip(Node n, boolean attach)
	{
		// Called before onGl, so the ship field is set when the GL-thread code below reads it.
		ship();
		game.onGl(() -> {
			float[] p = ship.getSelfPosition();
			n.setPosition(p[0], p[1], p[2]);
			// Bonus nodes found in the scene are only moved, while a fresh probe must be attached.
			// show() makes the node visible either way.
			if(attach)
				SceneGraph.root.addChild(n);
			n.show();
		});
	}

	/** An enemy as the collisions know it: the element tags and a bound. */
	private Node enemyProbe()
	{
		Node n = new Node("probe");
		// These tag values are the ones an active enemy carries: no pending event, no damage,
		// collisions not ignored.
		n.setTag("element_event", Element.NONE);
		n.setTag("element_damaged", 0);
		n.setTag("ignore_collision", false);
		// The 0.6 radius sphere gives the probe a bound, so it can overlap the ship once it is
		// placed at the ship's position.
		n.setBound(new BSphere(BoundingVolume.STATIC, "bs", 0.6f));
		return n;
	}

	/** Mean gap in ms between the next shots heard. */
	private float shotGap(ArrayList<Bundle> shots, int count)
	{
		// Waits for count + 1 new shots, giving count gaps. For example, with 5 shots already
		// heard and count 3, it waits for 9 and divides the time from shot 5 to shot 8 by 3.
		// heard_at is stamped on delivery, so frame timing adds jitter to each gap.
		int from = shots.size();
		game.waitFor(count + " shots", () -> shots.size() >= from + count + 1, 5000);
		return (shots.get(from + count).getLong("heard_at") - shots.get(from).getLong("heard_at")) / (float) count;
	}

	@Test
	public void touchMovesTheShipUnderTheFingerAndStopsAtTheEdges()
	{
		game.toPlay();
		game.host.run(500);
		// The ship moves toward the finger over several frames, which is why 1200 ms run before
		// its place is checked against x = 600 within 2 px.
		game.touch(MotionEvent.ACTION_DOWN, 600, 300);
		game.host.run(1200);
		assertEquals("ship's screen x", 600f, game.screenX(shipX(), Player.MIN_Y), 2f);
		// A touch near the right edge asks for more than the ship may reach, so its x must stop
		// exactly at Player.MAX_X (delta 0). The left edge is checked the same way against MIN_X.
		game.touch(MotionEvent.ACTION_MOVE, 799, 300);
		game.host.runUntil(() -> shipX() == Player.MAX_X, 2000);
		assertEquals(Player.MAX_X, shipX(), 0f);
		game.touch(MotionEvent.ACTION_MOVE, 1, 300);
		game.host.runUntil(() -> shipX() == Player.MIN_X, 3000);
		assertEquals(Player.MIN_X, shipX(), 0f);
	}

	@Test
	public void shotsLeaveAtTheLevelIntervalWithTheShootSound()
	{
		ArrayList<Bundle> shots = game.listen("Shoot");
		game.toPlay();
		// At level 0 a shot leaves every 650 ms; the mean of three gaps must fall within 40 ms of
		// that.
		assertEquals("level 0 shot interval", 650f, shotGap(shots, 3), 40f);
		// shotGap has waited for at least four Shoot messages, and each must have played the laser
		// sound.
		assertTrue(game.played(R.raw.laser) >= 4);
		ArrayList<Node> flying = children("shootsNode");
		// A shot in flight has already risen above the ship's line, Player.MIN_Y.
		assertTrue(!flying.isEmpty() && flying.get(0).getPosition()[1] > Player.MIN_Y);
	}

	@Test
	public void enemiesOfTheLevelTypesAppearAndTheWaveRisesAfterItsTime()
	{
		game.toPlay();
		// At least three elements must exist before the wave's types are sampled.
		game.waitFor("the first wave", () -> children("elementsNode").size() >= 3, 3000);
		Set<String> types = new HashSet<>();
		for(Node n : children("elementsNode"))
			types.add(n.getName());
		// The wave must contain type 1, and nothing outside level 0's types 1, 3 and 8.
		assertTrue(types.toString(), types.contains("enemyType1") && Set.of("enemyType1", "enemyType3", "enemyType8").containsAll(types));
		assertEquals("wave:1", game.text(R.id.text_wave));
		// The level's 20 s, as if they had passed.
		Timer level = game.timer("changeLevelTimer");
		// Setting the time to live to 200 ms past the timer's current time makes it fire within
		// the 2 s wait below. The cast drops any fraction of getCurrentTime.
		level.setTimeToLive((long) level.getCurrentTime() + 200);
		game.waitFor("wave 2", () -> "wave:2".equals(game.text(R.id.text_wave)), 2000);
	}

	@Test
	public void aWaveShortOfItsTypeIsToppedUpToItsSize()
	{
		game.toMenu();
		game.activity.runOnUiThread(() -> game.view(R.id.button_start).performClick());
		// Play's intro runs no wave of its own.
		game.waitFor("play", () -> game.state() == 2, 5000);
		// The chain of reflection goes PlayState.sh to StageHandler.elementsHandler, then to that
		// handler's generator and element list.
		Object stage = GameRun.read(PlayState.class, "sh", game.activity.getFSMTask().getCurrentState());
		Object handler = GameRun.read(StageHandler.class, "elementsHandler", stage);
		ElementsGenerator generator = (ElementsGenerator) GameRun.read(ElementsHandler.class, "eg", handler);
		ArrayList<Element> elements = (ArrayList<Element>) GameRun.read(ElementsHandler.class, "elements", handler);
		int[] spawned = new int[1];
		// Everything runs in one GL-thread call, so no frame can add or remove elements between
		// the two size reads.
		game.onGl(() -> {
			// Level 1, one type for the wave: four of type 1, topped up with type 2.
			GameRun.write(ElementsGenerator.class, "generatorProgressState", generator, 1);
			// A Random whose nextInt always returns 0 fixes every choice the generator draws to
			// the first option.
			GameRun.write(ElementsGenerator.class, "rg", generator, new Random() {
				@Override
				public int nextInt(int bound) {return 0;}
			});
			// Nine of the ten type 1 enemies are out already.
			generator.searchFreeElements(1, 9);
			int before = elements.size();
			generator.createElements();
			spawned[0] = elements.size() - before;
		});
		// Only one type 1 enemy was free, yet four were added, the wave's full size; so three came
		// from another type.
		assertEquals(4, spawned[0]);
	}

	@Test
	public void aShotDestroysAnEnemyAndScoresItsValue()
	{
		game.toPlay();
		Object stage = GameRun.read(PlayState.class, "sh", game.activity.getFSMTask().getCurrentState());
		// The element list is read by reflection so the receiver below can find which enemy was
		// just destroyed.
		ArrayList<Element> elements = (ArrayList<Element>) GameRun.read(ElementsHandler.class, "elements", GameRun.read(StageHandler.class, "elementsHandler", stage));
		// For each enemy destroyed, as its explosion sound is sent: its value, the score and the count before it,
		// and whether its explosion shows (it outlasts the enemy's fade).
		ArrayList<int[]> destroyed = new ArrayList<>();
		boolean[] explosion = new boolean[1];
		// Explosion1 is delivered on the GL thread, before the next frame's scoring. The first
		// zombie with no hp left is the enemy just destroyed, and the score and count stored are
		// those from before it.
		Messenger.register("Explosion1", (s, b) -> {
			for(Node fx : SceneGraph.findNode("effectsNode").getChildren())
				explosion[0] |= fx.isVisible();
			for(Element e : elements)
				if(e.state == Element.ZOMBIE && e.hp <= 0)
				{
					// Names missing from VALUE record 0, which then fails the score check below.
					destroyed.add(new int[] {VALUE.getOrDefault(e.node.getName(), 0), StageHandler.totalScore, StageHandler.destroyedCount});
					break;
				}
		});
		Node[] target = new Node[1];
		game.waitFor("an enemy of type 1", () -> (target[0] = find("enemyType1")) != null, 3000);
		// Touching at the enemy's screen x draws the ship under it, so its rising shots reach it.
		game.touch(MotionEvent.ACTION_DOWN, game.screenX(target[0].getPosition()[0], Player.MIN_Y), 300);
		game.waitFor("an enemy destroyed", () -> StageHandler.destroyedCount > 0, 8000);
		int[] now = new int[3];
		ArrayList<int[]> seen = new ArrayList<>();
		// The records are copied on the GL thread, where the receiver appends them, together with
		// the current totals.
		game.onGl(() -> {
			seen.addAll(destroyed);
			now[1] = StageHandler.totalScore;
			now[2] = StageHandler.destroyedCount;
		});
		assertTrue(seen.size() > 0);
		for(int i = 0; i < seen.size(); i++)
		{
			// Each record's totals are the ones after the record before it, and the last is
			// compared with now. For example, a type 1 kill recorded at score 40 must be followed
			// by 50, and every kill must raise the count by exactly 1.
			int[] next = i + 1 < seen.size() ? seen.get(i + 1) : now;
			assertEquals("score by the type's value", seen.get(i)[0], next[1] - seen.get(i)[1]);
			assertEquals(1, next[2] - seen.get(i)[2]);
		}
		assertTrue("explosion shown", explosion[0]);
		// Exactly one explosion sound must play for each destroyed enemy recorded.
		assertEquals(seen.size(), game.played(R.raw.explosion));
		// The HUD may lag a frame, so its score text gets up to a second to match the total.
		game.waitFor("score shown", () -> game.text(R.id.text_score).equals("score:" + StageHandler.totalScore), 1000);
	}

	@Test
	public void anEnemyReachingTheShipTakesALifeThenGhostsItAndTheThirdHitEndsTheGame()
	{
		ArrayList<Bundle> over = game.listen("game_over");
		game.toPlay();
		assertEquals(1, shipFrame());
		// The probe stays on the ship, so it hits again each time the ghost time ends.
		toShip(enemyProbe(), true);
		game.waitFor("first hit", () -> shipFrame() == 2, 2000);
		long hit = System.currentTimeMillis();
		int[] event = new int[1];
		// The tag is read on the GL thread, right after the first hit has shown.
		game.onGl(() -> event[0] = ship.getIntTagValue("player_event"));
		assertEquals(Player.GHOST, event[0]);
		// The hit must vibrate the device for 35 ms, as recorded by Robolectric's vibrator shadow.
		assertEquals(35, shadowOf(GameActivity.vibrator).getMilliseconds());
		game.waitFor("second hit", () -> shipFrame() == 0, 4000);
		long ghost = System.currentTimeMillis() - hit;
		// The second hit may come only once the ghost time is over. The bounds allow 50 ms of
		// clock skew before it and 500 ms of frame lag after it.
		assertTrue("ghost lasted " + ghost + " ms", ghost >= Player.GHOST_DURATION - 50 && ghost < Player.GHOST_DURATION + 500);
		// The third hit, after the next ghost time, ends the game (state 3); exactly one game_over
		// message must be sent.
		game.waitFor("game over", () -> game.state() == 3, 15000);
		assertEquals(1, over.size());
	}

	@Test
	public void eachBonusPickedUpScoresOneAndGivesItsEffect()
	{
		ArrayList<Bundle> shots = game.listen("Shoot");
		game.toPlay();
		Node probe = enemyProbe();
		// A life is lost first so the life pickup has something to restore (frame 2 back to 1).
		// The probe is then detached so it does not hit again.
		toShip(probe, true);
		game.waitFor("a life lost", () -> shipFrame() == 2, 2000);
		game.onGl(probe::detachNode);
		int score = StageHandler.totalScore;
		// Life: back to three lives.
		toShip(find("lifeNode"), false);
		game.waitFor("life picked up", () -> shipFrame() == 1, 2000);
		// Each pickup adds exactly one point, checked against the total taken before it.
		assertEquals(score + 1, StageHandler.totalScore);
		game.waitFor("the life sound", () -> game.played(R.raw.bonus) == 1, 1000);
		// Power up: level 1 shoots every 550 ms.
		toShip(find("powerUpNode"), false);
		game.waitFor("power up picked up", () -> StageHandler.totalScore == score + 2, 2000);
		// 700 ms pass first so no gap still at the old 650 ms interval falls into the measurement.
		game.host.run(700);
		assertEquals("level 1 shot interval", 550f, shotGap(shots, 3), 40f);
		game.waitFor("the power up sound", () -> game.played(R.raw.neon_powerup) == 1, 1000);
		// Smart bomb: its flash destroys an enemy that the shots do not reach.
		Node[] target = new Node[1];
		// Only a type 1 enemy already below y = 4 is chosen as the bomb's target.
		game.waitFor("an enemy of type 1 in view", () -> (target[0] = find("enemyType1")) != null && target[0].getPosition()[1] < 4f, 8000);
		float x = target[0].getPosition()[0];
		// The ship moves 3 units from the enemy, toward the middle, so the shots cannot be what
		// destroys it.
		game.touch(MotionEvent.ACTION_DOWN, game.screenX(x > 0 ? x - 3f : x + 3f, Player.MIN_Y), 300);
		game.host.runUntil(() -> Math.abs(shipX() - x) >= 2.9f, 1500);
		int destroyed = StageHandler.destroyedCount, before = StageHandler.totalScore;
		toShip(find("smartBombNode"), false);
		game.waitFor("the bomb's flash", () -> children("effectsNode").stream().anyMatch(Node::isVisible), 2000);
		// An enemy that has been destroyed has been detached from its parent.
		game.waitFor("the enemy destroyed", () -> target[0].getParent() == null, 4500);
		assertTrue(StageHandler.destroyedCount > destroyed);
		// Every enemy scores a multiple of 5; the pickup's own point is the rest.
		assertEquals(1, (StageHandler.totalScore - before) % 5);
		// The smart bomb must play the wave sound exactly once.
		game.waitFor("the smart bomb sound", () -> game.played(R.raw.wave) == 1, 1000);
	}

	@Test
	public void hintArrowsSlideAndGoThenStarsScrollAndTheCameraFitsTheEdges()
	{
		game.toMenu();
		game.activity.runOnUiThread(() -> game.view(R.id.button_start).performClick());
		game.waitFor("play", () -> game.state() == 2, 5000);
		Node arrow = find("rxArrow");
		float[] far = new float[1];
		// They go at the first frame of play after their fade, once "ready" and "start" have shown.
		game.waitFor("the arrows gone", () -> {
			// The arrow's largest x is tracked on every frame of the wait, since it is gone by the
			// end.
			far[0] = Math.max(far[0], arrow.getPosition()[0]);
			// Once the group holding the arrow is detached, its grandparent reads null.
			return arrow.getParent().getParent() == null;
		}, 10000);
		assertTrue("arrow slid to " + far[0], far[0] > 3f);
		// The intro must have shown "Start!" and hidden it, the point at which input is on.
		game.waitFor("input on", () -> !game.shown(R.id.text_msg) && "Start!".equals(game.text(R.id.text_msg)), 8000);
		game.host.run(500);
		float z = Camera.getPosition()[2];
		assertTrue("camera at " + z, z > 20f);
		// With the camera pulled back past z = 20, all four edge marker nodes must lie in view.
		for(String edge : new String[] {"camTopNode", "camBottomNode", "camLeftNode", "camRightNode"})
			assertTrue(edge, find(edge).isInView());
		float stars = starsY();
		game.host.run(300);
		// Over 300 ms the camera must not move, while the star layer's y falls, so the background
		// scrolls down on its own.
		assertEquals(z, Camera.getPosition()[2], 0f);
		assertTrue(starsY() < stars);
	}

	private float starsY()
	{return ((Translation) ((Object[]) GameRun.read(Node.class, "transformations2", find("dynamicBg")))[2]).getTranslation()[1];}

	@Test
	public void sceneTaskRunsAParabolicPathAndGravityCappedByItsThreshold()
	{
		// 300 ms run first so the GL thread is up before onGl sends its message.
		game.host.run(300);
		Node arc = new Node("arc");
		Node fall = new Node("fall");
		// The dive of the fourth enemy type: from (2, 9) to (-2, 9) through (0, -4.8).
		ParabolicInterval dive = new ParabolicInterval("dive", new float[] {-2f, 9f, 0f}, new float[] {0f, -4.8f, 0f}, 600, false);
		// A node twice its size bounces on that size, loop after loop.
		Node balloon = new Node("balloon");
		BaloonInterval bounce = new BaloonInterval("bounce", 0.5f, 4f, true, true, true, 200);
		long[] start = new long[1];
		// All nodes and intervals are set up in one GL-thread call, so they start in the same
		// frame.
		game.onGl(() -> {
			balloon.setScale(true, 2f, 2f, 2f);
			SceneGraph.root.addChild(balloon);
			balloon.setInterval(bounce);
			bounce.loop();
			arc.setPosition(2f, 9f, 0f);
			SceneGraph.root.addChild(arc);
			arc.setInterval(dive);
			dive.play();
			SceneGraph.root.addChild(fall);
			// The drop is checked below against 0.02 per 16 ms frame, plus two frames. For
			// example, 640 ms allows 0.02 × (40 + 2) = 0.84.
			fall.setGravity(0.5f, SceneTask.GRAVITY_DOWN, 0.02f);
			fall.enableGravity(true);
			start[0] = System.currentTimeMillis();
		});
		float[] low = {9f}, smallest = {2f};
		// Both the lowest y and the smallest scale are sampled once per frame until the dive
		// stops.
		game.host.runUntil(() -> {
			low[0] = Math.min(low[0], arc.getPosition()[1]);
			smallest[0] = Math.min(smallest[0], balloon.getSelfScale()[0]);
			return dive.getState() == Interval.STOP;
		}, 2000);
		float drop = -fall.getPosition()[1];
		long took = System.currentTimeMillis() - start[0];
		// Frames only sample the path, so the lowest y seen may miss the apex of -4.8; it must
		// fall within 0.3 of it.
		assertEquals(-4.8f, low[0], 0.3f);
		// When stopped, the dive must rest exactly on its end point (-2, 9).
		assertEquals(-2f, arc.getPosition()[0], 0.001f);
		assertEquals(9f, arc.getPosition()[1], 0.001f);
		assertTrue("fell " + drop + " in " + took + " ms", drop > 0f && drop <= 0.02f * (took / 16f + 2));
		assertEquals(2f, smallest[0], 0f);
		assertTrue(bounce.getLoopCount() > 0);
	}

	@Test
	public void spriteAnimationAdvancesItsFramesWhileDrawn()
	{
		game.host.run(300);
		Sprite[] made = new Sprite[1];
		game.onGl(() -> {
			// walk cuts 256 px frames from a 1024 px texture and plays frames 0 to 3.
			Animation walk = new Animation("walk", R.drawable.general_01, 1024, 1024, 256, 256, new int[] {0, 1, 2, 3}, 12);
			// The same frames, from walk's texture coordinates.
			Animation again = new Animation("again", R.drawable.general_01, 1024, 1024, 256, 256, walk.getTexCoordBuffers(), 12);
			made[0] = new Sprite("anim", new Animation[] {walk, again}, Sprite.RIGHT, 1f, 1f);
			Node n = new Node("animated", made[0]);
			made[0].selectAnimation("walk");
			n.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
			SceneGraph.root.addChild(n);
			made[0].loop();
		});
		Sprite sprite = made[0];
		Set<Integer> frames = new HashSet<>();
		// The condition checks the size only when a new frame is added; it ends once all four
		// frames have been seen.
		game.host.runUntil(() -> frames.add(sprite.getCurrentAnimation().getCurrentFrame()) && frames.size() == 4, 1500);
		assertEquals(Set.of(0, 1, 2, 3), frames);
		// Played once, the other animation stops on its last frame.
		game.onGl(() -> {
			sprite.selectAnimation("again");
			sprite.play();
		});
		game.waitFor("the end of the play", () -> sprite.getState() == Sprite.STOP, 1500);
		// A single play must stop on the last frame, 3.
		assertEquals(3, sprite.getCurrentAnimation().getCurrentFrame());
	}
}
