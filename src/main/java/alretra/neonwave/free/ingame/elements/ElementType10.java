/*
 * Defines an enemy with two hit points that can sidestep. Besides its hit sphere it carries a
 * larger sphere tagged avoid_sphere. When the node's element_event tag is set to AVOID_LX or
 * AVOID_RX, update pauses the straight move toward endPos and plays a short side move of
 * AVOID_DIST, then replays the main move. Damage, the death fade and the ZOMBIE transitions follow
 * the same order as in the other element types, with both intervals stopped.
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

public class ElementType10 extends Element {

	public static final int SCORE        = 70;
	public static final int HP           = 2;
	public static final int SPEED        = 14000;
	/**
	 * These are values of the element_event tag: 4 moves toward lower x, 5 toward higher x, and 6
	 * marks a sidestep in progress. They differ from Element's event values 0 and 3.
	 */
	public static final int AVOIDING     = 6;
	public static final int AVOID_RX     = 5;
	public static final int AVOID_LX     = 4;
	public static final float ENEMY_SIZE = 0.8f;
	public static final float BOUND_SIZE = 0.65f;
	public static final float BOUND_SIZE_2 = 2f;
	public static final float AVOID_DIST = 2.1f;
	
	private PosLinearInterval posLinearInterval, besideLinearInterval;
	private float[] besidePos;
	
	public ElementType10 (Node p){
		super(p, Element.ENEMY_TYPE_10, ElementType10.HP, ElementType10.SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{9}, 1);
		Sprite sprite = new Sprite("enemyType10", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		node.setTag("element_type_10", 0);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs1", ElementType10.BOUND_SIZE);
		BSphere sphere2 = new BSphere(BoundingVolume.STATIC, "bs2", ElementType10.BOUND_SIZE_2);
		// The larger sphere, radius 2 against 0.65 for the hit sphere, is told apart by its
		// avoid_sphere tag.
		sphere2.setTag("avoid_sphere", "");
		node.setBound(sphere);
		node.setBound(sphere2);
		
		besidePos = new float[3];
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
		besideLinearInterval = null;
	}
	
	public void init (float[] pos, float[] endPos, float[] rot, float[] sc){
		super.init();
		
		if(pos!=null)
			node.setPosition(pos[0], pos[1], pos[2]);
		
		if(rot!=null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(sc!=null)
			node.setScale(true, sc[0], sc[1], sc[2]);
		
		if(posLinearInterval==null)
			posLinearInterval = new PosLinearInterval("enType10-interval1", endPos, (int)speed);
		else
			posLinearInterval.setIntervalEndPos(endPos);
		
		if(besideLinearInterval==null)
			besideLinearInterval = new PosLinearInterval("enType10-interval2", endPos, 200);
		else
			besideLinearInterval.setIntervalEndPos(endPos);
		
		node.setInterval(posLinearInterval);
		node.setInterval(besideLinearInterval);
		posLinearInterval.play();
	}
	
	@Override
	public void reuse (){
		super.reuse();
		hp = ElementType10.HP;
		node.removeInterval(posLinearInterval, false);
		node.removeInterval(besideLinearInterval, false);
	}
	
	@Override
	public void update (float t){
		super.update(t);
		
		boolean onScreen = node.isInView();
		
		if(onScreen && this.state==Element.BORN)
			this.state = Element.ON_SCREEN;
		else if(onScreen && this.state==Element.ON_SCREEN){
			int event = node.getIntTagValue("element_event");
			int liStatus = posLinearInterval.getState();
			int liBesideStatus = besideLinearInterval.getState();
			// A new sidestep starts only when none is playing. The tag changes to AVOIDING at
			// once, so the same request is not acted on again in the next update.
			if(((event==ElementType10.AVOID_LX) || (event==ElementType10.AVOID_RX)) && liBesideStatus==Interval.STOP){
				node.setTag("element_event", ElementType10.AVOIDING);
				float[] pos = node.getPosition();
				// Example: at x = 1.0, AVOID_LX gives a target x of 1.0 - 2.1 = -1.1 and AVOID_RX
				// gives 3.1; y and z stay unchanged.
				if(event==ElementType10.AVOID_LX)
					besidePos[0] = pos[0] - ElementType10.AVOID_DIST;
				else
					besidePos[0] = pos[0] + ElementType10.AVOID_DIST;
				besidePos[1] = pos[1];
				besidePos[2] = pos[2];
				posLinearInterval.stop();
				
				besideLinearInterval.setIntervalEndPos(besidePos);
				besideLinearInterval.play();
			} else if(!((event==ElementType10.AVOID_LX) || (event==ElementType10.AVOID_RX)) && (liBesideStatus==Interval.STOP) && (liStatus==Interval.STOP)){
				node.setTag("element_event", Element.NONE);
				posLinearInterval.setIntervalStartPos();
				posLinearInterval.play();
			}
			
			int damage = node.getIntTagValue("element_damaged");
			if(damage > 0){
				hp -= damage;
				node.setTag("element_damaged", 0);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			} else
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			
			// A sidestep in progress is stopped as well, so the dying node halts where it is.
			if(hp <= 0){
				this.state = Element.DESTROYING;
				node.setTag("element_event", Element.EXPLODE);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
				posLinearInterval.stop();
				besideLinearInterval.stop();
				alphaInterval.play();
			}
		} else if(!onScreen && this.state==Element.ON_SCREEN){
			this.state = Element.ZOMBIE;
			posLinearInterval.stop();
			besideLinearInterval.stop();
		} else if(this.state==Element.DESTROYING && alphaInterval.getState()==Interval.STOP)
			this.state = Element.ZOMBIE;
	}
	
}
