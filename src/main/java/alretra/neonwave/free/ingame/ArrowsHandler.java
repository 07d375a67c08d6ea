/*
 * Shows two arrow images at height -4.4 that slide outward in a loop while fading, then removes
 * them from the scene once the fade has ended. The constructor builds the arrow nodes and their
 * four intervals once. init attaches the group to the scene root, reapplies textures, resets
 * positions and colors and starts the intervals. update polls the right arrow's fade and detaches
 * the group. clear removes the intervals and detaches, so calling init again replays the whole
 * sequence.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.neonwave.free.R;

public class ArrowsHandler
{
	/**
	 * Set by init and cleared by update once the group is detached, so detachNode runs once per
	 * init.
	 */
	private boolean			needUpdate			= true;
	/**
	 * End of the right arrow's slide from x 2 to x 4 at the same height; iPos2 mirrors it from -2
	 * to -4.
	 */
	private float[]			iPos1				= { 4f, -4.4f, 0f };
	private float[]			iPos2				= { -4f, -4.4f, 0f };
	private Node			arrowsNode			= new Node( "arrowsNode" );
	private PosLinearInterval pliRx;
	private PosLinearInterval pliLx;
	private AlphaInterval	ai1;
	private AlphaInterval	ai2;
	
	public ArrowsHandler()
	{
		arrowsNode.setTrasparency( true, AlphaState.BLENDING );
		final Node rx = new Node( "rxArrow", new Image( "rxArrowImg", R.drawable.freccia, 1f, 0.65f ) );
		final Node lx = new Node( "lxArrow", new Image( "lxArrowImg", R.drawable.freccia, 1f, 0.65f ) );
		rx.setTextureEnvMode( TextureState.ENV_MODULATE );
		rx.setPosition( 2f, -4.4f, 0f );
		lx.setTextureEnvMode( TextureState.ENV_MODULATE );
		lx.setPosition( -2f, -4.4f, 0f );
		// A negative x scale mirrors the shared image so the left copy points the other way.
		lx.setScale( true, -1f, 1f, 1f );
		arrowsNode.addChild( rx );
		arrowsNode.addChild( lx );
		// The slides use a duration of 500 and the fades 3000.
		pliRx = new PosLinearInterval( "arrow-interval1", iPos1, 500 );
		pliLx = new PosLinearInterval( "arrow-interval2", iPos2, 500 );
		ai1 = new AlphaInterval( "arrow-interval3", AlphaInterval.TO_TRANSPARENT, 3000 );
		ai2 = new AlphaInterval( "arrow-interval4", AlphaInterval.TO_TRANSPARENT, 3000 );
	}
	
	public void clear()
	{
		final Node rx = arrowsNode.getChild( "rxArrow" );
		final Node lx = arrowsNode.getChild( "lxArrow" );
		// Each interval comes off the node it was attached to in init, so the next init starts
		// with none attached.
		rx.removeInterval( pliRx, false );
		rx.removeInterval( ai1, false );
		lx.removeInterval( pliLx, false );
		lx.removeInterval( ai2, false );
		// Checked because update may already have detached the group once the fade ended.
		if ( arrowsNode.getParent() != null )
			arrowsNode.detachNode();
	}
	
	public void init()
	{
		// Re-armed so update detaches the group again after this run's fade.
		needUpdate = true;
		SceneGraph.root.addChild( arrowsNode );
		// If the texture is already there from an earlier init, only its wrap and filter settings
		// are reapplied; otherwise it is loaded with quad mapping and modulate mode. The same
		// check is repeated for each arrow below.
		if ( arrowsNode.getTexture( R.drawable.freccia ) != null )
			arrowsNode.changeTextureProperties( R.drawable.freccia, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		else
			arrowsNode.setTexture( R.drawable.freccia, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE );
		final Node rx = arrowsNode.getChild( "rxArrow" );
		final Node lx = arrowsNode.getChild( "lxArrow" );
		if ( rx.getTexture( R.drawable.freccia ) != null )
			rx.changeTextureProperties( R.drawable.freccia, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		else
			rx.setTexture( R.drawable.freccia, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE );
		if ( lx.getTexture( R.drawable.freccia ) != null )
			lx.changeTextureProperties( R.drawable.freccia, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		else
			lx.setTexture( R.drawable.freccia, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE );
		// Position and color are reset because the last run left the arrows at their slide end and
		// faded.
		rx.setPosition( 2f, -4.4f, 0f );
		rx.setColor();
		lx.setPosition( -2f, -4.4f, 0f );
		lx.setColor();
		rx.setInterval( pliRx );
		rx.setInterval( ai1 );
		lx.setInterval( pliLx );
		lx.setInterval( ai2 );
		pliRx.setIntervalEndPos( iPos1 );
		pliLx.setIntervalEndPos( iPos2 );
		// Each slide is limited to a loop count of 5 before loop starts it.
		pliRx.setLoopMax( 5 );
		pliLx.setLoopMax( 5 );
		pliRx.loop();
		pliLx.loop();
		ai1.play();
		ai2.play();
	}
	
	public void update()
	{
		// detach the arrows once the fade interval has finished
		if ( needUpdate && ai1.getState() == Interval.STOP )
		{
			// Only ai1 is checked, since both fades start together with the same duration.
			needUpdate = false;
			arrowsNode.detachNode();
		}
	}
}
