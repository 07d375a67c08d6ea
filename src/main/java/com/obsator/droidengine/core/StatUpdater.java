package com.obsator.droidengine.core;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.obsator.droidengine.R;

/**
 * Manages the updating of stats at the top of the screen.
 *
 */
public final class StatUpdater implements Runnable{
	public static final int SHOW = 0;
	public static final int HIDE = 1;
	public static final int UPDATE = 2;
	private int fps;
	private int nodes;
	private int verts;
	private int tris;
	private int rss;
	private int trisPerSecond;
	private int visibleNodes;
	private int transformations;
	
	private Context mC;
	private int mode;

	private TextView mStatCounter;
	
	/**
	 * Creates a StatUpdater object that allows cross-thread stat counter updates.
	 * @param c Context.
	 * @param mode Sets whether to SHOW, HIDE, or UPDATE the stats.
	 */
	public StatUpdater(Context c, int mode){
		mC = c;
		this.mode = mode;
		
		// The context must be an Activity whose layout holds text_statCounter, or the cast fails
		// or the view is null.
		mStatCounter = (TextView)((Activity)mC).findViewById(R.id.text_statCounter);	
	}

	/**
	 * Shows, hides or updates the stat counter depending on the mode.
	 */
	public final void run(){
		// TextView calls must run on the UI thread, so post this Runnable there rather than
		// calling run from the render thread.
		switch(mode){
		case SHOW:
			mStatCounter.setText("initializing...");
			mStatCounter.setVisibility(TextView.VISIBLE);
			break;
		case HIDE:
			// Hiding also resets the text, so a later SHOW displays the placeholder instead of
			// stale numbers.
			mStatCounter.setText("initializing...");
			mStatCounter.setVisibility(TextView.GONE);
			break;
		case UPDATE:
			// Shows visible nodes over total nodes, for example "nodes:12/40", and prints whatever
			// setStats stored last.
			mStatCounter.setText("fps:"+fps+" nodes:"+visibleNodes+"/"+nodes+" vertices:"+verts+" triangles:"+tris+" RSs:"+rss+" tris:"+
					trisPerSecond+" transforms:"+transformations);
			break;
		}
	}
	
	/**
	 * Called to update the data in this class.
	 * @param fps Frames per second.
	 * @param nodes Total number of nodes.
	 * @param verts Total number of vertices.
	 * @param tris Total number of triangles.
	 * @param rss number of resource changes.
	 * @param tPS Number of triangles per second.
	 * @param vNodes Number of visble nodes.
	 * @param transformations Total number of transformations.
	 */
	public final void setStats(int fps, int nodes, int verts, int tris, int rss, int tPS, int vNodes, int transformations){
		// Plain fields with no synchronization, so a UPDATE run on another thread can show a mix
		// of old and new values.
		this.fps = fps;
		this.nodes = nodes;
		this.verts = verts;
		this.tris = tris;
		this.rss = rss;
		trisPerSecond = tPS;
		visibleNodes = vNodes;
		this.transformations = transformations;
	}
}
