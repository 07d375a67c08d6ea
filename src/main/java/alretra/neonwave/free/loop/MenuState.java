/*
 * Runs the main menu: a full-screen parallax background fades in over a 3000 ms timer, then the
 * title, planet image and three buttons fade in with a shared 1000 ms alpha animation, and only
 * after that are the buttons made clickable. View changes are posted to the UI thread through
 * runOnUiThread, while node colors and timers are handled directly in the calling method. The
 * flags showUpBGDone, showUpUIDone and animationState carry progress across frames, and exitState
 * resets them so each visit replays both fades. A start_pressed message switches the event that
 * updateState hands to onState to 20.
 */
package alretra.neonwave.free.loop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.admob.android.ads.AdView;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.neonwave.free.R;

public class MenuState extends GameState {
	private GameActivity ga;
	private ImageView titleImg,planetImg;
	private Button startB,highscoresB,moreGamesB;
	private AdView adView1;
	private Timer timerFade;
	private Node menuNode;
	private float alphaValue;
	/**
	 * Written inside a UI-thread runnable and read by updateState, hence volatile; 0 means the
	 * background is still fading and 2 means the widget fade has been started.
	 */
	private volatile int animationState;
	private boolean showUpBGDone,showUpUIDone;
	private AlphaAnimation anim1;
	/**
	 * Holds this state's own id from enterState until receive replaces it with 20.
	 */
	private int event;
	
