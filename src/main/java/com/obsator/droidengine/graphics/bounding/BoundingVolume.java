/*
 * Base class for bounding volumes attached to scene nodes: it holds a type code, a name, string
 * tags in an Android Bundle, a local position and its world-space result, and the setup for
 * drawing the bound for debugging. The geometry and render states used for drawing are static and
 * shared, built by createDefaultBoundingGeoms, which has to run before drawBounding because
 * drawBounding dereferences renderStates directly. update maps the local position through a parent
 * world matrix into finalPosition. Subclasses override intersect and the two-argument update.
 */
package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;
import android.os.Bundle;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;

import java.io.Serializable;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class BoundingVolume implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final int DYNAMIC = 0;
	public static final int STATIC = 1;
	/**
	 * The show-mode codes reuse the same numbers as the type codes, so only the method that takes
	 * them tells them apart.
	 */
	public static final int SHOW_DEBUG_ONLY = 0;
	public static final int SHOW_ALWAYS = 1;
	public static final int SHOW_NEVER = 2;
	
	protected int type;
	protected String name;
	/**
	 * Null by default, in which case drawBounding still pushes and pops render state but draws
	 * nothing.
	 */
	protected Geom boundGeom;
	/**
	 * Six transformation slots; setLocalTranslation owns slot 3 and stores a Translation there.
	 */
	protected Transformation [] transformations;
	protected Bundle tags;//tags for adding some information
	protected float []scaleMatrix;
	protected boolean selected;
	protected int showMode;

	/**
	 * w = 1 so that the parent matrix's translation is applied when update multiplies this vector.
	 */
	protected float [] startPosition = new float[]{0,0,0,1.0f};
	public float [] finalPosition = new float[]{0,0,0,1.0f};
	
	/**
	 * Shared by all bounding volumes, so a change to one of these states affects every volume
	 * drawn afterwards.
	 */
	protected static Geom sphereGeom = null;
	protected static Geom boxGeom = null;
	protected static Geom quadGeom = null;
	protected static RenderState []renderStates = null;
	
	public static final void createDefaultBoundingGeoms(){
		// If any of the four is null, all four are rebuilt; once all exist, further calls do
		// nothing.
		if(sphereGeom == null || boxGeom == null
				|| quadGeom == null || renderStates == null){
			sphereGeom = new Sphere("BSphereGeom", 1,true);
			
			boxGeom = new Tile3D("BBoxGeom");
			
			quadGeom = new Quad("BQuadGeom");
			
			// Indexed by the Node state constants; the clear and polygon slots stay null.
			renderStates = new RenderState[11];
			// Default debug color is green at alpha 0.4; drawBounding changes it temporarily and
			// sets it back afterwards.
			renderStates[Node.COLOR_STATE] = new MultiColorState(0,1,0,0.4f);
			renderStates[Node.CULL_STATE] = new CullState(false);
			renderStates[Node.CLEAR_STATE] = null;
			renderStates[Node.POLYGON_STATE] = null;
			renderStates[Node.SHADE_STATE] = new ShadeState(ShadeState.SHADE_FLAT);
			renderStates[Node.Z_STATE] = new ZState();
			renderStates[Node.TEXTURE_STATE] = new TextureState();
			renderStates[Node.FOG_STATE] = new FogState();
			renderStates[Node.MULTISAMPLE_STATE] = new MultiSampleState();
			renderStates[Node.HINT_STATE] = new HintState();
			renderStates[Node.ALPHA_STATE] = new AlphaState(false, true);
		}
	}
	
	public BoundingVolume(){
		type = STATIC;
		name = "NONE";
		boundGeom = null;
		transformations = new Transformation[6];
		tags = new Bundle();
		selected = false;
		showMode = SHOW_DEBUG_ONLY;
	}
	
	/**
	 * 
	 * @param type 	2 options: DYNAMIC, STATIC.<br>
	 * 				the type of bounding volume.
	 * @param name	name for the reference
	 */
	public BoundingVolume(int type, String name){
		this.type = type;
		this.name = name;
		boundGeom = null;
		transformations = new Transformation[6];
		tags = new Bundle();
		selected = false;
		showMode = SHOW_DEBUG_ONLY;
	}
	
	public final void clearTags(){
		tags.clear();
	}
	
	public final void drawBounding(GL10 gl, float [] modelMatrix){
		// A SHOW_ALWAYS volume drawn while global bounding display is off gets faint cyan (alpha
		// 0.2). Selection is checked next and overrides this with red, because it is applied
		// after.
		if(showMode == SHOW_ALWAYS)
			if(!SceneGraph.isShowBoundingOn()){
				((MultiColorState)renderStates[Node.COLOR_STATE]).setColor(0, 1, 1, 0.2f);
			}
		
		if(selected)
			((MultiColorState)renderStates[Node.COLOR_STATE]).setColor(1, 0, 0, 0.4f);
		
		// State and matrix are pushed, identity is loaded and then multiplied by modelMatrix, so
		// the bound is drawn in the model's space whatever matrix was current; both are popped
		// afterwards.
		RSStackHandler.pushState(renderStates);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMultMatrixf(modelMatrix, 0);
		
		if(boundGeom != null)
			boundGeom.drawGeom(gl, renderStates, transformations, null, false);
		
		gl.glPopMatrix();
		RSStackHandler.popState(gl);
		
		// Restores the shared color to green 0.4 so the next volume drawn does not inherit the
		// cyan or red.
		if(showMode == SHOW_ALWAYS)
			if(!SceneGraph.isShowBoundingOn()){
				((MultiColorState)renderStates[Node.COLOR_STATE]).setColor(0, 1, 0, 0.4f);
			}
		
		if(selected)
			((MultiColorState)renderStates[Node.COLOR_STATE]).setColor(0, 1, 0, 0.4f);
	}
	
	/**
	 * Returns the internal array, so edits by the caller change the volume's local position.
	 */
	public final float [] getLocalTranslation(){
		return startPosition;
	}
	
	public final String getName(){
		return name;
	}
	
	/**
	 * Also the internal array; it holds the result of the last update.
	 */
	public final float[] getPosition() {
		return finalPosition;
	}
	
	public final int getShowMode() {
		return showMode;
	}
	
	/**
	 * Bundle.getString returns null when the tag is absent.
	 */
	public final String getTagValue(String tag){
		return tags.getString(tag);
	}
	
	public final Set<String> getTags(){
		return tags.keySet();
	}
	
	public final int getType(){
		return type;
	}
	
	public final boolean hasTag(String tag){
		return tags.containsKey(tag);
	}
	
	/*
	 * all derived class should override this method.
	 * */
	public boolean intersect(BoundingVolume other){
		return false;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final void removeTag(String tag){
		tags.remove(tag);
	}
	
	/**
	 * Keeps the position in startPosition for update and in slot 3 of transformations for drawing,
	 * creating the Translation on the first call and reusing it afterwards.
	 */
	public final void setLocalTranslation(float[] position) {
		startPosition[0] = position[0];
		startPosition[1] = position[1];
		startPosition[2] = position[2];
		
		if(transformations[3] != null)
			((Translation)transformations[3]).setTranslation(position[0], position[1], position[2]);
		else
			transformations[3] = new Translation(false, position[0], position[1], position[2]);
	}
	
	public final void setName(String name){
		this.name = name;
	}
	
	public final void setSelected(boolean select) {
		selected = select;
	}
	
	public final void setTag(String tag, String value){
		tags.putString(tag, value);
	}
	
	public final void setType(int type){
		this.type = type;
	}
	
	public final void showMode(int showMode) {
		// Any other value is ignored and the mode stays as it was.
		if(showMode == SHOW_DEBUG_ONLY || showMode == SHOW_ALWAYS
				|| showMode == SHOW_NEVER)
			this.showMode = showMode;
	}
	
	/**
	 * Example: startPosition (1,2,3,1) with a parent matrix translating by (10,0,0) gives
	 * finalPosition (11,2,3,1).
	 */
	public void update(float [] parentWorldMatrix){
		//local -> world
		Matrix.multiplyMV(finalPosition, 0, parentWorldMatrix, 0, startPosition, 0);
	}
	
	//override for transformations
	public void update(float [] parentWorldMatrix, float []scale){
		//local -> world
		Matrix.multiplyMV(finalPosition, 0, parentWorldMatrix, 0, startPosition, 0);
	}
}
