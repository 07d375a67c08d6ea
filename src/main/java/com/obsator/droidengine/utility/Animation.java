package com.obsator.droidengine.utility;

import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A utility class for a simple management and creation of animations.
 */
public final class Animation {
	private String name;
	private int image, imageHeight, imageWidth, frameHeight, frameWidth, fps, frameCount, currentFrame;
	private ArrayList<FloatBuffer> texCoords;
	private VBOData[] texVBOs;
	
	/**
	 * Creates an empty Animation object.
	 */
	public Animation() {
		name = "";
		image = -1;
		imageHeight = -1;
		imageWidth = -1;
		frameHeight = -1;
		frameWidth = -1;
		fps = -1;
		frameCount = -1;
		currentFrame = -1;
		texCoords = new ArrayList<FloatBuffer>();
		texVBOs = null;
	}
	
	/**
	 * Creates a new Animation object based on the frames specified through the texture dimension
	 * and the width and height of the frame. 
	 * 
	 * @param name the name of the animation
	 * @param image the texture ID
	 * @param imageWidth the width of the texture in pixels
	 * @param imageHeight the height of the texture in pixels
	 * @param frameWidth the width of the frames to extract (must be some fraction of the width)
	 * @param frameHeight the height of the frames to extract (must be some fraction of the height)
	 * @param fps frames per second
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, int fps){
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Frame count is whole rows times whole columns; leftover pixels past the last full frame
		// are ignored. A 256x128 texture with 64x64 frames gives (128/64)*(256/64) = 2*4 = 8
		// frames.
		this.frameCount = (this.imageHeight / this.frameHeight)*(this.imageWidth / this.frameWidth);
		this.fps = fps;
		this.currentFrame = 0;
		this.texCoords = new ArrayList<FloatBuffer>();
		this.texVBOs = null;
		
		generateTexCoordsTypeA();
	}
	
	/**
	 * Creates a new Animation object based on a give set of texture coordinates
	 * 
	 * @param name the name of the animation
	 * @param image the texture ID
	 * @param imageWidth the width of the texture in pixels
	 * @param imageHeight the height of the texture in pixels
	 * @param frameWidth the width of the frames to extract (must be some fraction of the width)
	 * @param frameHeight the height of the frames to extract (must be some fraction of the height)
	 * @param texCoords an ArrayList containing all the texture coordinates
	 * @param fps frames per second
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, ArrayList<FloatBuffer> texCoords, int fps){
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// frameCount comes from the list size, so currentFrame stays within the supplied buffers.
		this.frameCount = texCoords.size();
		this.fps = fps;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.currentFrame = 0;
		// The list is kept as given, not copied; later changes by the caller change this
		// animation.
		this.texCoords = texCoords;
		// One VBOData per frame, as the generated animations have.
		this.texVBOs = new VBOData[frameCount];
		for(int a=0; a < frameCount; a++)
			this.texVBOs[a] = DeviceConfiguration.supportsVBO ? VBOManager.createVBO(texCoords.get(a)) : new VBOData();
	}
	
	/**
	 * Creates a new Animation object from a specified set of frames, given the texture dimension
	 * and the width and height of the frames.
	 * 
	 * @param name the name of the animation
	 * @param image the texture ID
	 * @param imageWidth the width of the texture in pixels
	 * @param imageHeight the height of the texture in pixels
	 * @param frameWidth the width of the frames to extract (must be some fraction of the width)
	 * @param frameHeight the height of the frames to extract (must be some fraction of the height)
	 * @param frames an array with frame numbers (indexed starting by 0 on the top-left corner)
	 * @param fps frames per second
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, int[] frames, int fps){
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// frameCount is the length of the requested sequence, so a frame number listed twice plays
		// twice.
		this.frameCount = frames.length;
		this.fps = fps;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.currentFrame = 0;
		this.texCoords = new ArrayList<FloatBuffer>();
		this.texVBOs = null;
		
		generateTexCoordsTypeB(frames);
	}
	
	private final void generateTexCoordsTypeA(){
		// Integer division is used, so a frame larger than the texture gives zero rows or columns
		// and no coordinates; a zero frame size throws ArithmeticException.
		int rows = imageHeight / frameHeight, cols = imageWidth / frameWidth;
		boolean[][] selectedFrames = new boolean[rows][cols];
		// remainingFrames equals rows*cols, so every cell of the grid is selected here.
		int remainingFrames = rows*cols;
		
		for(int a=0; a < selectedFrames.length; a++){
			for(int b=0; b < selectedFrames[a].length; b++){
				if(remainingFrames > 0){
					selectedFrames[a][b] = true;
					remainingFrames--;
				}else
					selectedFrames[a][b] = false;
			}
		}
		
		// Texture coordinates run from 0 to 1, so each cell spans 1/cols horizontally and 1/rows
		// vertically; with 4 columns a cell is 0.25 wide.
		float texCoordsXDelta = (float) 1 / cols;
		float texCoordsYDelta = (float) 1 / rows;
		
		float bottomNextY = 0, bottomY = 0;
		// bottomNextY is reset to bottomY after each row, but both were already advanced by the
		// same delta, so the two always hold the row's top edge in texture space.
		for(int cury=0; cury < selectedFrames.length; cury++, bottomNextY = bottomY){
			float leftNextX = 0, leftX = 0;
			for(int curx=0; curx < selectedFrames[cury].length; curx++){
				if(selectedFrames[cury][curx]){
					// Each frame stores four (s, t) pairs, eight floats in all, walking the
					// corners of one grid cell.
					float[] texCoords = {
						leftX, bottomNextY + texCoordsYDelta,
						leftNextX + texCoordsXDelta, bottomNextY + texCoordsYDelta,
						leftNextX + texCoordsXDelta, bottomNextY,
						leftX, bottomY
					};
					
					// Four bytes per float; a direct buffer in native byte order is the form
					// OpenGL reads through java.nio.
					ByteBuffer buff = ByteBuffer.allocateDirect(texCoords.length * 4);
					buff.order(ByteOrder.nativeOrder());
					FloatBuffer floatBuff = buff.asFloatBuffer();
					floatBuff.put(texCoords);
					// The position is rewound to 0 after the put so readers start at the first
					// coordinate.
					floatBuff.position(0);
	
					this.texCoords.add(floatBuff);
					
					leftX += texCoordsXDelta;
					leftNextX += texCoordsXDelta;
				}
			}

			bottomY += texCoordsYDelta;
			bottomNextY += texCoordsYDelta;
		}		
	
		// texVBOs has one entry per texCoords entry, so currentFrame indexes both in step.
		int size = this.texCoords.size();
		this.texVBOs = new VBOData[size];
		
		// Without VBO support each frame still gets an empty VBOData, so getCurrentTexVBO never
		// returns null for a generated frame.
		if(DeviceConfiguration.supportsVBO){
			for(int a=0; a < size; a++)
				this.texVBOs[a] = VBOManager.createVBO(this.texCoords.get(a));
		}else{
			for(int a=0; a < size; a++)
				this.texVBOs[a] = new VBOData();
		}
	}
	
	private final void generateTexCoordsTypeB(int[] frames){
		int rows = imageHeight / frameHeight, cols = imageWidth / frameWidth;
		boolean[][] selectedFrames = new boolean[rows][cols];
		// frameCount here walks the grid cells in row-major order, top-left first, matching the
		// frame numbers in the frames array.
		int remainingFrames = rows*cols, frameCount = 0;
		
		for(int a=0; a < selectedFrames.length; a++){
			for(int b=0; b < selectedFrames[a].length; b++){
				// A cell is selected when its index appears anywhere in frames; the inner break
				// stops at the first match.
				for(int c=0; c < frames.length; c++){
					if(frameCount < remainingFrames){
						 if(frameCount == frames[c]){
							selectedFrames[a][b] = true;
							frameCount++;
							break;
						}else
							selectedFrames[a][b] = false;
					}
				}
				
				// Every cell advances the counter by one, whether it was matched or skipped.
				if(!selectedFrames[a][b]){
					frameCount++;
				}
			}
		}
		
		float texCoordsXDelta = (float) 1 / cols;
		float texCoordsYDelta = (float) 1 / rows;
		
		// Starts at -1 because the counter is increased before use, so the first cell gets index
		// 0.
		frameCount = -1;
		// Buffers are stored by cell index so the sequence can be assembled in the order given by
		// frames.
		FloatBuffer[] textures = new FloatBuffer[rows*cols];
		float bottomNextY = 0, bottomY = 0;
		for(int cury=0; cury < selectedFrames.length; cury++, bottomNextY = bottomY){
			float leftNextX = 0, leftX = 0;
			for(int curx=0; curx < selectedFrames[cury].length; curx++){
				frameCount++;
				if(selectedFrames[cury][curx]){
					float[] texCoords = {
						leftX, bottomNextY + texCoordsYDelta,
						leftNextX + texCoordsXDelta, bottomNextY + texCoordsYDelta,
						leftNextX + texCoordsXDelta, bottomNextY,
						leftX, bottomY
					};
					
					ByteBuffer buff = ByteBuffer.allocateDirect(texCoords.length * 4);
					buff.order(ByteOrder.nativeOrder());
					FloatBuffer floatBuff = buff.asFloatBuffer();
					floatBuff.put(texCoords);
					floatBuff.position(0);

					textures[frameCount] = floatBuff;
					
					leftX += texCoordsXDelta;
					leftNextX += texCoordsXDelta;
				}else{
					// Unselected cells still advance the x coordinates so later cells keep their
					// column position.
					leftX += texCoordsXDelta;
					leftNextX += texCoordsXDelta;
				}
			}

			bottomY += texCoordsYDelta;
			bottomNextY += texCoordsYDelta;
		}
		
		// Sequence order follows frames, not grid order; a frame number outside 0..rows*cols-1
		// throws ArrayIndexOutOfBoundsException.
		for(int a=0; a < frames.length; a++)
			this.texCoords.add(textures[frames[a]]);
		
		int size = this.texCoords.size();
		this.texVBOs = new VBOData[size];
		
		if(DeviceConfiguration.supportsVBO){
			for(int a=0; a < size; a++)
				this.texVBOs[a] = VBOManager.createVBO(this.texCoords.get(a));
		}else{
			for(int a=0; a < size; a++)
				this.texVBOs[a] = new VBOData();
		}
	}
	
	/**
	 * Compares the current animation with another to check if they are the same object.
	 * 
	 * @param animation an animation to compare with
	 * @return true if it's the same object or if they are two animations of the same texture
	 */
	public final boolean equals(Animation animation){
		// Two different animations on the same texture ID also count as equal. This overload does
		// not override Object.equals.
		if(this == animation)
			return true;
		else if(this.image == animation.image)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the current frame #
	 * 
	 * @return the current frame #
	 */
	public final int getCurrentFrame(){
		return this.currentFrame;
	}
	
	/**
	 * Gets the current FloatBuffer of texture coordinates of this animation
	 * 
	 * @return the current FloatBuffer of texture coordinates of this animation
	 */
	public final FloatBuffer getCurrentTexCoordBuffer(){
		// Throws if currentFrame is out of range, which includes -1 on an object built with the
		// empty constructor.
		return this.texCoords.get(this.currentFrame);
	}
	
	/**
	 * Gets the current VBOData object of texture coordinates of this animation
	 * 
	 * @return the current VBOData object of texture coordinates of this animation
	 */
	public final VBOData getCurrentTexVBO(){
		return this.texVBOs[this.currentFrame];
	}
	
	/**
	 * Gets the total # of frames of the animation
	 * 
	 * @return the total # of frames of the animation
	 */
	public final int getFrameCount(){
		return this.frameCount;
	}
	
	/**
	 * Gets the frames per second rate of this animation
	 * 
	 * @return the frames per second rate of this animation
	 */
	public final int getFps(){
		return this.fps;
	}
	
	/**
	 * Gets the height in pixels of the frames on this animation
	 * 
	 * @return the height in pixels of the frames on this animation
	 */
	public final int getFrameHeight(){
		return this.frameHeight;
	}
	
	/**
	 * Gets the width in pixels of the frames on this animation
	 * 
	 * @return the width in pixels of the frames on this animation
	 */
	public final int getFrameWidth(){
		return this.frameWidth;
	}
	
	/**
	 * Gets the texture ID of this animation
	 * 
	 * @return the texture ID
	 */
	public final int getImage(){
		return this.image;
	}
	
	/**
	 * Gets the height in pixels of the texture in this animation
	 * 
	 * @return the height in pixels of the texture in this animation
	 */
	public final int getImageHeight(){
		return this.imageHeight;
	}
	
	/**
	 * Gets the width in pixels of the texture in this animation
	 * 
	 * @return the width in pixels of the texture in this animation
	 */
	public final int getImageWidth(){
		return this.imageWidth;
	}
	
	/**
	 * Gets the name of this animation
	 * 
	 * @return the name of this animation
	 */
	public final String getName(){
		return name;
	}
	
	/**
	 * Gets a ArrayList of FloatBuffers containing all of the animation's frames texture coordinates
	 * 
	 * @return the ArrayList of FloatBuffers containing all of the animation's frames texture coordinates
	 */
	public final ArrayList<FloatBuffer> getTexCoordBuffers(){
		return this.texCoords;
	}
	
	/**
	 * Gets an array of VBOData objects containing all the animation's frames texture coordinates
	 * 
	 * @return an array of VBOData objects containing all the animation's frames texture coordinates
	 */
	public final VBOData[] getTexVBOs(){
		return this.texVBOs;
	}
	
	/**
	 * Advances to the next frame in the sequence
	 * 
	 * @return true if the animation reached its last frame.
	 */
	public final boolean nextFrame(){
		this.currentFrame++;
		
		// Wraps to 0 and reports true once the last frame has been passed.
		if(this.currentFrame >= this.frameCount){
			this.currentFrame = 0;
			return true;
		}else
			return false;
	}
	
	/**
	 * Goes back to the previous frame in the sequence
	 * 
	 * @return true if the animation reached its first frame
	 */
	public final boolean prevFrame(){
		this.currentFrame--;
		
		// Wraps to the last frame and reports true when stepping back from frame 0.
		if(this.currentFrame <= -1){
			this.currentFrame = this.frameCount-1;
			return true;
		}else
			return false;
	}
	
	/**
	 * Sets the current frame to be displayed
	 * 
	 * @param frameNum frame number (can't be lower than 0 or greater than the frame count)
	 */
	public final void setCurrentFrame(int frameNum){
		// Out-of-range values are ignored silently and the current frame is left as it was.
		if(frameNum >= 0 && frameNum < this.frameCount)
			this.currentFrame = frameNum;
	}
	
	/**
	 * Sets the FPS rate for the animation
	 * 
	 * @param fps frames per second
	 */
	public final void setFps(int fps){
		this.fps = fps;
	}
	
	/**
	 * Sets the animation's name
	 * 
	 * @param name the name to set to the animation
	 */
	public final void setName(String name){
		this.name = name;
	}
	
	/**
	 * Manually set the VBOData of the specified frame # in the animation sequence 
	 * 
	 * @param frameNum frame #
	 * @param texVBO the VBOData of the texture coordinates to set
	 */
	public final void setTexVBO(int frameNum, VBOData texVBO){
		this.texVBOs[frameNum] = texVBO;
	}
	
	/**
	 * Manually set the VBOData objects of the animation sequence and hence override the automatically
	 * generated VBOData.
	 * 
	 * @param texVBOs array of the VBOData objects
	 */
	public final void setTexVBOs(VBOData[] texVBOs){
		this.texVBOs = texVBOs;
	}
}
