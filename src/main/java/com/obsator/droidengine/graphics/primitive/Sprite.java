package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Class for creating 2D Sprites.  Sprites are 2D textured quads that can be
 * animated.  Each Sprite holds one or more animations, and each animation
 * provides one set of texture coordinates per frame.  Only the texture
 * coordinates of the current frame are bound, and they are swapped as the
 * frame changes.
 */
public final class Sprite extends Image {

	/* States for Animations */
	/**
	 * Play constant in the forward direction
	 */
	public static final int PLAY = 0;
	/**
	 * Loop constant in the forward direction
	 */
	public static final int LOOP = 1;
	/**
	 * Pause constant
	 */
	public static final int PAUSE = 2;
	/**
	 * Stop constant
	 */
	public static final int STOP = 3;
	/**
	 * Step constant
	 */
	public static final int STEP = 4;
	/**
	 * Play constant in the reverse direction
	 */
	public static final int REV_PLAY = 5;
	/**
	 * Loop constant in the reverse direction
	 */
	public static final int REV_LOOP = 6;
	/**
	 * Bounce constant with no direction (state)
	 */
	public static final int CYCLE = 7;
	/**
	 * Bounce constant with a forward direction (cycle state)
	 */
	public static final int NEXT = 8;
	/**
	 * Bounce constant with a reverse direction (cycle state)
	 */
	public static final int PREV = 9;
	/**
	 * Current constant
	 */
	public static final int CURRENT = 10;
	/**
	 * Left constant
	 */
	public static final int LEFT = 11;
	/**
	 * Right constant
	 */
	public static final int RIGHT = 12;
	/**
	 * Up constant
	 */
	public static final int UP = 13;
	/**
	 * Down constant
	 */
	public static final int DOWN = 14;

	/**
	 * 1D list holding all animations in this Objects
	 */
	private ArrayList<Animation> animations;
	/**
	 * Current animation in use
	 */
	private Animation currentAnimation;
	/**
	 * Timer for determining when to update next frames
	 */
	private Timer timer;
	/**
	 * Sprite for this Sprite to synchronize to
	 */
	private Sprite syncTo;
	/**
	 * Current state of this Sprite's animation
	 */
	private int state;
	/**
	 * Currenst state of this Sprite's Cycle State (PREV or NEXT)
	 */
	private int cycleState;
	/**
	 * Number of cycles for this Sprite
	 */
	private int cycleCount;
	/**
	 * Number of cycles before this Sprite should halt
	 */
	private int cycleMax;
	/**
	 * Number of loops for this Sprite
	 */
	private int loopCount;
	/**
	 * Number of loops before this Sprite should halt
	 */
	private int loopMax;
	/**
	 * Frame at which to stop once play/playReverse is called
	 */
	private int playFrame;
	/**
	 * Current orientation that the Sprite is facing
	 */
	private int currentOrientation;
	/**
	 * Base orientation originally given to the Sprite
	 */
	private int basicOrientation;
	/**
	 * Angles for rotations to correctly maintain orientation
	 */
	private float orientAngles[];


