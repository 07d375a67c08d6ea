/*
 * Fires and tracks the player's shots from a fixed pool of twelve Shoot objects hung under one
 * blended parent node. init attaches that parent to the scene root and prepares every pooled shot.
 * update, called each frame with the weapon level, advances every in-flight shot and drops from
 * the active list any that went idle. On each tick of the shot timer it sends a "Shoot" message
 * and launches one, two or four shots from idle pool slots. clear detaches everything and empties
 * the active list.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

public class ShootsHandler {


	/**
	 * Pool size, and so the cap on shots in flight at once.
	 */
	public final static int MAX_SHOOT = 12;
	public final static int HIGHEST_FREQUENCY = 350;
	public final static int HIGH_FREQUENCY = 450;
	public final static int MID_FREQUENCY = 550;
	public final static int LOW_FREQUENCY = 650;
	
	/**
	 * The pool owns every Shoot; the list holds the in-flight subset as the same instances.
	 */
	private Shoot shootsPool[];
	private ArrayList<Shoot> shoots;
	protected Timer shootTimer;
	private Node shootsNode;
	private Node playerNode;
	
	// CONSTRCUTOR
	public ShootsHandler(Node playerNode) {
		this.playerNode = playerNode;
		this.shootsNode = new Node("shootsNode");
		this.shootsNode.setTrasparency(true, AlphaState.BLENDING);
		this.shoots = new ArrayList<Shoot>();
		this.shootsPool = new Shoot[MAX_SHOOT];
		// The timer is created with the 650 LOW_FREQUENCY period and paces volleys, not individual
		// shots.
		this.shootTimer = TimerManager.createTimer("shootTimer", LOW_FREQUENCY);
		for (int i=0; i<this.shootsPool.length; i++) {
			this.shootsPool[i] = new Shoot();
		}
	}
	
	// CLEAR AND DELATE
	public void clear() {
		for (int i=0; i<this.shootsPool.length; i++) {
			this.shootsPool[i].clear();
		}
		this.shootsNode.detachNode();
		shoots.clear();
	}
	
	
	// INITIALIZE
	public void init() {
		SceneGraph.root.addChild(this.shootsNode);
		for (int i=0; i<this.shootsPool.length; i++) {
			this.shootsPool[i].checkTex();
			this.shootsPool[i].init();
		}
	}
	
	
	// UPDATE AFTER INTERACTION
	public void update(int level) {
		int found=0;
		int shootsSize = this.shoots.size();
		// Removing during the loop decrements both size and index: with three shots and index 1
		// removed, i drops to 0 and the next pass reads the element that was at index 2.
		for (int i=0; i<shootsSize; i++) {
			Shoot shoot = this.shoots.get(i);
			shoot.update();
			if (shoot.state == Shoot.NONE) {
				this.shoots.remove(i);
				shootsSize--;
				i--;
			}
		}
		if (this.shootTimer.updateTimer()) {
			
			// The message goes out on every tick, even if no idle shot is found.
			Messenger.send("Shoot",null);
			int counter = 0;
			// Levels 0 to 3 fire one shot, 4 to 7 two, and 8 four; any other level gives 0, so
			// nothing is launched.
			switch (level) {
			
				case 0:
					counter = 1;
				break;
				
				case 1:
					counter = 1;
				break;
				
				case 2:
					counter = 1;
				break;
				
				case 3:
					counter = 1;
				break;
				
				case 4:
					counter = 2;
				break;
				
				case 5:
					counter = 2;
				break;
				
				case 6:
					counter = 2;
				break;
				
				case 7:
					counter = 2;
				break;
				
				case 8:
					counter = 4;
				break;
			}
			// found carries the search start across the volley; the slot just launched now has
			// state 1, so the next search passes over it.
			found = 0;
			for (int a=0; a<counter; a++) {
				Shoot iShoot = null;
				// If no idle slot remains, iShoot ends null and that shot is skipped; for example,
				// at level 4 with one idle slot only the left shot fires.
				for (int i=found; i<MAX_SHOOT; i++) {
					iShoot = this.shootsPool[i];
					if (iShoot.state == Shoot.SLEEP_STATE) {
						found = i;
						
						break;
					}
					else {
						iShoot = null;
					}
				}
				
				
				if (iShoot!=null) {
					// Levels 0 to 3 fire straight from the centre, 4 to 7 fire the offset left and
					// right pair, and 8 adds the two diagonals.
					switch (level) {
						
						case 0:
							iShoot.setShoot(level, Shoot.SHOOT_TYPE_1, this.shootsNode, this.playerNode);
						break;
						
						case 1:
							iShoot.setShoot(level, Shoot.SHOOT_TYPE_1, this.shootsNode, this.playerNode);
						break;
						
						case 2:
							iShoot.setShoot(level, Shoot.SHOOT_TYPE_1, this.shootsNode, this.playerNode);
						break;
						
						case 3:
							iShoot.setShoot(level, Shoot.SHOOT_TYPE_1, this.shootsNode, this.playerNode);
						break;
						
						case 4:
							switch(a) {
								case 0:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_2, this.shootsNode, this.playerNode);
								break;
								
								case 1:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_3, this.shootsNode, this.playerNode);
								break;
							}
						break;
						
						case 5:
							switch(a) {
								case 0:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_2, this.shootsNode, this.playerNode);
								break;
								
								case 1:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_3, this.shootsNode, this.playerNode);
								break;
							}
						break;
						
						case 6:
							switch(a) {
								case 0:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_2, this.shootsNode, this.playerNode);
								break;
								
								case 1:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_3, this.shootsNode, this.playerNode);
								break;
							}
						break;
						
						case 7:
							switch(a) {
								case 0:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_2, this.shootsNode, this.playerNode);
								break;
								
								case 1:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_3, this.shootsNode, this.playerNode);
								break;
							}
						break;
						
						case 8:
							switch(a) {
								case 0:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_2, this.shootsNode, this.playerNode);
								break;
								
								case 1:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_3, this.shootsNode, this.playerNode);
								break;
								
								case 2:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_4, this.shootsNode, this.playerNode);
								break;
								
								case 3:
									iShoot.setShoot(level, Shoot.SHOOT_TYPE_5, this.shootsNode, this.playerNode);
								break;
							}
						break;
					}
					// Only launched shots join the active list, so the next update advances them.
					this.shoots.add(iShoot);
				}
			}
		}
	}
}
