/*
 * Controls the player sprite along a fixed row at y MIN_Y, either placed directly from a scaled
 * input or steered toward a target x with acceleration. It turns integer tags on its node
 * (player_event, life_event, powerUp_event) into changes of life, level and ghost state. update
 * reads and resets those tags, moves the sprite and lets the ShootsHandler fire at the rate set by
 * setPlayerLevel. init must run before update, and clear detaches the player again.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;
import alretra.neonwave.free.loop.GameActivity;

public class Player {
	public static final float ACCELERATION = 0.05f;
	public static final float MAX_SPEED = 0.4f;
	public static final int NONE = 0;
	public static final int MOVE_LEFT = 1;
	public static final int MOVE_RIGHT = 2;
	public static final int RIGHT = 8;
	public static final int LEFT = 9;
	// you can't touch this
	public static final int GHOST = 7;
	public static final int GHOST_DURATION = 2000;
	// extra life
	public static final int LIFE_COLLISION = 3;
	public static final int ENEMY_COLLISION = 6;
	// + power up level
	public static final int POWER_UP_COLLISION = 4;
	// smart bomb
	public static final int SMART_BOMB_COLLISION = 5;
	public static final float MIN_X = -8.5f;
	public static final float MAX_X = 8.5f;
	public static final float MIN_Y = -4.6f;
	public static final float BOUND_SIZE = 0.6f;
	public static final float PLAYER_SIZE = 0.8f;

	private Node playerNode;
	private Sprite playerSprite;
	private ShootsHandler sh;
	private BSphere bs;

	private BaloonInterval ghostIntervalPlayer;

	/**
	 * currentSpeed is the per-call step of reachTarget, kept within [-MAX_SPEED, MAX_SPEED];
	 * xTarget is the destination x, and -100 means no target.
	 */
	protected float currentSpeed;
	protected float xTarget;

	// start from 0 and increase up to 8
	private int level;
	private int life;
	// camera z position, scales the input to world x
	static float Z_DISTANCE = 0.0f;

	/**
	 * Z_DISTANCE is read from the camera's z when a Player is built. The sprite's single animation
	 * has three entries, which init and update pick with setCurrentFrame 0, 1 and 2 according to
	 * lives left.
	 */
	public Player() {
		playerNode = new Node("playerNode");
		Animation aPlayer = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, 
				new int[] { 10, 13, 14 }, 1);
		playerSprite = new Sprite("player", 
				new Animation[] { aPlayer }, Sprite.RIGHT, 1.0f, PLAYER_SIZE);
		playerSprite.selectAnimation("full_animation");
		playerNode.setGeom(playerSprite);
		playerNode.setTrasparency(true, AlphaState.BLENDING);
		bs = new BSphere(BoundingVolume.DYNAMIC, "bs", BOUND_SIZE);
		ghostIntervalPlayer = new BaloonInterval("ghostInterval", 1.3f, 5f,true,true,true, GHOST_DURATION);
		// create shoots handler
		sh = new ShootsHandler(playerNode);
		Z_DISTANCE = Camera.getPosition()[2];
	}

	/**
	 * Undoes init: the ghost interval and bounding sphere are taken off the node, which init adds
	 * again, then the node is detached and the shoots handler cleared.
	 */
	public void clear() {
		ghostIntervalPlayer.stop();
		playerNode.removeInterval(ghostIntervalPlayer, false);
		playerNode.removeBound(bs);
		playerNode.detachNode();
		sh.clear();
	}

	public void init() {
		playerNode.setTag("player_event", NONE);
		playerNode.setTag("life_event", NONE);
		playerNode.setTag("powerUp_event", NONE);
		playerNode.setTag("smartBomb_event", NONE);
		playerNode.setPosition(true, 0f, MIN_Y, 0f);
		playerNode.setScale(true,1f, 1f, 1f);
		playerNode.setInterval(ghostIntervalPlayer);
		playerNode.setBound(bs);
		// Level 0 gives the lowest fire rate. xTarget -100 means no target yet, and frame 1 is the
		// image update uses at 3 lives.
		setPlayerLevel(0);
		life = 3;
		xTarget = -100f;
		currentSpeed = 0f;
		playerSprite.getCurrentAnimation().setCurrentFrame(1);
		sh.init();
		SceneGraph.root.addChild(playerNode);
		if (playerNode.getTexture(R.drawable.general_01) != null)
			playerNode.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR,
					TextureState.FT_BILINEAR);
		else
			playerNode.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
	}

	/**
	 * Maps the input linearly to world x and clamps it to [MIN_X, MAX_X]. With Z_DISTANCE 10,
	 * input 0.5 gives x 5, and input 1.0 gives 10, which is clamped to 8.5.
	 */
	public void movePlayer(float speed) {
		float x = speed * Z_DISTANCE;
		if (x >= MAX_X)
			x = MAX_X;
		else if (x <= MIN_X)
			x = MIN_X;
		playerNode.setPosition(true, x, MIN_Y, 0f);
	}

	/**
	 * Moves one step per call toward xTarget. Speed drops to 0 on a change of direction, then
	 * grows by ACCELERATION up to MAX_SPEED, so from rest it reaches about 0.4 after 8 calls. Once
	 * a step reaches or passes the target, the node snaps onto it and speed returns to 0, so it
	 * never overshoots. The -100 sentinel is tested before clamping, so it is never turned into
	 * MIN_X.
	 */
	public void reachTarget() {
		if (xTarget != -100f) {
			if (xTarget > MAX_X)
				xTarget = MAX_X;
			else if (xTarget < MIN_X)
				xTarget = MIN_X;
			if (xTarget < playerNode.getSelfPosition()[0]) {
				// left
				if (currentSpeed > 0f)
					currentSpeed = 0f;
				if (currentSpeed > -MAX_SPEED)
					currentSpeed = currentSpeed - ACCELERATION;
				if (currentSpeed < -MAX_SPEED)
					currentSpeed = -MAX_SPEED;
				playerNode.updatePosition(true, currentSpeed, 0f, 0f);
				if (playerNode.getSelfPosition()[0] <= xTarget) {
					playerNode.setPosition(true, xTarget, MIN_Y, 0f);
					currentSpeed = 0f;
				}
			} else if (xTarget > playerNode.getSelfPosition()[0]) {
				// right
				if (currentSpeed < 0f)
					currentSpeed = 0f;
				if (currentSpeed < MAX_SPEED)
					currentSpeed = currentSpeed + ACCELERATION;
				if (currentSpeed > MAX_SPEED)
					currentSpeed = MAX_SPEED;
				playerNode.updatePosition(true, currentSpeed, 0f, 0f);
				if (playerNode.getSelfPosition()[0] >= xTarget) {
					playerNode.setPosition(true, xTarget, MIN_Y, 0f);
					currentSpeed = 0f;
				}
			}
		}
	}

	/**
	 * The shot timer is reset, then its period is set by level: 0 gives LOW, 1 to 2 MID, 3 to 6
	 * HIGH, and 7 to 8 HIGHEST. Any other value is stored as the level but leaves the period
	 * unchanged.
	 */
	public void setPlayerLevel(int level) {
		sh.shootTimer.reset();
		this.level = level;
		switch (this.level) {
		case 0:
			sh.shootTimer.setTimeToLive(ShootsHandler.LOW_FREQUENCY);
			break;
		case 1:
			sh.shootTimer.setTimeToLive(ShootsHandler.MID_FREQUENCY);
			break;
		case 2:
			sh.shootTimer.setTimeToLive(ShootsHandler.MID_FREQUENCY);
			break;
		case 3:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);
			break;
		case 4:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);
			break;
		case 5:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);
			break;
		case 6:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGH_FREQUENCY);
			break;
		case 7:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGHEST_FREQUENCY);
			break;
		case 8:
			sh.shootTimer.setTimeToLive(ShootsHandler.HIGHEST_FREQUENCY);
			break;
		default:
			break;
		}
	}

	/**
	 * A hit costs one life and one level (never below 0) and picks the sprite frame for the lives
	 * left. At 0 or fewer lives it raises the game-over flag, sends the explosion message,
	 * switches the texture to blend mode and removes the bounding sphere. The device vibrates only
	 * when a vibrator exists.
	 */
	public void update() {
		if (playerNode.getIntTagValue("player_event") == Player.ENEMY_COLLISION) {
			life--;
			if (level > 0) {
				level--;
				setPlayerLevel(level);
			}
			if (life == 2) {
				playerSprite.getCurrentAnimation().setCurrentFrame(2);
			} else if (life == 1) {
				playerSprite.getCurrentAnimation().setCurrentFrame(0);
			} else if (life <= 0) {
				StageHandler.waitingForGameOver = true;
				Messenger.send("PlayerExplosion", null);
				playerNode.setTextureEnvMode(TextureState.ENV_BLEND);
				playerNode.removeBound(bs);
			}
			if (GameActivity.vibrator!=null)
			GameActivity.vibrator.vibrate(35);
			// GHOST replaces ENEMY_COLLISION, so the hit block runs once per collision tag. The
			// tag returns to NONE further down only after the ghost interval reports STOP.
			playerNode.setTag("player_event", GHOST);
			ghostIntervalPlayer.play();
		}
		if (playerNode.getIntTagValue("life_event") == Player.LIFE_COLLISION) {
			// Life is capped at 3; the tag is reset even when a pickup at full life changes
			// nothing.
			if (life < 3) {
				life++;
				if (life == 3)
					playerSprite.getCurrentAnimation().setCurrentFrame(1);
				else if (life == 2)
					playerSprite.getCurrentAnimation().setCurrentFrame(2);
			}
			playerNode.setTag("life_event", Player.NONE);
		}
		if (playerNode.getIntTagValue("powerUp_event") == Player.POWER_UP_COLLISION) {
			// Level rises by one up to 8, the highest case in setPlayerLevel; the tag is reset
			// either way.
			if (level < 8) {
				level++;
				setPlayerLevel(level);
			}
			playerNode.setTag("powerUp_event", Player.NONE);
		}
		if (playerNode.getIntTagValue("smartBomb_event") == Player.SMART_BOMB_COLLISION) {

		}
		// end the ghost state once the interval has completed
		if (playerNode.getIntTagValue("player_event") == Player.GHOST
				&& ghostIntervalPlayer.getState() == Interval.STOP) {
			playerNode.setTag("player_event", Player.NONE);
			ghostIntervalPlayer.stop();
		}
		// reachTarget runs every frame, ghost or not, and the shoots handler receives the level
		// after any change made above.
		reachTarget();
		sh.update(level);
	}

}
