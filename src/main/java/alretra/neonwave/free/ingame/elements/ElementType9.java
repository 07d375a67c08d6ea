package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * A type-9 enemy hunts the player. It enters from the top above the player's x, falls at the
 * speed given to init and steers its x toward the player's current x. It moves by its
 * self-translation, as the player does, so its place is read with getSelfPosition.
 */
public class ElementType9 extends Element {

	public static final int SCORE        = 20;
	public static final int HP           = 2;
	public static final float SPEED      = 2f;
	public static final float START_Y    = 9f;
	public static final float ENEMY_SIZE = 0.8f;
	public static final float BOUND_SIZE = 0.65f;
	
	private float[] target;
	private float ySpeed;
	
	public ElementType9 (Node p){
		super(p, Element.ENEMY_TYPE_9, ElementType9.HP, ElementType9.SPEED);
		
		// The sheet is 1024 by 1024 pixels cut into 256 by 256 frames, which gives a grid of 4 by
		// 4.
		Animation anim = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[]{8}, 1);
		Sprite sprite = new Sprite("enemyType9", new Animation[]{anim}, Sprite.RIGHT, 1f, ENEMY_SIZE);
		sprite.selectAnimation("full_animation");
		node.setGeom(sprite);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", ElementType9.BOUND_SIZE);
		node.setBound(sphere);
	}
	
	/**
	 * When the node already holds the texture, only its wrap and filter are set again, so calling
	 * this twice does not add it a second time.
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
		// The player's array is dropped here, so init has to run again before the next update,
		// which reads target[0].
		target = null;
	}
	
	/**
	 * target is kept and read on every update, never written, so the player's own position array
	 * makes the enemy follow the player. ySpeed is in units per second; a negative value falls.
	 */
	public void init (float[] target, float ySpeed, float[] rot, float[] sc){
		super.init();
		
		this.target = target;
		this.ySpeed = ySpeed;
		// It spawns straight above the player's x at the moment of init.
		node.setPosition(true, target[0], ElementType9.START_Y, 0f);
		
		if(rot!=null)
			node.setRotation(true, rot[0], rot[1], rot[2]);
		
		if(sc!=null)
			node.setScale(true, sc[0], sc[1], sc[2]);
	}
	
	@Override
	public void reuse (){
		super.reuse();
		// After reuse it takes HP hits of one damage each, which is 2.
		hp = ElementType9.HP;
	}
	
	@Override
	public void update (float t){
		super.update(t);
		
		boolean onScreen = node.isInView();
		
		// The state stays BORN until the enemy first comes into view, so spawning above the screen
		// does not turn it into a ZOMBIE.
		if(onScreen && this.state==Element.BORN)
			this.state = Element.ON_SCREEN;
		else if(onScreen && this.state==Element.ON_SCREEN){
			// The tag is set back to 0 once read, so a hit is counted only once. BLEND lasts only
			// for the frame of the hit.
			int damage = node.getIntTagValue("element_damaged");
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
				// The enemy stays DESTROYING until this fade stops, and then it becomes a ZOMBIE.
				alphaInterval.play();
			}
		} else if(!onScreen && this.state==Element.ON_SCREEN)
			this.state = Element.ZOMBIE;
		else if(this.state==Element.DESTROYING && alphaInterval.getState()==Interval.STOP)
			this.state = Element.ZOMBIE;
		
		// It moves only while BORN or ON_SCREEN, so it stops where it is destroyed or leaves the
		// view. t is in milliseconds; the sideways step is at most speed units per second, so a
		// player moving faster can still slip away.
		if(this.state==Element.BORN || this.state==Element.ON_SCREEN){
			// For example, with speed 2 and t = 16 the step is 0.032. A ySpeed of -3 then moves it
			// down by 0.048.
			float step = speed*t/1000f;
			float dx = target[0]-node.getSelfPosition()[0];
			if(dx > step)
				dx = step;
			else if(dx < -step)
				dx = -step;
			// Moving by self-translation keeps getSelfPosition, read above, in step with the
			// player's own.
			node.updatePosition(true, dx, ySpeed*t/1000f, 0f);
		}
	}
	
}
