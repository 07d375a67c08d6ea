/*
 * Defines an enemy with three hit points that faces along a straight line and flies along it. init
 * turns the node about z toward the direction Vector3D.originVector builds from pos and endPos. It
 * then sets the move target 5 units past endPos along that direction, so the node keeps going
 * beyond the given end. update applies damage from the element_damaged tag while the node is on
 * screen, starts the fade at zero hit points and ends in the ZOMBIE state like the other element
 * types.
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
import com.obsator.droidengine.utility.MathUtilities;
import com.obsator.droidengine.utility.Vector3D;

import alretra.neonwave.free.R;

public class ElementType2 extends Element {

	public static final int SCORE        = 35;
	public static final int HP           = 3;
	public static final int SPEED        = 6000;
	public static final float ENEMY_SIZE = 0.8f;
	public static final float BOUND_SIZE = 0.7f;
	
	private PosLinearInterval posLinearInterval;
	private Vector3D upVec;
	private float[] tmp;
	
	public ElementType2 (Node p){
		super(p, Element.ENEMY_TYPE_2, ElementType2.HP, ElementType2.SPEED);
		
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{1}, 1);
		Sprite sprite = new Sprite("enemyType2", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", ElementType2.BOUND_SIZE);
		node.setBound(sphere);
		
		tmp = new float[3];
		// This is the reference axis for the facing angle and points down the y axis.
		upVec = new Vector3D(0, -1, 0);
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
		
		// The direction is normalised so that the overshoot below is exactly 5 units long.
		Vector3D vec = Vector3D.originVector(pos, endPos);
		vec.normalize();
		// The angle to upVec has no sign, so the sign of x picks the turn: positive x gets +angle
		// about z, anything else gets -angle. This rotation is set after any rot argument.
		float angle = MathUtilities.radiantsToGrades(vec.computeAngle(upVec));
		if(vec.getX()>0)
			node.setRotation(true, 0f, 0f, angle);
		else
			node.setRotation(true, 0f, 0f, -angle);
		
		// Example: endPos (0, -5, 0) with direction (0, -1, 0) gives a target of (0, -10, 0).
		tmp[0] = endPos[0]+(vec.getX()*5f);
		tmp[1] = endPos[1]+(vec.getY()*5f);
		tmp[2] = endPos[2]+(vec.getZ()*5f);
		// Created once with speed 6000 cast to int; later inits only change the end to the new
		// target.
		if(posLinearInterval==null)
			posLinearInterval = new PosLinearInterval("enType2-interval1", tmp, (int)speed);
		else
			posLinearInterval.setIntervalEndPos(tmp);
		node.setInterval(posLinearInterval);
		posLinearInterval.play();
	}
	
	@Override
	public void reuse (){
		super.reuse();
		hp = ElementType2.HP;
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
				// With HP 3, three hits of 1 are needed: hp goes 3, 2, 1, and reaching 0 on the
				// third hit starts the fade.
				hp -= damage;
				node.setTag("element_damaged", 0);
				node.setTextureEnvMode(TextureState.ENV_BLEND);
			} else
				node.setTextureEnvMode(TextureState.ENV_REPLACE);
			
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
