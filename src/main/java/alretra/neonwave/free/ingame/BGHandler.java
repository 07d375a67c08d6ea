/*
 * Builds a two-layer background under one root node: a static parallax image and a blended star
 * layer over it. init attaches the root to the scene and sets both textures, with the stars
 * repeating so their scroll offset can keep growing. update scrolls the stars by an amount scaled
 * by xTex and the current wave, and clear detaches the root.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.neonwave.free.R;

public class BGHandler
{
	private Node	bgRoot	= new Node( "bg_root" );
	private Node	staticBg	= new Node( "staticBg", new Parallax( "static_parallax", R.drawable.background_01, Parallax.ON_Z_FAR ) );
	private Node	dynamicBg	= new Node( "dynamicBg", new Parallax( "dynamic_parallax", R.drawable.stars_01, Parallax.ON_Z_FAR ) );
	
	public BGHandler()
	{
		dynamicBg.setTrasparency( true, AlphaState.BLENDING );
		bgRoot.addChild( staticBg );
		bgRoot.addChild( dynamicBg );
	}
	
	public void clear()
	{
		bgRoot.detachNode();
	}
	
	public void init()
	{
		SceneGraph.root.addChild( bgRoot );
		// Resets the star offset so each run starts unscrolled.
		dynamicBg.setTexturePosition( 0f, 0f, 0f );
		if ( staticBg.getTexture( R.drawable.background_01 ) != null )
			staticBg.changeTextureProperties( R.drawable.background_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		else
			staticBg.setTexture( R.drawable.background_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE );
		// Stars wrap with REPEAT so the offset update keeps adding never runs off the image; the
		// static image is clamped.
		if ( dynamicBg.getTexture( R.drawable.stars_01 ) != null )
			dynamicBg.changeTextureProperties( R.drawable.stars_01, TextureState.WR_REPEAT, TextureState.WR_REPEAT, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		else
			dynamicBg.setTexture( R.drawable.stars_01, TextureState.MAP_TO_QUAD, TextureState.WR_REPEAT, TextureState.WR_REPEAT, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE );
	}
	
	public void update( float xTex )
	{
		// scroll speed grows with the wave number, capped at wave 6
		if ( StageHandler.currentWave < 6 )
			dynamicBg.updateTexturePosition( 0f, -0.00008f * xTex * StageHandler.currentWave, 0f );
		else
			dynamicBg.updateTexturePosition( 0f, -0.00008f * xTex * 6, 0f );
	}
}
