/*
 * Runs a play session: on entry the score and wave labels fade in over 1000 ms, then a ready
 * message and a start message each play a 2000 ms fade before input is enabled and the
 * StageHandler is advanced every frame. The intro is a small state machine (INIT, READY, START,
 * INGAME) in which each step waits for one view animation to end and posts the next animation and
 * the state change to the UI thread together. In game, label text is rewritten only when the
 * handler's score or wave differs from the last value seen. A sys_back_pressed or game_over
 * message hides the labels and sets the event value 21 or 26 that updateState hands to onState.
 */
package alretra.neonwave.free.loop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.InputTask;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.StageHandler;

public class PlayState extends GameState {
	public static final int INIT=0;
	public static final int READY=1;
	public static final int START=2;
	public static final int INGAME=3;
	
	/**
	 * Changed inside UI-thread runnables and read by updateState, hence volatile.
	 */
	private volatile int state;
	private InputTask inputTask;
	private GameActivity ga;
	private Timer timerInGame;
	private StageHandler sh;
	/**
	 * Two runnables rather than one, because each carries a mutable type field; with a single
	 * instance a wave update could overwrite a score update's type before the UI thread runs it.
	 */
	private ScoreUpdater uiUpdater1,uiUpdater2;
	
	private TextView scoreT,waveT,msgT;
	private AlphaAnimation anim1,anim2,anim3,anim4;
	private ScaleAnimation animSC1;
	
	/**
	 * -1 in lastScore and lastWave makes the first INGAME comparison write both labels unless the
	 * handler also reports -1.
	 */
	private int event,lastScore,lastWave;
	
	public PlayState(int stateId,GameActivity ga,InputTask inputTask){
		super(stateId);
		this.ga=ga;
		this.inputTask=inputTask;
		this.state=INIT;
		timerInGame=TimerManager.createTimer("timerInGame",1000);
		sh=new StageHandler();
		uiUpdater1=new ScoreUpdater();
		uiUpdater2=new ScoreUpdater();
		lastWave=lastScore=-1;
		
		// Event 21 (back pressed) pairs with state id 1, and event 26 (game over) with state id 3.
		this.addTransition(21, 1);
		this.addTransition(26, 3);
		
		anim1 = new AlphaAnimation(0.0f, 1.0f);
		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim3 = new AlphaAnimation(0.0f, 1.0f);
		anim4 = new AlphaAnimation(1.0f, 0.0f);
		animSC1=new ScaleAnimation(3.0f,1.0f,3.0f,1.0f);
		
		scoreT=(TextView)this.ga.findViewById(R.id.text_score);
		waveT=(TextView)this.ga.findViewById(R.id.text_wave);
		msgT=(TextView)this.ga.findViewById(R.id.text_msg);
		
		this.ga.runOnUiThread(new Runnable(){
			public void run() {
				anim1.setDuration(1000);
				anim2.setDuration(2000);
				anim3.setDuration(2000);
				anim4.setDuration(2000);
				anim4.setFillAfter(true);
				animSC1.setDuration(1000);
				animSC1.setFillAfter(true);
				
				scoreT.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
				scoreT.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));
				scoreT.setTypeface(GameActivity.font);
				
				waveT.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
				waveT.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));
				waveT.setTypeface(GameActivity.font);
				
