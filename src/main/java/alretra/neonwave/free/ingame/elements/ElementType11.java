/*
 * Defines an enemy type that scores 0 and never loses hit points in update, because the on-screen
 * branch does nothing. update itself only reaches ZOMBIE when the node leaves the view, which also
 * stops its straight move toward endPos. Otherwise it is set up, reused and cleared like the other
 * single-interval element types, with its own sprite frame and a bound sphere of 0.55.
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

public class ElementType11 extends Element {

	public static final int SCORE        = 0;
	public static final int HP           = 1;
	public static final int SPEED        = 10000;
	public static final float ENEMY_SIZE = 0.85f;
	public static final float BOUND_SIZE = 0.55f;
	
	private PosLinearInterval posLinearInterval;
	
	public ElementType11 (Node p){
		super(p, Element.ENEMY_TYPE_11, ElementType11.HP, ElementType11.SPEED);
		
		// Frame 15 of the 256 by 256 cells in the 1024 by 1024 sheet general_01, the same sheet
		// used by ElementType1, 2, 3 and 10.
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{15}, 1);
		Sprite sprite = new Sprite("enemyType11", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", ElementType11.BOUND_SIZE);
		node.setBound(sphere);
	}
	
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
		
		// Created on the first init with speed 10000 cast to int; later inits only change its end
		// position.
		if(posLinearInterval==null)
			posLinearInterval = new PosLinearInterval("enType11-interval1", endPos, (int)speed);
		else
			posLinearInterval.setIntervalEndPos(endPos);
		node.setInterval(posLinearInterval);
		posLinearInterval.play();
	}
	
	@Override
	public void reuse (){
		super.reuse();
		hp = ElementType11.HP;
		node.removeInterval(posLinearInterval, false);
	}
	
	@Override
	public void update (float t){
		super.update(t);
		
		boolean onScreen = node.isInView();
		
		// While still off screen a new element stays BORN; only entering the view moves it on.
		if(onScreen && this.state==Element.BORN)
			this.state = Element.ON_SCREEN;
		else if(onScreen && this.state==Element.ON_SCREEN){
			// this element takes no damage while on screen
		} else if(!onScreen && this.state==Element.ON_SCREEN){
			this.state = Element.ZOMBIE;
			posLinearInterval.stop();
		} else if(this.state==Element.DESTROYING && alphaInterval.getState()==Interval.STOP)
			this.state = Element.ZOMBIE;
	}
	
}
