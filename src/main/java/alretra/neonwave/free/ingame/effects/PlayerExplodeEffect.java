package alretra.neonwave.free.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.StageHandler;

/**
 * Player death explosion: grows to 7 over 2000 ms with a looping 150 ms fade, then sets
 * StageHandler.gameOver.
 */
public class PlayerExplodeEffect extends Effect {
	
	//Private members
	private ScaleInterval scaleInterval;
	private AlphaInterval alphaInterval; 
	
	
	public PlayerExplodeEffect()
	{
		Animation anim1 = new Animation("full_animation", R.drawable.fx_esplosione, 512, 256, 256, 256, new int[1], 1);
		
		//Get the geometry
    	Sprite explodeSprite = new Sprite("explodeSprite", new Animation[] {anim1}, Sprite.RIGHT, 1.0f, 1.0f);
    	explodeSprite.selectAnimation("full_animation");
    	
    	//Set the geometry into the node
    	node.setGeom(explodeSprite);
    	node.setTextureEnvMode(TextureState.ENV_BLEND);
		
		//Init both the intervals
		scaleInterval = new ScaleInterval("explode-interval1", new float[] {7.0f, 7.0f, 7.0f}, ScaleInterval.SELF_SCALE, 2000); 
		
		// Looped in init, so the 150 ms fade repeats as a flicker for the whole 2000 ms growth.
		alphaInterval = new AlphaInterval("explode-interval2", AlphaInterval.TO_TRANSPARENT, 150);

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
			node.setTexture(R.drawable.fx_esplosione, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_BLEND);
		}
	}
	

	@Override
	public void clear()
	{
		super.clear();
		scaleInterval.stop();
		alphaInterval.stop();
		node.removeInterval(scaleInterval, false);
		node.removeInterval(alphaInterval, false);
	}
	
	
	/**
	 * The position is read once; unlike the bomb, this explosion stays where the player died.
	 */
	public void init(Node parent, Node playerNodeIn)
	{
		super.init(parent);

		//Get the player position
		float[] pos = playerNodeIn.getSelfPosition();
		
		//Set the color of the effect
		node.setColor(0.0f, 0.0f, 1.0f, 1.0f);
			
				

		//Set node transformations
		node.setPosition(true, pos[0], pos[1], pos[2]);
        node.setScale(true, 0.1f, 0.1f, 0.1f);
        
	    node.setInterval(scaleInterval);
	    node.setInterval(alphaInterval);
	    
	    //Play the scale interval
	    scaleInterval.play();
	    
	    //Set the interval loop
	    alphaInterval.loop();
	    
		
	}
	
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		if(state == LIVE)
		{
			// Clears itself here instead of waiting for EffectsHandler, because the handler does
			// not check this effect's state.
			if (scaleInterval.getState() == Interval.STOP)
            {
				state = ZOMBIE;
				alphaInterval.stop();
				
				//Clear the effect
				clear();
				
				//This effect is used to notify the game over condition
				StageHandler.gameOver = true;

            }
			
		}
		
	}
	

}
