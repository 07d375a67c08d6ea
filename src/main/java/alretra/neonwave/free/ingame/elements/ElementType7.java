/*
 * Drives one vanishing enemy that moves in a straight line to its end point while a looping alpha
 * interval fades it. init sets up the move and the looped fade, starting fully transparent, and
 * keeps the node's colour array so that update can read its alpha. Each frame the element_event
 * tag is 2 while that alpha is at most 0.5 and NONE above it. Damage tags drain HP, and the state
 * runs BORN, ON_SCREEN, then ZOMBIE, either on leaving view or after the inherited death fade.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * 
 * Enemy type 7: (Vanishing "Baloon")
 * 
 * The enemy moves linearly to its end position while an alpha interval
 * makes it fade in and out in a loop. This enemy can be killed. 
 * 
 *
 */
public class ElementType7 extends Element {
	

	public static final float BOUND_SIZE = 0.6f;	//Radius of the bounding sphere
	
	public static final float ENEMY_SIZE = 0.75f;	//Size of actual model
	
	public static final int SCORE = 40;
	
	public static final int HP = 3;	
	
	public static final int SPEED = 12000;
	
	private PosLinearInterval posLinearInterval;
	private AlphaInterval ai;
	
	/**
	 * Colour array from the node's ColorState, fetched in init; index 3 is the alpha that update
	 * tests.
	 */
	private float[] color;
	
	public ElementType7(Node node) {
		
		super(node, Element.ENEMY_TYPE_7, HP, SPEED);
		
		Animation ani = new Animation(
				"full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 6 }, 1);

		Sprite sprite = new Sprite(
				"enemyType7", new Animation[] { ani }, Sprite.RIGHT, 1f, ENEMY_SIZE);	
		sprite.selectAnimation("full_animation");
		
		this.node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.STATIC, "bs", BOUND_SIZE);
		this.node.setBound(bs);
	}
	
	/**
	 * ENV_MODULATE on first bind lets the colour alpha set in init and changed by ai show on the
	 * texture.
	 */
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01) != null) {
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE);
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
		ai = null;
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
			posLinearInterval = new PosLinearInterval("enType7-interval1", endPos, (int) speed);
		}
		else {
			posLinearInterval.setIntervalEndPos(endPos);
		}
		
		if(ai == null) {
			ai = new AlphaInterval("enType7-interval2", AlphaInterval.TO_SOLID, 1000);
		}
		
		node.setTextureEnvMode(TextureState.ENV_MODULATE);
		// Alpha 0 with modulate hides the node until the fade raises it.
		node.setColor(1f,1f,1f,0f);
		
		node.setTag("element_event", 2);
		
		node.setInterval(posLinearInterval);
		node.setInterval(ai);
		
		posLinearInterval.play();
		// loop() repeats the TO_SOLID fade instead of running it once, while the move plays a
		// single time.
		ai.loop();
		
		// Fetched after the fade is attached; update reads index 3 of this array every frame.
		color = ((ColorState)node.getRenderState(Node.COLOR_STATE)).getColor();
	}
	
	public void reuse() {
		super.reuse();
		hp = HP;
		
		node.removeInterval(posLinearInterval,false);
		node.removeInterval(ai,false);
	}
	
	public void update(float frameTime) {
		
		super.update(frameTime);
		
		boolean inView = node.isInView();
	
		if(inView && state == Element.BORN) {
			state = Element.ON_SCREEN;
		}
		else if(inView && state == Element.ON_SCREEN) {
			
			// Example: alpha 0.3 gives tag 2 and alpha 0.8 gives NONE; exactly 0.5 still counts as
			// 2.
			if(color[3] <= 0.5) {
				node.setTag("element_event", 2);
			}
			else {
				node.setTag("element_event", Element.NONE);
			}
			
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0) {
				hp -= damage;
				node.setTag("element_damaged", 0);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			}
			else {
				// Frames without a hit restore ENV_MODULATE rather than REPLACE, so the colour
				// alpha keeps applying.
				node.setTextureEnvMode(TextureState.ENV_MODULATE);
			}
			
			// The texture mode is not switched on death here; the move and fade stop and the
			// inherited fade-out takes over.
			if(hp <= 0) {
				state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				
				posLinearInterval.stop();
				ai.stop();
				
				alphaInterval.play();
			}
			
			
		}
		else if(!inView && state == Element.ON_SCREEN) {
			// Leaving view retires the element without an explosion.
			state = Element.ZOMBIE;
			
			posLinearInterval.stop();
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
