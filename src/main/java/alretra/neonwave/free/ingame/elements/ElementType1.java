/*
 * Defines an enemy with one hit point, one sprite frame and a straight move toward endPos. init
 * places the node and plays the linear interval. update, called with frame time, moves BORN to
 * ON_SCREEN on entering the view and applies damage from the element_damaged tag while the node
 * stays in view. The element ends as ZOMBIE after it leaves the view, or once the fade started at
 * zero hit points has stopped. reuse restores the hit points and removes the movement interval.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

public class ElementType1 extends Element {

	public static final int SCORE        = 10;
	public static final int HP           = 1;
	public static final int SPEED        = 9000;
	public static final float ENEMY_SIZE = 0.7f;
	public static final float BOUND_SIZE = 0.6f;
	
	private PosLinearInterval posLinearInterval;
	
	public ElementType1 (Node p){
		super(p, Element.ENEMY_TYPE_1, ElementType1.HP, ElementType1.SPEED);
		
		// new int[1] holds a single 0, so the animation shows frame 0 of the sheet.
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[1], 1);
		Sprite sprite = new Sprite("enemyType1", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", ElementType1.BOUND_SIZE);
		node.setBound(sphere);
	}
	
	/**
	 * When the node already has the texture, only its wrap and filter modes change, so repeated
	 * calls never set the texture twice.
	 */
	public void checkTex() {
		if(node.getTexture(R.drawable.general_01)!=null)
			node.changeTextureProperties(R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		else
			node.setTexture(R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
	}

	@Override
	public void clear (){
		super.clear();
		posLinearInterval = null;
	}
	
	public void init (float[] pos, float[] endPos, float[] rot, float[] sc){
		super.init();
		
		if(pos!=null)
			node.setPosition(pos[0], pos[1], pos[2]);
		
		if(rot!=null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(sc!=null)
			node.setScale(true, sc[0], sc[1], sc[2]);
		
		// Built on the first init with speed cast to int, 9000; later inits only move its end
		// position.
		if(posLinearInterval==null)
			posLinearInterval = new PosLinearInterval("enType1-interval1", endPos, (int)speed);
		else
			posLinearInterval.setIntervalEndPos(endPos);
		node.setInterval(posLinearInterval);
		posLinearInterval.play();
	}
	
	@Override
	public void reuse (){
		super.reuse();
		hp = ElementType1.HP;
		node.removeInterval(posLinearInterval, false);
	}
	
	@Override
	public void update (float t){
		super.update(t);
		
		boolean onScreen = node.isInView();
		
		if(onScreen && this.state==Element.BORN)
			this.state = Element.ON_SCREEN;
		else if(onScreen && this.state==Element.ON_SCREEN){
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0){
				// The tag is zeroed after use so a hit counts only once. Blend mode lasts for this
				// update only, and the next update without damage returns to replace.
				hp -= damage;
				node.setTag("element_damaged", 0);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			} else
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			
			// With HP 1, any hit of 1 or more ends here: hp 1 - 1 = 0 stops the move, starts the
			// fade and sets the EXPLODE event.
			if(hp <= 0){
				this.state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				posLinearInterval.stop();
				alphaInterval.play();
			}
		} else if(!onScreen && this.state==Element.ON_SCREEN){
			this.state = Element.ZOMBIE;
			posLinearInterval.stop();
		} else if(this.state==Element.DESTROYING && alphaInterval.getState()==Interval.STOP)
			this.state = Element.ZOMBIE;
	}
	
}
