/*
 * Plays the game's sound effects and looping background music in response to Messenger messages.
 * The constructor loads each effect into a SoundPool, prepares a looping music player and
 * registers this receiver for nine message names. Then receive sends each message either to the
 * pool or to the music player. The pool, sound ids, streams and music player are static, so a new
 * instance replaces those of the previous one.
 */
package alretra.neonwave.free.loop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;

import alretra.neonwave.free.R;

public class SoundHandler implements MessengerReceiver
{
	private Context context;
	private static SoundPool sp;
	
	private static int explosion1_Id,
					   playerExplosion_Id,
					   shoot_Id,
					   life_Id,
					   powerUp_Id,
					   smartBomb_Id;
	
	// Streams of the sounds that the player's explosion stops, as play returned them
	private static int life_Stream,
					   powerUp_Stream,
					   smartBomb_Stream,
					   shoot_Stream;
	
	private static MediaPlayer currentMusic;
	/**
	 * Makes the first startMusic call do nothing; every later call resumes the music.
	 */
	private boolean isStarting;
	
	public SoundHandler(Context context)
	{
		this.context = context;
		
		// Plays up to 10 streams at once
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		// Loads each sound
		explosion1_Id 		= sp.load(this.context, R.raw.explosion, 		1);
		playerExplosion_Id  = sp.load(this.context, R.raw.player_explosion, 1);
		shoot_Id			= sp.load(this.context, R.raw.laser, 			1);
		life_Id            	= sp.load(this.context, R.raw.bonus, 			1);
		powerUp_Id         	= sp.load(this.context, R.raw.neon_powerup,		1);
		smartBomb_Id       	= sp.load(this.context, R.raw.wave,      		1);

		// The music is prepared here but only plays after Start-Music or a second Play-Music.
		currentMusic = MediaPlayer.create(this.context, R.raw.neon_sound);
		currentMusic.setVolume(0.8f, 0.8f);
		currentMusic.setLooping(true);
		
		// Registers for each message
		Messenger.register("Explosion1",         	this);
		Messenger.register("PlayerExplosion",       this);
		Messenger.register("Shoot",              	this);
		Messenger.register("Life",               	this);
		Messenger.register("PowerUp",            	this);
		Messenger.register("SmartBomb",          	this);
		Messenger.register("Play-Music",         	this);
		Messenger.register("Start-Music",        	this);
		Messenger.register("Stop-Music",         	this);

		isStarting = true;
	}

	public synchronized void pauseMusic()
	{
		if(currentMusic != null)
			currentMusic.pause();
	}
	
	/**
	 * Music messages are checked before the pool, so they still work after only the pool has been
	 * released.
	 */
	public synchronized void receive(String msg, Bundle extras)
	{
		if( msg.equals("Stop-Music") )
			pauseMusic();
		else if( msg.equals("Start-Music") )
		{
			if( currentMusic != null )
				currentMusic.start();
		}
		else if( msg.equals("Play-Music") )
		{
			startMusic();
		}
		// Once the pool is released, sound effects play no more.
		else if( sp == null )
			return;
		else if( msg.equals("Explosion1") )
		{
			sp.play(explosion1_Id, 1.0f, 1.0f, 1, 0, 1.0f);
		}
		else if( msg.equals("PlayerExplosion") )
		{
			// A rate of 0.6 plays the player's explosion slower and lower than normal. It then
			// stops the last stream of each tracked sound, and stopping a stream that has already
			// ended has no effect.
			sp.play(playerExplosion_Id, 1.0f, 1.0f, 1, 0, 0.6f);
			sp.stop(life_Stream);
			sp.stop(powerUp_Stream);
			sp.stop(smartBomb_Stream);
			sp.stop(shoot_Stream);
		}
		else if( msg.equals("Life") )
		{
			life_Stream = sp.play(life_Id, 1.0f, 1.0f, 1, 0, 1.0f);
		}
		else if( msg.equals("PowerUp") )
		{
			// Plays at 0.6 volume on both channels, quieter than the other effects.
			powerUp_Stream = sp.play(powerUp_Id, 0.6f, 0.6f, 1, 0, 1.0f);
		}
		else if( msg.equals("SmartBomb") )
		{
			smartBomb_Stream = sp.play(smartBomb_Id, 1.0f, 1.0f, 1, 0, 1.0f);
		}
		else if( msg.equals("Shoot") )
		{
			shoot_Stream = sp.play(shoot_Id, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	
	/**
	 * sFlag frees the effects pool and mFlag frees the music player. Each one is set to null, so
	 * repeat calls and later messages skip it.
	 */
	public synchronized void releaseResource(boolean sFlag, boolean mFlag)
	{
		if( mFlag )
		{
			if( currentMusic != null )
			{
				currentMusic.release();
				currentMusic = null;
			}
		}
		if( sFlag )
		{
			if( sp != null )
			{
				sp.release();
				sp = null;
			}
		}
	}

	public synchronized void startMusic()
	{
		// For example, the constructor sets isStarting, so the first Play-Music only clears it,
		// and the second starts playback.
		if( isStarting )
			isStarting = false;
		else
			if( currentMusic != null )
				currentMusic.start();
	}
}
