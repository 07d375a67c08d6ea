/*
 * Runs one play session: the constructor starts the music, builds the background, action,
 * elements, bonus and arrows handlers, and places four marker nodes at the screen edges. init
 * rebinds the shared texture on the scene root, resets the session's static score, wave and
 * game-over values, attaches the markers and initialises each handler. update first widens the
 * camera until all markers are visible, then steps the handlers. clear detaches the markers and
 * clears each handler.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import alretra.neonwave.free.R;

public class StageHandler {

	/**
	 * Half extents of the play area; the markers sit at plus and minus these on each axis.
	 */
	public final static float SCREEN_X = 10.2f;
	public final static float SCREEN_Y = 6.2f;
	public final static float SCREEN_Y_EC = 5.45f;

	/**
	 * Static session state shared with other classes; both the constructor and init reset it.
	 */
	public static int totalScore;
	public static int destroyedCount;
	public static int currentWave;
	public static boolean waitingForGameOver;
	public static boolean gameOver;
	
	/**
	 * Stays false until one adjustCamera call finds all four markers in view, after which
	 * adjustment stops.
	 */
	private boolean cameraOk;
	private Node camTop;
	private Node camBottom;
	private Node camLeft;
	private Node camRight;
	
	
	private BGHandler backgroundHandler;
	private ActionHandler actionHandler;
	private ElementsHandler elementsHandler;
	private BonusHandler bonusHandler;
	private ArrowsHandler arrowsHandler;
	
	// CONSTRUCTORS
	public StageHandler( ) {
		Messenger.send("Start-Music",null);
		this.backgroundHandler = new BGHandler();
		this.actionHandler = new ActionHandler();
		this.elementsHandler = new ElementsHandler();
		this.bonusHandler = new BonusHandler();
		this.arrowsHandler = new ArrowsHandler();
		this.totalScore = 0;
		this.destroyedCount = 0;
		this.currentWave = 1;
		this.waitingForGameOver = false;
		this.gameOver = false;
		this.cameraOk = false;
		this.camTop = new Node("camTopNode");
		this.camBottom = new Node("camBottomNode");
		this.camLeft = new Node("camLeftNode");
		this.camRight = new Node("camRightNode");
		this.camTop.setPosition( 0.0f, StageHandler.SCREEN_Y, 0.0f );
		// Each marker gets a 1.0 bounding sphere; isInView on these nodes drives the camera fit.
		this.camTop.setBound( new BSphere( BoundingVolume.DYNAMIC, "d", 1.0f) );
		this.camBottom.setPosition( 0.0f, -StageHandler.SCREEN_Y, 0.0f );
		this.camBottom.setBound( new BSphere( BoundingVolume.DYNAMIC, "d", 1.0f) );
		this.camLeft.setPosition( -StageHandler.SCREEN_X, 0.0f, 0.0f );
		this.camLeft.setBound( new BSphere( BoundingVolume.DYNAMIC, "d", 1.0f) );
		this.camRight.setPosition( StageHandler.SCREEN_X, 0.0f, 0.0f );
		this.camRight.setBound( new BSphere( BoundingVolume.DYNAMIC, "d", 1.0f) );
	}
	
	
	// ADJUST CAMERA
	private final void adjustCamera() {
		// Each off-screen marker moves the camera out 0.05, so with top and bottom both hidden one
		// call moves 0.1. Calls repeat every frame until all four are visible.
		this.cameraOk = true;
		if ( !this.camTop.isInView() ) {
			Camera.moveOut( 0.05f );
			this.cameraOk = false;
		}
		if ( !this.camBottom.isInView() ) {
			Camera.moveOut( 0.05f );
			this.cameraOk = false;
		}
		if ( !this.camRight.isInView() ) {
			Camera.moveOut( 0.05f );
		this.cameraOk = false;
		}
		if ( !this.camLeft.isInView() ) {
			Camera.moveOut( 0.05f );
			this.cameraOk = false;
		}
		// Player.Z_DISTANCE is refreshed after every adjustment so it matches the camera's current
		// depth.
		Player.Z_DISTANCE = Camera.getPosition()[2];
	}
		
		
	// CLEAR AND DELATE
	public void clear() {
		this.camTop.detachNode();
		this.camBottom.detachNode();
		this.camLeft.detachNode();
		this.camRight.detachNode();
		this.backgroundHandler.clear();
		this.elementsHandler.clear();
		this.actionHandler.clear();
		this.bonusHandler.clear();
		this.arrowsHandler.clear();
	}
	
	
	// INITIALIZE STAGE
	public void init() {
		// Textures are cleared first, then general_01 is bound on the root with replace mode;
		// Shoot binds it on its own node with blend mode.
		TextureManager.clearTextures();
		if (SceneGraph.root.getTexture( R.drawable.general_01 ) != null ) {
			SceneGraph.root.changeTextureProperties( R.drawable.general_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR );
		}
		else {
			SceneGraph.root.setTexture( R.drawable.general_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
		}
		this.destroyedCount = 0;
		this.totalScore = 0;
		this.currentWave = 1;
		this.waitingForGameOver = false;
		this.gameOver = false;
		// Resetting this flag makes the next updates fit the camera again.
		this.cameraOk = false;
		// Markers are attached before the handlers initialise so the camera check has nodes in the
		// scene.
		SceneGraph.root.addChild(this.camTop);
		SceneGraph.root.addChild(this.camBottom);
		SceneGraph.root.addChild(this.camLeft);
		SceneGraph.root.addChild(this.camRight);
		this.backgroundHandler.init();
		this.actionHandler.init();
		this.elementsHandler.init();
		this.bonusHandler.init();
		this.arrowsHandler.init();
		
	}
	
	// UPDATE STAGE
	public void update(float dt) {
		if ( !this.cameraOk ) {
			this.adjustCamera();
		}
		this.backgroundHandler.update(dt);
		this.elementsHandler.update(dt);
		// While waitingForGameOver is set, action and bonus stop updating; background, elements
		// and arrows keep running.
		if(!StageHandler.waitingForGameOver) this.actionHandler.update();
		if(!StageHandler.waitingForGameOver) this.bonusHandler.update();
		this.arrowsHandler.update();
	}
}