	/**
	 * Class Constructor
	 * @param objectName Name for this Sprite (key)
	 * @param anim Animation primitive to start with
	 * @param basicOrient Orientation this Sprite should have by default
	 * @param aspectRatio Aspect ratio this image should have
	 * @param imageScalar Attribute to scale the image dimensions.  Typically, this will
	 * 						be 1.0f
	 */
	public Sprite(String objectName, final Animation anim, int basicOrient,
			float aspectRatio, float imageScalar) {
		// The sprite starts on the image of the given animation. Index 0 must exist in the array
		// constructors, so an empty array throws.
		super(objectName, anim.getImage(), aspectRatio, imageScalar);

		animations			= new ArrayList<Animation>();
		currentAnimation	= anim;
		// The timer period is 1000/fps in integer milliseconds. An fps of 0 throws
		// ArithmeticException, and an fps above 1000 gives a period of 0.
		timer				= TimerManager.createTimer("[Sys]FramesUpdateTimer",
														1000/currentAnimation.getFps());
		syncTo				= null;
		state				= STOP;
		cycleState			= NEXT;
		cycleCount			= 0;
		cycleMax			= 0;
		loopCount			= 0;
		loopMax				= 0;
		playFrame			= -1;

		// Only the single given animation is stored, so selectAnimation can switch only back to
		// this same animation.
		animations.add(currentAnimation);

		//Set orientation
		if(basicOrient == LEFT || basicOrient == RIGHT || basicOrient == UP || basicOrient == DOWN) {
			currentOrientation	= basicOrient;
			basicOrientation	= basicOrient;
		} else {
			currentOrientation	= RIGHT;
			basicOrientation	= RIGHT;
		}

		//Set up angles depending on orientation
		switch(currentOrientation) {
			case LEFT:
				// The angles are indexed as RIGHT, LEFT, UP, DOWN, matching the index order used
				// in flip(). Each value is the Y rotation needed to face that way from the base
				// orientation. For example, a sprite based LEFT uses 0 degrees to face LEFT.
				orientAngles = new float[] { -180, 0, -90, 90 };
				break;
			case RIGHT:
				orientAngles = new float[] { 0, 180, 90, -90 };
				break;
			case UP:
				orientAngles = new float[] { -90, 90, 0, 180 };
				break;
			case DOWN:
				orientAngles = new float[] { 90, -90, 180, 0 };
				break;
		}
	}

	/**
	 * Class Constructor
	 * @param objectName Name for this Sprite (key)
	 * @param anims Animation primitives to start with
	 * @param basicOrient Orientation this Sprite should have by default
	 * @param aspectRatio Aspect ratio this image should have
	 * @param imageScalar Attribute to scale the image dimensions.  Typically, this will
	 * 						be 1.0f
	 */
	public Sprite(String objectName, final Animation anims[], int basicOrient,
			float aspectRatio, float imageScalar) {
		super(objectName, anims[0].getImage(), aspectRatio, imageScalar);

		animations			= new ArrayList<Animation>();
		currentAnimation	= anims[0];
		timer				= TimerManager.createTimer("[Sys]FramesUpdateTimer",
														1000/currentAnimation.getFps());
		syncTo				= null;
		state				= STOP;
		cycleState			= NEXT;
		cycleCount			= 0;
		cycleMax			= 0;
		loopCount			= 0;
		loopMax				= 0;
		playFrame			= -1;


		//Get all animations from given array
		for(int i = 0; i < anims.length; i++)
			animations.add(anims[i]);

		//Set orientation
		if(basicOrient == LEFT || basicOrient == RIGHT || basicOrient == UP || basicOrient == DOWN) {
			currentOrientation	= basicOrient;
			basicOrientation	= basicOrient;
		} else {
			currentOrientation	= RIGHT;
			basicOrientation	= RIGHT;
		}

		//Set up angles depending on orientation
		switch(currentOrientation) {
			case LEFT:
				orientAngles = new float[] { -180, 0, -90, 90 };
				break;
			case RIGHT:
				orientAngles = new float[] { 0, 180, 90, -90 };
				break;
			case UP:
				orientAngles = new float[] { -90, 90, 0, 180 };
				break;
			case DOWN:
				orientAngles = new float[] { 90, -90, 180, 0 };
				break;
		}
	}

	/**
	 * Class Constructor without an image scalar
	 * @param objectName Name for this Sprite (key)
	 * @param anims Animation primitives to start with
	 * @param basicOrient Orientation this Sprite should have by default
	 * @param aspectRatio Aspect ratio this image should have
	 */
	public Sprite(String objectName, final Animation anims[], int basicOrient,
			float aspectRatio) {
		super(objectName, anims[0].getImage(), aspectRatio);

		animations			= new ArrayList<Animation>();
		currentAnimation	= anims[0];
		timer				= TimerManager.createTimer("[Sys]FramesUpdateTimer",
														1000/currentAnimation.getFps());
		syncTo				= null;
		state				= STOP;
		cycleState			= NEXT;
		cycleCount			= 0;
		cycleMax			= 0;
		loopCount			= 0;
		loopMax				= 0;
		playFrame			= -1;

		//Get all animations from given array
		for(int i = 0; i < anims.length; i++)
			animations.add(anims[i]);

		//Set orientation
		if(basicOrient == LEFT || basicOrient == RIGHT || basicOrient == UP || basicOrient == DOWN) {
			currentOrientation	= basicOrient;
			basicOrientation	= basicOrient;
		} else {
			currentOrientation	= RIGHT;
			basicOrientation	= RIGHT;
		}

		//Set up angles depending on orientation
		switch(currentOrientation) {
			case LEFT:
				orientAngles = new float[] { -180, 0, -90, 90 };
				break;
			case RIGHT:
				orientAngles = new float[] { 0, 180, 90, -90 };
				break;
			case UP:
				orientAngles = new float[] { -90, 90, 0, 180 };
				break;
			case DOWN:
				orientAngles = new float[] { 90, -90, 180, 0 };
				break;
		}
	}

