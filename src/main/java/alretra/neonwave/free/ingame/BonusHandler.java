/*
 * Spawns three falling bonuses (extra life, power-up and smart bomb) on separate timers and
 * reports each one caught by sending a Messenger message. The constructor builds one sprite node
 * per bonus under a blended parent node, and init attaches that parent to the scene root and arms
 * textures, intervals and timers. update must then run once per frame. Each bonus node carries a
 * "bonus_event" tag holding its type; when that tag reads TAKEN, update reports the catch and
 * restores the type. clear reverses init, so the two alternate.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.neonwave.free.R;

import java.util.Random;

public class BonusHandler {
	/**
	 * BOUND_SIZE is the size given to each bonus's static bounding sphere, and BONUS_SIZE the size
	 * given to each bonus sprite.
	 */
	public static final float BOUND_SIZE = 0.5f;
	public static final float BONUS_SIZE = 0.6f;
	// bonus type
	public static final int LIFE_BONUS = 1;
	public static final int POWER_UP_BONUS = 2;
	public static final int SMART_BOMB_BONUS = 3;
	//catch by the player
	public static final int TAKEN = 4;

	// random position generator
	private Random rg = new Random();
	/**
	 * Scratch coordinates shared by all three spawn blocks in update; each block rewrites x and y
	 * and uses them at once. Index 2 (z) is never written, so every bonus starts and ends at z 0.
	 */
	private float[] startPos = { 0.0f, 0.0f, 0.0f };
	private float[] endPos = { 0.0f, 0.0f, 0.0f };
	private Node bonusNode, lifeNode, powerUpNode, smartBombNode;
	private PosLinearInterval pliLife, pliPowerUp, pliSmartBomb;
	// spawn timers (30, 10 and 40 sec)
	private Timer lifeTimer, powerUpTimer, smartBombTimer;
	// 1 sec
	private Timer lifeResetTimer, powerUpResetTimer, smartBombResetTimer;

	/**
	 * The three bonuses are built the same way and differ only in name, tag value and the int
	 * array (0, 1 or 2) passed with the shared bonus_01 drawable. All six timers are created only
	 * here; init resets them.
	 */
	public BonusHandler() {
		// life
		Animation[] aLife = new Animation[] { new Animation("life",
				R.drawable.bonus_01, 512, 512, 256, 256, new int[] { 0 }, 1) };
		Sprite sLife = new Sprite("life", aLife, Sprite.RIGHT, 1.0f, BONUS_SIZE);
		lifeNode = new Node("lifeNode");
		lifeNode.setTag("bonus_event", LIFE_BONUS);
		lifeNode.setGeom(sLife);
		pliLife = new PosLinearInterval("lifeInterval", endPos, 5000);
		lifeNode.setBound(new BSphere(BoundingVolume.STATIC, "boundSphere", BOUND_SIZE));
		// power up
		Animation[] aPowerUp = new Animation[] { new Animation("powerUp",
				R.drawable.bonus_01, 512, 512, 256, 256, new int[] { 1 }, 1) };
		Sprite sPowerUp = new Sprite("powerUp", aPowerUp, Sprite.RIGHT, 1.0f, BONUS_SIZE);
		powerUpNode = new Node("powerUpNode");
		powerUpNode.setTag("bonus_event", POWER_UP_BONUS);
		powerUpNode.setGeom(sPowerUp);
		pliPowerUp = new PosLinearInterval("powerUpInterval", endPos, 5000);
		powerUpNode.setBound(new BSphere(BoundingVolume.STATIC, "boundSphere1", BOUND_SIZE));
		// smart bomb
		Animation[] aSmartBomb = new Animation[] { new Animation("bomb",
				R.drawable.bonus_01, 512, 512, 256, 256, new int[] { 2 }, 1) };
		Sprite sSmartBomb = new Sprite("smartBomb", aSmartBomb, Sprite.RIGHT, 1.0f,
				BONUS_SIZE);
		smartBombNode = new Node("smartBombNode");
		smartBombNode.setTag("bonus_event", SMART_BOMB_BONUS);
		smartBombNode.setGeom(sSmartBomb);
		pliSmartBomb = new PosLinearInterval("smartBombInterval", endPos, 5000);
		smartBombNode.setBound(new BSphere(BoundingVolume.STATIC, "boundSphere2", BOUND_SIZE));
		bonusNode = new Node("bonusNode");
		bonusNode.setTrasparency(true, AlphaState.BLENDING);
		bonusNode.addChild(lifeNode);
		bonusNode.addChild(powerUpNode);
		bonusNode.addChild(smartBombNode);
		// timer
		lifeTimer = TimerManager.createTimer("lifeTimer", 30000);
		powerUpTimer = TimerManager.createTimer("powerUpTimer", 10000);
		smartBombTimer = TimerManager.createTimer("smartBombTimer", 40000);
		lifeResetTimer = TimerManager.createTimer("lifeRTimer", 1000);
		powerUpResetTimer = TimerManager.createTimer("powerUpRTimer", 1000);
		smartBombResetTimer = TimerManager.createTimer("smartBombRTimer", 1000);
	}

	/**
	 * Reverses init: each drop interval is stopped and removed from its node, then the parent is
	 * detached from the scene graph. Nodes, sprites and timers are kept for the next init.
	 */
	public void clear() {
		pliLife.stop();
		lifeNode.removeInterval(pliLife, false);
		pliPowerUp.stop();
		powerUpNode.removeInterval(pliPowerUp, false);
		pliSmartBomb.stop();
		smartBombNode.removeInterval(pliSmartBomb, false);
		bonusNode.detachNode();
	}

	public void init() {
		SceneGraph.root.addChild(bonusNode);
		// If the node already holds the bonus_01 texture, as after an earlier init, only its wrap
		// and filter settings are reapplied; otherwise the texture is set with quad mapping and
		// replace mode. The same check repeats for the parent and each child.
		if (bonusNode.getTexture(R.drawable.bonus_01) != null)
			bonusNode.changeTextureProperties(R.drawable.bonus_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		else
			bonusNode.setTexture(R.drawable.bonus_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		if (lifeNode.getTexture(R.drawable.bonus_01) != null)
			lifeNode.changeTextureProperties(R.drawable.bonus_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		else
			lifeNode.setTexture(R.drawable.bonus_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		if (powerUpNode.getTexture(R.drawable.bonus_01) != null)
			powerUpNode
					.changeTextureProperties(R.drawable.bonus_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		else
			powerUpNode.setTexture(R.drawable.bonus_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		if (smartBombNode.getTexture(R.drawable.bonus_01) != null)
			smartBombNode.changeTextureProperties(R.drawable.bonus_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR,
					TextureState.FT_BILINEAR);
		else
			smartBombNode.setTexture(R.drawable.bonus_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		lifeNode.hide();
		powerUpNode.hide();
		smartBombNode.hide();
		lifeNode.setInterval(pliLife);
		powerUpNode.setInterval(pliPowerUp);
		smartBombNode.setInterval(pliSmartBomb);
		// Resetting every timer here starts the spawn countdowns and the one-second reset waits
		// from this call.
		lifeTimer.reset();
		lifeResetTimer.reset();
		powerUpTimer.reset();
		powerUpResetTimer.reset();
		smartBombTimer.reset();
		smartBombResetTimer.reset();
	}

	/**
	 * Runs three passes in a fixed order: hide bonuses that are out of view, handle caught
	 * bonuses, then spawn. Spawning comes last, so a bonus whose spawn timer fires in the same
	 * frame as a hide or a catch ends the frame shown and moving again.
	 */
	public void update() {
		// hide bonuses that left the view
		if (!lifeNode.isInView() && lifeResetTimer.updateTimer()) {
			// Because && short-circuits, the reset timer is polled only while the bonus is out of
			// view, and the bonus is hidden and halted only when that poll returns true.
			lifeNode.hide();
			pliLife.stop();
		}
		if (!powerUpNode.isInView() && powerUpResetTimer.updateTimer()) {
			powerUpNode.hide();
			pliPowerUp.stop();
		}
		if (!smartBombNode.isInView() && smartBombResetTimer.updateTimer()) {
			smartBombNode.hide();
			pliSmartBomb.stop();
		}
		// bonuses taken by the player
		if (lifeNode.getIntTagValue("bonus_event") == TAKEN) {
			// The tag goes back to LIFE_BONUS after the catch is reported, so the TAKEN test fails
			// on later frames and one catch is not reported twice.
			Messenger.send("Life", null);
			lifeNode.hide();
			pliLife.stop();
			lifeNode.setTag("bonus_event", LIFE_BONUS);
		}
		if (powerUpNode.getIntTagValue("bonus_event") == TAKEN) {
			Messenger.send("PowerUp", null);
			powerUpNode.hide();
			pliPowerUp.stop();
			powerUpNode.setTag("bonus_event", POWER_UP_BONUS);
		}
		if (smartBombNode.getIntTagValue("bonus_event") == TAKEN) {
			Messenger.send("SmartBomb", null);
			smartBombNode.hide();
			pliSmartBomb.stop();
			smartBombNode.setTag("bonus_event", SMART_BOMB_BONUS);
		}
		// spawn bonuses at a random x position
		if (lifeTimer.updateTimer()) {
			lifeNode.show();
			// sign 0 and nextFloat 0.5 give x = -4.5, so the bonus starts at (-4.5, 9, 0) and
			// moves to (-4.5, -9, 0). x always falls inside (-9, 9), and the path is vertical
			// because start and end share x.
			int sign = rg.nextInt(2);
			float x = rg.nextFloat() * 9;
			if (sign == 0)
				x = -x;
			startPos[0] = x;
			startPos[1] = 9;
			endPos[0] = x;
			endPos[1] = -9;
			lifeNode.setPosition(startPos[0], startPos[1], startPos[2]);
			pliLife.setIntervalEndPos(endPos);
			pliLife.play();
			// Restarts the one-second wait before the out-of-view pass can hide this newly spawned
			// bonus.
			lifeResetTimer.reset();
		}
		if (powerUpTimer.updateTimer()) {
			powerUpNode.show();
			int sign = rg.nextInt(2);
			float x = rg.nextFloat() * 9;
			if (sign == 0)
				x = -x;
			startPos[0] = x;
			startPos[1] = 9;
			endPos[0] = x;
			endPos[1] = -9;
			powerUpNode.setPosition(startPos[0], startPos[1], startPos[2]);
			pliPowerUp.setIntervalEndPos(endPos);
			pliPowerUp.play();
			powerUpResetTimer.reset();
		}
		if (smartBombTimer.updateTimer()) {
			smartBombNode.show();
			int sign = rg.nextInt(2);
			float x = rg.nextFloat() * 9;
			if (sign == 0)
				x = -x;
			startPos[0] = x;
			startPos[1] = 9;
			endPos[0] = x;
			endPos[1] = -9;
			smartBombNode.setPosition(startPos[0], startPos[1], startPos[2]);
			pliSmartBomb.setIntervalEndPos(endPos);
			pliSmartBomb.play();
			smartBombResetTimer.reset();
		}
	}

}
