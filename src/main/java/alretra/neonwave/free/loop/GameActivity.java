package alretra.neonwave.free.loop;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.core.Messenger;

import alretra.neonwave.free.R;

/**
 * The game's activity: shows the main layout, builds the sound handler and the game states,
 * and turns the menu's button clicks into messages for them.
 */
public class GameActivity extends EngineActivity implements View.OnClickListener {
	public static Typeface font;
	public static Vibrator vibrator;
	
	private SoundHandler soundHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		font=Typeface.DEFAULT_BOLD;
		vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Built before onResume, whose first startMusic call it lets pass.
		soundHandler=new SoundHandler(this);
	}
	
	/** Runs on the GL thread at the first frame: the states build their nodes and textures. */
	@Override
	public void onInitGame() {
		fsmTask.addState(new PresentationState(0,this),FSMTask.INITIAL_STATE);
		fsmTask.addState(new MenuState(1,this));
		fsmTask.addState(new PlayState(2,this,inputTask));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		soundHandler.pauseMusic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		soundHandler.startMusic();
	}
	
	public void onClick(View v) {
		if(v.getId()==R.id.button_start)
			Messenger.send("start_pressed",null);
	}
}
