package com.obsator.droidengine.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsator.droidengine.R;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.CollisionTask;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.TimerManager;

/** The Activity a game extends to run on the engine.
 * Builds the core objects, hands the layout's GLSurfaceView "glview" its renderer,
 * forwards touch and key events to the InputTask, and pauses and resumes the GL view
 * and the timers with the activity.
 * The game sets its content view in onCreate; the engine starts once onCreate is done.
 */
public abstract class EngineActivity extends Activity
{
	/** Frames per second that SceneTask scales gravity by */
	public static final int FRAME_RATE = 60;

	/** Core objects */
	protected TaskManager taskManager;
	protected InputTask inputTask;
	protected FSMTask fsmTask;
	protected SceneTask sceneTask;
	protected CollisionTask collisionTask;
	protected EngineRenderer renderer;
	protected GLSurfaceView glView;

	/** Called once on the GL thread at the first frame: the game builds its states here */
	public abstract void onInitGame();

	/** Messenger, tasks and the FSM, ready for the game's onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Messenger is set up before any task is built, since CollisionTask registers with it
		// in its constructor.
		Messenger.init();
		DeviceConfiguration.init(this);
		taskManager = new TaskManager();
		// These two are built before the game's onCreate runs, so the game can use them;
		// GameActivity passes inputTask to PlayState.
		inputTask   = new InputTask(0, "InputTask");
		fsmTask     = new FSMTask(0, "FSMTask");
	}

	/** The content view is set: the renderer and the engine tasks start */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// The renderer resets the engine's static subsystems, so the tasks that use them come after it.
		renderer      = new EngineRenderer(this, taskManager);
		sceneTask     = new SceneTask(0, "SceneTask");
		sceneTask.setFrameRate(FRAME_RATE);
		collisionTask = new CollisionTask(0, "CollisionTask");

		// Input and scene run before the user tasks, and collision runs after the FSM. Collisions
		// are then tested at the positions the states set this frame.
		taskManager.addSystemTask(inputTask, TaskManager.BEFORE_USER);
		taskManager.addSystemTask(sceneTask, TaskManager.BEFORE_USER);
		taskManager.addTask(fsmTask);
		taskManager.addSystemTask(collisionTask, TaskManager.AFTER_USER);
		// Applies the camera's look-at on the modelview that the renderer reset for this frame.
		taskManager.addSystemTask(new Task(0, "CameraTask")
		{
			@Override
			protected boolean execute()
			{
				Camera.update();
				return true;
			}
		}, TaskManager.AFTER_USER);

		// This view has to be in the layout the game set in onCreate. onPostCreate runs after it.
		glView = (GLSurfaceView) findViewById(R.id.glview);
		glView.setRenderer(renderer);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		glView.onPause();
		// Timers are suspended here, but onResume does not touch them.
		TimerManager.suspends();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		glView.onResume();
	}

	/** The game's states are cleared and the engine turned off; the GL view is paused by now */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The states are cleared before the engine is turned off.
		fsmTask.clearStates();
		renderer.turnOffEngine();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the first pointer of the event is forwarded.
		inputTask.createGameInput(event.getPointerId(0), event.getAction(), event.getX(), event.getY(), event.getPressure(), event.getSize());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		inputTask.createGameInput(GameInput.PRESSED, keyCode, event.getRepeatCount());
		// Passing the key on keeps the default handling, such as back closing the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		inputTask.createGameInput(GameInput.RELEASED, keyCode, event.getRepeatCount());
		return super.onKeyUp(keyCode, event);
	}

	/** The state machine the game's states run in */
	public final FSMTask getFSMTask()
	{return fsmTask;}
}
