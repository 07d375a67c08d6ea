package alretra.neonwave.free.loop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;
import java.util.Collections;

import alretra.neonwave.free.R;
import alretra.neonwave.free.ingame.StageHandler;

/**
 * The game's activity: shows the main layout, builds the sound handler and the game states,
 * turns the buttons, the back key and the pause item into messages and calls for them, and
 * keeps the best scores on the device.
 */
public class GameActivity extends EngineActivity implements View.OnClickListener {
	public static final int PAUSE_ITEM=1;
	public static final int HIGHSCORES_KEPT=10;
	public static final String MORE_GAMES_URI="market://search?q=pub:alretra";
	
	public static Typeface font;
	public static Vibrator vibrator;
	
	private SoundHandler soundHandler;
	private boolean paused;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		font=Typeface.DEFAULT_BOLD;
		// This is static so that other classes can reach it without holding the activity.
		vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Built before onResume, whose first startMusic call it lets pass.
		soundHandler=new SoundHandler(this);
	}
	
	/** Runs on the GL thread at the first frame: the states build their nodes and textures. */
	@Override
	public void onInitGame() {
		// The ids 0 to 3 are the ones currentStateId is checked against here and that
		// GameOverState moves to. Play has to stay 2 and game over 3.
		fsmTask.addState(new PresentationState(0,this),FSMTask.INITIAL_STATE);
		fsmTask.addState(new MenuState(1,this));
		fsmTask.addState(new PlayState(2,this,inputTask));
		fsmTask.addState(new GameOverState(3,this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		soundHandler.pauseMusic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A game paused from the menu stays paused until its resume item.
		if(paused)
			glView.onPause();
		else
			soundHandler.startMusic();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundHandler.releaseResource(true,true);
	}
	
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.button_start || id==R.id.button_playAgain)
			Messenger.send("start_pressed",null);
		else if(id==R.id.button_backToMenu)
			Messenger.send("sys_back_pressed",null);
		else if(id==R.id.button_submitScore){
			submitScore(StageHandler.totalScore);
			// Disabling the button keeps the same total from being added twice. GameOverState
			// enables it again on each entry.
			v.setEnabled(false);
		}
		else if(id==R.id.button_highscores)
			new AlertDialog.Builder(this).setTitle(R.string.highscores).setItems(getHighscores(),null).show();
		else if(id==R.id.button_moreGames)
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(MORE_GAMES_URI)));
	}
	
	/** The back key leaves play and the game over screen for the menu; elsewhere it leaves the app. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled before the paused check, so it still leaves play while paused. In states
		// 0 and 1 it goes to the superclass, which closes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && currentStateId()>=2){
			Messenger.send("sys_back_pressed",null);
			return true;
		}
		// While paused, every other key and every touch stops here and never reaches the
		// InputTask.
		if(paused)
			return true;
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(paused)
			return true;
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE,PAUSE_ITEM,Menu.NONE,R.string.pause);
		return true;
	}
	
	/** The pause item is offered during play only. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(PAUSE_ITEM).setTitle(paused?R.string.resume:R.string.pause);
		// Returning false keeps the menu from showing outside play.
		return currentStateId()==2;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()!=PAUSE_ITEM)
			return super.onOptionsItemSelected(item);
		paused=!paused;
		if(paused){
			// Pausing the GL view stops the game loop. The timers are suspended too, so they do
			// not run on while paused.
			glView.onPause();
			TimerManager.suspends();
			soundHandler.pauseMusic();
		}
		else{
			glView.onResume();
			soundHandler.startMusic();
		}
		return true;
	}
	
	private int currentStateId() {
		GameState state=fsmTask.getCurrentState();
		// This is -1 until the state machine has a current state.
		return state==null?-1:state.getStateId();
	}
	
	/** Adds a finished game's total to the best scores kept on the device. */
	private void submitScore(int score) {
		ArrayList<Integer> scores=new ArrayList<Integer>();
		// The stored string is only ever written by submitScore, as integers joined by commas.
		for(String s:getHighscores())
			scores.add(Integer.valueOf(s));
		scores.add(score);
		// Scores go highest first. Equal scores are all kept.
		Collections.sort(scores,Collections.reverseOrder());
		StringBuilder kept=new StringBuilder();
		// With 10 scores already kept, the new list holds 11 and the lowest is dropped.
		for(int i=0;i<scores.size() && i<HIGHSCORES_KEPT;i++)
			kept.append(i>0?",":"").append(scores.get(i));
		// commit writes synchronously, so the next getHighscores sees the new list.
		getSharedPreferences("highscores",MODE_PRIVATE).edit().putString("scores",kept.toString()).commit();
	}
	
	/** The best scores kept, highest first; empty while none is. */
	private String[] getHighscores() {
		SharedPreferences prefs=getSharedPreferences("highscores",MODE_PRIVATE);
		String kept=prefs.getString("scores","");
		// In Java "".split(",") gives one empty string, which Integer.valueOf would reject. That
		// is why the empty case returns an empty array instead.
		return kept.length()==0?new String[0]:kept.split(",");
	}
}
