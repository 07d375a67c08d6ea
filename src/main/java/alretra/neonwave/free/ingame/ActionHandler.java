/*
 * Turns touch input and collision reports from the Messenger into tag changes on scene nodes and
 * new targets for the player. init registers for both events and starts the player, clear undoes
 * that and turns the picker ray off, and update only advances the player. A touch press or drag
 * maps its screen point through the picker ray to a world x that becomes the player's horizontal
 * target, and a release resets it. Each collision entry is matched by the tags on its two nodes,
 * and the outcome is written back as tag values on those nodes rather than acted on here.
 */
package alretra.neonwave.free.ingame;

import android.os.Bundle;

import com.obsator.droidengine.core.GameInput;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.CollisionEntry;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import alretra.neonwave.free.ingame.elements.Element;
import alretra.neonwave.free.ingame.elements.ElementType10;

import java.util.ArrayList;

public class ActionHandler implements MessengerReceiver
{
	/**
	 * Owned by this handler: init, clear and update are forwarded to it, and touch events write
	 * its xTarget and currentSpeed directly.
	 */
	private Player	player	= new Player();
	
	/**
	 * Reverses init: stops both subscriptions, turns the ray off in case a finger was still down,
	 * then clears the player.
	 */
	public void clear()
	{
		Messenger.unregister( "Collision-Results", this );
		Messenger.unregister( "Game-Inputs", this );
		PickerRay.enable( false );
		player.clear();
	}
	
	public void init()
	{
		Messenger.register( "Collision-Results", this );
		Messenger.register( "Game-Inputs", this );
		player.init();
	}
	