	/**
	 * Method for animating sprites through their texture buffers
	 * Call every render loop
	 * @param texState TextureState which is attached to this Sprite's renderable
	 * primitive for mapping textures to it
	 */
	public final void animate(TextureState texState) {
		//Make sure the active image matches the active texture at all times
		int texName = currentAnimation.getImage();
		FloatBuffer texBuffer = currentAnimation.getCurrentTexCoordBuffer();
		// When the animation changed since the last render, the active texture is switched first
		// and then the coordinates are bound. If only the coordinates were swapped, they would map
		// onto the wrong image.
		if(texName != texState.getActiveTexture().getName()) {
			texState.selectActiveTexture(texName);
			texState.setTexCoordBuffer(
							texBuffer,
							currentAnimation.getCurrentTexVBO());
		}
		//Bind the current frame's buffer if another one is set
		if(texBuffer != texState.getTexCoordBuffer())
			texState.setTexCoordBuffer(
							texBuffer,
							currentAnimation.getCurrentTexVBO());

		// Frames advance only when the timer fires. Its period is 1000/fps ms, for example 83 ms
		// at 12 fps.
		if(state == PLAY) {
			if(timer.updateTimer()) {
				//If no target frame provided, just stop at end frame
				if(playFrame == -1) {
					// nextFrame returning true marks the end of the animation; stop() returns to
					// frame 0, so the last frame is set again for a plain play() to finish on it.
					if(currentAnimation.nextFrame()) {
						stop();
						currentAnimation.setCurrentFrame(currentAnimation.getFrameCount() - 1);
					}
				}
				//Stop on target frame and stay there
				else {
					// Once the current frame equals playFrame, stop() runs and resets the frame to
					// 0, so the target frame is saved and restored afterwards to leave the sprite
					// resting on it. If playFrame is never reached, for example a frame past the
					// end, nextFrame keeps advancing and PLAY does not end here.
					if(currentAnimation.getCurrentFrame() != playFrame) {
						currentAnimation.nextFrame();
					} else {
						// stop() sets playFrame to -1, so its value must be copied before the
						// call.
						int ppFrame = playFrame;
						stop();
						currentAnimation.setCurrentFrame(ppFrame);
					}
				}
				// Each timer tick may have changed the frame, or stop() may have reset it, so the
				// current frame's coordinates are rebound every time.
				texState.setTexCoordBuffer(
								currentAnimation.getCurrentTexCoordBuffer(),
								currentAnimation.getCurrentTexVBO());
			}
		}

		else if(state == REV_PLAY) {
			if(timer.updateTimer()) {
				//If no target frame provided, just stop at first frame
				if(playFrame == -1) {
					// prevFrame returning true marks the start boundary; stop() then leaves the
					// sprite on frame 0.
					if(currentAnimation.prevFrame())	stop();
				}
				//Stop on target frame and stay there
				else {
					// This mirrors the forward case: the sprite steps backward until it lands on
					// playFrame, then stops and stays on that frame instead of frame 0.
					if(currentAnimation.getCurrentFrame() != playFrame) {
						currentAnimation.prevFrame();
					} else {
						int ppFrame = playFrame;
						stop();
						currentAnimation.setCurrentFrame(ppFrame);
					}
				}
				texState.setTexCoordBuffer(
								currentAnimation.getCurrentTexCoordBuffer(),
								currentAnimation.getCurrentTexVBO());
			}
		}

		else if(state == LOOP) {
			if(timer.updateTimer()) {
				if(currentAnimation.nextFrame()) {
					loopCount += 1;
					// A loopMax of 0 means loop forever. setLoopMax clamps negative values to 0,
					// so a positive count here always ends the loop after that many passes.
					if(loopCount >= loopMax && loopMax > 0)	stop();
				}
				texState.setTexCoordBuffer(
								currentAnimation.getCurrentTexCoordBuffer(),
								currentAnimation.getCurrentTexVBO());
			}
		}

		else if(state == REV_LOOP) {
			if(timer.updateTimer()) {
				if(currentAnimation.prevFrame()) {
					loopCount += 1;
					// This uses the same rule as the forward loop: loopMax 0 never stops, and a
					// positive value stops after loopMax wraps.
					if(loopCount >= loopMax && loopMax > 0)	stop();
				}
				texState.setTexCoordBuffer(
								currentAnimation.getCurrentTexCoordBuffer(),
								currentAnimation.getCurrentTexVBO());
			}
		}

		else if(state == CYCLE) {
			if(timer.updateTimer()) {
				if(cycleState == NEXT) {
					// On reaching the end, the sprite jumps to the second-to-last frame so the
					// bounce does not show the end frame twice. With 5 frames it plays 0..4, then
					// 3, 2 and so on.
					if(currentAnimation.nextFrame()) {
						cycleState = PREV;
						int maxFrame = currentAnimation.getFrameCount();
						//A single-frame animation stays on its only frame
						if(maxFrame == 1)	currentAnimation.setCurrentFrame(maxFrame-1);
						else				currentAnimation.setCurrentFrame(maxFrame-2);
					}
				}
				else if(cycleState == PREV) {
					// On reaching the start, it jumps to frame 1, and a full there-and-back counts
					// as one cycle. A cycleMax of 0 means cycle forever.
					if(currentAnimation.prevFrame()) {
						cycleState = NEXT;
						//A single-frame animation stays on its only frame
						if(currentAnimation.getFrameCount() == 1)
										currentAnimation.setCurrentFrame(0);
						else			currentAnimation.setCurrentFrame(1);
						cycleCount += 1;
						if(cycleCount >= cycleMax && cycleMax > 0)	stop();
					}
				}
				texState.setTexCoordBuffer(
								currentAnimation.getCurrentTexCoordBuffer(),
								currentAnimation.getCurrentTexVBO());
			}
		}
	}

