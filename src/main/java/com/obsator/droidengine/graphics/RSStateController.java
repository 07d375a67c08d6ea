/*
 * Caches the most recently recorded render settings in static fields, so callers can check whether
 * a wanted value is already recorded (queryState, queryVariable) and record a new one (setState,
 * setVariable). Each setting is chosen by one of the int constants below, and each overload
 * handles only its own subset of them. Other constants fall through its switch and change nothing.
 * The class keeps no instance state. init or clearState must run before setState, because they
 * allocate firstRun, and both reset every cached value to a sentinel.
 */
package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;

/**
 * A {@code RSStateController} maintains a collection of current variables from the
 * RenderState objects.  
 * 
 * Intended for use by RenderState Objects only!
 *
 */
public final class RSStateController
{
	/**
	 * Constants 0 to 13 are the on/off settings handled by queryState and setState. setState also
	 * uses them directly as indexes into the 14-slot firstRun array.
	 */
	public final static int FOG_ENABLE 				= 0;
	public final static int DITHER_ENABLE 			= 1;
	public final static int CULL_ENABLE 			= 2;
	public final static int MULTISAMPLE_ENABLE 		= 3;
	public final static int TEXTURE_ENABLE 			= 4;
	public final static int DEPTH_ENABLE 			= 5;
	public final static int ALPHATEST_ENABLE 		= 6;
	public final static int BLENDING_ENABLE 		= 7;
	public final static int POINT_SMOOTH_ENABLE 	= 8;
	public final static int LINE_SMOOTH_ENABLE 		= 9;
	
	public final static int VERTEX_ARRAY_ENABLE 	= 10;
	public final static int NORMAL_ARRAY_ENABLE 	= 11;
	public final static int COLOR_ARRAY_ENABLE 		= 12;
	public final static int TEXTURE_ARRAY_ENABLE 	= 13;
	
	/**
	 * Constants 14 to 38 select value settings. queryVariable and setVariable with a float handle
	 * the numeric ones, the FloatBuffer overloads handle the three buffer ones, and any constant
	 * an overload does not list is ignored.
	 */
	public final static int CURRENT_CLEAR_COLOR 	= 14;
	public final static int CURRENT_CLEAR_DEPTH 	= 15;
	public final static int CURRENT_COLOR 			= 16;
	public final static int CURRENT_COLOR_BUFFER 	= 17;
	public final static int FRONT_FACE 				= 18;
	public final static int FACE_TO_CULL 			= 19;
	public final static int FOG_MODE 				= 20;
	public final static int FOG_DENSITY 			= 21;
	public final static int FOG_START 				= 22;
	public final static int FOG_END 				= 23;
	public final static int CURRENT_FOG_COLOR 		= 24;
	public final static int FOG_HINT 				= 25;
	public final static int PERSP_HINT 				= 26;
	public final static int POINT_SMOOTH_HINT 		= 27;
	public final static int LINE_SMOOTH_HINT 		= 28;
	public final static int SHADE_MODEL 			= 29;
	public final static int CURRENT_TEX_BUFFER 		= 30;
	public final static int TEX_ID 					= 31;	
	public final static int ENV_MODE 				= 32;
	public final static int CURRENT_VERTEX_BUFFER 	= 33;
	
	public final static int VBO_VERT_ID				= 34;
	public final static int VBO_IND_ID				= 35;
	public final static int VBO_TEX_ID				= 36;
	
	public final static int POINT_SIZE				= 37;
	public final static int LINE_WIDTH				= 38;
	
	/**
	 * Stays null until init or clearState allocates it. setState sets the slot for each on/off
	 * setting it records, and the slot stays true until the array is reallocated.
	 */
	public static boolean[] firstRun;
	
	
	//	BOOLEANS
	private static boolean line 	 = false;
	private static boolean point 	 = false;
	private static boolean blend 	 = false;
	private static boolean alpha 	 = false;
	private static boolean depth 	 = false;
	private static boolean texture 	 = false;
	private static boolean multisample = false;
	private static boolean cull 	 = false;
	private static boolean dither	 = false;
	private static boolean fog 		 = false;
	private static boolean textureArray = false;
	private static boolean colorArray = false;
	private static boolean normalArray = false;
	private static boolean vertexArray = false;
	
	
	//	FLOAT ARRAYS
	private static float[] currentFogColor;
	/**
	 * init and clearState assign currentColor and currentClearColor the same array object as
	 * currentFogColor, so an element written through any one of the three shows through all of
	 * them.
	 */
	private static float[] currentColor;
	private static float[] currentClearColor;
	
