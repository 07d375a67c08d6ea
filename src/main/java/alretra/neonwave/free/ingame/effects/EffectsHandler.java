package alretra.neonwave.free.ingame.effects;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.Player;
import alretra.neonwave.free.ingame.StageHandler;

/**
 * Owns one node for all effects; six pooled explosions plus a single player explosion and a single
 * bomb effect.
 */
public class EffectsHandler {

	// explode indexes
	public static final int EXPLODE_FX = 0;

	// top Node
	private Node effectsNode;
	private Node playerNode;

	// Pool of explosions
	private ExplodeEffect[] explodePool;
	private PlayerExplodeEffect playerExplodeEffect;
	private BombEffect bombEffect;
	private boolean needBombEffect;
	private boolean needPlayerExplodeEffect;

	
	public EffectsHandler()
	{
		effectsNode = new Node("effectsNode");
		effectsNode.setTrasparency(true, AlphaState.BLENDING);

		// create pool of explosions
		explodePool = new ExplodeEffect[6];
		playerExplodeEffect = new PlayerExplodeEffect();
		bombEffect = new BombEffect();
		needBombEffect = false;
		needPlayerExplodeEffect = false;
		for (int i = 0; i < explodePool.length; i++) 
		{
			explodePool[i] = new ExplodeEffect();
		}

		
	}

	
	public void addEffect(int effectIndex, float[] position, int tagValue)
	{
		
		if(effectIndex == EXPLODE_FX)
		{
			//Loop through the list of fx and init the first free one
			for(int i=0; i<explodePool.length; i++)
			{
				// First free slot wins; if none is free the explosion is skipped with no error.
				if(explodePool[i].isFree == true)
				{
					explodePool[i].init(effectsNode, position, tagValue);
					break;
				}
			}
		}
	}

	
	public void clear()
	{
		playerExplodeEffect.clear();
		bombEffect.clear();
		
		for (int i = 0; i < explodePool.length; i++) 
		{
			explodePool[i].clear();
		}
		
		// Clears every effect before detaching the shared node, leaving all of them free for the
		// next init.
		effectsNode.detachNode();
	}

	
	public void init()
	{
		needBombEffect = false;
		needPlayerExplodeEffect = false;
		
		//Attach to the scene graph
		SceneGraph.root.addChild(effectsNode);

        //Get the player node
		playerNode = SceneGraph.findNode("playerNode");
		
		//Namely I need to check if the current texture is ok for the effect or not. 
		//If not, I have to detach the current texture in order to get the correct texture
		if(effectsNode.getTexture(R.drawable.fx_esplosione)!= null)
		{
			//Change the texture
			effectsNode.changeTextureProperties(R.drawable.fx_esplosione, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else
		{
			//Set the texture
			effectsNode.setTexture(R.drawable.fx_esplosione, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_BLEND);
		}
		
		//Check all the textures of the children effects
		playerExplodeEffect.checkTex();
		// Each child effect reapplies its own texture settings, since the shared node may already
		// hold the texture.
		bombEffect.checkTex();
		
		for (int i = 0; i < explodePool.length; i++) 
		{
			explodePool[i].checkTex();
		}
		
	}
	
	
	public void update(float deltaTime)
	{
		//Loop through the list of fx and call the update on those fx that are alive and
		//clear those ones that are completed
		for(int i=0; i<explodePool.length; i++)
		{
			Effect fx = explodePool[i];
			if(fx.isFree == false)
			{
				// A ZOMBIE is cleared one frame after it finishes, freeing its slot for the next
				// addEffect.
				if(fx.state != Effect.ZOMBIE)
				{
					fx.update(deltaTime);
				}
				else
				{
					//The effect is not used anymore so call clear on that fx
					fx.clear();
				}
			}
			
		}

		//And now check for something new....
		
		if(StageHandler.waitingForGameOver == true && needPlayerExplodeEffect == false)
		{
			// The flag makes the player explosion start once per waitingForGameOver; it is only
			// reset in init.
			needPlayerExplodeEffect = true;
			
			//Show the player explode
			playerExplodeEffect.init(effectsNode, playerNode);
		}
		else
		{
			if(needPlayerExplodeEffect == true)
			{
				playerExplodeEffect.update(deltaTime);
			}
		}

		
		//Check bomb
		if(playerNode.getIntTagValue("smartBomb_event") == Player.SMART_BOMB_COLLISION && needBombEffect == false)
		{
			// Tag value 5 on the player node triggers the bomb; the flag blocks a restart while it
			// plays.
			needBombEffect = true;
			
			//Show the bomb effect
	        bombEffect.init(effectsNode, playerNode);
		}
		else 
		{
			if(needBombEffect == true)
			{
				bombEffect.update(deltaTime);
				
				if(bombEffect.state == Effect.ZOMBIE)
				{
					// Resetting the tag to 0 here stops the finished bomb from being triggered
					// again next frame.
					needBombEffect = false;
					
					//Reset the bomb status of the player
					playerNode.setTag("smartBomb_event", Player.NONE);
					
					//Clear the effect
					bombEffect.clear();
					
				}
				
			}
		}
		
	}

}
