/*
 * Drives one mine enemy that appears at a random spot, grows from nothing, drifts steadily down
 * and spins, then moves to a new random x after each growth run. init picks the position, zeroes
 * the scale and loops a scale interval toward iScale. update moves the node by hand each frame and
 * restarts the loop whenever it has stopped. The element_event tag reads 2 while the mine is
 * smaller than ENEMY_SIZE and NONE once it has grown, until hp reaches zero and the tag becomes
 * EXPLODE. The state runs BORN, then ON_SCREEN, then ZOMBIE, either directly on leaving view or
 * through DESTROYING after the inherited fade.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

import java.util.Random;

/**
 * 
 * Enemy type 6: (MINE)
 * 
 * The enemy shows up at random positions within its boundings, grows in
 * and drifts downwards. It can be killed.
 * 
 *
 */
public class ElementType6 extends Element {
	

	public static final float BOUND_SIZE = 0.7f;	//Radius of the bounding sphere
	
	public static final float ENEMY_SIZE = 0.8f;	//Size of actual model
	
	public static final int SCORE = 60;
	
	public static final int HP = 2;	
	
	/**
	 * Downward distance per unit of frameTime, applied in update rather than as an interval time.
	 */
	public static final float SPEED = 0.0004f;
	
	/**
	 * Half-width of the spawn band: x falls between -MAX_X and MAX_X.
	 */
	public static final float MAX_X = 7f;
	
	/**
	 * Half-height of the spawn band before it is shifted up by 2.
	 */
	public static final float MAX_Y = 3;
	
	private ScaleInterval scaleInterval;
	
	/**
	 * One generator per mine, used for the spawn point in init and for every respawn in update.
	 */
	private Random random;
	
	/**
	 * Full scale that the growth interval ends at.
	 */
	private float[] iScale;
	
	public ElementType6(Node node) {
		
		super(node, Element.ENEMY_TYPE_6, HP, SPEED);
		
		Animation ani = new Animation(
				"full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 5 }, 1);

		Sprite sprite = new Sprite(
				"enemyType6", new Animation[] { ani }, Sprite.RIGHT, 1f, ENEMY_SIZE);	
		sprite.selectAnimation("full_animation");
		
		this.node.setGeom(sprite);
		
		BSphere bs = new BSphere(BoundingVolume.STATIC, "bs", BOUND_SIZE);
		this.node.setBound(bs);
		
		random = new Random();
		
		iScale = new float[] { 1,1,1 };
	}
	
	
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01) != null) {
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else {
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		}
	}
	
	public void clear() {
		super.clear();
		scaleInterval = null;
	}
	
	public void init(float[]selfRot, float[] selfScale) {
		
		super.init();
		
		if(selfRot != null) {
			node.setRotation(true, selfRot[0], selfRot[1], selfRot[2]);
		}			
		if(selfScale != null) {
			node.setScale(true, selfScale[0], selfScale[1], selfScale[2]);
		}	
		
		//GENERATE RANDOM POSITION INSIDE A BOUNDING BOX.
		boolean x = random.nextInt(2) == 0 ? false:true;
		boolean y = random.nextInt(2) == 0 ? false:true;
		// Each axis takes a random sign and a magnitude in [0, max). Example: x magnitude 0.5*7 =
		// 3.5 with sign false gives -3.5; y magnitude 0.5*3 = 1.5 with sign true, plus 2, gives
		// 3.5. y ends up above -1 and below 5.
		float rX = random.nextFloat() * MAX_X;
		float rY = random.nextFloat() * MAX_Y;
		if(!x) rX = -rX;
		if(!y) rY = -rY;
		rY = rY + 2;
		
		node.setPosition(rX, rY, 0f);
		
		// Created on the first init; later inits retarget the same interval to iScale.
		if(scaleInterval == null) {
			scaleInterval = new ScaleInterval("enType6-interval1", iScale, ScaleInterval.SELF_SCALE,4000);
		}
		else {
			scaleInterval.setIntervalEndScale(iScale);
		}
		
		node.setTag("element_event", 2);
		
		// Starts at zero scale so the interval grows the mine into view; this replaces any
		// selfScale set above.
		node.setScale(true,0f,0f,0f);
		
		node.setInterval(scaleInterval);
		
		// Loop count given to the interval; once it reports STOP, update respawns the mine and
		// loops again.
		scaleInterval.setLoopMax(2);
		scaleInterval.loop();
	}
	
	public void reuse() {
		super.reuse();
		hp = HP;
		
		node.removeInterval(scaleInterval,false);
	}
	
	public void update(float frameTime) {
		
		super.update(frameTime);
		
		boolean inView = node.isInView();
	
		if(inView && state == Element.BORN) {
			state = Element.ON_SCREEN;
		}
		else if(inView & state == Element.ON_SCREEN) {
			
			// A stopped growth run means a respawn: a new random x, the current y and a restarted
			// loop, so the mine keeps falling from its present height.
			if(scaleInterval.getState() == Interval.STOP) {
				node.setTag("element_event", 2);
				
				boolean x = random.nextInt(2) == 0 ? false:true;
				float rX = random.nextFloat() * MAX_X;
				if(!x) rX = -rX;
				float[] pos = node.getPosition();
				
				node.setPosition(rX, pos[1], 0f);
				scaleInterval.loop();
			}
			else {
				// Compares the current x scale with ENEMY_SIZE: at 0.5 the tag stays 2, and at
				// 0.85 it becomes NONE.
				if(node.getSelfScale()[0] >= ENEMY_SIZE) {
					node.setTag("element_event", Element.NONE);
				}
				else {
					node.setTag("element_event", 2);
				}
			}
			
			// Example: with frameTime 20 the mine drops 0.008 and turns 0.2 about z this frame.
			node.updatePosition(false,0f,-SPEED*frameTime,0f);
			node.updateRotation(true,0f,0f,0.01f*frameTime);
			
			// Hits are read and consumed by zeroing the tag; with 2 HP, two hits of 1 or a single
			// hit of 2 kill the mine.
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0) {
				hp -= damage;
				node.setTag("element_damaged", 0);
				
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			}
			else {
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			}
			
			if(hp <= 0) {
				state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);

				node.setTextureEnvMode(TextureState.ENV_BLEND);
				
				// Only the growth interval needs stopping, since falling and spinning happen only
				// in the ON_SCREEN branch.
				scaleInterval.stop();
				
				alphaInterval.play();
			}
			
			
		}
		else if(!inView && state == Element.ON_SCREEN) {
			// Leaving view retires the mine without an explosion.
			state = Element.ZOMBIE;
			
			scaleInterval.stop();
		}
		else if(state == Element.DESTROYING) {
			if(alphaInterval.getState() == Interval.STOP) {
				state = Element.ZOMBIE;
			}
		}		
	
	}
	
}
