/*
 * Builds the game-over screen from the activity's views and runs it as one state of the FSM. The
 * constructor styles the views and wires the three buttons to the activity on the UI thread.
 * enterState fills the texts from StageHandler's statics, registers for the two messages and fades
 * every view in; exitState hides them again. receive only records a transition code in event,
 * which updateState passes to onState on each update, so the switch happens on the next update and
 * not inside the message call.
 */
package alretra.neonwave.free.loop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.StageHandler;

/**
 * Game over screen: shows the total score, the destroyed count and the wave reached with the
 * Play again, Submit score and Back to menu buttons. "start_pressed" (Play again) leads to a new
 * game in state 2, "sys_back_pressed" (Back to menu or the back key) to the menu in state 1.
 */
public class GameOverState extends GameState {
	private GameActivity ga;
	private TextView gameOverT,totalScoreT,destroyedCountT,waveCountT;
	private Button playAgainB,submitScoreB,backToMenuB;
	private AdView adView2;
	private AlphaAnimation anim1;
	private int event;
	
	public GameOverState(int stateId,GameActivity ga){
		super(stateId);
		this.ga=ga;
		
		// Codes 20 and 21, set by receive, lead to states 2 and 1.
		this.addTransition(20, 2);
		this.addTransition(21, 1);
		
		// One animation object is shared by all the views, so they fade in together over one
		// second and, with fill-after, stay opaque afterwards.
		anim1 = new AlphaAnimation(0.0f, 1.0f);
		
		gameOverT=(TextView)this.ga.findViewById(R.id.text_gameOver);
		totalScoreT=(TextView)this.ga.findViewById(R.id.text_totalScore);
		destroyedCountT=(TextView)this.ga.findViewById(R.id.text_destroyedCount);
		waveCountT=(TextView)this.ga.findViewById(R.id.text_waveCount);
		playAgainB=(Button)this.ga.findViewById(R.id.button_playAgain);
		submitScoreB=(Button)this.ga.findViewById(R.id.button_submitScore);
		backToMenuB=(Button)this.ga.findViewById(R.id.button_backToMenu);
		adView2=(AdView)this.ga.findViewById(R.id.adView2);
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				anim1.setDuration(1000);
				anim1.setFillAfter(true);
				
				// Buttons are TextViews too, so one loop styles texts and buttons alike; the ad
				// view is left unstyled.
				TextView[] views={gameOverT,totalScoreT,destroyedCountT,waveCountT,playAgainB,submitScoreB,backToMenuB};
				for(TextView v:views){
					v.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
					v.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));
					v.setTypeface(GameActivity.font);
				}
				playAgainB.setOnClickListener(GameOverState.this.ga);
				submitScoreB.setOnClickListener(GameOverState.this.ga);
				backToMenuB.setOnClickListener(GameOverState.this.ga);
			}
		});
	}
	
	/**
	 * Unregisters the same two subjects as exitState, so clearing the states also drops this
	 * state's registrations.
	 */
	public void clearState() {
		Messenger.unregister("start_pressed",this);
		Messenger.unregister("sys_back_pressed",this);
	}
	
	public void enterState() {
		Messenger.register("start_pressed",this);
		Messenger.register("sys_back_pressed",this);
		// Resetting to the state's own id on each entry keeps a code left from an earlier visit
		// from switching state at once.
		event=this.getStateId();
		
		// The texts are built before posting, so StageHandler's values are read when the state is
		// entered.
		final String total=ga.getString(R.string.total_score)+" "+StageHandler.totalScore;
		final String destroyed=ga.getString(R.string.destroyed_count)+" "+StageHandler.destroyedCount;
		final String wave=ga.getString(R.string.wave_2)+" "+StageHandler.currentWave;
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				totalScoreT.setText(total);
				destroyedCountT.setText(destroyed);
				waveCountT.setText(wave);
				// A finished game's score can be submitted once.
				submitScoreB.setEnabled(true);
				
				View[] views={gameOverT,totalScoreT,destroyedCountT,waveCountT,playAgainB,submitScoreB,backToMenuB,adView2};
				for(View v:views){
					v.setVisibility(View.VISIBLE);
					v.startAnimation(anim1);
				}
				// A fresh ad is requested only while none is loaded.
				if(!adView2.hasAd())
					adView2.requestFreshAd();
			}
		});
	}
	
	public void exitState() {
		Messenger.unregister("start_pressed",this);
		Messenger.unregister("sys_back_pressed",this);
		
		ga.runOnUiThread(new Runnable(){
			public void run() {
				View[] views={gameOverT,totalScoreT,destroyedCountT,waveCountT,playAgainB,submitScoreB,backToMenuB,adView2};
				for(View v:views){
					// GONE takes the views out of the layout, and clearing the animation lets the
					// next enterState start the fade again.
					v.setVisibility(View.GONE);
					v.clearAnimation();
				}
			}
		});
	}
	
	public void receive(String subject, Bundle data) {
		if(subject.equals("start_pressed"))
			event=20;
		else if(subject.equals("sys_back_pressed"))
			event=21;
	}
	
	public int updateState() {
		return this.onState(event);
	}
}
