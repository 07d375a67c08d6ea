/*
 * Keeps what every pooled enemy shares: hit points, speed, lifecycle state and a hidden scene node
 * with the parent node it hangs from. init attaches and shows the node with a fade interval. reuse
 * resets the tags, hides the node and detaches it for the next init, and clear deletes it. Other
 * code reaches an element through the node tags element_event, element_damaged and
 * ignore_collision.
 */
package alretra.neonwave.free.ingame.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.neonwave.free.ingame.ElementsGenerator;

public class Element {

	public static final int NONE           = 0;
	public static final int ENEMY_TYPE_1   = 0;
	public static final int ENEMY_TYPE_2   = 1;
	public static final int ENEMY_TYPE_3   = 2;
	public static final int ENEMY_TYPE_4   = 3;
	public static final int ENEMY_TYPE_5   = 4;
	public static final int ENEMY_TYPE_6   = 5;
	public static final int ENEMY_TYPE_7   = 6;
	public static final int ENEMY_TYPE_8   = 7;
	public static final int ENEMY_TYPE_9   = 8;
	public static final int ENEMY_TYPE_10  = 9;
	public static final int ENEMY_TYPE_11  = 10;
	/**
	 * NONE and BORN are both 0, so the state set by the constructor and by reuse counts as BORN in
	 * the subclass updates.
	 */
	public static final int BORN           = 0;
	public static final int ON_SCREEN      = 1;
	public static final int GHOST          = 2;
	public static final int ZOMBIE         = 3;
	public static final int DESTROYING     = 2;
	public static final int SCORE          = 0;
	public static final int HIT            = 1;
	public static final int EXPLODE        = 3;
	
	public int id;
	public int hp;
	public float speed;
	public int state;
	public boolean isFree;
	public Node node;
	public Node en;
	
	protected AlphaInterval alphaInterval;
	
	public Element (Node p, int id, int hp, float speed){
		this.id = id;
		this.hp = hp;
		this.speed = speed;
		this.state = Element.NONE;
		isFree = true;
		node = new Node("enemyType"+(id+1));
		node.setTag("element_event", Element.NONE);
		node.setTag("element_damaged", 0);
		node.setTag("ignore_collision", true);
		node.hide();
		en = p;
		alphaInterval = new AlphaInterval("en-interval0", AlphaInterval.TO_TRANSPARENT, 250);
	}
	
	public void clear (){
		isFree = false;
		node.deleteNode();
		node = null;
		en = null;
		alphaInterval = null;
	}
	
	public void init (){
		isFree = false;
		// A new or reused node has no parent, so it is added to en here; the check keeps an
		// attached node from being added twice.
		if(node.getParent()==null)
			en.addChild(node);
		node.setTextureEnvMode(TextureState.ENV_REPLACE);
		node.setInterval(alphaInterval);
		node.show();
	}
	
	public void reuse (){
		// Each call lowers the shared on-screen count, so reuse should run once per element handed
		// out.
		ElementsGenerator.elementsOnScreen--;
		isFree = true;
		state = Element.NONE;
		node.removeInterval(alphaInterval, false);
		node.setTag("element_event", Element.NONE);
		node.setTag("element_damaged", 0);
		node.setTag("ignore_collision", true);
		node.setColor();
		node.hide();
		node.detachNode();
	}
	
	public void update (float t){
		float[] pos = node.getPosition();
		
		// Collision is ignored while y is at or beyond ±5.45. For example, y = 6 sets the tag to
		// true and y = 0 sets it to false. The tag is only written when its value changes.
		if(pos[1]>=5.45f || pos[1]<=-5.45f){
			if(!node.getBooleanTagValue("ignore_collision"))
				node.setTag("ignore_collision", true);
		} else if(pos[1]<5.45f && pos[1]>-5.45f){
			if(node.getBooleanTagValue("ignore_collision"))
				node.setTag("ignore_collision", false);
		}
	}
}
