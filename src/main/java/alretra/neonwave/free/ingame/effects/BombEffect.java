package alretra.neonwave.free.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

/**
 * Bomb flash that follows the player node, grows from 0.1 to 9 over 2000 ms twice, then turns
 * ZOMBIE for EffectsHandler to clear.
 */
public class BombEffect extends Effect {
	
	//Private members
	private BSphere boundSphere;
	private ScaleInterval scaleInterval;
	private Node playerNode;
	private float[] endScale;
	
	public BombEffect()
	{
		
    	// lettura animazione
		Animation anim1 = new Animation("full_animation", R.drawable.fx_esplosione, 512, 256, 256, 256, new int[]{1}, 1);     	
    	
    	// lettura geometria
    	Sprite fx= new Sprite("bombExplodeSprite", new Animation[] {anim1}, Sprite.RIGHT, 1.0f, 1.0f);
    	fx.selectAnimation("full_animation");
    	
    	//Set the geomtry to the node
    	node.setGeom(fx);
		
		node.setTag("explosion_event", 0);

		//Bound
	    boundSphere = new BSphere(BoundingVolume.DYNAMIC, "bs", 1.0f);
	    
	    //Intervals
	    endScale = new float[] {9.0f, 9.0f, 9.0f};
	    // Built once and reused for every bomb; init re-adds it to the node and restarts it, clear
	    // removes it.
	    scaleInterval = new ScaleInterval("explode-interval1", endScale, ScaleInterval.SELF_SCALE, 2000);
		
	}
	
	
	public void checkTex()
	{
		//Namely I need to check if the current texture is ok for the effect or not. 
		//If not, I have to detach the current texture in order to get the correct texture
		if(node.getTexture(R.drawable.fx_esplosione)!= null)
		{
			//Change the texture
			node.changeTextureProperties(R.drawable.fx_esplosione, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else
		{
			//Set the texture
			node.setTexture(R.drawable.fx_esplosione, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		}
	}
	
	
	/**
	 * Stops the interval before removing it from the node so a stopped interval is left ready for
	 * the next init.
	 */
	@Override
	public void clear()
	{
		super.clear();
		
		//Intervals
		scaleInterval.stop();
		
	    node.removeBound(boundSphere);
	    
	    node.removeInterval(scaleInterval, false);

	}
	
	
	/**
	 * playerNodeIn is kept and read every update, so it must stay non-null while the effect is
	 * LIVE.
	 */
	public void init(Node parent, Node playerNodeIn)
	{
		super.init(parent);
		
		//Get the node and its position 
		playerNode = playerNodeIn;
		float[] pPos = playerNode.getSelfPosition();
		
		//Assign effect bound
	    node.setBound(boundSphere);
		
		//Set node transformation
	    node.setPosition(true, pPos[0], pPos[1], pPos[2]);
        node.setScale(true, 0.1f, 0.1f, 0.1f);
        node.setRotation(true, 0.0f, 0.0f, 0.0f);
	    
        //Add intervals to the node
	    node.setInterval(scaleInterval);
	    
	    //Set the scale interval
	    scaleInterval.setIntervalEndScale(endScale);
	    // Two loops of 2000 ms each, so the flash lasts about 4000 ms before state 3 is seen.
	    scaleInterval.setLoopMax(2);
	    
	    //Start the explosion, looping the scale interval twice
	    scaleInterval.loop();
	    	    
	}
	
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		if(state == LIVE)
		{
			// State 3 is read as "interval finished", the same check the other effects use to end.
			if (scaleInterval.getState() == Interval.STOP)
            {
				//Set this fx ad a zombie
				state = ZOMBIE;
            }
			else
			{
				//Get the node and its position 
				float[] pPos = playerNode.getSelfPosition();
			    // Re-centred on the player every frame so the flash moves with the ship.
			    node.setPosition(true, pPos[0], pPos[1], pPos[2]);
			    // Spin grows with deltaTime; at 16 ms a frame that is -0.8 per frame around z.
			    node.updateRotation(true, 0.0f, 0.0f, -0.05f*deltaTime);

				
			}
		}
	}

}
