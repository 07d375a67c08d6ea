/*
 * Drives one arrow enemy that moves in a straight line to its end point while a looped scale
 * interval stretches it along x. The constructor builds the sprite, the bounding sphere and the
 * stretch target. init creates or retargets the move and the stretch and starts them, and reuse
 * detaches both and restores HP before the next init. update runs every frame: BORN becomes
 * ON_SCREEN once the node is in view, damage tags drain HP, and the state ends in ZOMBIE on
 * leaving view or after the inherited death fade.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * 
 * Enemy type 8: (Arrow flyer)
 * 
 * The enemy moves linearly to its end position while its horizontal
 * scale pulses in a loop. It may be killed.
 * 
 *
 */
public class ElementType8 extends Element {
	
	public static final float BOUND_SIZE = 0.9f;	//Radius of the bounding sphere
	
	public static final float ENEMY_SIZE = 0.9f;	//Size of actual model
	
	public static final int SCORE = 20;
	
	public static final int HP = 4;	
	
	/**
	 * Given to the base constructor; init reads it back through the inherited speed for the linear
	 * move.
	 */
	public static final int SPEED = 9000;
	
	private PosLinearInterval posLinearInterval;
	private ScaleInterval sci;
	
	/**
	 * Stretch target: 1.6 on x, with y and z unchanged.
	 */
	private float[] iScale;
	
	public ElementType8(Node node) {
		
		super(node, Element.ENEMY_TYPE_8, HP, SPEED);
		
		Animation ani = new Animation(
				"full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 7 }, 1);

		Sprite sprite = new Sprite(
				"enemyType8", new Animation[] { ani }, Sprite.RIGHT, 1f, ENEMY_SIZE);	
		sprite.selectAnimation("full_animation");
		
		this.node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.STATIC, "bs", BOUND_SIZE);
		this.node.setBound(bs);
		
		iScale = new float[] { 1.6f,1,1 };
	}
	
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01) != null) {
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			// ENV_REPLACE on first bind draws the sprite with its texture colours unchanged.
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		}
	}
	
	/**
	 * Drops the node as well as the intervals, so no other method may be called on this element
	 * afterwards.
	 */
	public void clear() {
		super.clear();
		node = null;
		posLinearInterval = null;
		sci = null;
	}
	
	public void init(float[] startPos, float[] endPos, float[]selfRot,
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
		
		// The first init builds the move; later inits only retarget its end point.
		if(posLinearInterval == null) {
			posLinearInterval = new PosLinearInterval("enType8-interval1", endPos, (int) speed);
		}
		else {
			posLinearInterval.setIntervalEndPos(endPos);
		}
		
		if(sci == null) {
			sci = new ScaleInterval("enType8-interval2", iScale, ScaleInterval.SELF_SCALE, 1000);
		}
		else {
			// A reused arrow goes back to scale 1, replacing any selfScale above, before the
			// stretch is retargeted.
			node.setScale(true, 1f,1f,1f);
			sci.setIntervalEndScale(iScale);
		}
		
		node.setInterval(posLinearInterval);
		node.setInterval(sci);
		
		posLinearInterval.play();
		// loop() keeps the stretch repeating while the move plays once.
		sci.loop();
	}
	
	public void reuse() {
		super.reuse();
		hp = HP;
		
		node.removeInterval(posLinearInterval,false);
		node.removeInterval(sci,false);
	}
	
	public void update(float frameTime) {
		
		super.update(frameTime);
		
		boolean inView = node.isInView();
	
		if(inView && state == Element.BORN) {
			state = Element.ON_SCREEN;
		}
		else if(inView && state == Element.ON_SCREEN) {
			
			// The damage tag is consumed by zeroing it. Example: 4 HP hit for 2 on two frames
			// reaches 0 on the second.
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0) {
				hp -= damage;
				node.setTag("element_damaged", 0);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			}
			else {
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			}
			
			// Death stops the move and the stretch and plays the inherited fade.
			if(hp <= 0) {
				state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				posLinearInterval.stop();
				sci.stop();
				
				alphaInterval.play();
			}
		}
		else if(!inView && state == Element.ON_SCREEN) {
			// Leaving view retires the arrow without an explosion.
			state = Element.ZOMBIE;
			
			posLinearInterval.stop();
			sci.stop();
		}
		else if(state == Element.DESTROYING) {
			// Waits for the death fade to stop before the state becomes ZOMBIE.
			if(alphaInterval.getState() == Interval.STOP) {
				state = Element.ZOMBIE;
			}
		}		
	}
}
