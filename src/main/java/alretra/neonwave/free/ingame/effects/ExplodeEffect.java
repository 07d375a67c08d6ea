/*
 * Pooled explosion sprite that EffectsHandler reuses for each EXPLODE_FX request. The constructor
 * builds the sprite and both intervals once; checkTex binds the explosion texture, and init marks
 * the effect busy, colours and places it at 0.1 scale, then plays the growing scale interval. Each
 * update starts the fade partway through that growth and marks the effect ZOMBIE when the scale
 * interval stops, so the handler calls clear to free the slot.
 */
package alretra.neonwave.free.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.ScaleInterval;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import alretra.neonwave.free.R;

public class ExplodeEffect extends Effect {

	//Private members
	private ScaleInterval scaleInterval;
	private AlphaInterval alphaInterval; 
	
	
	public ExplodeEffect()
	{
		Animation anim1 = new Animation("full_animation", R.drawable.fx_esplosione, 512, 256, 256, 256, new int[1], 1);
		
		//Get the geometry
    	Sprite explodeSprite = new Sprite("explodeSprite", new Animation[] {anim1}, Sprite.RIGHT, 1.0f, 1.0f);
    	explodeSprite.selectAnimation("full_animation");
    	
    	//Set the geometry into the node
    	node.setGeom(explodeSprite);
		node.setTextureEnvMode(TextureState.ENV_BLEND);
		
		//Init both the intervals
		scaleInterval = new ScaleInterval("explode-interval1", new float[] {2.0f, 2.0f, 2.0f}, ScaleInterval.SELF_SCALE, 400); 
		
		alphaInterval = new AlphaInterval("explode-interval2", AlphaInterval.TO_TRANSPARENT, 200);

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
		// Sets isFree back to true and detaches the node, so EffectsHandler.addEffect can hand
		// this slot out again.
		super.clear();
		scaleInterval.stop();
		alphaInterval.stop();
		node.removeInterval(scaleInterval, false);
		node.removeInterval(alphaInterval, false);
	}
	
	
	/**
	 * tagValue picks the tint; any value outside 0 to 9 skips every setColor call and leaves
	 * whatever colour the node already had.
	 */
	public void init(Node parent, float[] pos, int tagValue)
	{
		// Must come first: it sets LIVE and isFree false and attaches the node before the
		// transforms and intervals are applied.
		super.init(parent);
		
		//Set the color of the effect
		if(tagValue == 0)
		{
			node.setColor(0.2f, 0.2f, 0.8f, 1.0f);
		}
		else if(tagValue == 1)
		{
			node.setColor(1.0f, 1.0f, 0.0f, 1.0f);
		}
		else if(tagValue == 2)
		{
			node.setColor(0.8f, 0.6f, 0.0f, 1.0f);
		}
		else if(tagValue == 3)
		{
			node.setColor(0.7f, 0.0f, 0.7f, 1.0f);
		}
		else if(tagValue == 4)
		{
			node.setColor(1.0f, 0.0f, 0.0f, 1.0f);
		}
		else if(tagValue == 5)
		{
			node.setColor(0.0f, 1.0f, 0.0f, 1.0f);
		}
		else if(tagValue == 6)
		{
			node.setColor(1.0f, 0.0f, 1.0f, 1.0f);
		}
		else if(tagValue == 7)
		{
			node.setColor(0.5f, 0.2f, 0.0f, 1.0f);
		}
		else if(tagValue == 8)
		{
			node.setColor(0.3f, 0.7f, 0.1f, 1.0f);
		}
		else if(tagValue == 9)
		{
			node.setColor(0.0f, 0.0f, 1.0f, 1.0f);
		}

		//Set node transformations
		node.setPosition(true, pos[0], pos[1], pos[2]);
        // Starts small so the scale interval can grow it toward the 2.0 end scale set in the
        // constructor.
        node.setScale(true, 0.1f, 0.1f, 0.1f);
        
	    node.setInterval(scaleInterval);
	    node.setInterval(alphaInterval);

	    //Play the scale interval
	    scaleInterval.play();
	    
		
	}
	
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		if(state == LIVE)
		{
			// A stopped scale interval ends the effect; stopping the fade too keeps a half-run
			// alpha interval from carrying into the next use.
			if (scaleInterval.getState() == Interval.STOP)
            {
				state = ZOMBIE;
				alphaInterval.stop();
            }
			else if (scaleInterval.getElapsedTime() > 200.0f && alphaInterval.getState() == Interval.STOP)
			{
				alphaInterval.play();
			}
		}
		
	}
	

}
