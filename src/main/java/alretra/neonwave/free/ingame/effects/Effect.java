package alretra.neonwave.free.ingame.effects;

import com.obsator.droidengine.graphics.Node;

/**
 * Pooled effect lifecycle: BORN/free after clear, LIVE and not free after init, ZOMBIE when done,
 * then clear again.
 */
public class Effect {

	//Effect states
	public static final int BORN = 0;
	public static final int LIVE = 1;
	public static final int ZOMBIE =2;
	
	//Members
	protected Node node = new Node("effectNode");
	public int state = Effect.BORN;
	
	
	//Public
	public boolean isFree = true;
	

	public Effect()
	{
		
	}
	
	/**
	 * Reset before detaching so a handler scanning isFree can reuse this effect right away.
	 */
	public void clear()
	{
		//Reset members
		this.state = BORN;
		this.isFree = true;
		
		//Hide the node and detach it
		this.node.hide();
		this.node.detachNode();
		
	}
	
	/**
	 * Marks the effect busy before attaching, so addEffect cannot hand the same pooled effect out
	 * twice.
	 */
	public void init(Node parent)
	{
		//Init members
		this.state = LIVE;
		this.isFree = false;
		
		//Add the effect node to the parent
		parent.addChild(node);
				
		//Show the node 
		this.node.show();
		
	}
	
	
	public void update(float deltaTime)
	{

		
	}
	
}