	public MenuState(int stateId,GameActivity ga){
		super(stateId);
		this.ga=ga;
		showUpUIDone=false;
		showUpBGDone=false;
		timerFade=TimerManager.createTimer("timerFade",3000);
		alphaValue=0.0f;
		animationState=0;
		
		// Pairs the event value 20, set by receive on start_pressed, with state id 2.
		this.addTransition(20, 2);
		
		// One animation object is started on the ad view and on every menu widget, so updateState
		// can test a single hasEnded for all of them.
		anim1 = new AlphaAnimation(0.0f, 1.0f);

		titleImg=(ImageView)this.ga.findViewById(R.id.image_title);
		planetImg=(ImageView)this.ga.findViewById(R.id.image_planet);
		startB=(Button)this.ga.findViewById(R.id.button_start);
		highscoresB=(Button)this.ga.findViewById(R.id.button_highscores);
		moreGamesB=(Button)this.ga.findViewById(R.id.button_moreGames);
		adView1=(AdView)this.ga.findViewById(R.id.adView1);	
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				anim1.setDuration(1000);
				// Fill-after keeps the views at full opacity once the fade ends instead of
				// snapping back to transparent.
				anim1.setFillAfter(true);
				
				startB.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
	            startB.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));	            
	            startB.setTypeface(GameActivity.font);
	            // All three buttons report clicks to the activity, so click handling lives there
	            // rather than in this state.
	            startB.setOnClickListener(MenuState.this.ga);

	            highscoresB.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
	            highscoresB.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));	            
	            highscoresB.setTypeface(GameActivity.font);
	            highscoresB.setOnClickListener(MenuState.this.ga);

	            moreGamesB.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
	            moreGamesB.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));	
	            moreGamesB.setTypeface(GameActivity.font);
	            moreGamesB.setOnClickListener(MenuState.this.ga);	            
			}
		});
		
		menuNode=new Node("menu-node");
		menuNode.setGeom(new Parallax("menu-bg",R.drawable.background_02,Parallax.ON_Z_FAR));
		menuNode.changeTextureProperties(R.drawable.background_02, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)menuNode.getRenderState(Node.TEXTURE_STATE)).setEnvMode(TextureState.ENV_MODULATE);
		menuNode.setTrasparency(false, true);
	}

	/**
	 * Final teardown: besides unsubscribing, it destroys timerFade, which exitState keeps so the
	 * menu can be entered again.
	 */
	public void clearState() {
		Messenger.unregister("start_pressed",this);
		TimerManager.destroyTimer(timerFade);		
	}

	public void enterState() {
		Messenger.register("start_pressed",this);
		event=this.getStateId();
		
		// Reuses a menu-node already in the scene graph; exitState detaches it only when leaving
		// through event 20, so on other paths it is still attached and must not be added twice.
		Node tmpNode=SceneGraph.findNode("menu-node");
		if(menuNode!=null && tmpNode==null)
			SceneGraph.root.addChild(menuNode);
		else
			menuNode=tmpNode;
		

		// alphaValue is 0 after exitState, so a fresh visit starts the background fully
		// transparent.
		if(!showUpBGDone)
			menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
		
		// If the node no longer holds the background texture it is loaded again with the same
		// clamp and bilinear settings; otherwise only those settings are reapplied.
		if(menuNode.getTexture(R.drawable.background_02)!=null)
			menuNode.changeTextureProperties(R.drawable.background_02, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		else
			menuNode.setTexture(R.drawable.background_02,TextureState.MAP_TO_QUAD,TextureState.WR_CLAMP,TextureState.WR_CLAMP,TextureState.FT_BILINEAR,TextureState.FT_BILINEAR,TextureState.ENV_MODULATE);
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				// Buttons stay unclickable until updateState sees the widget fade finish.
				startB.setClickable(false);
				highscoresB.setClickable(false);
				moreGamesB.setClickable(false);
				
				adView1.setVisibility(View.VISIBLE);
	            adView1.startAnimation(anim1);
	            		
				if(!adView1.hasAd())
					adView1.requestFreshAd();
			}
		});
		timerFade.reset();		
	}

	public void exitState() {
		Messenger.unregister("start_pressed",this);
		alphaValue=0.0f;
		animationState=0;
		showUpUIDone=false;
		showUpBGDone=false;
		// Only leaving through start_pressed removes the background; other exits leave it in the
		// scene graph for reuse.
		if(this.event==20)			
			menuNode.detachNode();
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				titleImg.setVisibility(View.GONE);
				titleImg.clearAnimation();
				planetImg.setVisibility(View.GONE);
				planetImg.clearAnimation();
				startB.setVisibility(View.GONE);
				startB.clearAnimation();
				highscoresB.setVisibility(View.GONE);
				highscoresB.clearAnimation();
				moreGamesB.setVisibility(View.GONE);
				moreGamesB.clearAnimation();
				adView1.setVisibility(View.GONE);
				adView1.clearAnimation();
			}
		});
	}

	public void receive(String subject, Bundle data) {
		if(subject.equals("start_pressed")){
			event=20;
		}
	}

	public int updateState() {
		
		// Alpha follows the elapsed share of timerFade's 3000 ms lifetime; on expiry it is pinned
		// to 1 so the last frame is fully opaque before the widgets appear.
		if(animationState==0 && !showUpBGDone){
			alphaValue=timerFade.getCurrentTime()/timerFade.getTimeToLive();
			menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			if(timerFade.updateTimer()){
				alphaValue=1.0f;
				menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				showUpBGDone=true;
				
				ga.runOnUiThread(new Runnable(){
					public void run() {
						titleImg.setVisibility(View.VISIBLE);
						titleImg.startAnimation(anim1);
						planetImg.setVisibility(View.VISIBLE);
						planetImg.startAnimation(anim1);
						startB.setVisibility(View.VISIBLE);
						startB.startAnimation(anim1);
						highscoresB.setVisibility(View.VISIBLE);
						highscoresB.startAnimation(anim1);
						moreGamesB.setVisibility(View.VISIBLE);
						moreGamesB.startAnimation(anim1);
						// Set once the fade has started, so the ad view's earlier run of the shared
						// anim1 does not count as its end.
						animationState=2;
					}
				});		
			}
		}
		
		// showUpUIDone keeps the clickable runnable from being posted more than once after the
		// shared animation ends.
		if(animationState==2 && !showUpUIDone && anim1.hasEnded()){
			showUpUIDone=true;
			ga.runOnUiThread(new Runnable(){
				public void run() {
					startB.setClickable(true);
					highscoresB.setClickable(true);
					moreGamesB.setClickable(true);
				}
			});	
		}
		
		return this.onState(event);
	}
}