	/**
	 * Destroys the frame timer and releases all references
	 */
	public void cleanup() {
		// The timer is released from TimerManager. After this call, every animation method
		// dereferences null fields and throws.
		TimerManager.destroyTimer(timer);
		animations		= null;
		currentAnimation= null;
		orientAngles	= null;
		syncTo			= null;
		timer			= null;
	}

	/**
	 * Causes a sprite to Cycle though its animation
	 */
	public final void cycle() {
		state = CYCLE;
		// Resetting the timer makes the first step come a full period after the call, not early.
		timer.reset();
	}

	/**
	 * Causes an oriented sprite to flip to the opposite side using its default
	 * orientation as a reference
	 * @param spriteNode Node containing this Sprite's Orientation and Position state data.
	 * 					 Used for orienting image correctly
	 * @param newOrient New direction to face
	 */
	public final void flip(Node spriteNode, int newOrient) {
		// The call is ignored unless the node actually holds this Sprite, the direction is one of
		// the four orientations, and it differs from the current one. This avoids reapplying a
		// rotation.
		if( spriteNode.getGeom() == this &&
			(newOrient == LEFT || newOrient == RIGHT || newOrient == UP || newOrient == DOWN) &&
			currentOrientation != newOrient) {

			currentOrientation = newOrient;

			// The rotation is absolute, relative to basicOrientation, so repeated flips do not
			// accumulate.
			if(currentOrientation == LEFT)			spriteNode.setRotation(true, 0, orientAngles[1], 0);
			else if(currentOrientation == RIGHT)	spriteNode.setRotation(true, 0, orientAngles[0], 0);
			else if(currentOrientation == UP)		spriteNode.setRotation(true, 0, orientAngles[2], 0);
			else if(currentOrientation == DOWN)		spriteNode.setRotation(true, 0, orientAngles[3], 0);
		}
	}

