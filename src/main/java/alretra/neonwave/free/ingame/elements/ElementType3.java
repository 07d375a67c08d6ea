/*
 * Defines an enemy with two hit points that weaves toward endPos on a horizontal sine path while
 * spinning. init places the node and plays a PosSinInterval that is built once from speed and
 * fixed arguments. update spins the node about z in each update while it is on screen. Otherwise
 * it follows the shared order: damage from the element_damaged tag, the fade at zero hit points,
 * and ZOMBIE after leaving the view or once the fade stops.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosSinInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

public class ElementType3 extends Element {

	public static final int SCORE        = 25;
	public static final int HP           = 2;
	public static final int SPEED        = 12000;
	public static final float ENEMY_SIZE = 0.8f;
	public static final float BOUND_SIZE = 0.65f;
	
	private PosSinInterval posSinInterval;
	
	public ElementType3 (Node p){
		super(p, Element.ENEMY_TYPE_3, ElementType3.HP, ElementType3.SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{2}, 1);
		Sprite sprite = new Sprite("enemyType3", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", ElementType3.BOUND_SIZE);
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
		posSinInterval = null;
	}
	
	public void init (float[] pos, float[] endPos, float[] rot, float[] sc){
		super.init();
		
		if(pos!=null)
			node.setPosition(pos[0], pos[1], pos[2]);
		
		if(rot!=null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(sc!=null)
			node.setScale(true, sc[0], sc[1], sc[2]);
		
		// Built on the first init only, so the arguments HORIZONTAL, 6f and 1.5f hold for the
		// object's lifetime; later inits change just the end position.
		if(posSinInterval==null)
			posSinInterval = new PosSinInterval("enType3-interval1", endPos, (int)speed, PosSinInterval.HORIZONTAL, 6f, 1.5f);
		else
			posSinInterval.setIntervalEndPos(endPos);
		node.setInterval(posSinInterval);
		posSinInterval.play();
	}
	
	@Override
	public void reuse (){
		super.reuse();
		hp = ElementType3.HP;
		node.removeInterval(posSinInterval, false);
	}
	
	@Override
	public void update (float t){
		super.update(t);
		
		boolean onScreen = node.isInView();
		
		if(onScreen && this.state==Element.BORN)
			this.state = Element.ON_SCREEN;
		else if(onScreen && this.state==Element.ON_SCREEN){
			int damage = node.getIntTagValue("element_damaged");
			// Each positive tag value is subtracted once and then zeroed; with HP 2, one hit of 2
			// or two hits of 1 reach 0.
			if(damage > 0){
				hp -= damage;
				node.setTag("element_damaged", 0);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			} else
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			
			if(hp <= 0){
				this.state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				posSinInterval.stop();
				alphaInterval.play();
			}
			// The spin grows with frame time: t = 16 adds 1.6 to the z rotation. It still runs in
			// the update where hp reaches 0, and stops once the state leaves ON_SCREEN.
			node.updateRotation(true, 0f, 0f, 0.1f*t);
		} else if(!onScreen && this.state==Element.ON_SCREEN){
			this.state = Element.ZOMBIE;
			// Movement halts when the node leaves the view, and the interval stays on the node
			// until reuse removes it.
			posSinInterval.stop();
		} else if(this.state==Element.DESTROYING && alphaInterval.getState()==Interval.STOP)
			this.state = Element.ZOMBIE;
	}
	
}