	//	FLOAT BUFFERS
	private static FloatBuffer currentColorBuffer;
	private static FloatBuffer currentTexCoordBuffer;
	private static FloatBuffer currentVertexBuffer;
	
	//	FLOATS
	private static float currentClearDepth;
	/**
	 * A reset stores -1 in each of these floats and in the ints below. After init,
	 * queryVariable(FOG_START, 0f) is false, and it stays false until a real value is set.
	 */
	private static float fogDensity;
	private static float fogStart;
	private static float fogEnd;
	private static float lineWidth;
	private static float pointSize;

	//	INTS
	private static int faceToCull;
	private static int frontFace;
	private static int fogMode;
	private static int fogHint;
	private static int perspHint;
	private static int pointHint;
	private static int lineHint;
	private static int shadeModel;
	private static int texID;
	private static int vboVertID;
	private static int vboIndID;
	private static int vboTexID;

	private static int envMode;
	
	/**	The {@code clearState} method clears all cached render state values
	 * and resets them to their initial values.
	 *
	 *@see init()
	 *
	 */
	public static final void clearState()
	{
		
		// Allocating a new array, rather than clearing the old one, drops every firstRun mark at
		// once.
		firstRun = new boolean[14];  //	14 elements corresponds to 
								    //	the 14 GL glEnable/glDisable options 
								    //	held by the GPU
		
		//	ALL BOOLEANS ARE INITIALIZED TO FALSE
		line 	 = false;
		point 	 = false;
		blend 	 = false;
		alpha 	 = false;
		depth 	 = false;
		texture  = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;
		
		//	ALL ARRAYS ARE AUTO-INITIALIZED TO 0.f		
		currentFogColor = new float[4];
		currentColor = currentFogColor;  //	share identical object with mem save
		currentClearColor = currentFogColor;
		
		// Resetting to new empty buffers, not null, means queryVariable with a FloatBuffer matches
		// no caller's buffer until setVariable stores one.
		currentColorBuffer = FloatBuffer.allocate(0);
		currentTexCoordBuffer = FloatBuffer.allocate(0);
		currentVertexBuffer = FloatBuffer.allocate(0);
		
		//	INITIALIZE FLOATS
		currentClearDepth = -1.0f;
		fogDensity = -1.0f;
		fogStart = -1.0f;
		fogEnd = -1.0f;
		lineWidth = -1.0f;
		pointSize = -1.0f;
		
		//	INITIALIZE INTS
		faceToCull = -1;
		frontFace = -1;
		fogMode = -1;
		fogHint = -1;
		perspHint = -1;
		pointHint = -1;
		lineHint = -1;
		shadeModel = -1;
		texID = -1;
		vboTexID = -1;
		vboIndID = -1;
		vboVertID = -1;
		envMode = -1;
	}
	
	
	/**	The {@code init} method allocates and initializes the cached
	 * render state values to their defaults.
	 * 
	 * Must be called before trying to draw(gl) anything from the scene graph.
	 */
	public static final void init()
	{
		
		// The body is the same as clearState, so either method leaves the cache in the same
		// starting state.
		firstRun = new boolean[14];  //	14 elements corresponds to 
								    //	the 14 GL glEnable/glDisable options 
								    //	held by the GPU
		
		//	ALL BOOLEANS ARE INITIALIZED TO FALSE
		line 	 = false;
		point 	 = false;
		blend 	 = false;
		alpha 	 = false;
		depth 	 = false;
		texture  = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;
		
		//	ALL ARRAYS ARE AUTO-INITIALIZED TO 0.f		
		currentFogColor = new float[4];
		currentColor = currentFogColor;  //	share identical object with mem save
		currentClearColor = currentFogColor;
		
		currentColorBuffer = FloatBuffer.allocate(0);
		currentTexCoordBuffer = FloatBuffer.allocate(0);
		currentVertexBuffer = FloatBuffer.allocate(0);
		
		//	INITIALIZE FLOATS
		currentClearDepth = -1.0f;
		fogDensity = -1.0f;
		fogStart = -1.0f;
		fogEnd = -1.0f;
		lineWidth = -1.0f;
		pointSize = -1.0f;
		
		//	INITIALIZE INTS
		faceToCull = -1;
		frontFace = -1;
		fogMode = -1;
		fogHint = -1;
		perspHint = -1;
		pointHint = -1;
		lineHint = -1;
		shadeModel = -1;
		texID = -1;
		vboTexID = -1;
		vboIndID = -1;
		vboVertID = -1;
		envMode = -1;	
	}
	
	
	/**
	 * Returns true only for a numeric setting whose cached value equals q. The int fields are
	 * widened to float for the comparison, so a cached texID of 5 matches q = 5.0f. Any constant
	 * not listed here, including the on/off and buffer constants, gives false.
	 */
	public final static boolean queryVariable(int state, float q)
	{
		boolean same = false;
		
		switch(state)
		{
		case CURRENT_CLEAR_DEPTH :
			same = (q == currentClearDepth);
			break;
			
		case FRONT_FACE :
			same = (q == frontFace);
			break;
		case FACE_TO_CULL :
			same = (q == faceToCull);
			break;
		case FOG_MODE :
			same = (q == fogMode);
			break;
		case FOG_DENSITY :
			same = (q == fogDensity);
			break;
		case FOG_START :
			same = (q == fogStart);
			break;
		case FOG_END :
			same = (q == fogEnd);
			break;
		case FOG_HINT :
			same = (q == fogHint);
			break;
		case PERSP_HINT :
			same = (q == perspHint);
			break;
		case POINT_SMOOTH_HINT :
			same = (q == pointHint);
			break;
		case LINE_SMOOTH_HINT :
			same = (q == lineHint);
			break;
		case SHADE_MODEL :
			same = (q == shadeModel);
			break;
		case TEX_ID :
			same = (q == texID);
			break;
		case ENV_MODE :
			same = (q == envMode);
			break;
		case VBO_VERT_ID :
			same = (q == vboVertID);
			break;
		case VBO_IND_ID :
			same = (q == vboIndID);
			break;
		case VBO_TEX_ID :
			same = (q == vboTexID);
			break;
		case POINT_SIZE :
			same = (q == pointSize);
			break;
		case LINE_WIDTH :
			same = (q == lineWidth);
			break;
		}
		
		return same;
	}
	
	
	/**
	 * Returns the cached flag for constants 0 to 13. Any other constant returns false.
	 */
	public final static boolean queryState(int state)
	{
		boolean b = false;
		
		switch(state)
		{
		case FOG_ENABLE :
			b = fog;
			break;
		case DITHER_ENABLE :
			b = dither;
			break;
		case CULL_ENABLE :
			b = cull;
			break;
		case MULTISAMPLE_ENABLE :
			b = multisample;
			break;
		case TEXTURE_ENABLE :
			b = texture;
			break;
		case DEPTH_ENABLE :
			b = depth;
			break;
		case ALPHATEST_ENABLE :
			b = alpha;
			break;
		case BLENDING_ENABLE :
			b = blend;
			break;
		case POINT_SMOOTH_ENABLE :
			b = point;
			break;
		case LINE_SMOOTH_ENABLE :
			b = line;
			break;		
		case VERTEX_ARRAY_ENABLE :
			b = vertexArray;
			break;
		case NORMAL_ARRAY_ENABLE :
			b = normalArray;
			break;
		case COLOR_ARRAY_ENABLE :
			b = colorArray;
			break;
		case TEXTURE_ARRAY_ENABLE :
			b = textureArray;
			break;
		}
		
		return b;
	}
	
	
	/**
	 * Compares object identity with ==, not buffer contents, so a different buffer holding equal
	 * data gives false. After setVariable(state, float) has nulled a buffer setting, passing null
	 * gives true.
	 */
	public final static boolean queryVariable(int state, FloatBuffer fb)
	{
		boolean b = false;
				
		switch(state)
		{
		case CURRENT_VERTEX_BUFFER :
			b = (fb == currentVertexBuffer);
			break;
		case CURRENT_TEX_BUFFER :
			b = (fb == currentTexCoordBuffer);
			break;
		case CURRENT_COLOR_BUFFER :
			b = (fb == currentColorBuffer);
			break;
		}		
		
		return b;
	}
	
	
	public final static boolean queryVariable(int state, float[] fb)
	{		
		return false;
	}
	
	
	/**
	 * The switch skips unknown constants, but the firstRun indexing after it does not. A state
	 * outside 0 to 13 throws ArrayIndexOutOfBoundsException, and calling this before init or
	 * clearState throws NullPointerException.
	 */
	public final static void setState(int state, boolean q)
	{
		switch(state)
		{
		case FOG_ENABLE :
			fog = q;
			break;
		case DITHER_ENABLE :
			dither = q;
			break;
		case CULL_ENABLE :
			cull = q;
			break;
		case MULTISAMPLE_ENABLE :
			multisample = q;
			break;
		case TEXTURE_ENABLE :
			texture = q;
			break;
		case DEPTH_ENABLE :
			depth = q;
			break;
		case ALPHATEST_ENABLE :
			alpha = q;
			break;
		case BLENDING_ENABLE :
			blend = q;
			break;
		case POINT_SMOOTH_ENABLE :
			point = q;
			break;
		case LINE_SMOOTH_ENABLE :
			line = q;
			break;
		case VERTEX_ARRAY_ENABLE :
			vertexArray = q;
			break;
		case NORMAL_ARRAY_ENABLE :
			normalArray = q;
			break;
		case COLOR_ARRAY_ENABLE :
			colorArray = q;
			break;
		case TEXTURE_ARRAY_ENABLE :
			textureArray = q;
			break;
		}
		
		if(!firstRun[state])
		{
			firstRun[state] = true;
		}	
	}
	
	
	public final static void setVariable(int state, float[] q)
	{
	}
	
	
	/**
	 * Stores the caller's reference, so a later queryVariable for this setting matches only this
	 * exact buffer object.
	 */
	public final static void setVariable(int state, FloatBuffer q)
	{
		switch(state)
		{
		case CURRENT_VERTEX_BUFFER :
			currentVertexBuffer = q;
			break;
		case CURRENT_TEX_BUFFER :
			currentTexCoordBuffer = q;
			break;
		case CURRENT_COLOR_BUFFER :
			currentColorBuffer = q;
			break;
		}
	}
	
	
	/**
	 * ID, mode, hint and face settings are stored with an (int) cast, which truncates toward zero:
	 * 3.9f is stored as 3 and -0.5f as 0. Later queries widen that int back to float, so the query
	 * for that setting matches 3.0f, not 3.9f.
	 */
	public final static void setVariable(int state, float q)
	{
		switch(state)
		{
		case CURRENT_CLEAR_DEPTH :
			currentClearDepth = q;
			break;
			
		case POINT_SIZE :
			pointSize = q;
			break;
		case LINE_WIDTH :
			lineWidth = q;
			break;
			
		case VBO_VERT_ID :
			vboVertID = (int)q;
			break;
		case VBO_IND_ID :
			vboIndID = (int)q;
			break;
		case VBO_TEX_ID :
			vboTexID = (int)q;
			break;
			
		case ENV_MODE :
			envMode = (int)q;
			break;	
		case TEX_ID :
			texID = (int)q;
			break;
		case SHADE_MODEL :
			shadeModel = (int)q;
			break;
		case LINE_SMOOTH_HINT :
			lineHint = (int)q;
			break;
		case POINT_SMOOTH_HINT :
			pointHint = (int)q;
			break;
		case PERSP_HINT :
			perspHint = (int)q;
			break;
		case FOG_HINT :
			fogHint = (int)q;
			break;
		case FOG_MODE :
			fogMode = (int)q;
			break;
		case FOG_END :
			fogEnd = q;
			break;
		case FOG_START :
			fogStart = q;
			break;
		case FOG_DENSITY : 
			fogDensity = q;
			break;
		case FACE_TO_CULL : 
			faceToCull = (int)q;
			break;
		case FRONT_FACE : 
			frontFace = (int)q;
			break;
		// For the three buffer settings the value of q is ignored and the cached reference becomes
		// null.
		case CURRENT_COLOR_BUFFER :
			currentColorBuffer = null;
			break;
		case CURRENT_VERTEX_BUFFER :
			currentVertexBuffer = null;
			break;
		case CURRENT_TEX_BUFFER :
			currentTexCoordBuffer = null;
			break;
		}
	}		
}