	/**
	 * Getter for the array list of animations
	 * @return The ArrayList of all animations for this Sprite
	 */
	public final ArrayList<Animation> getAnimations() {
		return animations;
	}

	/**
	 * Getter for this Sprite's basic orientation
	 * @return The basic orientation
	 */
	public final int getBasicOrientation() {
		return basicOrientation;
	}

	/**
	 * Getter for the current Animation in use
	 * @return The current Animation in use
	 */
	public final Animation getCurrentAnimation() {
		return currentAnimation;
	}

	/**
	 * Getter for the current orientation the Sprite is facing
	 * @return The current Orientation ID
	 */
	public final int getCurrentOrientation() {
		return currentOrientation;
	}

	/**
	 * Getter for this Sprite's current cycle count
	 * @return Current number of completed cycles
	 */
	public final int getCycleCount() {
		return cycleCount;
	}

	/**
	 * Getter for this Sprite's max number of cycles
	 * @return Max number of cycles before stopping
	 */
	public final int getCycleMax() {
		return cycleMax;
	}

	/**
	 * Getter for the current cycle mode being used
	 * @return NEXT or PREV
	 */
	public final int getCycleState() {
		return cycleState;
	}

	/**
	 * Getter for the number of loops used
	 * @return Number of loops
	 */
	public final int getLoopCount() {
		return loopCount;
	}

	/**
	 * Getter for the max number of loops used
	 * @return Max number of loops
	 */
	public final int getLoopMax() {
		return loopMax;
	}

	/**
	 * Getter for the current animation state of this Sprite
	 * @return Current state ID
	 */
	public final int getState() {
		return state;
	}

	/**
	 * Creates a new instance of this Sprite
	 * @param keepSynced If true, the new instance will be synchronized to this Sprite
	 * @return New instance of this Sprite with the same attributes
	 */
	public final Sprite instanceTo(boolean keepSynced) {

		//Create copy of all animations
		ArrayList<Animation> oldAnims = animations;
		int oldSize = oldAnims.size();
		Animation newAnims[] = new Animation[oldSize];

		for(int i = 0; i < oldSize; i++) {
			Animation oldAnim = oldAnims.get(i);
			// Each copy gets its own Animation so the new sprite keeps its own frame position.
			// Image, texture coordinate buffers and VBOs are passed along by reference.
			newAnims[i] = new Animation( oldAnim.getName(),
					oldAnim.getImage(),
					oldAnim.getImageWidth(),
					oldAnim.getImageHeight(),
					oldAnim.getFrameWidth(),
					oldAnim.getFrameHeight(),
					oldAnim.getTexCoordBuffers(),
					oldAnim.getFps());
			newAnims[i].setTexVBOs(oldAnim.getTexVBOs());
		}

		//Create a new sprite with these attributes
		Sprite newSprite = new Sprite(
								getName(),
								newAnims,
								basicOrientation,
								getAspectRatio(),
								getSize() );
		// This runs before setLoopMax, setCycleMax and playFrame because selectAnimation resets
		// those fields to their defaults.
		newSprite.selectAnimation(getCurrentAnimation().getName());
		newSprite.setLoopMax(getLoopMax());
		newSprite.setCycleMax(getCycleMax());
		newSprite.playFrame = playFrame;

		//Copy over vertex/index data of buffers and all VBOs
		newSprite.setVertexData(getVertexData());
		newSprite.setIndexData(getIndexData());
		newSprite.setVertexVBO(getVertexVBO());
		newSprite.setIndexVBO(getIndexVBO());

		if(keepSynced)	newSprite.syncTo(this);

		return newSprite;
	}

