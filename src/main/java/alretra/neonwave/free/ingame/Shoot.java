/*
 * Runs one player projectile as a scene node with a two-frame sprite, a bounding sphere and a
 * linear position interval, all created once and reused for every firing. After checkTex and init
 * bind the texture and attach the interval, setShoot does the firing. It places the node at the
 * player, picks the start and end points and look from the pattern code, and hangs the node under
 * the given parent. It then sets colour, damage and interval duration from the level and plays the
 * interval. update calls reuse to return the shot to idle once it leaves view, its "shoot_event"
 * tag reads TO_CLEAR, or its interval has stopped.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

public class Shoot {

	public final static float SHOOT_SIZE = 1.0f;
	/**
	 * The collision sphere is 0.4 times the sprite size, so hits register only near the sprite's
	 * centre.
	 */
	public final static float BOUND_SIZE = SHOOT_SIZE*0.4f;
	/**
	 * These are interval durations, so the smaller HIGH_SPEED value finishes the same 13-unit
	 * climb sooner.
	 */
	public final static int LOW_SPEED = 1000;
	public final static int HIGH_SPEED = 550;
	/**
	 * Pattern codes for setShoot's pos argument, 2 to 6; any other value leaves position, scale
	 * and end point as they were from the previous firing.
	 */
	public final static int SHOOT_TYPE_1 = 2;
	public final static int SHOOT_TYPE_2 = 3;
	public final static int SHOOT_TYPE_3 = 4;
	public final static int SHOOT_TYPE_4 = 5;
	public final static int SHOOT_TYPE_5 = 6;
	/**
	 * NONE and SLEEP_STATE are both 0, and TO_CLEAR and ACTIVE_STATE are both 1. Comparing state
	 * against either name therefore matches the same shots: 0 means idle in the pool, 1 means in
	 * flight.
	 */
	public final static int NONE = 0;
	public final static int TO_CLEAR = 1;
	public final static int LOW_DAMAGE = 1;
	public final static int MID_DAMAGE = 2;
	public final static int HIGH_DAMAGE = 3;
	public final static int ACTIVE_STATE = 1;
	public final static int SLEEP_STATE = 0;
	
	protected int type;
	protected int state = NONE;
	protected int damage = LOW_DAMAGE;
	protected int speed = LOW_SPEED;
	
	private Node shootNode;
	private Sprite shootSprite;
	private BSphere boundSphere;
	private PosLinearInterval positionInterval;
	/**
	 * A single buffer is rewritten and passed to setIntervalEndPos on every firing, so no array is
	 * allocated per shot.
	 */
	private float[] endPos;
	

	// CONSTRUCTOR
	public Shoot() {
		this.shootNode = new Node("shoot");
		this.shootNode.setTag("shoot_event", NONE);
		this.shootNode.setTag("shoot_damage", damage);
		// The animation holds two frames; setShoot chooses between them by index 0 or 1.
		Animation animation = new Animation( "animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{11,12} ,1);
		this.shootSprite = new Sprite( "shoot", new Animation[]{animation}, Sprite.RIGHT, SHOOT_SIZE, SHOOT_SIZE );
		this.shootSprite.selectAnimation("animation");
		this.shootNode.setGeom(shootSprite);
		this.shootNode.setTextureEnvMode(TextureState.ENV_BLEND);
		this.boundSphere = new BSphere( BoundingVolume.DYNAMIC, "bs",BOUND_SIZE);
		// The interval starts with a zero end point and LOW_SPEED duration; each firing supplies
		// the real end point and duration.
		this.positionInterval = new PosLinearInterval("enType1-interval1", new float[] {0, 0, 0}, speed);
		this.endPos = new float[3];
	}
	
	// Check texture
	public void checkTex() {
		// If the node already has this texture, only its wrap and filter settings are updated;
		// otherwise the texture is bound fresh with blend mode.
		if (this.shootNode.getTexture(R.drawable.general_01) != null) {
			this.shootNode.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			this.shootNode.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR,
					TextureState.ENV_BLEND);
		}
	}
	
	// CLEAR AND DELATE
	public void clear() {
		// Unlike reuse, this also removes the interval, so init must run again before this shot
		// can be fired.
		this.shootNode.removeBound(boundSphere);
		this.shootNode.removeInterval(positionInterval, false);
		this.shootNode.detachNode();
	}

	// INITIALIZE SHOOT
	public void init() {
		// Attaches the interval that setShoot later plays; must follow construction or clear.
		this.shootNode.setInterval(positionInterval);
		this.shootNode.setTag("shoot_event", NONE);
		this.shootNode.setTag("shoot_damage", damage);
		this.state = NONE;
		this.damage = LOW_DAMAGE;
		this.speed = LOW_SPEED;
		this.shootNode.setColor(1f, 1f, 1f, 1f);
		this.positionInterval.setDuration(this.speed);
	}
	
	// RESET SHOOT
	public void reuse() {
		this.state = NONE;
		this.damage = LOW_DAMAGE;
		this.speed = LOW_SPEED;
		this.shootNode.setColor(1f, 1f, 1f, 1f);
		this.shootNode.setTag("shoot_event", NONE);
		this.shootNode.setTag("shoot_damage", LOW_DAMAGE);
		// Idle shots carry no bounding sphere, so they take no part in collisions until setShoot
		// sets it again; the interval stays attached.
		this.shootNode.removeBound(boundSphere);
		this.shootNode.detachNode();
	}
	
	
	// SET TYPE OF SHOOT
	public void setShoot(int level, int pos, Node parent, Node playerNode) {
		// Setting state to 1 first means the pool search in ShootsHandler, which wants state 0,
		// skips this shot for the rest of the volley.
		this.state = TO_CLEAR;
		this.shootNode.setBound(boundSphere);
		float[] playerPos = playerNode.getSelfPosition();
		switch (pos) {
			case SHOOT_TYPE_1:
				this.shootSprite.getCurrentAnimation().setCurrentFrame(0);
				this.shootNode.setPosition(playerPos[0],playerPos[1] , playerPos[2]);
				this.shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
				this.endPos[0] = playerPos[0];
				// Straight up: a player at (2, -4) sends the shot from (2, -4) to (2, 9, 0).
				this.endPos[1] = playerPos[1]+13.0f;
				this.endPos[2] = 0.0f;
				this.positionInterval.setIntervalEndPos(this.endPos);
				
			break;
			
			case SHOOT_TYPE_2:
				this.shootSprite.getCurrentAnimation().setCurrentFrame(0);
				this.shootNode.setPosition(playerPos[0]-0.5f,playerPos[1] , playerPos[2]);
				this.shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
				// Offset half a unit left; with pattern 3 this forms a parallel pair 1 unit apart.
				this.endPos[0] = playerPos[0]-0.5f;
				this.endPos[1] = playerPos[1]+13.0f;
				this.endPos[2] = 0.0f;
				this.positionInterval.setIntervalEndPos(this.endPos);
			break;
			
			case SHOOT_TYPE_3:
				this.shootSprite.getCurrentAnimation().setCurrentFrame(0);
				this.shootNode.setPosition(playerPos[0]+0.5f,playerPos[1] , playerPos[2]);
				this.shootNode.setScale(true, 1.0f, 1.0f, 1.0f);
				this.endPos[0] = playerPos[0]+0.5f;
				this.endPos[1] = playerPos[1]+13.0f;
				this.endPos[2] = 0.0f;
				this.positionInterval.setIntervalEndPos(this.endPos);
			break;
			
			
			case SHOOT_TYPE_4:
				this.shootSprite.getCurrentAnimation().setCurrentFrame(1);
				this.shootNode.setPosition(playerPos[0],playerPos[1] , playerPos[2]);
				this.shootNode.setScale(true, 0.7f, 0.7f, 0.7f);
				// Diagonal left at 0.7 scale using the second frame: a player at (2, -4) gives an
				// end point of (-3, 9, 0).
				this.endPos[0] = playerPos[0]-5;
				this.endPos[1] = playerPos[1]+13.0f;
				this.endPos[2] = 0.0f;
				this.positionInterval.setIntervalEndPos(this.endPos);
			break;
			
			case SHOOT_TYPE_5:
				this.shootSprite.getCurrentAnimation().setCurrentFrame(1);
				this.shootNode.setPosition(playerPos[0],playerPos[1] , playerPos[2]);
				this.shootNode.setScale(true, 0.7f, 0.7f, 0.7f);
				this.endPos[0] = playerPos[0]+5;
				this.endPos[1] = playerPos[1]+13.0f;
				this.endPos[2] = 0.0f;
				this.positionInterval.setIntervalEndPos(this.endPos);
			break;
		}
		parent.addChild(shootNode);
		// Levels 0 and 1 deal LOW damage, 2 to 5 MID, and 6 to 8 HIGH; duration switches to
		// HIGH_SPEED from level 5. Any other level keeps the white colour, LOW damage and LOW
		// speed that reuse left.
		switch (level) {
			case NONE:
				this.shootNode.setColor(ColorState.COLOR_WHITE);
				this.damage = LOW_DAMAGE;
				this.speed = LOW_SPEED;
			break;
			
			case 1:
				this.shootNode.setColor(ColorState.COLOR_YELLOW);
				this.damage = LOW_DAMAGE;
				this.speed = LOW_SPEED;
			break;
			
			case 2:
				this.shootNode.setColor(1f, 0.4f, 0f, 1f);
				this.damage = MID_DAMAGE;
				this.speed = LOW_SPEED;
			break;
			
			case 3:
				this.shootNode.setColor(ColorState.COLOR_RED);
				this.damage = MID_DAMAGE;
				this.speed = LOW_SPEED;
			break;
			
			case 4:
				this.shootNode.setColor(ColorState.COLOR_GREEN);
				this.damage = MID_DAMAGE;
				this.speed = LOW_SPEED;
			break;
			
			case 5:
				this.shootNode.setColor(0f, 0.7f, 0.5f, 1f);
				this.damage = MID_DAMAGE;
				this.speed = HIGH_SPEED;
			break;
			
			case 6:
				this.shootNode.setColor(ColorState.COLOR_CYAN);
				this.damage = HIGH_DAMAGE;
				this.speed = HIGH_SPEED;
			break;
			
			case 7:
				this.shootNode.setColor(ColorState.COLOR_BLUE);
				this.damage = HIGH_DAMAGE;
				this.speed = HIGH_SPEED;
			break;
			
			case 8:
				this.shootNode.setColor(ColorState.COLOR_MAGENTA);
				this.damage = HIGH_DAMAGE;
				this.speed = HIGH_SPEED;
			break;
			
		}
		// The tag mirrors the chosen damage, so the damage travels with the node.
		this.shootNode.setTag("shoot_damage", this.damage);
		// The duration is set before play so the new level's speed applies to this flight.
		this.positionInterval.setDuration(this.speed);
		this.positionInterval.play();
	}
	
	// UPDATE
	public void update() {
		// Any one of the three conditions ends the flight; reuse puts state back to 0, so
		// ShootsHandler drops the shot from its active list on the same call.
		if (this.shootNode.isInView() == false || this.shootNode.getIntTagValue("shoot_event") == TO_CLEAR || this.positionInterval.getState() == Interval.STOP) {
			this.reuse();
		}
	}
}
