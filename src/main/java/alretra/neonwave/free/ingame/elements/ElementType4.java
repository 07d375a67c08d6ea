/*
 * Drives one twisting enemy: a sprite node follows a parabolic path while spinning about its own z
 * axis, and damage tags drain its hit points. The constructor builds the sprite, the bounding
 * sphere and both intervals once. init places the node and starts both intervals, reuse detaches
 * them and restores HP before the next init, and clear drops them. update runs every frame as a
 * state machine over the inherited state: BORN becomes ON_SCREEN once the node is in view, and
 * ON_SCREEN may switch to DESTROYING. Leaving view, or the end of the inherited alphaInterval
 * fade, ends in ZOMBIE.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ParabolicInterval;
import com.obsator.droidengine.graphics.interval.RotInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * 
 * Enemy type 4: (Twist)
 * 
 * The enemy rotates (clock)wise on the spot while moving along a parabolic path.
 * 
 *
 */
public class ElementType4 extends Element {
	
	
	public static final float BOUND_SIZE = 0.7f;	//Radius of the bounding sphere
	
	public static final float ENEMY_SIZE = 0.9f;	//Size of actual model
	
	public static final int SCORE = 35;
	
	public static final int HP = 4;	
	
	/**
	 * Passed to the base constructor, and used directly as the time value of the spin interval.
	 */
	public static final int SPEED = 10000;
	
	private RotInterval rotInterval;
	private ParabolicInterval parabolicInterval;
	
	/**
	 * Target rotation of the spin, kept so that init can reapply the same end rotation on every
	 * reuse.
	 */
	private float[] iRot;
	
	public ElementType4(Node node, float[] startPos, float[] middlePos, float[] endPos, int clockwise) {
		
		super(node, Element.ENEMY_TYPE_4, HP, SPEED);
		
		Animation ani = new Animation(
				"full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 3 }, 1);

		Sprite sprite = new Sprite(
				"enemyType4", new Animation[] { ani }, Sprite.RIGHT, 1f, ENEMY_SIZE);	
		sprite.selectAnimation("full_animation");
		
		this.node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.STATIC, "bs", BOUND_SIZE);
		this.node.setBound(bs);
		
		// clockwise scales a half turn on z: 1 gives {0,0,180}, -1 gives {0,0,-180}, and 0 gives
		// no spin.
		iRot = new float[] { 0, 0, 180*clockwise };
		rotInterval = new RotInterval("enType4-interval1", iRot, RotInterval.SELF_ROT, 0, SPEED);
		
		this.node.setPosition(startPos[0], startPos[1], startPos[2]);
		
		// Takes the speed stored by the base constructor, cast to int; startPos is applied to the
		// node above, while the interval itself only gets middlePos and endPos.
		parabolicInterval = new ParabolicInterval("enType4-interval2", endPos, middlePos, (int) speed, false);
	}
	
	/**
	 * If the node already has the shared texture, only its clamp wrapping and bilinear filtering
	 * are reset; otherwise it is bound with ENV_REPLACE, so the sprite draws with unchanged
	 * texture colours.
	 */
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01) != null) {
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		}
	}
	
	/**
	 * Releases both intervals after the base cleanup; init and update dereference them, so neither
	 * may run after clear.
	 */
	public void clear() {
		super.clear();
		parabolicInterval = null;
		rotInterval = null;
	}
	
	/**
	 * A null argument keeps the node's current value for that property; middlePos and endPos take
	 * effect only when both are given.
	 */
	public void init(float[] startPos, float[] middlePos, float[] endPos, float[]selfRot,
			float[] selfScale) {
		
		super.init();
		
		if(startPos != null) {
			node.setPosition(startPos[0], startPos[1], startPos[2]);
		}
		if(selfRot != null) {
			node.setRotation(true, selfRot[0], selfRot[1], selfRot[2]);
		}			
		if(selfScale != null) {
			node.setScale(true, selfScale[0], selfScale[1], selfScale[2]);
		}	
		
		// Attached before it is retargeted or reset, so the node already holds the interval when
		// play is called below.
		node.setInterval(parabolicInterval);
		if(middlePos != null && endPos != null) {
			parabolicInterval.setIntervalStartMiddleEndPos(middlePos, endPos);
		}
		else {
			// Without new points, the path runs again with its previous middle and end points.
			parabolicInterval.reset();
		}
		
		// Zeroes the self rotation, replacing any selfRot applied above, so each spin starts from
		// 0 and ends at iRot.
		node.setRotation(true,0,0,0);
		node.setInterval(rotInterval);
		rotInterval.setIntervalEndRot(iRot);
		
		// Both intervals start on the same call, so the spin and the path run side by side.
		rotInterval.play();
		parabolicInterval.play();
	}
	
	/**
	 * Detaches both intervals, which stay in their fields for the next init, and refills HP.
	 */
	public void reuse() {
		super.reuse();
		hp = HP;
		
		node.removeInterval(rotInterval,false);
		node.removeInterval(parabolicInterval,false);
	}
	
	public void update(float frameTime) {
		
		super.update(frameTime);
		
		boolean inView = node.isInView();
	
		if(inView && state == Element.BORN) {
			state = Element.ON_SCREEN;
		}
		else if(inView & state == Element.ON_SCREEN) {
			
			// Damage arrives as an integer tag on the node and is consumed by resetting the tag to
			// 0, so each hit counts once. Example: with hp 4 and a tag of 3, hp drops to 1 and the
			// frame draws blended.
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0) {
				hp -= damage;
				node.setTag("element_damaged", 0);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			}
			else {
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			}
			
			// At zero or below, both motions halt, the EXPLODE event tag is raised and the
			// inherited fade starts; later frames then wait in DESTROYING.
			if(hp <= 0) {
				state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				rotInterval.stop();
				parabolicInterval.stop();
				
				alphaInterval.play();
			}
		}
		else if(!inView && state == Element.ON_SCREEN) {
			// An element that leaves view after being on screen retires without an explosion.
			state = Element.ZOMBIE;
			
			rotInterval.stop();
			parabolicInterval.stop();
		}
		else if(state == Element.DESTROYING) {
			// DESTROYING lasts until the death fade reports STOP.
			if(alphaInterval.getState() == Interval.STOP) {
				state = Element.ZOMBIE;
			}
		}		
	
	}
}