	/**
	 * Compares the animations and vertex/index data with another Sprite
	 * @param sprite The other Sprite to compare with
	 * @return Whether all animations and the vertex/index data are the same
	 */
	public final boolean isInstanceOf(Sprite sprite) {

		//First check array lengths and then animations and finally vertex/index data
		int nums = animations.size();
		ArrayList<Animation> otherAnims = sprite.getAnimations();
		if(nums != otherAnims.size()) {
			return false;
		} else {
			boolean animEqual = true;

			for(int i = 0; i < nums; i++)
				animEqual = animations.get(i).equals(otherAnims.get(i)) ? animEqual : false;

			// Reference comparison means that only sprites sharing the same buffers match; equal
			// but separate data does not.
			if( getVertexData() == sprite.getVertexData() &&
				getIndexData() == sprite.getIndexData() && animEqual) {
				return true;
			} else  {
				return false;
			}
		}
	}

	/**
	 * Retrieves the Sprite that this Sprite is synchronized to
	 * @return Sprite that this Sprite is synchronized to
	 */
	public final Sprite isSynchronized() {
		return syncTo;
	}

	/**
	 * Same as a PLAY call, but constantly loops the animation.  Linked to
	 * loopMax; use resetLoopCount to reset the loop count
	 */
	public final void loop() {
		state = LOOP;
		timer.reset();
	}

	/**
	 * Same as a REV_PLAY call, but constantly loops the animation.  Linked to
	 * loopMax; use resetLoopCount to reset the loop count
	 */
	public final void loopReverse() {
		state = REV_LOOP;
		timer.reset();
	}

	/**
	 * Pauses the current animation until play is called again
	 */
	public final void pause() {
		state = PAUSE;
		// The timer is suspended rather than reset, so resuming keeps the time already elapsed
		// toward the next frame.
		timer.suspend();
	}

	/**
	 * Starts the current animation and stops on the last frame
	 */
	public final void play() {
		state = PLAY;
		playFrame = -1;
		timer.reset();
	}

	/**
	 * Starts the current animation at the current frame and stops on the provided frame number
	 * @param stopFrame Number of the frame to stop at
	 */
	public final void play(int stopFrame) {
		state = PLAY;
		playFrame = stopFrame;
		timer.reset();
	}

	/**
	 * Starts the current animation in reverse and stops on the 0 frame
	 */
	public final void playReverse() {
		state = REV_PLAY;
		playFrame = -1;
		timer.reset();
	}

	/**
	 * Starts the current animation in reverse at the current frame and stops on the provided frame number
	 * @param stopFrame Number of the frame to stop at
	 */
	public final void playReverse(int stopFrame) {
		state = REV_PLAY;
		playFrame = stopFrame;
		timer.reset();
	}

	/**
	 * Resets the current cycle count
	 */
	public final void resetCycleCount() {
		cycleCount = 0;
	}

	/**
	 * Resets the current loop count
	 */
	public final void resetLoopCount() {
		loopCount = 0;
	}

