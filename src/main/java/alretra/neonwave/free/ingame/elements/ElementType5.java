/*
 * Drives one balloon enemy that travels in a straight line to its end point while an inflate
 * interval, a fade-in from transparent and a steady spin run together. The three intervals are
 * built on the first init and retargeted or reused on later ones, and reuse detaches them and
 * restores HP. Each frame, update moves the shared state from BORN to ON_SCREEN once the node is
 * visible and applies damage tags. The state ends in ZOMBIE after the node leaves view, or after
 * the inherited alphaInterval finishes the death fade. While the fade-in runs, the node carries
 * element_event 2, which is cleared to NONE once the node is solid.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * 
 * Enemy type 5: (Baloon)
 * 
 * The enemy moves linearly to its end position while inflating, fading in
 * and spinning. It can be damaged and killed.
 * 
 *
 */
public class ElementType5 extends Element {

	public static final float BOUND_SIZE = 1.2f;	//Radius of the bounding sphere
	
	public static final float ENEMY_SIZE = 1.3f;	//Size of actual model
	
	public static final int SCORE = 40;
	
	public static final int HP = 6;	
	
	/**
	 * Given to the base constructor; init reads it back through the inherited speed for the linear
	 * move.
	 */
	public static final int SPEED = 36000;
	
	private PosLinearInterval posLinearInterval;
	private BaloonInterval baloonInterval;
	/**
	 * Fade-in interval, separate from the inherited alphaInterval that fades the element out on
	 * death.
	 */
	private AlphaInterval ai;
	
	public ElementType5(Node node) {
		
		super(node, Element.ENEMY_TYPE_5, HP, SPEED);
		
		Animation ani = new Animation(
				"full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 4 }, 1);

		Sprite sprite = new Sprite(
				"enemyType5", new Animation[] { ani }, Sprite.RIGHT, 1f, ENEMY_SIZE);	
		sprite.selectAnimation("full_animation");
		
		this.node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.STATIC, "bs", BOUND_SIZE);
		this.node.setBound(bs);
	}
	
	/**
	 * Binds the shared texture with ENV_MODULATE when it is first set, so the node colour,
	 * including the alpha that init zeroes, multiplies the texture.
	 */
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01) != null) {
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE);
		}
	}
	
	public void clear() {
		super.clear();
		posLinearInterval = null;
		baloonInterval = null;
		ai = null;
	}
	
	/**
	 * A null startPos, selfRot or selfScale leaves that property as it is; endPos is passed on
	 * without a check.
	 */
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
		
		// The first init creates the move; later inits only retarget its end point.
		if(posLinearInterval == null) {
			posLinearInterval = new PosLinearInterval("enType5-interval1", endPos, (int) speed);
		}
		else {
			posLinearInterval.setIntervalEndPos(endPos);
		}
		
		if(baloonInterval == null) {
			baloonInterval = new BaloonInterval("enType5-interval2",1.5F,3F,true,
					true,false,1000);
		}
		else {
			// A reused balloon returns to scale 1 before the existing inflate interval plays
			// again.
			node.setScale(true, 1f, 1f, 1f);
		}
		
		if(ai == null) {
			ai = new AlphaInterval("enType5-interval3", AlphaInterval.TO_SOLID, 1000);
		}
		
		// Modulate with alpha 0 makes the balloon invisible at the start, and ai fades it to
		// solid.
		node.setTextureEnvMode(TextureState.ENV_MODULATE);
		node.setColor(1f,1f,1f,0f);
		
		// Value 2 stays on the node until the fade-in interval stops, when update replaces it with
		// NONE.
		node.setTag("element_event", 2);
		
		// All three intervals are attached before any is played, so they start on the same frame.
		node.setInterval(posLinearInterval);
		node.setInterval(baloonInterval);
		node.setInterval(ai);
		
		posLinearInterval.play();
		baloonInterval.play();
		ai.play();
	}
	
	public void reuse() {
		super.reuse();
		hp = HP;
		
		node.removeInterval(posLinearInterval,false);
		node.removeInterval(baloonInterval,false);
		node.removeInterval(ai,false);
	}
	
	public void update(float frameTime) {
		
		super.update(frameTime);
		
		boolean inView = node.isInView();
	
		if(inView && state == Element.BORN) {
			state = Element.ON_SCREEN;
		}
		else if(inView && state == Element.ON_SCREEN) {
			
			if(ai.getState() == Interval.STOP) {
				node.setTag("element_event", Element.NONE);
			}
			
			// The damage tag is consumed by zeroing it. Example: 6 HP hit for 2 on three frames
			// reaches 0 on the third and starts destroying.
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0) {
				hp -= damage;
				node.setTag("element_damaged", 0);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			}
			else {
				// Any frame without a hit sets ENV_REPLACE, which ends the blend flash of a hit
				// frame.
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			}
			
			// Death stops all three motion intervals and plays the inherited fade instead.
			if(hp <= 0) {
				state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				posLinearInterval.stop();
				baloonInterval.stop();
				ai.stop();
				
				alphaInterval.play();
			}
			
			// The spin is added by hand here at 0.2 times frameTime on z, so it only turns while
			// the element is in view and ON_SCREEN.
			node.updateRotation(true,0f,0f,0.2f*frameTime);
		}
		else if(!inView && state == Element.ON_SCREEN) {
			// Drifting out of view retires the balloon without an explosion.
			state = Element.ZOMBIE;
			
			posLinearInterval.stop();
			baloonInterval.stop();
			ai.stop();
		}
		else if(state == Element.DESTROYING) {
			// Waits for the death fade to stop before the state becomes ZOMBIE.
			if(alphaInterval.getState() == Interval.STOP) {
				state = Element.ZOMBIE;
			}
		}		
	
	}
}