				msgT.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
				msgT.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));
				msgT.setTypeface(GameActivity.font);
			}
		});
	}
	
	public void clearState() {
		Messenger.unregister("sys_back_pressed",this);
		Messenger.unregister("game_over",this);
		TimerManager.destroyTimer(timerInGame);		
	}

	public void enterState() {
		Messenger.register("sys_back_pressed", this);
		Messenger.register("game_over",this);
		// event starts as this state's own id on each entry and changes only in receive.
		event=this.getStateId();
		
		sh.init();
		lastWave=lastScore=-1;
		// Input stays off through the intro; updateState turns it back on when the start message's
		// fade ends.
		inputTask.disableInput(true);
		ga.runOnUiThread(new Runnable(){
			public void run() {
				scoreT.setVisibility(View.VISIBLE);
				scoreT.startAnimation(anim1);
				waveT.setVisibility(View.VISIBLE);
				waveT.startAnimation(anim1);
			}
		});
		
		timerInGame.reset();
		System.gc();
	}
	
	public void exitState() {
		Messenger.unregister("sys_back_pressed",this);
		Messenger.unregister("game_over",this);
		ga.runOnUiThread(new Runnable(){
			public void run() {
				// Reset here, after any intro step still queued, so that none carries over.
				state=INIT;
				anim1.reset();
				anim2.reset();
				anim3.reset();
				
				ga.closeOptionsMenu();
			}
		});
		// The handler is cleared on every exit and rebuilt by init in enterState.
		sh.clear();
		
		SceneGraph.clearSceneGraph(false,true,true,true);		
		System.gc();	
	}
	
	public void receive(String subject, Bundle data) {
		if(subject.equals("sys_back_pressed")){
			event=21;
			// Labels are restored to their default texts so the next entry shows them before any
			// score is written; the game_over branch does the same.
			ga.runOnUiThread(new Runnable(){
				public void run() {
					scoreT.setVisibility(View.GONE);
					scoreT.setText(R.string.score);
					scoreT.clearAnimation();
					waveT.setVisibility(View.GONE);
					waveT.setText(R.string.wave);
					waveT.clearAnimation();
					msgT.setVisibility(View.GONE);
					msgT.setText(R.string.ready);
					msgT.clearAnimation();
				}
			});
		}
		else if(subject.equals("game_over")){
			event=26;	
			ga.runOnUiThread(new Runnable(){
				public void run() {
					scoreT.setVisibility(View.GONE);
					scoreT.setText(R.string.score);
					scoreT.clearAnimation();
					waveT.setVisibility(View.GONE);
					waveT.setText(R.string.wave);
					waveT.clearAnimation();
					msgT.setVisibility(View.GONE);
					msgT.setText(R.string.ready);
					msgT.clearAnimation();
				}
			});
		}
	}
	
	public int updateState() {
		// Ticked every frame, intro included, before its getDT is read in INGAME.
		timerInGame.updateTimer();
		switch(state){
			case INIT:
				// Starting anim2 and setting READY in one runnable means the next frame checks the
				// newly started animation; READY and START repeat the pattern with anim3.
				if(anim1.hasEnded()){
					ga.runOnUiThread(new Runnable(){
						public void run() {
							msgT.setVisibility(View.VISIBLE);
							msgT.setText(R.string.ready);
							msgT.startAnimation(anim2);
							state=READY;
						}
					});
				}
				break;
			case READY: 
				if(anim2.hasEnded()){
					ga.runOnUiThread(new Runnable(){
						public void run() {
							msgT.setText(R.string.start_2);
							msgT.startAnimation(anim3);
							state=START;
						}
					});
				}
				break;
			case START:					
				if(anim3.hasEnded()){
					// Input is re-enabled here, before the runnable that switches to INGAME and
					// drops the label animations has run.
					inputTask.disableInput(false);
					ga.runOnUiThread(new Runnable(){
						public void run() {							
							state=INGAME;
							msgT.setVisibility(View.GONE);
							scoreT.clearAnimation();
							waveT.clearAnimation();
							msgT.clearAnimation();
						}
					});	
				}
					
				break;
			case INGAME:
				sh.update(timerInGame.getDT());
				
				// Only changed values are pushed to the UI: a score going from 120 to 150 posts
				// uiUpdater1 once, and later frames with 150 post nothing.
				if(lastScore!=sh.totalScore){
					lastScore=sh.totalScore;
					uiUpdater1.setUpdateType(ScoreUpdater.SCORE);
					ga.runOnUiThread(uiUpdater1);
				}
				
				if(lastWave!=sh.currentWave){
					lastWave=sh.currentWave;
					uiUpdater2.setUpdateType(ScoreUpdater.WAVE);
					ga.runOnUiThread(uiUpdater2);
				}
				
				// game_over goes through Messenger, and receive turns it into event 26 and hides
				// the labels.
				if(sh.gameOver){
					Messenger.send("game_over", null);
					break;
				}
				
			break;
		}
		return this.onState(event);
	}
	
	private class ScoreUpdater implements Runnable{
		public static final int SCORE=0;
		public static final int WAVE=1;
		
		public int type;
		
		public ScoreUpdater(){
			type=-1;
		}

		/**
		 * Reads the handler's current score or wave when run on the UI thread, not the value seen
		 * when posted; type -1 writes nothing.
		 */
		public void run() {
			if(type==SCORE){
				scoreT.setText("score:"+sh.totalScore);
			}
			else if(type==WAVE){
				waveT.setText("wave:"+sh.currentWave);
			}
		}
		
		public void setUpdateType(int type){
			this.type=type;
		}
		
	}
}