	/**
	 * Sets the current animation of this Sprite with a specific id
	 * @param animId ID of the Animation being selected
	 * @return Success of this action
	 */
	public final boolean selectAnimation(int animId) {
		//If the animation is different
		if(animId != currentAnimation.getImage()) {
			int nums = animations.size();
			for(int i = 0; i < nums; i++) {
				Animation currAnim = animations.get(i);
				//Find animation to switch to
				if(animId == currAnim.getImage()) {
					// The outgoing animation is rewound so it starts from frame 0 when selected
					// again.
					currentAnimation.setCurrentFrame(0);
					currentAnimation = currAnim;
					timer.reset();
					//Make sure update time matches animations's fps
					timer.setTimeToLive(1000/currentAnimation.getFps());
					//Set all Sprite states to default
					state			= STOP;
					cycleState		= NEXT;
					cycleCount		= 0;
					cycleMax		= 0;
					loopCount		= 0;
					loopMax			= 0;
					playFrame	= -1;
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Sets the current animation of this Sprite with a specific name
	 * @param animName Name of the Animation being selected
	 * @return Success of this action
	 */
	public final boolean selectAnimation(String animName) {
		//If the animation is the same, nothing to do
		if(animName.equals(currentAnimation.getName()))
			return false;

		int nums = animations.size();
		for(int i = 0; i < nums; i++) {
			Animation currAnim = animations.get(i);
			//Find animation to switch to
			if(animName.equals(currAnim.getName())) {
				currentAnimation.setCurrentFrame(0);
				currentAnimation = currAnim;
				timer.reset();
				//Make sure update time matches animations's fps
				timer.setTimeToLive(1000/currentAnimation.getFps());
				//Set all Sprite states to default
				state			= STOP;
				cycleState		= NEXT;
				cycleCount		= 0;
				cycleMax		= 0;
				loopCount		= 0;
				loopMax			= 0;
				playFrame		= -1;
				return true;
			}
		}

		return false;
	}

	/**
	 * Setter for the allocated cycle count for a Sprite
	 * @param maxCycles Max number of cycles to make
	 */
	public final void setCycleMax(int maxCycles) {
		// Zero or negative values both mean no limit.
		if(maxCycles <= 0)	cycleMax = 0;
		else				cycleMax = maxCycles;
	}

	/**
	 * Setter for the allocated loop count for a Sprite
	 * @param maxLoops Max number of loops to make
	 */
	public final void setLoopMax(int maxLoops) {
		if(maxLoops <= 0)	loopMax = 0;
		else				loopMax = maxLoops;
	}

	/**
	 * Steps one frame in the current animation
	 * @param direction If NEXT, then next frame; If PREV, then previous frame
	 */
	public final void step(int direction) {
		// STEP is not handled in animate(), so the sprite stays on the stepped frame until another
		// state is set.
		state = STEP;
		if(direction == NEXT)		currentAnimation.nextFrame();
		else if(direction == PREV)	currentAnimation.prevFrame();
	}

	/**
	 * Stops the current animation and returns to the 0 frame
	 */
	public final void stop() {
		// Counters and the target frame are cleared here, but loopMax and cycleMax are kept, so a
		// later loop() or cycle() uses the same limits.
		state = STOP;
		cycleState = NEXT;
		cycleCount = 0;
		loopCount = 0;
		playFrame = -1;
		currentAnimation.setCurrentFrame(0);
		timer.reset();
	}

	/**
	 * Synchronizes this Sprite's attributes to another Sprite's attributes
	 * @param obj Sprite to synchronize to
	 */
	public final void syncTo(Sprite obj) {
		//Null or this Sprite itself turns synchronization off
		if(obj != null && obj != this) {
			syncTo = obj;
		} else {
			// Turning synchronization off also stops the animation and rewinds it to frame 0.
			syncTo = null;
			stop();
		}
	}

	/**
	 * Synchronize method that matches this Sprite's animation to a
	 * Sprite that it is synchronized to
	 * @param texState TextureState attached to this Renderable
	 */
	public final void synchronize(TextureState texState) {
		// syncTo must be non-null here. If the sprite being followed has been cleaned up, its
		// animation is null and synchronization is dropped.
		Animation objAnim = syncTo.currentAnimation;
		if(objAnim == null)
			syncTo(null);
		else {
			//If it's the same, no need to change it
			if(!currentAnimation.equals(objAnim)) {
				// selectAnimation resets the state, but every state field is copied from the
				// followed sprite afterwards anyway.
				selectAnimation(objAnim.getName());
				//Make sure the active image matches the active texture at all times
				texState.selectActiveTexture(currentAnimation.getImage());
				texState.setTexCoordBuffer(
						currentAnimation.getCurrentTexCoordBuffer(),
						currentAnimation.getCurrentTexVBO());
			}
			//We only need to set the buffer if it's different
			if(currentAnimation.getCurrentFrame() != objAnim.getCurrentFrame()) {
				currentAnimation.setCurrentFrame(objAnim.getCurrentFrame());
				//Bind the buffer of the new frame
				texState.setTexCoordBuffer(
						currentAnimation.getCurrentTexCoordBuffer(),
						currentAnimation.getCurrentTexVBO());
			}
			//Copy the synchronized Sprite's state into this one
			state			=  syncTo.state;
			cycleState		=  syncTo.cycleState;
			currentOrientation= syncTo.currentOrientation;
			loopMax			=  syncTo.loopMax;
			loopCount		=  syncTo.loopCount;
			cycleMax		=  syncTo.cycleMax;
			cycleCount		=  syncTo.cycleCount;
			playFrame		=  syncTo.playFrame;
		}
	}
}