	@Override
	public void receive( String event, Bundle b )
	{
		if ( event.equals( "Game-Inputs" ) )
		{
			// Entries are handled in list order, so when one batch holds several presses or moves,
			// the last one decides xTarget.
			final ArrayList< GameInput > input = (ArrayList< GameInput >) b.getSerializable( "input" );
			final int inputCount = input.size();
			for ( int i = 0; i < inputCount; i++ )
			{
				final GameInput in = input.get( i );
				final int source = in.getSource();
				final int state = in.getState();
				// Inputs from any other source are ignored.
				if ( source == GameInput.TOUCHSCREEN )
				{
					switch ( state )
					{
						case GameInput.PRESSED:
							// The ray is switched on only at a press; MOVED relies on it still
							// being on from that press.
							PickerRay.enable( true );
							PickerRay.setScreenCoordinates( in.getX(), in.getY() );
							final float[] result = PickerRay.getWorldCoordinates();
							// Only the x of the picked point is used, scaled by Player.Z_DISTANCE;
							// with a picked x of 0.5 and a Z_DISTANCE of 10 the target would be 5.
							player.xTarget = result[ 0 ] * Player.Z_DISTANCE;
							break;
						case GameInput.RELEASED:
							PickerRay.enable( false );
							// A release sets the target to -100f and zeroes the speed.
							player.xTarget = -100f;
							player.currentSpeed = 0f;
							break;
						case GameInput.MOVED:
							PickerRay.setScreenCoordinates( in.getX(), in.getY() );
							final float[] result2 = PickerRay.getWorldCoordinates();
							player.xTarget = result2[ 0 ] * Player.Z_DISTANCE;
							break;
					}
				}
			}
		}
		else if ( event.equals( "Collision-Results" ) )
		{
			final ArrayList< CollisionEntry > cResults = (ArrayList< CollisionEntry >) b.getSerializable( "collision" );
			final int count = cResults.size();
			for ( int i = 0; i < count; i++ )
			{
				final CollisionEntry e = cResults.get( i );
				final Node from = e.getFrom();
				final Node into = e.getInto();
				// Becomes true only for type-10 elements whose hit bounds all carry avoid_sphere,
				// and such a collision is then skipped; an empty bounds list also leaves it true.
				boolean allAvoid = false;
				if ( from.hasTag( "shoot_event" ) && into.hasTag( "element_event" ) )
				{
					final int status = into.getIntTagValue( "element_event" );
					// Elements with status 2 or flagged ignore_collision take no hit from shots.
					if ( status != 2 && !into.getBooleanTagValue( "ignore_collision" ) )
					{
						if ( into.hasTag( "element_type_10" ) )
						{
							final ArrayList< BoundingVolume > bounds = e.getBoundsInto();
							final int boundsCount = bounds.size();
							allAvoid = true;
							for ( int j = 0; j < boundsCount; j++ )
							{
								// Each bound is cast to BSphere, so every bound of a type-10
								// element must be a sphere.
								final BSphere sphere = (BSphere) bounds.get( j );
								if ( sphere.hasTag( "avoid_sphere" ) )
								{
									if ( status != ElementType10.AVOIDING )
									{
										final float[] fV = from.getPosition();
										final float[] tV = into.getPosition();
										// A shot to the left of the element gives AVOID_RX,
										// otherwise AVOID_LX, equal x included; a shot at x 1
										// against an element at x 3 gives AVOID_RX. This is
										// skipped while the element is already AVOIDING.
										if ( fV[ 0 ] < tV[ 0 ] )
											into.setTag( "element_event", ElementType10.AVOID_RX );
										else
											into.setTag( "element_event", ElementType10.AVOID_LX );
									}
								}
								else
									allAvoid = false;
							}
						}
						// With mixed bounds the avoid tag may already be set, but the HIT written
						// below replaces it.
						if ( allAvoid )
							continue;
						// Damage is read before the hit is tagged and overwritten with the shot's
						// damage only while below 10, so a 10 left by an explosion stays.
						final int elemDamage = into.getIntTagValue( "element_damaged" );
						into.setTag( "element_event", Element.HIT );
						if ( elemDamage < 10 )
							into.setTag( "element_damaged", from.getIntTagValue( "shoot_damage" ) );
						// The shot is marked TO_CLEAR only when its hit counts.
						from.setTag( "shoot_event", Shoot.TO_CLEAR );
					}
				}
				else if ( from.hasTag( "player_event" ) && into.hasTag( "element_event" ) )
				{
					// Same status and ignore checks as for shots, but here the type-10 scan only
					// decides whether to skip: it stops at the first bound without avoid_sphere
					// and sets no avoid tag.
					if ( into.getIntTagValue( "element_event" ) != 2
							&& !into.getBooleanTagValue( "ignore_collision" ) )
					{
						if ( into.hasTag( "element_type_10" ) )
						{
							allAvoid = true;
							final ArrayList< BoundingVolume > bounds = e.getBoundsInto();
							final int boundsCount = bounds.size();
							for ( int j = 0; j < boundsCount; j++ )
							{
								final BSphere sphere = (BSphere) bounds.get( j );
								if ( !sphere.hasTag( "avoid_sphere" ) )
								{
									allAvoid = false;
									break;
								}
							}
						}
						if ( allAvoid )
							continue;
						final int playerEvent = from.getIntTagValue( "player_event" );
						// The collision is recorded only when the player has no pending event, so
						// one already set is not overwritten.
						if ( playerEvent == Player.NONE )
							from.setTag( "player_event", Player.ENEMY_COLLISION );
					}
				}
				else if ( from.hasTag( "player_event" ) && into.hasTag( "bonus_event" ) )
				{
					// Any bonus touch adds one point and marks the bonus TAKEN, even if its value
					// matches none of the three types; no check for an already taken bonus is made
					// here.
					StageHandler.totalScore++;
					if ( into.getIntTagValue( "bonus_event" ) == BonusHandler.LIFE_BONUS )
						from.setTag( "life_event", Player.LIFE_COLLISION );
					else if ( into.getIntTagValue( "bonus_event" ) == BonusHandler.POWER_UP_BONUS )
						from.setTag( "powerUp_event", Player.POWER_UP_COLLISION );
					else if ( into.getIntTagValue( "bonus_event" ) == BonusHandler.SMART_BOMB_BONUS )
						from.setTag( "smartBomb_event", Player.SMART_BOMB_COLLISION );
					into.setTag( "bonus_event", BonusHandler.TAKEN );
				}
				else if ( from.hasTag( "explosion_event" ) && into.hasTag( "element_event" ) )
				{
					// Explosions skip the status-2 and ignore_collision checks, and a hit sets the
					// damage straight to 10.
					final int status = into.getIntTagValue( "element_event" );
					if ( into.hasTag( "element_type_10" ) )
					{
						final ArrayList< BoundingVolume > bounds = e.getBoundsInto();
						final int boundsCount = bounds.size();
						allAvoid = true;
						for ( int j = 0; j < boundsCount; j++ )
						{
							final BSphere sphere = (BSphere) bounds.get( j );
							if ( sphere.hasTag( "avoid_sphere" ) )
							{
								if ( status != ElementType10.AVOIDING )
								{
									final float[] fV = from.getPosition();
									final float[] tV = into.getPosition();
									if ( fV[ 0 ] < tV[ 0 ] )
										into.setTag( "element_event", ElementType10.AVOID_RX );
									else
										into.setTag( "element_event", ElementType10.AVOID_LX );
								}
							}
							else
								allAvoid = false;
						}
					}
					if ( allAvoid )
						continue;
					into.setTag( "element_event", Element.HIT );
					into.setTag( "element_damaged", 10 );
				}
			}
		}
	}
	
	/**
	 * Only advances the player; input and collisions arrive through receive instead.
	 */
	public void update()
	{
		player.update();
	}
}
