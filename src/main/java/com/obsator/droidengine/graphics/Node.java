package com.obsator.droidengine.graphics;

import android.opengl.Visibility;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BPoint;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Point;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Point3D;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**<p>&nbsp;</p>
 * <p>Fundamental {@link Serializable} object for the construction of the {@link SceneGraph} and the basic component to render geometries. In fact,
 * in order to render a geometry, the geometry itself must be linked to a specific {@code Node} object.</p>
 * <p>&nbsp;</p>
 */
public class Node implements Serializable {
   /** Long value used to ensure the serialization compatibility.*/
   private static final long serialVersionUID = 1L;
   
   /** Color-state index. */
   public static final int COLOR_STATE 		  = 0;
   
   /** Culling-state index. */
   public static final int CULL_STATE  		  = 1;
   
   /** Clear-state index. */
   public static final int CLEAR_STATE 		  = 2;
   
   /** Polygon-State index. */
   public static final int POLYGON_STATE   	  = 3;
   
   /** Shade-State index. */
   public static final int SHADE_STATE 		  = 4;
   
   /** ZBuffer-State index. */
   public static final int Z_STATE  		  = 5;
   
   /** Texture-State index. */
   public static final int TEXTURE_STATE 	  = 6;
   
   /** Fog-State index. */
   public static final int FOG_STATE 		  = 7;
   
   /** MultiSample-State index. */
   public static final int MULTISAMPLE_STATE  = 8;
   
   /** Hint-State index. */
   public static final int HINT_STATE		  = 9;
   
   /** Alpha-State index. */
   public static final int ALPHA_STATE        = 10;
   
   /** Light-State index. */
   public static final int LIGHT_STATE        = 11;
   
   /** Total number of implemented render-states. */
   public static final int NUM_STATES         = 11;
   
   /** Internal utility variables to verify the bounds of the node. */
   private static final int NONE             = 12;
   private static final int ONLY_SUPER_BOUND = 13;
   private static final int ALL_BOUNDS       = 14;
   
   /**
    * Scratch buffers for frustumCullSpheres: one sphere as x, y, z, radius, and one result slot.
    */
   private static int[]   result = new int[1];
   private static float[] sphere = new float[4];
   
   /** The name of this node. */
   private String nodeName;
   
   /** The visibility of this node. */
   private boolean visible;    			
   /** The visibility of this node after the culling test. */
   private boolean isInView;  
   
   /** Defines how the bounding volumes are updated after a transformation. */
   private int needUpdate; 
   
   /** {@code true} if the current node has at least one transformation to apply. */
   private boolean hasTransform;
   /** {@code true} if the current node has at least one texture transformation to apply. */
   private boolean hasTexTransform;
   /** {@code true} if the current node has at least one render-state to apply. */
   private boolean hasRS;
   
   /** The bundle of tags.*/
   private Bundle tags, engineTags;
   
   /** The parent node. If the node is the root, its parent is {@code null}. */
   private Node parent;   				
   /** The list of children of this node. */
   protected ArrayList<Node> children;   		
   /** The geometry linked to this node. */
   private Geom geom;  			
   
   /** An array that contains the current scale factors. */
   private float[] scaleFactors;
   /** An array that contains the cumulative scale to apply. */
   private float[] globalScale;
   /** The absolute translation for this node. */
   private float[] absoluteTranslation;
   
   /** The transformations to apply to the node. */
   private Transformation[] transformations;
   /** The texture transformations to apply to the node. */
   private Transformation[] transformations2;
   /** The render-states list to apply to the node. */
   private RenderState[] renderStates;
   /** The bounding volumes to apply to the node. */
   protected ArrayList<BoundingVolume> bounds;  
   /** The super-bounding volume to apply to the node. */
   protected BSphere nodeBound;
   
   
   /**
    * Basic constructor: only needs the name of the node.</br>
    * A node without geometry has the only function to change the graphics/physics properties of its children.</br>
    * Examples: a fake node helps to specify particular rotation/scale properties of its children,
    * </br> a fake node stores in its children the bullets of a car, </br>
    * a fake node that allows to change the position/properties of a single texture for all its children,</br>
    * a fake node that contains the list of collidable objects, etc...
    * @param nodeName The name of this node.
    */
	public Node(String nodeName) {
		// The root-like default has a zero-size super-bound, so the node gets a sphere even
		// without geometry. The geometry constructor gets its sphere only from setGeom.
		this.parent           = null;
		this.children         = new ArrayList<Node>();
		this.geom             = null;
		this.bounds           = new ArrayList<BoundingVolume>();
		this.nodeBound        = new BSphere();
		this.renderStates     = new RenderState[NUM_STATES];
		this.transformations  = new Transformation[6];
		this.transformations2 = new Transformation[3];
		this.nodeName         = nodeName;
		this.visible          = true;
		this.isInView         = true;
		this.needUpdate       = ALL_BOUNDS;
		this.hasTexTransform  = false;
		this.hasTransform     = false;
		this.hasRS            = false;
		this.scaleFactors       = new float[] {1.0f, 1.0f, 1.0f};
		this.globalScale        = new float[] {1.0f, 1.0f, 1.0f};
		this.absoluteTranslation = new float[] {0.0f, 0.0f, 0.0f};
		this.tags             = new Bundle();
		this.engineTags       = new Bundle();
		// Gravity defaults are written here and again in clearTags and the other constructor; they
		// must be kept the same in all three places.
		this.engineTags.putBoolean("gravity-enable", false);
		this.engineTags.putFloat("gravity-value", 0);
		this.engineTags.putInt("gravity-mode", SceneTask.GRAVITY_DOWN);
	}
	
	/**
	 * Complete constructor which initializes the geometry too.</br>
	 * To remove/change the geometry linked to this node, use the method {@link Node#setGeom(Geom)} or {@link Node#removeGeom()}</br>
	 * <b>Note:</b> If the parameter {@code geom == null}, the node will be set without geometry component.
	 * @param nodeName The name of this node.
	 * @param geom     A geometry to link to this node.
	 */
	public Node(String nodeName, Geom geom) {
		// nodeBound starts empty, as in the other constructor, until setGeom builds it from a
		// non-null geometry.
		this.parent           = null;
		this.children         = new ArrayList<Node>();
		this.geom             = null;
		this.bounds           = new ArrayList<BoundingVolume>();
		this.nodeBound        = new BSphere();
		this.renderStates     = new RenderState[NUM_STATES];
		this.transformations  = new Transformation[6];
		this.transformations2 = new Transformation[3];
		this.nodeName         = nodeName;
		this.visible          = true;
		this.isInView         = true;
		this.needUpdate       = ALL_BOUNDS;
		this.hasTexTransform  = false;
		this.hasTransform     = false;
		this.hasRS            = false;
		this.scaleFactors       = new float[] {1.0f, 1.0f, 1.0f};
		this.globalScale        = new float[] {1.0f, 1.0f, 1.0f};
		this.absoluteTranslation = new float[] {0.0f, 0.0f, 0.0f};
		// if the parameter is not a null geometry, set the geometry and 
		// the current super-bounding volume.
		setGeom(geom);
		this.tags       = new Bundle();
		this.engineTags = new Bundle();
		this.engineTags.putBoolean("gravity-enable", false);
		this.engineTags.putFloat("gravity-value", 0);
		this.engineTags.putInt("gravity-mode", SceneTask.GRAVITY_DOWN);
	}
	
	/**
	 * Applies all the eventual transformations on the current geometry and reads back the resulting model-view matrix.
	 * @param gl The {@link GL10} interface.
	 */
	private final void applyAllTransformations(GL10 gl) {
		// The slots are ordered 0 self-scale, 1 self-rotation, 2 self-translation, 3 translation,
		// 4 rotation, 5 scale. Walking from 5 down to 0 issues scale, rotation and translation
		// first, then the self ones.
		final Transformation[] ts = transformations;
		int i = ts.length - 1;
		Transformation tf;
		boolean done = false;
		
		// The transformations are applied from the last index down to the first one.
		// Before the first self-transformation the matrix is pushed, so that it
		// can be restored once the model-view matrix has been read.
		for(; i >= 0; i--) {
			tf = ts[i];
			if(tf != null) {
				
				if(tf instanceof Translation) {    // translation.
					if(tf.self && !done) {
						gl.glPushMatrix();
						done = true;
					}
					float[] t = ((Translation)tf).getTranslation();
					gl.glTranslatef(t[0], t[1], t[2]);
				}
				else if(tf instanceof Quaternion) { // rotation.
					if(tf.self && !done) {
						gl.glPushMatrix();
						done = true;
					}
					float[] axisAngle = ((Quaternion)tf).getAngleAxis();
					gl.glRotatef(axisAngle[0], axisAngle[1], axisAngle[2], axisAngle[3]);
				}
				else if(tf instanceof Scale) {     // scale.
					if(tf.self && !done) {
						gl.glPushMatrix();
						done = true;
					}
					float[] scale = ((Scale)tf).getScale();
					gl.glScalef(scale[0], scale[1], scale[2]);
				}
			}
		}
		// The read happens before the pop, so the captured model-view includes the self
		// transformations. Bounds and bounding display rely on this.
		SceneGraph.mg.getCurrentModelView(gl);
		// The pop runs only if a push happened; a node without self transformations leaves slots 3
		// to 5 on the stack for its children.
		if(done) gl.glPopMatrix();
	}

	/**
	 * Applies all the existing render-states.
	 * @param gl The {@link GL10} interface.
	 */
	private final void applyRenderStates(GL10 gl) {
		final RenderState[] rs = renderStates;
		// Call the GL10 methods to apply each render-state.
		// Every new GL-state modifies the OpenGL renderer.
		if(rs[COLOR_STATE] != null)  rs[COLOR_STATE].applyRenderState(gl);   
		if(rs[CULL_STATE] != null)  rs[CULL_STATE].applyRenderState(gl);    
		if(rs[CLEAR_STATE] != null)  rs[CLEAR_STATE].applyRenderState(gl);   
		if(rs[POLYGON_STATE] != null)  rs[POLYGON_STATE].applyRenderState(gl);   
		if(rs[SHADE_STATE] != null)  rs[SHADE_STATE].applyRenderState(gl);   
		if(rs[Z_STATE] != null)  rs[Z_STATE].applyRenderState(gl);   
		if(rs[TEXTURE_STATE] != null)  rs[TEXTURE_STATE].applyRenderState(gl);  
		if(rs[FOG_STATE] != null)  rs[FOG_STATE].applyRenderState(gl);	   
		if(rs[MULTISAMPLE_STATE] != null)  rs[MULTISAMPLE_STATE].applyRenderState(gl);
		if(rs[HINT_STATE] != null)  rs[HINT_STATE].applyRenderState(gl);
		if(rs[ALPHA_STATE] != null) rs[ALPHA_STATE].applyRenderState(gl);
	}
	
	/**
	 * Applies all the existing texture transformations to the current texture.
	 * @param gl The {@link GL10} interface.
	 */
	private final void applyTextureTransformations(GL10 gl) {
		final Transformation[] tfs = transformations2;
		gl.glMatrixMode(GL10.GL_TEXTURE);
		Transformation tf;
		// The texture transformations are applied following this specific order:
		// translation -> rotation -> scale.
		// Rotations and scales are applied around the center of the texture (0.5, 0.5, 0.0).
		for(int i = tfs.length - 1 ; i >= 0; i--) {
			tf = tfs[i];
			if(tf != null) {
				if(tf instanceof Translation) {   // FIRST: translation.
					float[] t = ((Translation)tf).getTranslation();
					gl.glTranslatef(t[0], t[1], t[2]);			  
				}
				else if(tf instanceof Rotation) { // SECOND: rotation.
					float[] r = ((Rotation)tf).getRotation();
					// Pivoting on (0.5, 0.5) turns and scales the texture around its centre
					// instead of its corner. For example, a 2x scale keeps the centre at 0.5 and
					// pushes the edges to -0.5 and 1.5.
					gl.glTranslatef(0.5f, 0.5f, 0.0f); // put the texture-center to the origin.
					gl.glRotatef(r[0], 1.0f, 0.0f, 0.0f);
					gl.glRotatef(r[1], 0.0f, 1.0f, 0.0f);
					gl.glRotatef(r[2], 0.0f, 0.0f, 1.0f);
					gl.glTranslatef(-0.5f, -0.5f, 0.0f); // put the texture back to its "home" position.
				}
				else if(tf instanceof Scale) {    // THIRD: scale.
					float[] s = ((Scale)tf).getScale();
					gl.glTranslatef(0.5f, 0.5f, 0.0f); // put the texture-center to the origin.
					gl.glScalef(s[0], s[1], s[2]);
					gl.glTranslatef(-0.5f, -0.5f, 0.0f); // put the texture back to its "home" position.
				}
			}
		}
		// Every caller expects GL_MODELVIEW on return, so the mode is always switched back.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	/**
	 * Applies all the existing transformations to the current geometry,
	 * skipping the self-transformations.
	 * @param gl The {@link GL10} interface.
	 */
	private final void applyTransformations(GL10 gl) {
		// Unlike applyAllTransformations, this neither pushes nor reads back the matrix. The
		// caller owns the push and pop in draw.
		final Transformation[] ts = transformations;
		Transformation tf;
		// Only the non-self transformations (indices 3 to 5) are applied,
		// from the last index down.
		for(int i = ts.length - 1 ; i >= 3; i--) {
			tf = ts[i];
			if(tf != null) {
				if(tf instanceof Translation) { // translation.
					float[] t = ((Translation)tf).getTranslation();
					gl.glTranslatef(t[0], t[1], t[2]);
				}
				else if(tf instanceof Quaternion) { // rotation.
					float[] axisAngle = ((Quaternion)tf).getAngleAxis();
					gl.glRotatef(axisAngle[0], axisAngle[1], axisAngle[2], axisAngle[3]);
					
				}
				else if(tf instanceof Scale) {    // scale.
					float[] scale = ((Scale)tf).getScale();
					gl.glScalef(scale[0], scale[1], scale[2]);
				}
			}
		}
	}
	
	/*
	 * Clears this node, so the node is not more usable.
	 */
	private final void clearNode() {
		this.enableGravity(false);
		this.clearNodeIntervals();
		this.clearNodeBounds();
		this.parent           = null;
		this.children.clear();
		this.children         = null;
		this.clearGeom();
		this.renderStates     = null;
		this.transformations  = null;
		this.transformations2 = null;
		this.bounds           = null;
		this.nodeBound        = null;
		this.nodeName         = null;
		this.visible          = false;
		this.isInView         = false;
		this.needUpdate       = NONE;
		this.hasTexTransform  = false;
		this.hasTransform     = false;
		this.hasRS            = false;
		this.scaleFactors       = null;
		this.globalScale        = null;
		this.absoluteTranslation = null;
		this.tags.clear();
		this.tags = null;
		this.engineTags.clear();
		this.engineTags = null;
	}
	 /**
	  * Recursively compute the absolute (x, y, z) translation of this node in the 3D space.
	  * @param out The output array where to store the new position.
	  */
	 private final void computeAbsoluteTranslation(float[] out) {
		 if(transformations[3] != null) {
			final float[] t = ((Translation)transformations[3]).getTranslation();
			out[0] += t[0];
			out[1] += t[1];
			out[2] += t[2];
		 }
		if(this.parent != null)
			parent.computeAbsoluteTranslation(out);
	 } 
	
	/**
	 * Internal method: set the nodes to hide in the current frame.
	 */
	private final void setNodesToHide() {
		// The flag is reset on every node below, so a child that was in view last frame is not
		// drawn from a stale flag.
		isInView = false;
		
		final ArrayList<Node> cs = children;
		final int size = cs.size();
		if(size == 0) return;
		
		for(int i = 0; i < size; i++) cs.get(i).setNodesToHide();
	}
	
	/**
	 * Sets the parent for this node.
	 * @param parent The node that will contain the current geometry in its children and that will become the new parent.
	 */
	private final void setParent(Node parent) {
		// The root never gets a parent, so no cycle can be made through it.
		if(this != SceneGraph.root)
		this.parent = parent;
	}
	
	/**
	 * Sets the super-bounding volume to this node, on the current geometry.
	 */
	private final void setSuperBoundingSphere() {
        if(geom == null) return;
        
        BSphere bSphere=null;
        
        // The radius is the distance from the origin to one vertex (floats 6 to 8 are the third
        // vertex). For example, a vertex at (3, 4, 0) gives a radius of 5. This assumes the
        // geometry is centred on the origin.
        if(geom instanceof Tile3D) {
        	FloatBuffer vertexBuffer = geom.getVertexData();
        	final float[] vs = {
        	   new Point3D(0,0,0).getDistanceFrom(vertexBuffer.get(6), vertexBuffer.get(7), vertexBuffer.get(8)),
        	};
            bSphere = new BSphere(vs[0]);
        }
        else if (geom instanceof Quad) {
        	FloatBuffer vertexBuffer = geom.getVertexData();
        	final float[] vs = {
        	   new Point3D(0,0,0).getDistanceFrom(vertexBuffer.get(6), vertexBuffer.get(7), vertexBuffer.get(8)),
        	};
            bSphere = new BSphere(vs[0]);
        }
        else if (geom instanceof Triangle) {
        	// For a triangle the second vertex (floats 3 to 5) sets the radius.
        	FloatBuffer vertexBuffer = geom.getVertexData();
        	final float[] vs = {
        	   new Point3D(0,0,0).getDistanceFrom(vertexBuffer.get(3), vertexBuffer.get(4), vertexBuffer.get(5)),
        	};
            bSphere = new BSphere(vs[0]);
        }
        else if (geom instanceof Segment) {
        	FloatBuffer vertexBuffer = geom.getVertexData();
        	final Point3D origin = new Point3D(0,0,0);
        	final float[] vs = {
        	   origin.getDistanceFrom(vertexBuffer.get(0), vertexBuffer.get(1), vertexBuffer.get(2)),
        	   origin.getDistanceFrom(vertexBuffer.get(3), vertexBuffer.get(4), vertexBuffer.get(5))
        	};
        	// A segment takes the farther of its two endpoints. For example, endpoints at
        	// distances 2 and 7 give a radius of 7.
        	bSphere = vs[0] > vs[1] ? new BSphere(vs[0]) : new BSphere(vs[1]);
        }
        else if (geom instanceof Point) {
        	// For example, a point size of 5 gives a radius of 0.5.
        	bSphere = new BSphere(((Point)geom).getPointSize()/10.0f);
        }
        else if (geom instanceof Sphere) {
        	bSphere = new BSphere(((Sphere)geom).getRay());
        }
     
        nodeBound = bSphere;
        // A new geometry changes this node's extent and can change its ancestors', so the whole
        // chain is marked.
        setNodesToUpdate(false);
	}
	
	/**
	 * Updates the current node and the chain of the parents.
	 * This method is called after that a transformation/scale is applied to the node.
	 */
	private final void updateBottomUp() {
		// update the current level
		if(needUpdate == NONE)
				needUpdate = ONLY_SUPER_BOUND;
		
		// check if the parent needs to be updated
		if(parent!=null && parent.needUpdate == NONE)
			parent.updateBottomUp();
	}
	
	/**
	 * Computes the updated size of the super-bounding sphere.
	 * @param position The absolute position of this node in the 3D space.
	 */
	private final void updateBoundSize(float[] position) {
		final ArrayList<Node>           cs = children;
		final ArrayList<BoundingVolume> bs = bounds;
		final BSphere sBound           = nodeBound;
		
		final int size3        = cs.size();
		final int sizeBounds   = bs.size();
		
		// Update the center of the super-bounding volume.
		if(size3 == 0 && sizeBounds == 0)
			 sBound.update(position, scaleFactors);
		else sBound.update(position);
		
		// The maximum extension found for the super-bounding volume.
		float maxRay = 0;
		
		// Check the children of this node to find the maximum extension of the super-bounding volume.
		for(int i = 0; i < size3; i++) {
			BSphere b    = cs.get(i).nodeBound;
			float distance = Point3D.getDistanceFrom(sBound.finalPosition, b.finalPosition);
			float ext = distance + b.ray;
			if(ext > maxRay) maxRay = ext;
		}
		
		// Check the local bounding volumes to find the maximum extension of the super-bounding volume.
		for(int i = 0; i < sizeBounds; i++) {
			BoundingVolume b = bs.get(i);
			float ext = 0;
			
			if     (b instanceof BSphere)   ext = Point3D.getDistanceFrom(sBound.finalPosition, b.finalPosition) + ((BSphere)b).ray;
			else if(b instanceof BBox) {
				BBox bb = (BBox)b;
				final float[] fp = bb.finalPosition;
				ext = Point3D.getDistanceFrom(sBound.finalPosition, fp);
				// A box adds its half-diagonal to its centre distance. For example, extents of 1,
				// 2 and 2 add 3.
				ext += Point3D.getDistanceFrom(fp, fp[0] + bb.xExtent, fp[1] + bb.yExtent, fp[2] + bb.zExtent);
			}
			else if(b instanceof BQuad) {
				BQuad bq = (BQuad)b;
				final float[] fp = bq.finalPosition;
				ext = Point3D.getDistanceFrom(sBound.finalPosition, fp);
				ext += Point3D.getDistanceFrom(fp, fp[0] + bq.xExtent, fp[1] + bq.yExtent, fp[2]);
			}
			else if(b instanceof BPoint) {
				BPoint bp = (BPoint)b;
				ext = Point3D.getDistanceFrom(sBound.finalPosition, bp.finalPosition);
			}
			else if(b instanceof BSegment) {
				BSegment bs2 = (BSegment)b;
				// Only endpoint B of a segment is measured.
				ext = Point3D.getDistanceFrom(sBound.finalPosition, bs2.finalPointB);
			}
			else if(b instanceof BTriangle) {
				BTriangle bt = (BTriangle)b;
				final float[] p0 = bt.p0;
				final float[] p1 = bt.p1;
				final float[] p2 = bt.p2;
				final float[] vec = {
						Point3D.getDistanceFrom(sBound.finalPosition, p0),
						Point3D.getDistanceFrom(sBound.finalPosition, p1),
						Point3D.getDistanceFrom(sBound.finalPosition, p2)
				};
				// This is the largest of the three vertex distances.
				ext = vec[0] >= vec[1] ? vec[0] >= vec[2] ? vec[0] : vec[2] : vec[1] > vec[2] ? vec[1] : vec[2];
			}
			if(ext > maxRay) maxRay = ext;
		}
		
		// Update the ray of the sphere, if there's changed from the initial size.
		if(maxRay != 0) { 
			sBound.ray = maxRay;
			// The drawable sphere mesh is rebuilt only while bounds are shown.
			if(SceneGraph.showBounding)
				sBound.resize(maxRay);
		}
	}
	
	/**
	 * Updates the current node and the chain of the children.
	 * This method is called after a direct attach/detach operation.
	 */
	private final void updateTopDown() {
		// update the current level
		needUpdate = ALL_BOUNDS;
		// check if the children need to be updated
		final ArrayList<Node> cs = children;
		final int size = cs.size();
		if(size == 0) return;
		    
		for(int i = 0; i < size; i++) cs.get(i).updateTopDown(); 
	}
	
	/**
	 * Adds a new child to the current parent-node. 
	 * @param node The node to add to the children of the current parent-node.
	 * @return <code>true</code> if the node is added correctly to the children, <code>false</code> else.
	 */
	public final boolean addChild(Node node) {
		// Ensure that no cycle graph can be generated. 
		if(node.getParent()!= null || node == SceneGraph.root || node == this) return false;
		
		node.setParent(this);
		if(children.add(node)) {
            // The new child's subtree and this node's ancestors must recompute their bounds.
            setNodesToUpdate(false);
			return true;
		} 
		else return false;
	}
	
	/**
	 * Apply the bounds transformations to the whole scene-graph.
	 * <p><b>Note:</b>Use this method only when is required.
	 * @param gl The {@link GL10} interface.
	 */
	protected final void applyBoundsTransformations(GL10 gl) {
		// Update only the modified bounds partition:
		// if the current node has no states to update, return immediately.
		if(needUpdate == NONE) return;
		
		// if all the bounding-sphere are to update, push the current model-view matrix.
		if(needUpdate == ALL_BOUNDS || needUpdate == ONLY_SUPER_BOUND) {
			// The push is paired with the pop at the end of this method. That pop depends on the
			// same hasTransform value, so it must not change during the traversal.
			if(hasTransform) {
				gl.glPushMatrix();
			    applyAllTransformations(gl);
			}
			else SceneGraph.mg.getCurrentModelView(gl);
		}
		
		final ArrayList<Node> cs = children;
		final ArrayList<BoundingVolume> bs             = bounds;
		final float[] scVec					   		   = scaleFactors;
		final float[] globalScaleVec                   = globalScale;
		
		// The model-view is cloned before the children run, because each child reads the matrix
		// into the same shared field and would overwrite this node's value.
		final float[] translatedPosition = SceneGraph.mg.mModelView.clone();
		
		if(needUpdate == ALL_BOUNDS) {
			// The effective bound scale is the self-scale times the scale inherited through
			// applyGlobalScale. For example, a self-scale of 2 under a global scale of 3 gives 6.
			if     (transformations[0] != null) {
				float[] sc = ((Scale)transformations[0]).getScale();
				scVec[0] = sc[0] * globalScaleVec[0];
				scVec[1] = sc[1] * globalScaleVec[1];
				scVec[2] = sc[2] * globalScaleVec[2];
			}
			else {
				scVec[0] = globalScaleVec[0];
				scVec[1] = globalScaleVec[1];
				scVec[2] = globalScaleVec[2];
			}
			
			final int size2			   = bs.size();
			for(int i = 0; i < size2; i++) {
				BoundingVolume b=bs.get(i);
				b.update(SceneGraph.mg.mModelView, scVec);
				
			}
		}
		
		final int size3			       = cs.size();
		// Children are updated first, because updateBoundSize reads their final spheres.
		for(int i = 0; i < size3; i++) {
			cs.get(i).applyBoundsTransformations(gl);
		}
		
		if((needUpdate == ALL_BOUNDS) || (needUpdate == ONLY_SUPER_BOUND)) {
		   updateBoundSize(translatedPosition);
		
		   // The node is marked clean only after its sphere has been rebuilt.
		   needUpdate = NONE;
		   if(hasTransform) gl.glPopMatrix();
		}
	}
	
	/**
	 * Apply the culling-test in order to improve the overall performances.
	 * @param gl The {@link GL10} interface.
	 */
	protected final void applyCullingTest(GL10 gl) {
		// sphere and result are static scratch arrays shared by every node. They hold valid data
		// only during this call, so the test must not run on two threads at once.
		final float[] fp = nodeBound.finalPosition;
		sphere[0] = fp[0];
		sphere[1] = fp[1];
		sphere[2] = fp[2];
		sphere[3] = nodeBound.ray;
		// frustumCullSpheres writes the index of each visible sphere into result. With one sphere
		// a visible node gets 0, while an invisible one leaves the preset 1 untouched. Any
		// non-zero value therefore means culled.
		result[0]  = 1;
		
		// Is the super-bounding volume in the frustum of the camera?
		Visibility.frustumCullSpheres(Camera.projection_modelview_Matrix, 0, sphere, 0, 1, result, 0, 1);
		// When the super-bound is outside the frustum, the whole subtree is hidden without testing
		// each child. This holds because the super-bound encloses the children's bounds.
		if(result[0] != 0) {
            setNodesToHide();
			return;
		}
		
		// The node will be rendered by OpenGL in this frame.
		isInView = true;
		
		final ArrayList<Node> cs = children;
		
		// Call recursively the culling-test for each children of the current node.
		final int size = cs.size();
		for(int i = 0; i < size; i++) {
			cs.get(i).applyCullingTest(gl);
		}
	}
	
	/**
	 * Apply the cumulative global-scale operations to the whole scene-graph.
	 * Each child of the current node updates its global scale.
	 * @param sx Scale factor to apply to the x component.
	 * @param sy Scale factor to apply to the y component.
	 * @param sz Scale factor to apply to the z component.
	 */
	protected final void applyGlobalScale(float sx, float sy, float sz) {
		// Only dirty subtrees are visited; clean ones keep their cached globalScale.
		if(needUpdate == NONE) return;
		
		final float[] gScale = globalScale;
		final ArrayList<Node> cs = children;
		
		// The inherited scale times this node's own scale (slot 5) is what the children receive.
		// For example, 2 from above and 1.5 here pass 3 down. The self-scale in slot 0 is left out
		// because it does not reach the children.
		gScale[0] = sx;
		gScale[1] = sy;
		gScale[2] = sz;
		if(transformations[5] != null) {
			float[] scales = ((Scale)transformations[5]).getScale();
			gScale[0] *= scales[0];
			gScale[1] *= scales[1];
			gScale[2] *= scales[2];
		}
		
		// propagate to all the children of this node
		final int size = cs.size();
		if(size == 0) return;
		for(int i = 0; i < size; i++)
			cs.get(i).applyGlobalScale(gScale[0], gScale[1], gScale[2]);
	
	}
	
	/**
	 * This method attaches the current node to the given direct parent.
	 * It calls implicitly the method addChild(Node) from the given father. 
	 * @param node The new direct parent for the current node.
	 * @return <code>true</code> if the operation is done correctly, <code>false</code> else.
	 */
	public final boolean attachNode(Node node) {
	   if(node == null) return false;
		
	   // addChild already marks this node. This call repeats the marking for the new parent.
	   if(node.addChild(this)) {
		   node.setNodesToUpdate(false);
		   return true;
	   }
	   else return false;
	}
	
	/**
	 * Changes some properties of a texture, if this node has a texture-state.
	 * @param textureID The texture whose properties are changed.
	 * @param wrapS		The GL_WRAP_S parameter to associate to this texture.
	 * @param wrapT		The GL_WRAP_T parameter to associate to this texture.
	 * @param minFilter The GL_MIN_FILTER to associate to this texture.
	 * @param magFilter The GL_MAG_FILTER to associate to this texture.
	 * @return 			<code>true</code> if the texture properties are changed correctly, <code>false</code> else.
	 */
	public final boolean changeTextureProperties(int textureID, int wrapS, int wrapT, int minFilter, int magFilter) {
		if(renderStates[TEXTURE_STATE] == null) return false;
		return TextureManager.changeTextureProperties(textureID, wrapS, wrapT, minFilter, magFilter);
	}
	
	/**
	 * Removes the transformations and texture-transformations that have no effect
	 * (null translations/rotations and unit scales).
	 */
	public final void cleanupTransformations() {
		float[] tfData; 
		boolean noT = true;
		// Translations and rotations with all-zero data, and scales of exactly 1, have no effect
		// and are dropped. hasTransform is cleared only if every slot ends up empty.
		for(int i = 0; i < transformations.length; i++) {
			if(transformations[i]==null) continue;
			tfData = transformations[i].getData();
			if(!(transformations[i] instanceof Scale) && tfData[0] == 0.0f && tfData[1] == 0.0f && tfData[2] == 0.0f)
			{
				transformations[i] = null;
			}
			else if((transformations[i] instanceof Scale) && tfData[0] == 1.0f && tfData[1] == 1.0f && tfData[2] == 1.0f)
			{
				transformations[i] = null;
			}
			
			if(transformations[i] != null) noT = false;
		}
		
		boolean noC = true;
		for(int i = 0; i < transformations2.length; i++) {
			if(transformations2[i] == null) continue;
			tfData = transformations2[i].getData();
			// Texture slots are dropped only when all their data is zero.
			if(tfData[0] == 0.0f && tfData[1] == 0.0f && tfData[2] == 0.0f)
			{
				transformations2[i] = null;
			}
			if(transformations2[i] != null) noC = false;
		}
		
		if(noT) hasTransform = false;
		if(noC) hasTexTransform = false;
	}
	
	/**
	 * Clears all the collision-data (collision timers, colliders, etc...) associated to this node,
	 * sending a "Clear" signal.
	 */
	public final void clearCollisionData() {
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR CollisionTask");
		Messenger.send("CollisionTask-request", b);
	}
	
	/**
	 * Clears the geometry associated with this node.
	 */
	public final void clearGeom() {
		if(geom != null) {
			// if the geometry is a sprite, it must be cleaned-up.
			if(geom instanceof Sprite) ((Sprite)geom).cleanup();
			geom = null;
		}
	}
	
	/**
	 * Cleans-up all the bounding-volumes and the render-states of this node.
	 * The parent, the children and the geometry are preserved if the parameter {@code keepChildren == true};
	 * otherwise they are removed too.
	 * <p> <b>Note:</b> </p> If the node is the root of the scene-graph, the render-states of the root
	 * are reset to the default values.
	 * @param keepChildren If {@code false} all the node-children and the geometry are removed.
	 */
	public final void clearNode(boolean keepChildren) {
		if(!keepChildren) {
			final ArrayList<Node> cs = children;
			
			final int size = cs.size();
			// The list is read at index 0 each time because detachNode removes the child from it.
			// The count is taken once, before the loop starts.
			for(int i = 0; i < size; i++) cs.get(0).detachNode();
			
			detachNode();
			parent = null;
			children.clear();
			clearGeom();
		}
		
		// These fresh arrays replace the old ones instead of clearing them, so arrays handed out
		// earlier are not changed.
		renderStates     = new RenderState[NUM_STATES];
		transformations  = new Transformation[6];
		transformations2 = new Transformation[3];
		visible          = true;
		isInView         = true;
		needUpdate       = ALL_BOUNDS;
		hasTexTransform  = false;
		hasTransform     = false;
		hasRS            = false;
		scaleFactors       = new float[] {1.0f, 1.0f, 1.0f};
		globalScale        = new float[] {1.0f, 1.0f, 1.0f};
		absoluteTranslation = new float[] {0.0f, 0.0f, 0.0f};
		
		nodeBound = new BSphere();
		clearTags();
		enableGravity(false);
		this.clearNodeIntervals();
		this.clearNodeBounds();
		
		// if the node is the root of the scene-graph, reset the root to defaults.
		if(this == SceneGraph.root) SceneGraph.setRootToDefaults();
	}
	
	/**
	 * Clears all the bounding-volumes <b>and</b> the {@link Collider}-data of this node.
	 */
	public final void clearNodeBounds() {
		// A copy is sent with the request because the live list is emptied on the next line.
		@SuppressWarnings("unchecked")
		ArrayList<BoundingVolume> oldBounds = (ArrayList<BoundingVolume>) bounds.clone();
		bounds.clear();
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR colliders");
		b.putSerializable("boundings", oldBounds);
		Messenger.send("CollisionTask-request", b);
		setNodesToUpdate(false);
	}
	
	/**
	 * Clears all the intervals associated to the current node.
	 */
	public final void clearNodeIntervals() {
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR node-intervals");
		b.putSerializable("node", this);
		Messenger.send("SceneTask-request", b);
	}
	
	/**
	 * Clears a specific render-state of this node.
	 * @param renderStateIndex A render-state index which identifies the type of the
	 * 						   render-state to remove.
	 * <p> <b>Note:</b> </p> This method does nothing on the root of the scene-graph.
	 */
	public final void clearRenderState(int renderStateIndex) {
		// The root's render-states are left alone here; clearRenderStates resets them to the
		// defaults instead.
		if(this == SceneGraph.root) return;
		if(renderStateIndex < 0 || renderStateIndex >= renderStates.length) return;
		
		renderStates[renderStateIndex] = null;
		
		boolean empty = true;
        for(int i = 0; i < renderStates.length; i++)
           if(renderStates[i] != null) {
              empty = false;
              break;
           }
        // hasRS drops only when every slot is empty, so draw skips the state stack only in that
        // case.
        if(empty) hasRS = false;
	}
	
	/**
	 * Clears all the render-states.
	 * <p> <b>Note:</b> </p> If this node is the root of the scene-graph,
	 *                       the root is reset to the default values.
	 */
	public final void clearRenderStates() {
		hasRS        = false;
		renderStates = new RenderState[NUM_STATES];
		
		// If this is the root of the scene-graph, safely clear the root's data.
		if(this == SceneGraph.root) SceneGraph.setRootToDefaults();
	}
	
	/**
	 * Clears all the scene-data associated to this node (scene-gravity and scene-intervals).
	 */
	public final void clearSceneData() {
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR SceneTask");
		Messenger.send("SceneTask-request", b);
	}
	
	/**
	 * Clears the set of nodes that are influenced by the gravity (scene gravity).
	 */
	public final void clearSceneGravity() {
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR gravity-nodes");
		Messenger.send("SceneTask-request", b);
		
		setNodesToUpdate(false);
	}
	
	/**
	 * Clears all the scene-intervals.
	 */
	public final void clearSceneIntervals() {
		Bundle b = new Bundle();
		b.putString("operation", "CLEAR scene-intervals");
		Messenger.send("SceneTask-request", b);
	}
	
	/**
	 * Clears all the tags associated to this {@link Node} and the gravity-component.
	 */
	public final void clearTags() {
		tags.clear();
		this.engineTags.putBoolean("gravity-enable", false);
		this.engineTags.putFloat("gravity-value", 0);
		this.engineTags.putInt("gravity-mode", SceneTask.GRAVITY_DOWN);
	}
	
	/**
	 * Clears all the transformations (normal and texture-transformations) of this node.
	 */
	public final void clearTransformations() {
		hasTransform = false;
		hasTexTransform = false;
		transformations = new Transformation[6];
		transformations2 = new Transformation[3];
	}
	
	/**
	 * Method called each frame to display the 3D scene, collecting the debug statistics
	 * and drawing the bounding volumes.
	 * @param gl The {@link GL10} interface.
	 */
	protected final void debugDraw(GL10 gl) {
		// Hidden or culled nodes skip their whole subtree, and their statistics are not counted.
		if(!isInView || !visible) return;
		
		// Update the statistic quantities of this node (only for debugging purposes).
		SceneGraph.tempVisibleNodes++;
		for(int i = 0; i < renderStates.length; i++)
			if(renderStates[i] != null)
				SceneGraph.tempRenderStates++;
		
		for(int i = 0; i < transformations.length; i++)
			if(transformations[i] != null)
				SceneGraph.tempTransformations++;
		
		final boolean updateRenderStates	         = hasRS;
		final boolean updateModelView		         = hasTransform;
		final boolean updateTextureTransformations	 = hasTexTransform;
		final RenderState[] auxRS                    = renderStates;
		final ArrayList<Node> cs                     = children;
		final ArrayList<BoundingVolume> bounds       = this.bounds;
		final Geom geom                              = this.geom;
		
		// Pushes the render-states in the global RS-Stack.
		if(updateRenderStates) 		  RSStackHandler.pushState(auxRS);
		
		// Pushes the old model-view matrix if a transformation is to apply.
		if(updateModelView) 		  gl.glPushMatrix();
	
		// Pushes the texture matrix for the texture transformations.
		if(updateTextureTransformations) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPushMatrix();
			// Restoring the matrix to the default mode.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		
		if(geom != null) {
			SceneGraph.tempTriangles += geom.getTriangleCount();
			SceneGraph.tempVertex    += geom.getVertexCount();
			
			if(geom instanceof Sprite) {
				final Sprite spr = (Sprite)geom;
				final TextureState tbs = (TextureState)auxRS[TEXTURE_STATE];
				// A sprite with no synchronization source runs its own animation; otherwise it
				// follows the one it is synchronized with.
				if(spr.isSynchronized() == null) spr.animate(tbs);
				else spr.synchronize(tbs);
			}
			
			geom.drawGeom(gl, updateRenderStates ? auxRS : null, updateModelView ? transformations : null, 
						  updateTextureTransformations ? transformations2 : null, true);
		}
		else {
		   if(updateRenderStates) 	   applyRenderStates(gl);
		   // The full set including self transformations is used here so that mModelView matches
		   // this node for drawing the bounds below. applyAllTransformations pops the self part
		   // again.
		   if(updateModelView) 	 	   applyAllTransformations(gl);
		   else							   SceneGraph.mg.getCurrentModelView(gl);
		   if(updateTextureTransformations) applyTextureTransformations(gl);
		}
		
		final int size2                    = bounds.size();
		for(int i = 0; i < size2; i++) {
			BoundingVolume b = bounds.get(i);
			final int showMode = b.getShowMode();
			// 1: always shown; 0: shown only when the bounding display is on; 2: never shown.
			if(showMode != BoundingVolume.SHOW_NEVER && (showMode == BoundingVolume.SHOW_ALWAYS || (showMode == BoundingVolume.SHOW_DEBUG_ONLY && SceneGraph.showBounding)))
			   b.drawBounding(gl, SceneGraph.mg.mModelView);
		}
		
		final int size3                    = cs.size();
		for(int i = 0; i < size3; i++)  cs.get(i).debugDraw(gl);
		
		// Restores the last set of the render-states used.
		if(updateRenderStates) RSStackHandler.popState(gl);
		
		// Restores the last model-view matrix.
		if(updateModelView)    gl.glPopMatrix();
		
		// Restores the previous texture matrix.
		if(updateTextureTransformations) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		
		// Updates the statistic quantities if this is the root node.
		if(this == SceneGraph.root) {
			SceneGraph.NUM_VISIBLE_NODES      = SceneGraph.tempVisibleNodes;
			SceneGraph.NUM_RENDERSTATES       = SceneGraph.tempRenderStates;
			SceneGraph.NUM_TRIANGLES          = SceneGraph.tempTriangles;
			SceneGraph.NUM_VERTEX             = SceneGraph.tempVertex;
			SceneGraph.NUM_TRANSFORMATIONS    = SceneGraph.tempTransformations;
		}
	}
	
	/**
	 * Deletes the whole tree of this node and its children.
	 * If the current geometry is a sprite, it will be automatically cleaned-up.
	 * <p><b>Note:</b> If the node is the root, all the node-children are deleted, while the root itself is preserved but cleared. All the associated data to the scene is cleared.</p> 
	 */
	public final void deleteNode() {
		final ArrayList<Node> cs = children;
		
		final int size = cs.size();
		// Each child removes itself from this list through removeChild, so index 0 is always the
		// next child.
		for(int i = 0; i < size; i++) cs.get(0).deleteNode();
		
		// The root is cleared but kept. Any other node leaves through its parent, and a detached
		// node clears itself.
		if(this == SceneGraph.root) {
		   clearNode(false);
		   clearSceneData();
		   clearCollisionData();
		}
		else if(parent != null) parent.removeChild(this);
		else clearNode();
	}
	
	/**
	 * This method removes the current node from the direct line of parents.
	 * @return <code>true</code> if the node is removed from the current parent-node, <code>false</code> else.
	 */
	public final boolean detachNode() {
		if(parent==null) return false;
		
		// The parent link is cut only if the node really was in the parent's list.
		if(parent.children.remove(this)) {
			parent.setNodesToUpdate(false);
			parent=null;
		    return true;
		}
		return false;
	}
	
	/**
	 * Method called each frame to display the 3D scene, if the debug-render is not required.
	 * @param gl The {@link GL10} interface.
	 */
	protected final void draw(GL10 gl) {
		if(!isInView || !visible) return;
		
		final boolean updateRenderStates	         = hasRS;
		final boolean updateModelView		         = hasTransform;
		final boolean updateTextureTransformations	 = hasTexTransform;
		final RenderState[] auxRS                    = renderStates;
		final ArrayList<Node> cs                     = children;
		final Geom geom      					     = this.geom;
		
		if(updateRenderStates) RSStackHandler.pushState(auxRS);
		// A node without geometry applies only slots 3 to 5, so it needs the push only when one of
		// them is set. The push and pop conditions must stay the same, or the matrix stack gets out
		// of balance.
		if(updateModelView && 
		  (geom != null || (transformations[3] != null ||
			  				transformations[4] != null ||
			  				transformations[5] != null))) gl.glPushMatrix();
		if(updateTextureTransformations) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPushMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);  // restoring the matrix to the default mode
		}
		
		if(geom != null) {
			if(geom instanceof Sprite) {
				final Sprite spr=(Sprite)geom;
				final TextureState tbs=(TextureState) auxRS[TEXTURE_STATE];
				if(spr.isSynchronized() == null) spr.animate(tbs);
				else spr.synchronize(tbs);
			}
			geom.drawGeom(gl, updateRenderStates ? auxRS : null, updateModelView ? transformations : null, 
						  updateTextureTransformations ? transformations2 : null, false);
		}
		else {
		   // Geometry-less nodes apply only the slots the children should inherit.
		   if(updateRenderStates) applyRenderStates(gl);
		   if(updateModelView) 	  applyTransformations(gl);
		   if(updateTextureTransformations) applyTextureTransformations(gl);
		}
		
		final int size3      = cs.size();
		for(int i = 0; i < size3; i++) cs.get(i).draw(gl); 
		
		if(updateRenderStates)  RSStackHandler.popState(gl);
		if(updateModelView && 
		  (geom != null || (transformations[3] != null ||
			  			    transformations[4] != null ||
			  			    transformations[5] != null)))  gl.glPopMatrix();
		if(updateTextureTransformations) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
	}
	
	/**
	 * Enables/Disables the gravity-component to this node.
	 * @param enable If <code>true</code> the node is added to the gravity-nodes of the scene. 
	               Otherwise it is removed.
	 */
	public final void enableGravity(boolean enable) {
		Bundle b = new Bundle();
		if(enable) {
			b.putString("operation", "ADD gravity-node");
			engineTags.putBoolean("gravity-enable", true);
		}
		else {
			b.putString("operation", "REMOVE gravity-node");
			engineTags.putBoolean("gravity-enable", false);
		}
		b.putSerializable("node", this);
		Messenger.send("SceneTask-request", b);
	}

	/**
	 * Find a specific bound, given as parameter.
	 * @return The {@link BoundingVolume} correspondent to the bounding volume given as input.
	 */
	public final BoundingVolume findBound(BoundingVolume bound) {
		final int size = bounds.size();
		BoundingVolume b;
		for(int i = 0; i < size; i++) {
			b = bounds.get(i);
			if(b == bound) return b;
		}
		return null;
	}
	
	/**
	 * Find the bounding volume of this node with the given name.
	 * @param name The name to search, given as {@link String}.
	 * @return The {@link BoundingVolume} correspondent to the name given as input.
	 */
	public final BoundingVolume findBoundByName(String name) {
		final int size = bounds.size();
		BoundingVolume b;
		for(int i = 0; i < size; i++) {
			b = bounds.get(i);
			if(b.getName().equals(name)) return b;
		}
		return null;
	}
	
	/**
	 * Find the bounding volume of this node with the given tag.
	 * 
	 * @param tag The tag name.
	 * @return The {@link BoundingVolume} if the tag is found inside this node,
	 *         {@code null} otherwise.
	 */
	public final BoundingVolume findBoundByTag(String tag) {
		final int size = bounds.size();
		BoundingVolume b;
		for(int i = 0; i < size; i++) {
			b = bounds.get(i);
			if(b.hasTag(tag)) return b;
		}
		return null;
	}
	
	/**
	 * Finds the first geometry which has the given name, in this node or in its children.
	 * @param name The name to search
	 * @return The geometry; If not found, returns <b>null</b>.
	 */
	public final Geom findGeom(String name) {
		if(name == null) return null;
		Geom g = getGeom();
		if(g != null && g.getName().equals(name)) return g;
		
		Geom geom=null;
		
		final int size2 = children.size();
		for(int i=0;i<size2; i++) {
			geom = children.get(i).findGeom(name);
			if(geom != null) return geom; 
		}
		
		return null;
	}
	
	/**
	 * Finds the first node that has the given name, starting from this node.
	 * @param name The name to search
	 * @return The node found; If not found, {@code null} is returned.
	 */
	public final Node findNode(String name) {
		if(name == null) return null;
		
		if(nodeName.equals(name)) return this;
		
		Node child = null;
		
		final int size = children.size();
		for(int i = 0; i < size; i++) {
			child = children.get(i).findNode(name);
			if(child != null) return child; 
		}
		
		return null;
	}
	
	/**
	 * Find a specific node given as parameter in this node and its children.
	 * @param node The node that must be checked.
	 * @return <code>true</code> if the node given as parameter is in the graph, <code>false</code> else.
	 */
	public final boolean findNode(Node node) {
		if(node == null) return false;
		
		if(this == node) return true;
		
		boolean b = false;
		
		final int size2 = children.size();
		for(int i=0;i<size2; i++) {
			b = children.get(i).findNode(node);
			if(b) return b; 
		}
		return b;
	}
	
	/**
	 * Finds the first node that has the given tag inside its tag-list.
	 * 
	 * @param tag The tag to find in the node-graph.
	 * 
	 * @return The node that have the given tag;
	 *         If not found, {@code null} is returned.
	 */
	public final Node findNodeByTag(String tag) {
		if(tag == null) return null;
		
		if(this.hasTag(tag)) return this;
		
		Node child = null;
		
		final int size = children.size();
		for(int i = 0; i < size; i++) {
			child = children.get(i).findNodeByTag(tag);
			if(child != null) return child; 
		}
		
		return null;
	}
	
	/**
	 * Finds the first occurrence of a render-state index starting from this node
	 * and going up step by step in the graph of parents.
	 * This is a "bottom-up" method.
	 * @param renderStateIndex The render-state to find.
	 * @return The render-state if found, <b>null</b> else.
	 */
	public final RenderState findRenderStateBU(int renderStateIndex) {
		// Get the i-th render-state of the current node.
		RenderState rs = getRenderState(renderStateIndex);
		// The search climbs to the root; null means no ancestor has this state.
		if(rs == null) { 
              // The i-th render-state is missed; go up a step.
			  if(parent != null) rs = parent.findRenderStateBU(renderStateIndex);
			  else			 	 rs = null; // There is no more parent to check => the renderstate is lost.
		}
		
		return rs;
    }
	
	
	
	/**
	 * Finds the first occurrence of a render-state of the given type (index) starting from the current node
	 * and looking in the children.
	 * @param renderStateIndex The render-state to search.
	 * @return The render-state, or {@code null} if not found.
	 */
	public final RenderState findRenderStateTD(int renderStateIndex) {
		// Get the i-th render-state of the current node.
		RenderState rs = getRenderState(renderStateIndex);
		
		if(rs == null) { 
	      // The i-th render-state is missed; search in the children of the current node.
	      ArrayList<Node> cs = children;
	      final int size = cs.size();
	      
	      for(int i = 0; i < size; i++) {
	    	  RenderState found = cs.get(i).findRenderStateTD(renderStateIndex);
	    	  if(found != null) return found;
	      }
	      
	      rs = null;
		}
		return rs;
	}

	/**
	 * Flattens the current node geometry, so it is directly transformed accordingly to the transformations
	 * of this node.
	 */
	public final void flattenGeom() {
		if(geom != null) geom.flatten(transformations);
	}
	
	/**
	 * Returns the absolute position of this node in the 3D space.
	 * <p><code style="color: rgb(200, 0, 0)"> (x, y, z) = newPosition</code></p>
	 * @return The absolute position of this node: it's always a three-elements array with [0 = x; 1 = y, 2 = z].
	 */
	public final float[] getAbsolutePosition() {
		// Pending bound updates run first, so the position returned is current and not from the
		// last frame.
		SceneGraph.applyBoundsTransformations();
		return nodeBound.finalPosition;
	}
	
	/**
	 * Retrieves one of the {@code boolean}-values linked to each {@code String} given.
	 * @param name The name of the key related to the value to retrieve.
	 * @return The value.
	 */
	public final boolean getBooleanTagValue(String name) {
		return tags.getBoolean(name);
	}
	
	/**
	 * Return all the bounding-volumes of this node.
	 * @return A copy of the list of all the bounding-volumes of this node; If empty, an empty list is returned.
	 */
	@SuppressWarnings("unchecked")
	public final ArrayList<BoundingVolume> getBounds() {
		// A shallow copy is returned, so callers can change the list but share the bounding-volume
		// objects.
		return (ArrayList<BoundingVolume>) bounds.clone();
	}
	
	/**
	 * Return the children node with the given name.
	 * @param name The name of the specific children to find.
	 * @return A reference to the child node; If no child is found, the method returns null.
	 */
	public final Node getChild(String name) {
		final int size = children.size();
		Node child;
		for(int i = 0; i < size; i++) {
			child = children.get(i);
			if(child.getName().equals(name)) return child;
		}
		return null;
	}
	
	public final ArrayList<Node> getChildren() {
		@SuppressWarnings("unchecked")
		final ArrayList<Node> c = (ArrayList<Node>) children.clone();
		return c;
	}   
	
	/**
	 * Retrieves one of the {@code float}-values linked to each {@code String} given.
	 * @param name The name of the key related to the value to retrieve.
	 * @return The value.
	 */
	public final float getFloatTagValue(String name) {
		return tags.getFloat(name);
	}
	
	public final Geom getGeom() {
		return geom;
	}
	
	/**
	 * Returns the current gravity-mode of this node.
	 * @return The gravity-mode relative to this node.
	 */
	public final int getGravityMode() {
		return engineTags.getInt("gravity-mode");
	}
	
	/**
   * Returns the threshold-value associated to the gravity-mode.
   * @return The threshold-value.
   */
  public final float getGravityThreshold() {
    return engineTags.getFloat("gravity-threshold");
  }
	
	/**
	 * Returns the current gravity-value of this node, if defined.
	 * @return The gravity-value.
	 */
	public final float getGravityValue() {
		return engineTags.getFloat("gravity-value");
	}
	
	/**
	 * Returns how many instances of the given {@link Geom} this node
	 * and all its children use.
	 * 
	 * @param g The geometry to check.
	 * @return The number of instances.
	 */
	public final int getInstanceCount(Geom g) {
		// The comparison is by reference, so only the same Geom instance counts.
		int count = geom == g ? 1 : 0;
		
		final int size = children.size();
		for(int i = 0; i < size; i++)
			count += children.get(i).getInstanceCount(g);
		
		return count;
	}
	
	/**
	 * Retrieves one of the {@code int}-values linked to each {@code String} given.
	 * @param name The name of the key related to the value to retrieve.
	 * @return The value.
	 */
	public final int getIntTagValue(String name) {
		return tags.getInt(name);
	}
	
	public final String getName() {
		return nodeName;
	}
	
	/**
	 * Returns the super-bounding volume of this node.
	 * @return The node super-bounding volume.
	 */
	public final BoundingVolume getNodeBound() {
		return nodeBound;
	}
	
	public final Node getParent() {
		return parent;
	}
	
	/**
	 * Returns the position of this node <b>without considering the parent's coordinate system</b>,
	 * as a three-elements vector (x, y, z).
	 * <p> <code style="color: rgb(200, 0, 0)">Vector3 newPosition = {x, y, z} </code>
	 * @return The current node position; If the position was never changed from defaults, {@code [0, 0, 0]} is returned.
	 */
	public final float[] getPosition() {
		// This is slot 3, the translation the children inherit. The self-translation in slot 2 is
		// read by getSelfPosition.
		return transformations[3] == null ? new float[]{0,0,0} : ((Translation)transformations[3]).getTranslation();
	}
	
	/**
	 * Returns the specific render-state of this node at position i.
	 * @param renderStateIndex The position of the render-state to search for.
	 * @return The requested render-state, if found and not null, {@code null} else.
	 */
	public final RenderState getRenderState(int renderStateIndex) {
		if(renderStateIndex < 0 || renderStateIndex >= renderStates.length) return null;
		return renderStates[renderStateIndex];
	}
	
	/**
	 * Returns all the render-states of this node.
	 * @return A copy of the render-states array of this node.
	 */
	public final RenderState[] getRenderStates() {
		// The array is cloned, but its states are shared with this node.
		return renderStates.clone();
	}
	
	/**
	 * Returns the rotation angle of this node (x, y, z axes) <b>without considering the parent's coordinate system</b>.
	 * If the rotation was never set from defaults, {@code [0, 0, 0]} is returned
	 * @return The current rotation angle value.
	 */
	public final float[] getRotation() {
		return transformations[4] == null ? new float[]{0,0,0} : ((Rotation)transformations[4]).getRotation();
	}
	
	/**
	 * Returns the scale factor for each axis (x, y, z) applied to this node <b>without considering the parent's coordinate system</b>.
	 * If the scale was never set from defaults, {@code [1, 1, 1]} is returned.
	 * @return The current scale factors.
	 */
	public final float[] getScale() {
		return transformations[5] == null ? new float[]{1,1,1} : ((Scale)transformations[5]).getScale();
	}
	
	/**
	 * Returns the self-position of this node, as a three-elements vector (x, y, z).
	 * <p> <code style="color: rgb(200, 0, 0)">Vector3 newPosition = {x, y, z} </code>
	 * @return The self-position of this node;
	 * 		   If it was never set from defaults, {@code [0, 0, 0]} is returned.
	 */
	public final float[] getSelfPosition() {
		return transformations[2] == null ? new float[]{0,0,0} : ((Translation)transformations[2]).getTranslation();
	}
	
	/**
	 * Returns the self-rotation angle of this node (x, y, z axes).
	 * @return The current self-rotation angle value;
	 * 		   If it was never set from defaults, {@code [0, 0, 0]} is returned.
	 */
	public final float[] getSelfRotation() {
		return transformations[1] == null ? new float[]{0,0,0} : ((Rotation)transformations[1]).getRotation();
	}
	
	/**
	 * Returns the self-scale factor for each axis (x, y, z) applied to this node.
	 * @return The current self-scale factors;
	 * 		   If they were never set from defaults, {@code [1, 1, 1]} is returned.
	 */
	public final float[] getSelfScale() {
		return transformations[0] == null ? new float[]{1,1,1}: ((Scale)transformations[0]).getScale();
	}
	
	/**
	 * Retrieves the value linked to the {@code String} given, as text (a number or a {@code boolean} tag gives its text).
	 * @param name The name of the key related to the value to retrieve.
	 * @return The value; {@code null} if no tag has this name.
	 */
	public final String getStringTagValue(String name) {
		return tags.containsKey(name) ? String.valueOf(tags.get(name)) : null;
	}
	
	/**
	 * Returns all the tag associated to this {@link Node}.
	 * @return The tags.
	 */
	public final Set<String> getTags() {
		return tags.keySet();
	}
	
	/**
	 * Returns a reference to the texture {@code object} of this node, at the given index.
	 * @param index The index used to reference the {@link Texture} 
	 *              which must be returned from the {@link TextureState}.
	 * @return The texture object.
	 */
	public final Texture getTexture(int index) {
		return renderStates[TEXTURE_STATE] == null ? null : ((TextureState)renderStates[TEXTURE_STATE]).findTexture(index);
	}
	
	/**
	 * Checks if the tag, passed as a {@code String}, is associated to this {@link Node}.
	 * @param tag The tag to check.
	 * @return {@code true} if the tag is associated to this {@link Node},
	 *         {@code false} otherwise.
	 */
	public final boolean hasTag(String tag) {
		return tags.containsKey(tag);
	}
	
	/**
	 * Hides the current node in the following frames.
	 */
	public final void hide() {
		visible = false;
		final int size = children.size();
		for(int i = 0; i < size; i++) children.get(i).hide();
	}
    
	/**
	 * Returns if the gravity-component is enabled for this node.
	 * @return {@code true} if the gravity-component is enabled, {@code false} otherwise.
	 */
	public boolean isGravityEnabled() {
		return engineTags.getBoolean("gravity-enable");
	}
	
	/**
	 * Check if the current node is visible by the camera.
	 * @return <code>true</code> if the node is currently visible by the camera.
	 */
	public final boolean isInView() {
		return isInView;
	}
	
	/**
	 * Checks if the current node is set as visible.
	 * @return <code>true</code> if the node is visible, <code>false</code> else.
	 */
	public final boolean isVisible() {
		return visible;
	}
	
	/**
	 * Counts the nodes of the scene-graph for the statistics; on the root, the total
	 * is published and the per-frame counters are reset.
	 */
	protected final void nodeCount() {
		SceneGraph.tempNodes++;
		final ArrayList<Node> cs = children;
		final int size = cs.size();
		for(int i = 0; i < size; i++) cs.get(i).nodeCount();
		
		// The per-frame counters are reset here, so nodeCount must run before debugDraw in each
		// frame.
		if(this == SceneGraph.root) {
			SceneGraph.NUM_NODES              = SceneGraph.tempNodes;
			SceneGraph.NUM_VISIBLE_NODES      = 0;
			SceneGraph.NUM_RENDERSTATES       = 0;
			SceneGraph.NUM_TRIANGLES          = 0;
			SceneGraph.NUM_VERTEX             = 0;
			SceneGraph.NUM_TRANSFORMATIONS    = 0;
			SceneGraph.tempNodes              = 0;
			SceneGraph.tempVisibleNodes       = 0;
			SceneGraph.tempRenderStates       = 0;
			SceneGraph.tempTriangles          = 0;
			SceneGraph.tempVertex             = 0;
			SceneGraph.tempTransformations    = 0;
		}
	}

	/**
	 * Removes the given {@link BoundingVolume} from this node.
	 * @param b The bounding-volume to remove.
	 */
	public final void removeBound(BoundingVolume b) {
		if(!bounds.contains(b)) return;
		
		bounds.remove(b);
		Bundle bund = new Bundle();
		bund.putString("operation", "REMOVE collider");
		bund.putSerializable("bounding", b);
		Messenger.send("CollisionTask-request", bund);
		setNodesToUpdate(false);
	}
	
	/**
	 * Removes a specific children from the list of children.
	 * @param node The child node to remove.
	 * @return <code>true</code> if the child is removed correctly, <code>false</code> else.
	 */
	public final boolean removeChild(Node node) {
		if(!children.remove(node)) return false;
		
		setNodesToUpdate(false);
		
		// re-attaching the node-children to the father
		ArrayList<Node> cs   = node.children;
				
		int size = cs.size();
		while(size > 0) {
				Node n = cs.get(0);
				// A child counts down only if it actually left the removed node, so the loop ends
				// once every grandchild has moved to this node.
				if(n.detachNode()) size--;
				n.attachNode(this);
		}
		// The removed node is cleared only after its children have moved, so they are not wiped
		// with it.
		node.clearNode();
		return true;
	}
	
	/**
	 * Removes the first child that has the given name.
	 * @param name The name to search in the list of children.
	 * @return <code>true</code> if a child is removed, <code>false</code> else.
	 */
	public final boolean removeChild(String name) {
		Node child;
		// children.size() is read on every pass, because one removal changes it.
		for(int j = 0; j < children.size(); j++) {
			child = children.get(j);

			if(child.getName().equals(name) && children.remove(child)) {
			   setNodesToUpdate(false);
			   
			   // re-attach the node-children to the father
			   ArrayList<Node> cs   = child.children;
					
			   int size = cs.size();
			   while(size > 0) {
					Node n = cs.get(0);
					if(n.detachNode()) size--;
					n.attachNode(this);
			   }
			   child.clearNode();
			   return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes the geometry associated to this node.
	 * 
	 * @return A reference to the removed geometry, otherwise, if no geometry is linked to this node, it returns <b>null</b>.
	 */
	public final Geom removeGeom() {
		if(geom == null) return null;
		Geom g = geom;
		geom = null;
		return g;
	}
	
	/**
	 * Sends a request to remove the given {@link Interval}.
	 * @param inter The interval to remove.
	 * @param doCleanup The cleanup flag sent with the request.
	 */
	public final void removeInterval(Interval inter, boolean doCleanup) {
		Bundle b = new Bundle();
		b.putString("operation", "REMOVE interval");
		b.putSerializable("interval", inter);
		b.putBoolean("doCleanup", doCleanup);
		Messenger.send("SceneTask-request", b);
	}
	
	/**
	 * Removes a specific tag from the maps, if found.
	 * @param name The name of the tag to remove.
	 */
	public final void removeTag(String name) {
		tags.remove(name);
	}
	
	/**
	 * Removes a specific texture from the association list.
	 * @param index The index of the texture to remove.
	 */
	public final void removeTexture(int index) {
		if(renderStates[TEXTURE_STATE] != null)
			((TextureState)renderStates[TEXTURE_STATE]).removeTexture(index);
	}
	
	/**
	 * Selects the active texture to use, using its index.
	 * @param index The index of the texture to set as the active texture to use for the current node.
	 * @return {@code true} if a texture with the given index is found to be selected, {@code false} otherwise.
	 */
	public final boolean selectActiveTexture(int index) {
		return renderStates[TEXTURE_STATE] == null ? false : ((TextureState)renderStates[TEXTURE_STATE]).selectActiveTexture(index);
	}
	
	/**
	 * Translates the node in order to set its final absolute position to {@code (x, y, z)}.
	 * @param newX The final absolute x position of the node.
	 * @param newY The final absolute y position of the node.
	 * @param newZ The final absolute z position of the node.
	 */
	public final void setAbsolutePosition(float newX, float newY, float newZ) {
		// The scratch array gathers slot-3 translations from this node up to the root; rotations
		// and scales are not counted. For example, if the sum is 5 and 8 is wanted, 3 is added.
		computeAbsoluteTranslation(absoluteTranslation);
		if(transformations[3] == null) {
			transformations[3] = new Translation(false, newX - absoluteTranslation[0], newY - absoluteTranslation[1], newZ - absoluteTranslation[2]);
			hasTransform = true;
		} 
		else ((Translation)transformations[3]).addXYZTranslation(newX - absoluteTranslation[0], newY - absoluteTranslation[1], newZ - absoluteTranslation[2]);
		// The self-translation is dropped so it cannot shift the node away from the requested
		// position.
		if(transformations[2] != null) transformations[2] = null;
		
		setNodesToUpdate(false);
		// The scratch array is zeroed because computeAbsoluteTranslation adds to it instead of
		// overwriting.
		absoluteTranslation[0] = 0.0f;
		absoluteTranslation[1] = 0.0f;
		absoluteTranslation[2] = 0.0f;
	}
	
	/**
	 * Sets the default anti-aliasing state of this node.
	 */
	public final void setAntialiasing() {
		if(renderStates[MULTISAMPLE_STATE] == null) {
			renderStates[MULTISAMPLE_STATE] = new MultiSampleState();
			hasRS = true;
		}
		else ((MultiSampleState)renderStates[MULTISAMPLE_STATE]).setAntialiasing(false, false, false);
	}
	
	/**
	 * Set default background color as black with alpha 1.0 and clear depth 1.0.
	 */
	public final void setBackgroundColor() {
		if(renderStates[CLEAR_STATE] == null) {
			renderStates[CLEAR_STATE] = new ClearState();
			hasRS = true;
		}
		else     ((ClearState)renderStates[CLEAR_STATE]).setClearing(0, 0, 0, 1, 1);
	}
	
	/**
	 * Set the given color as background.
	 * @param red   The red component to set to the background.
	 * @param green The green component to set to the background.
	 * @param blue  The blue component to set to the background.
	 * @param alpha The alpha component to set to the background.
	 */
	public final void setBackgroundColor(float red, float green, float blue, float alpha) {
		if(renderStates[CLEAR_STATE] == null) {
			renderStates[CLEAR_STATE] = new ClearState(red, green, blue, alpha);
			hasRS = true;
		}
		else     ((ClearState)renderStates[CLEAR_STATE]).setClearColor(red, green, blue, alpha);
	}

	/**
	 * Sets a new {@link BoundingVolume} to this node. If the bounding volume is collidable (type 0),
	 * a {@link Collider} is registered for it.
	 * @param bound The bounding-volume to add.
	 */
	public final void setBound(BoundingVolume bound) {
		if(bound == null ) return;
		
		bounds.add(bound);
		// Only type 0 bounds are registered for collision; other types are stored for size and
		// display only.
		if(bound.getType() == BoundingVolume.DYNAMIC) { 
			Collider c = new Collider(this, bound);
			Bundle b = new Bundle();
			b.putString("operation", "ADD collider");
			b.putSerializable("collider", c);
			Messenger.send("CollisionTask-request", b);
		}
		setNodesToUpdate(false);
	}
	
	/**
	 * Changes the {@link BoundingVolume} type, removing the bounding volume and adding it again
	 * with the new type.
	 * 
	 * @param oldBound The old bounding volume to change.
	 * @param newType The new type of the bounding volume used.
	 */
	public final void setBoundType(BoundingVolume oldBound, int newType) {
		 BoundingVolume bound = findBound(oldBound);
		if(bound != null) {
			// Removing the volume and adding it back sends the right collider request for the new
			// type.
			removeBound(bound);
			oldBound.setType(newType);
			setBound(oldBound);
		}
	}
	
	/**
	 * Creates a new {@link BBox} bounding volume and sets it to this node.
	 * The {@link Geom} must be a {@link Tile3D} in order to use this method.
	 * 
	 * @param type The type of the bounding volume; type 0 registers a {@link Collider}.
	 * @param name The bounding-box name.
	 */
	public final void setBoundingBox(int type, String name) {
		if(geom == null) return;
		if(!(geom instanceof Tile3D)) return;
		
		final FloatBuffer vertexBuffer = geom.getVertexData();
		final float[] vs = {vertexBuffer.get(6), vertexBuffer.get(7), vertexBuffer.get(8)};
		
		BBox bBox = new BBox(type, name, vs[0], vs[1], vs[2]);
		bounds.add(bBox);
		if(type == BoundingVolume.DYNAMIC) { 
			Collider c = new Collider(this, bBox);
			Bundle b = new Bundle();
			b.putString("operation", "ADD collider");
			b.putSerializable("collider", c);
			Messenger.send("CollisionTask-request", b);
		}
		setNodesToUpdate(false);
	}
	
	/**
	 * Creates a new {@link BQuad} bounding volume and sets it to this node.
	 * The {@link Geom} must be a {@link Quad} object in order to use this method.
	 * 
	 * @param type The type of the bounding volume; type 0 registers a {@link Collider}.
	 * @param name The bounding-quad name.
	 */
	public final void setBoundingQuad(int type, String name) {
		if(geom == null) return;
		
		BQuad bQuad = null;
		if(geom instanceof Quad) {
			final FloatBuffer vertexBuffer = geom.getVertexData();
			final float[] vs = {vertexBuffer.get(6), vertexBuffer.get(7)};
			bQuad = new BQuad(type, name, vs[0], vs[1]);
		}
		
		if(bQuad != null) {
			bounds.add(bQuad);
			if(type == BoundingVolume.DYNAMIC) { 
				Collider c = new Collider(this, bQuad);
				Bundle b = new Bundle();
				b.putString("operation", "ADD collider");
				b.putSerializable("collider", c);
				Messenger.send("CollisionTask-request", b);
			}
			setNodesToUpdate(false);
		}
	}
	
	/**
	 * Creates a new {@link BSphere} bounding volume and sets it to this node. The method automatically picks up the radius of the sphere
	 * from the geometry, which must be a {@link Tile3D}, {@link Quad}, {@link Triangle} or {@link Sphere}; otherwise nothing is done.
	 * 
	 * @param type The type of the bounding volume; type 0 registers a {@link Collider}.
	 * @param name The bounding-sphere name.
	 */
	public final void setBoundingSphere(int type, String name) {
		if(geom == null) return;
		
		BSphere bSphere = null;
		if(geom instanceof Tile3D) {
			final FloatBuffer vertexBuffer = geom.getVertexData();
			final float[] vs = {vertexBuffer.get(6), vertexBuffer.get(7), vertexBuffer.get(8)};
			final float[] distance = {0,0,0};
            distance[0] = new Point3D(0,0,0).getDistanceFrom(vs[0], vs[1], vs[2]);
            bSphere = new BSphere(type, name, distance[0]);
		}
		else if (geom instanceof Quad) {
			final FloatBuffer vertexBuffer = geom.getVertexData();
			final float[] vs = {vertexBuffer.get(6), vertexBuffer.get(7), vertexBuffer.get(8)};
			final float[] distance = {0,0,0};
            distance[0] = new Point3D(0,0,0).getDistanceFrom(vs[0], vs[1], vs[2]);
            bSphere = new BSphere(type, name, distance[0]);
		}
		else if (geom instanceof Triangle) {
			final FloatBuffer vertexBuffer = geom.getVertexData();
			final float[] vs = {vertexBuffer.get(3), vertexBuffer.get(4), vertexBuffer.get(5)};
			final float[] distance = {0,0,0};
            distance[0] = new Point3D(0,0,0).getDistanceFrom(vs[0], vs[1], vs[2]);
            bSphere = new BSphere(type, name, distance[0]);
		}
		else if (geom instanceof Sphere) {
			bSphere = new  BSphere(type, name, ((Sphere)geom).getRay());
		}
		
		if(bSphere != null) {
			bounds.add(bSphere);
			if(type == BoundingVolume.DYNAMIC) { 
				Collider c = new Collider(this, bSphere);
				Bundle b = new Bundle();
				b.putString("operation", "ADD collider");
				b.putSerializable("collider", c);
				Messenger.send("CollisionTask-request", b);
			}
			setNodesToUpdate(false);
		}
	}
	
	/**
	 * Adds a set of {@link BoundingVolume} objects to this node; for each collidable one (type 0) a {@link Collider} is registered.
	 * <p> <b>Note:</b> If this method is called more than one time, there is the risk to add twice the same bounding-volume.</p>
	 * @param newBounds The bounding-volumes to add.
	 */
	public final void setBounds(ArrayList<BoundingVolume> newBounds) {
		if(newBounds==null || newBounds.size() == 0) return;
		
		final int size = newBounds.size();
		for(int i = 0; i < size; i++) {
			final BoundingVolume bound = newBounds.get(i);
			bounds.add(bound);
			if(bound.getType() == BoundingVolume.DYNAMIC) { 
				Collider c = new Collider(this, bound);
				Bundle b = new Bundle();
				b.putString("operation", "ADD collider");
				b.putSerializable("collider", c);
				Messenger.send("CollisionTask-request", b);
			}
		}
		setNodesToUpdate(false);
	}
	
	
	
	/**
	 * Sets the clear depth. If no {@link ClearState} exists yet, one is created with a black clear color.
	 * @param depth The clear depth.
	 */
	public final void setClearDepth(float depth) {
		if(renderStates[CLEAR_STATE] == null) {
			renderStates[CLEAR_STATE] = new ClearState(0,0,0,1, depth);
			hasRS = true;
		}
		else     ((ClearState)renderStates[CLEAR_STATE]).setClearDepth(depth);
	}
	
	/**
	 * Sets the default color to this node; a previous multi-color is cleared.
	 */
	public final void setColor() {
		if(renderStates[COLOR_STATE] == null) {
			renderStates[COLOR_STATE] = new MultiColorState();
			hasRS = true;
		}
		else {
			// A flat color replaces any per-vertex colors, so those are cleared first.
			if(((MultiColorState)renderStates[COLOR_STATE]).isMultiColored())
			   ((MultiColorState)renderStates[COLOR_STATE]).clearMultiColors();
			
			((ColorState)renderStates[COLOR_STATE]).setColor(ColorState.COLOR_WHITE);
		}
	}
	
	/**
	 * This method sets the flat color given by R-G-B-A components.</br>
	 * Only one color can be assigned to a geometry.</br>
	 * If a multi-color is previously set, it will be deleted.</br>
	 * Ranges of values are between [0.0 and 1.0]
	 * @param red   Normalized red component of the flat color.
	 * @param green Normalized green component of the flat color.
	 * @param blue  Normalized blue component of the flat color.
	 * @param alpha Normalized alpha component of the flat color.
	 */
	public final void setColor(float red, float green, float blue, float alpha) {
		if(renderStates[COLOR_STATE] == null) {
			renderStates[COLOR_STATE] = new MultiColorState(red, green, blue, alpha);
			hasRS = true;
		}
		else  {
			if(((MultiColorState)renderStates[COLOR_STATE]).isMultiColored())
			   ((MultiColorState)renderStates[COLOR_STATE]).clearMultiColors();
			
			((ColorState)renderStates[COLOR_STATE]).setColor(red, green, blue, alpha);
		}
	}
	
	/**
	 * The whole geometry is colored of the given color code (color for all points).
	 * Only one color can be assigned to a geometry. If a multi-color is previously set, it is deleted.
	 * @param color The color code to apply to the current geometry, between 0 and 7. */
	public final void setColor(int color) {
		// Flat color codes run from 0 to 7; any other value is ignored.
		if(color < ColorState.COLOR_RED || color > ColorState.COLOR_BLACK) return;
		if(renderStates[COLOR_STATE] == null) {
			renderStates[COLOR_STATE] = new MultiColorState(color);
			hasRS = true;
		}
		else {
			if(((MultiColorState)renderStates[COLOR_STATE]).isMultiColored())
			   ((MultiColorState)renderStates[COLOR_STATE]).clearMultiColors();
			((ColorState)renderStates[COLOR_STATE]).setColor(color);
		}
	}
	
	/**
	 * Enables the depth-test.
	 */
	public final void setDepthTest() {
		if(renderStates[Z_STATE] == null) {
			renderStates[Z_STATE] = new ZState();
			hasRS = true;
		}
		else ((ZState)renderStates[Z_STATE]).setEnable(true);
	}
	
	/**
	 * Enables/Disables the depth-test.
	 * @param activate if true enables the depth test.
	 */
	public final void setDepthTest(boolean activate) {
		if(renderStates[Z_STATE] == null) {
			renderStates[Z_STATE] = new ZState(activate);
			hasRS = true;
		}
		else ((ZState)renderStates[Z_STATE]).setEnable(activate);
	}

    /**
     * Enables/Disables the dithering for this geometry.
     * @param enable <code>true</code> if the dithering is to be enabled.
     */
    public void setDithering(boolean enable) {
        if(renderStates[COLOR_STATE] == null) {
			renderStates[COLOR_STATE] = new MultiColorState();
			hasRS = true;
        }
        ((MultiColorState)renderStates[COLOR_STATE]).setDithering(enable);
    }
    
	/**
	 * Enables/Disables the single-node edge-smoothing for points and lines.
	 * @param pointsSmooth If enables/disables the edge-smoothing for points.
	 * @param linesSmooth  If enables/disables the edge-smoothing for lines.
	 */
	public final void setEdgeSmoothing(boolean pointsSmooth, boolean linesSmooth) {
		if(renderStates[MULTISAMPLE_STATE] == null) {
			renderStates[MULTISAMPLE_STATE] = new MultiSampleState(false, pointsSmooth, linesSmooth);
			hasRS = true;
		}
		else ((MultiSampleState)renderStates[MULTISAMPLE_STATE]).setEdgeSmoothing(pointsSmooth, linesSmooth);
	}
	
	/**
	 * Sets the default face-culling state of this node; an existing {@link CullState}
	 * is reset with face-culling disabled.
	 */
	public final void setFaceCulling() {
		if(renderStates[CULL_STATE]==null) {
			renderStates[CULL_STATE] = new CullState();
			hasRS = true;
		}
		else              ((CullState)renderStates[CULL_STATE]).setFaceCulling(false, CullState.FACE_CCW, CullState.CULL_BACK);
	}
	
	/**
	 * Enables/Disables the face-culling operation for the current geometry kept in this node.
	 * To be used only for optimization purposes.
	 * @param activate Enables or disables the face-culling.
	 */
	public final void setFaceCulling(boolean activate) {
		if(renderStates[CULL_STATE]==null) {
			renderStates[CULL_STATE] = new CullState(activate);
			hasRS = true;
		}
		else ((CullState)renderStates[CULL_STATE]).setFaceCulling(activate, CullState.FACE_CCW, CullState.CULL_BACK);
	}
	
	/**
	 * This method switches the face culling on/off for the current geometry, sets the type of the face-culling and
	 * specifies the direction of the vertices (<b>counter-clockwise</b> or <b>clockwise</b>) relative to the geometry.
	 * @param activate Enables or disables the face-culling.
	 * @param frontFace The direction of the vertices of the front face.
	 * @param faceToCull The type of the culled face.
	 */
	public final void setFaceCulling(boolean activate, int frontFace, int faceToCull) {
		if(renderStates[CULL_STATE]==null) {
			renderStates[CULL_STATE] = new CullState(activate, frontFace, faceToCull);
			hasRS = true;
		}
		else ((CullState)renderStates[CULL_STATE]).setFaceCulling(activate, frontFace, faceToCull);
	}
	
	/**
	 * Sets the default fog-render-state of this node; an existing {@link FogState}
	 * is reset with the fogging turned off.
	 */
	public final void setFog() {
		if(renderStates[FOG_STATE]==null) {
			renderStates[FOG_STATE] = new FogState();
			hasRS = true;
		}
		else ((FogState) renderStates[FOG_STATE]).setFogging(false, FogState.LINEAR_FOG, 1, 0.0f, 1.0f, new float[] {1.0f, 1.0f, 1.0f, 1.0f});
	}
	
	/**
	 * Enables/Disables the fog support for the current geometry kept in this node, specifying the fog-type and the fog-attributes like density, depth, start and end, the color, etc... 
	 * <p>To understand how to set the other parameter, see:
	 * <a href="http://www.khronos.org/opengles/sdk/1.1/docs/man"> http://www.khronos.org/opengles/sdk/1.1/docs/man</a>
	 * @param activate  Enables or disables the fog-property of the geometry.
     * @param fogMode   The type of the fog-mode code to set.
	 * @param density   Fog density.
	 * @param start     Fog start-depth.
	 * @param end       Fog end-depth.
	 * @param rgba      Fog array-of-4-elements-color:
	 * <pre>            	rgba[0] = Normalized-red-color.
	 * 					rgba[1] = Normalized-green-color.
	 * 					rgba[2] = Normalized-blue-color.
	 * 					rgba[3] = Normalized-alpha-color.
	 * </pre>
	 */
	public final void setFog(boolean activate, int fogMode, float density, float start, float end, float[] rgba) {
		if(renderStates[FOG_STATE] == null) {
			renderStates[FOG_STATE] = new FogState(activate, fogMode, density, start, end, rgba);
			hasRS = true;
		}
		else ((FogState)renderStates[FOG_STATE]).setFogging(activate, fogMode, density, start, end, rgba);
	}
	
	/**
	 * Enables/Disables the fog support for the current geometry kept in this node, specifying the fog-type, the density and the color.
	 * <p>To understand how to set the other parameter, see:
	 * <a href="http://www.khronos.org/opengles/sdk/1.1/docs/man"> http://www.khronos.org/opengles/sdk/1.1/docs/man</a>
	 * @param activate Enables or disables the fog-property of the geometry.
     * @param fogMode  The type of the fog-mode code to set.
	 * @param density  Fog density.
	 * @param rgba     Fog array-of-4-elements-color:
	 *  <pre>          	rgba[0] = Normalized-red-color.
	 *					rgba[1] = Normalized-green-color.
	 * 					rgba[2] = Normalized-blue-color.
	 * 					rgba[3] = Normalized-alpha-color.
	 *</pre>
	 */
	public final void setFog(boolean activate, int fogMode, float density, float[] rgba) {
		if(renderStates[FOG_STATE]==null) {
			renderStates[FOG_STATE] = new FogState(activate, fogMode, density, rgba);
			hasRS = true;
		}
		else ((FogState)renderStates[FOG_STATE]).setFogging(activate, fogMode, density, 0, 1.0f, rgba);
	}
	
	/**
	 * Sets a new geometry to this node. The method adds a new geometry, calculating also the current super-bounding volume
	 * for the geometry. If a {@link Sprite} is used as an object, the textures of all its {@link Animation}s are added to this node.
	 * @param geom The geometry to set; if {@code null}, nothing is done.
	 */
	public final void setGeom(Geom geom) {    	
		if(geom == null) return;
		
		this.geom = geom;
		setSuperBoundingSphere();
		if(this.geom instanceof Sprite) {
			ArrayList<Animation> anims=((Sprite)this.geom).getAnimations();
			final int size=anims.size();
			for(int i = 0; i < size; i++) {
				    // Every animation frame's image is loaded into the texture-state up front, so
				    // switching animations does not load anything.
				    setTexture(anims.get(i).getImage(), TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
			}
			
			Animation currAnim=((Sprite)this.geom).getCurrentAnimation();
			
			// The texture-state is known to exist here, because setTexture just created it.
			selectActiveTexture(currAnim.getImage());
			((TextureState)renderStates[TEXTURE_STATE]).setTexCoordBuffer(currAnim.getCurrentTexCoordBuffer(), currAnim.getCurrentTexVBO());
			
			// Face culling is off for sprites so both sides are drawn.
			setFaceCulling(false);
		}
		else if(this.geom instanceof Image) {
			setTexture(((Image)this.geom).getImage(), TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
		}
	}
	
	/**
	 * Sets a new gravity to the node.
	 * To activate the gravity to this node, call the method 
	 * {@link Node#enableGravity(boolean)} passing {@code true} as parameter.
	 * @param gravity          A value that defines the gravity acceleration of the object. 
	 * @param mode             The gravity mode.
	 * @param threshold The threshold-value associated to the gravity-mode.
	 */
	public final void setGravity(float gravity, int mode, float threshold) {
		engineTags.putFloat("gravity-value", gravity);
		engineTags.putInt("gravity-mode", mode);
		engineTags.putFloat("gravity-threshold", threshold);
	}
	
	/**
	 * Sets the default hint-state to apply to this node; an existing {@link HintState}
	 * is reset with all the quality flags set to 0.
	 */
	public final void setHints() {
		if(renderStates[HINT_STATE] == null) {
			renderStates[HINT_STATE] = new HintState();
			hasRS = true;
		}
		else ((HintState)renderStates[HINT_STATE]).setHints(HintState.HINT_DONT_CARE, HintState.HINT_DONT_CARE,
				                                           HintState.HINT_DONT_CARE, HintState.HINT_DONT_CARE);
	}
	
	/**
	 * Specify the quality flags for OpenGL ES drawing.
	 * @param perspective The quality flag for perspective corrections.
	 * @param point       The quality flag for points rendering.
	 * @param line        The quality flag for lines rendering.
	 * @param fog         The quality flag for fogging hints.
	 */
	public final void setHints(int perspective, int point, int line, int fog) {
		if(renderStates[HINT_STATE] == null) {
			renderStates[HINT_STATE] = new HintState(perspective, point, line, fog);
			hasRS = true;
		}
		else ((HintState)renderStates[HINT_STATE]).setHints(perspective, point, line, fog);
	}
	
	/**
	 * Adds an {@link Interval} to this {@link Node} instance.
	 * 
	 * @param inter The {@link Interval} to add.
	 */
	public final void setInterval(Interval inter) {
		inter.setNode(this);
		Bundle b = new Bundle();
		b.putString("operation", "ADD interval");
		b.putSerializable("interval", inter);
		Messenger.send("SceneTask-request", b);
	}

	/**
	 * Sets a specific defined multi-color to the geometry referenced in this node.
	 * @param color The multi-color code to apply to the current geometry, between 11 and 15.
	 */
	public final void setMultiColor(int color) {
		// Multi-color codes run from 11 to 15; any other value is ignored.
		if(color < MultiColorState.MULTI_RGB || color > MultiColorState.MULTI_FADE)
				return;
		
		if(renderStates[COLOR_STATE] == null) {
           renderStates[COLOR_STATE] = new MultiColorState(color);
           hasRS = true;
		}
		else       ((MultiColorState)renderStates[COLOR_STATE]).setMultiColors(color);
	}
	
	/**
	 * Assigns a custom multi-color, using the given array {@code rgbaVec}.
	 * If a color is already set, it will be <b>overwritten</b>.
	 * @param rgbaVec The custom color vector given:
	 * 				  <pre>
	 * 				  RGBA mode = {r0,g0,b0,a0,r1,g1,b1,a1,.....}
	 * 				  </pre>
	 */
	public final void setMultiColor(float[] rgbaVec) {
		if(renderStates[COLOR_STATE] == null) {
           renderStates[COLOR_STATE] = new MultiColorState(rgbaVec);
           hasRS = true;
		}
		else       ((MultiColorState)renderStates[COLOR_STATE]).setMultiColors(rgbaVec);
	}
	
	public final void setMultiSample(boolean multisample) {
		if(renderStates[MULTISAMPLE_STATE] == null) {
			renderStates[MULTISAMPLE_STATE] = new MultiSampleState(multisample, false, false);
			hasRS = true;
		}
		else ((MultiSampleState)renderStates[MULTISAMPLE_STATE]).setMultiSampleEnable(multisample);
	}
	
	/**
	 * Changes the name of this node.
	 * @param newName The new name of this node.
	 */
	public final void setName(String newName) {
		nodeName=newName;
	}
	
	/**
	 * Marks the bounding volumes of the node-chain to be updated.<br>
	 * The parents are always updated bottom-up. If the {@code selfOnly} parameter is <b>false</b>,
	 * the update is also propagated top-down to all the children of this node.
	 * @param selfOnly If it is <b>true</b>, only this node and its parents are marked,
	 * otherwise the children are marked too.
	 */
	public final void setNodesToUpdate(boolean selfOnly) {
		// A parent-space change affects only this node and its ancestors, because self
		// transformations are popped before the children draw. Other changes also mark every
		// descendant.
		if(!selfOnly) updateTopDown();
		else            needUpdate=ALL_BOUNDS;
		updateBottomUp();
	}
	
	/**
	 * Sets the default polygon render mode; an existing {@link PolygonState} is reset.
	 */
	public final void setPolygonRenderMode() {
		if(renderStates[POLYGON_STATE] == null) {
			renderStates[POLYGON_STATE] = new PolygonState();
			hasRS = true;
		}
		else ((PolygonState)renderStates[POLYGON_STATE]).setPolyRenderMode(PolygonState.FRONT_AND_BACK, PolygonState.MODE_FILL);
	}
	
	/**
	 * Sets the way of the polygon to be rendered (point, line or face-fill) and the front or back faces of polygons.
	 * @param toChange Type of the face of the geometry that have to be rendered.
	 * @param mode The way to render the polygon.
	 */
	public final void setPolygonRenderMode(int toChange, int mode) {
		if(renderStates[POLYGON_STATE] == null) {
			renderStates[POLYGON_STATE] = new PolygonState(toChange, mode);
			hasRS = true;
		}
		else ((PolygonState)renderStates[POLYGON_STATE]).setPolyRenderMode(toChange, mode);
	}

	/**
	 * Sets a new position to the node. Parameter are the final x, y, z coordinates to apply to this node.
	 * <p> <b>Note:</b> </p> Remember that with this method <b>the position of the parents of this node are not considered</b>: that
	 * means that the global position of the node will be the sum of the parent's position plus the node position.
	 * <p><code style="color: rgb(200, 0, 0)">Translation-matrix = {x, y, z} </code>
	 * @param newX The final x position to set to this node.
	 * @param newY The final y position to set to this node.
	 * @param newZ The final z position to set to this node.
	 */
	public final void setPosition(float newX, float newY, float newZ) {
		if(transformations[3] != null) {
			((Translation)transformations[3]).setTranslation(newX, newY, newZ);
		}
		else {
			transformations[3] = new Translation(false, newX, newY, newZ);
			hasTransform = true;
		}
		setNodesToUpdate(false);
	}
	
	/**
	 * Sets a new position to the node. Parameter are the final x, y, z coordinates to apply to this node.
	 * If {@code parentSpace} is true the self-translation is set, otherwise the normal translation.
	 * 
	 * @param parentSpace Sets the self-translation instead of the normal one.
	 * @param newX The final x position to set to this node.
	 * @param newY The final y position to set to this node.
	 * @param newZ The final z position to set to this node.
	 */
	public final void setPosition(boolean parentSpace, float newX, float newY, float newZ) {
		if(parentSpace) {
			if(transformations[2] != null) ((Translation)transformations[2]).setTranslation(newX, newY, newZ);
			else {
				transformations[2] = new Translation(parentSpace, newX, newY, newZ);
				hasTransform = true;
			} 
		}
		else {
			if(transformations[3] != null) ((Translation)transformations[3]).setTranslation(newX, newY, newZ);
			else {
				transformations[3] = new Translation(parentSpace, newX, newY, newZ);
				hasTransform = true;
			}
		}
		// Self transformations leave the children's matrices unchanged, so only this node and its
		// ancestors are marked.
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Sets a new rotation to the node. Parameter are the final x, y, z coordinates to apply to this node.
	 * <p> <b>Note:</b> </p> Remember that with this method <b>the rotation of the parents of this node are not considered</b>.
	 * @param newX The final x rotation to set to this node, in degrees.
	 * @param newY The final y rotation to set to this node, in degrees.
	 * @param newZ The final z rotation to set to this node, in degrees.
	 */
	public final void setRotation(float newX, float newY, float newZ) {
		if(transformations[4] != null) {
			((Rotation)transformations[4]).setRotation(newX, newY, newZ);
		}
		else {
			transformations[4] = new Quaternion(false, newX, newY, newZ);
			hasTransform = true;
		}
		setNodesToUpdate(false);
	}
	
	/**
	 * Sets a new rotation to the node. Parameter are the final x, y, z coordinates to apply to this node.
	 * If {@code parentSpace} is true the self-rotation is set, otherwise the normal rotation.
	 * 
	 * @param parentSpace Sets the self-rotation instead of the normal one.
	 * @param newX The final x rotation to set to this node, in degrees.
	 * @param newY The final y rotation to set to this node, in degrees.
	 * @param newZ The final z rotation to set to this node, in degrees.
	 */
	public final void setRotation(boolean parentSpace, float newX, float newY, float newZ) {
		if(parentSpace) {
			if(transformations[1] != null) ((Rotation)transformations[1]).setRotation(newX, newY, newZ);
			else {
				transformations[1] = new Quaternion(parentSpace, newX, newY, newZ);
				hasTransform = true;
			}
		}
		else {
			if(transformations[4] != null) ((Rotation)transformations[4]).setRotation(newX, newY, newZ);
			else {
				transformations[4] = new Quaternion(parentSpace, newX, newY, newZ);
				hasTransform = true;
			}
		}
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Sets a new scale factors to the node. Parameter are the final x, y, z factors to apply to this node.
	 * <p> <b>Note:</b> </p> The scale is cumulative: the scales of the parents multiply the scale of this node.
	 * @param newX The final x scale to set to this node.
	 * @param newY The final y scale to set to this node.
	 * @param newZ The final z scale to set to this node.
	 */
	public final void setScale(float newX, float newY, float newZ) {
		if(transformations[5] != null) {
			((Scale)transformations[5]).setScale(newX, newY, newZ);
		}
		else {
			transformations[5] = new Scale(false, newX, newY, newZ);
			hasTransform = true;
		}
		setNodesToUpdate(false);
	}
	
	/**
	 * Sets a new scale to the node. Parameter are the final x, y, z factors to apply to this node.
	 * If {@code parentSpace} is true the self-scale is set, otherwise the normal scale.
	 * 
	 * @param parentSpace Sets the self-scale instead of the normal one.
	 * @param newX The final x scale to set to this node.
	 * @param newY The final y scale to set to this node.
	 * @param newZ The final z scale to set to this node.
	 */
	public final void setScale(boolean parentSpace, float newX, float newY, float newZ) {
		if(parentSpace) {
			if(transformations[0] != null) ((Scale)transformations[0]).setScale(newX, newY, newZ);
			else {
				transformations[0] = new Scale(parentSpace, newX, newY, newZ);
				hasTransform = true;
			}
		}
		else {
			if(transformations[5] != null) ((Scale)transformations[5]).setScale(newX, newY, newZ);
			else {
				transformations[5] = new Scale(parentSpace, newX, newY, newZ);
				hasTransform = true;
			}
		}
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Sets the default shading model of this node.
	 */
	public final void setShadingModel() {
		if(renderStates[SHADE_STATE] == null) {
			renderStates[SHADE_STATE] = new ShadeState();
			hasRS = true;
			
		}
		else ((ShadeState)renderStates[SHADE_STATE]).setShadingModel(ShadeState.SHADE_SMOOTH);
	}
	
	/**
	 * Sets the shading model of this node.
	 * @param shadeModel The shading mode.
	 */
	public final void setShadingModel(int shadeModel) {
		if(renderStates[SHADE_STATE] == null) {
			renderStates[SHADE_STATE] = new ShadeState(shadeModel);
			hasRS = true;
		}
		else ((ShadeState)renderStates[SHADE_STATE]).setShadingModel(shadeModel);
	}
	
	/**
	 * Adds a new tag (key/value) to this {@link Node}.
	 * If the {@code String name} was previously added to this {@link Node},
	 * the tag will be overwritten with the new value.
	 * 
	 * @param name The key associated to the tag.
	 * @param newValue The value (a {@code String}) associated to the tag.
	 */
	public final void setTag(String name, String newValue) {
		tags.putString(name, newValue);
	}
	
	/**
	 * Adds a new tag (key/value) to this {@link Node}.
	 * If the {@code String name} was previously added to this {@link Node},
	 * the tag will be overwritten with the new value.
	 * 
	 * @param name The key associated to the tag.
	 * @param newValue The value (a {@code boolean}) associated to the tag.
	 */
	public final void setTag(String name, boolean newValue) {
		tags.putBoolean(name, newValue);
	}
	
	/**
	 * Adds a new tag (key/value) to this {@link Node}.
	 * If the {@code String name} was previously added to this {@link Node},
	 * the tag will be overwritten with the new value.
	 * 
	 * @param name The key associated to the tag.
	 * @param newValue The value (a {@code float}) associated to the tag.
	 */
	public final void setTag(String name, float newValue) {
		tags.putFloat(name, newValue);
	}
	
	/**
	 * Adds a new tag (key/value) to this {@link Node}.
	 * If the {@code String name} was previously added to this {@link Node},
	 * the tag will be overwritten with the new value.
	 * 
	 * @param name The key associated to the tag.
	 * @param newValue The value (an {@code int}) associated to the tag.
	 */
	public final void setTag(String name, int newValue) {
		tags.putInt(name, newValue);
	}
	
	/**
	 * Prepares an empty texture-state for the current node; the textures of an existing one are cleared.
	 */
	public final void setTexture() {
		if(renderStates[TEXTURE_STATE] == null) {
			renderStates[TEXTURE_STATE] = new TextureState();
			hasRS = true;
		}
		else ((TextureState)renderStates[TEXTURE_STATE]).clearTextures();
	}
	
	/**
	 * Adds a new texture to this object, with the default texture properties.
	 * @param resID The resource-id of the texture.
	 * @param mode The first texture-state parameter.
	 * @param envMode The second texture-state parameter.
	 */
	public final void setTexture(int resID, int mode, int envMode) {
		Texture newTex = TextureManager.createTexture(resID);
		if(renderStates[TEXTURE_STATE] == null) {
			renderStates[TEXTURE_STATE] = new TextureState(newTex, mode, envMode);
			hasRS = true;
		}
		else ((TextureState)renderStates[TEXTURE_STATE]).setTexturing(true, newTex, mode, envMode);
	}
	
	/**
	 * Adds a new texture to this object.
	 * @param resID The resource-id of the texture.
	 * @param mode The first texture-state parameter.
	 * @param wrapS The wrap parameter for the x-coordinate.
	 * @param wrapT The wrap parameter for the y-coordinate.
	 * @param minFilter The minification filter.
	 * @param magFilter The magnification filter.
	 * @param envMode The second texture-state parameter.
	 */
	public final void setTexture(int resID, int mode, int wrapS, int wrapT, int minFilter, int magFilter, int envMode) {
		Texture newTex = TextureManager.createTexture(resID, wrapS, wrapT, minFilter, magFilter);
		if(renderStates[TEXTURE_STATE] == null) {
			renderStates[TEXTURE_STATE] = new TextureState(newTex, mode, envMode);
			hasRS = true;
		}
		else ((TextureState)renderStates[TEXTURE_STATE]).setTexturing(true, newTex, mode, envMode);
	}
	
	/**
	 * Sets the texture environment mode to apply to the current texture, if a texture-state exists.
	 * @param textureEnvMode The mode to apply.
	 */
	public final void setTextureEnvMode(int textureEnvMode) {
		if(renderStates[TEXTURE_STATE] == null) return;
		((TextureState)renderStates[TEXTURE_STATE]).setEnvMode(textureEnvMode);
	}
	
	/**
	 * Sets the texture translation of x-y-z units.
	 * @param newX the x-offset to apply.
	 * @param newY the y-offset to apply.
	 * @param newZ the z-offset to apply.
	 */
	public final void setTexturePosition(float newX, float newY, float newZ) {
		if(transformations2[2] == null) {
			transformations2[2] = new Translation(false, newX, newY, newZ);
			hasTexTransform = true;
		}
		else ((Translation)transformations2[2]).setTranslation(newX, newY, newZ);
	}
	
	/**
	 * Sets the texture rotation around the x-y-z axes.
	 * @param newX the x-rotation to apply.
	 * @param newY the y-rotation to apply.
	 * @param newZ the z-rotation to apply.
	 */
	public final void setTextureRotation(float newX, float newY, float newZ) {
		if(transformations2[1] == null) {
			transformations2[1] = new Rotation(false, newX, newY, newZ);
			hasTexTransform = true;
		}
		else ((Rotation)transformations2[1]).setRotation(newX, newY, newZ);
	}
	
	/**
	 * Sets the texture scale factors along the x-y-z axes.
	 * @param newX the x-scale to apply.
	 * @param newY the y-scale to apply.
	 * @param newZ the z-scale to apply.
	 */
	public final void setTextureScale(float newX, float newY, float newZ) {
		if(transformations2[0] == null) {
			transformations2[0] = new Scale(false, newX, newY, newZ);
			hasTexTransform = true;
		}
		else ((Scale)transformations2[0]).setScale(newX, newY, newZ);
	}
	
	/**
	 * Sets the default alpha-state of this node; an existing {@link AlphaState}
	 * gets both the alpha-test and the blending disabled.
	 */
	public final void setTrasparency() {
		if(renderStates[ALPHA_STATE] == null) {
			renderStates[ALPHA_STATE] = new AlphaState();
			hasRS = true;
		}
		else ((AlphaState)renderStates[ALPHA_STATE]).setTrasparency(false, false);
	}
	
	/**
	 * Enables/Disables the alpha-test or the blending.
	 * <p>For more information see:
	 * <a href="http://www.khronos.org/opengles/sdk/1.1/docs/man"> http://www.khronos.org/opengles/sdk/1.1/docs/man</a>
	 * @param isEnabled If {@code true} the option is enabled, otherwise is disabled.
	 * @param enableOption 0 for the alpha test, 1 for the blending; other values are ignored.
	 */
	public final void setTrasparency(boolean isEnabled, int enableOption) {
		// Options other than 0 and 1 are ignored before any state is created.
		if(enableOption != AlphaState.ALPHA_TEST && enableOption != AlphaState.BLENDING) return;
		
		if(renderStates[ALPHA_STATE] == null) {
			renderStates[ALPHA_STATE] = new AlphaState();
			hasRS = true;
		}
		
		if(enableOption == AlphaState.ALPHA_TEST) ((AlphaState)renderStates[ALPHA_STATE]).setEnableAlphaTest(isEnabled);
		else                                 ((AlphaState)renderStates[ALPHA_STATE]).setEnableBlending(isEnabled);
	}
	
	/**
	 * Enables transparency if transparency of the geometry is defined in the texture transparent-color or in the vertex-colors.
	 * <p>For more information see:
	 * <a href="http://www.khronos.org/opengles/sdk/1.1/docs/man"> http://www.khronos.org/opengles/sdk/1.1/docs/man</a>
	 * @param enableAlphaTest 	  If {@code true} the alpha-test is enabled, otherwise disabled.
	 * @param enableBlending 	  If {@code true} the blend-test is enabled, otherwise disabled.
	 */
	public final void setTrasparency(boolean enableAlphaTest, boolean enableBlending) {
		if(renderStates[ALPHA_STATE] == null) {
			renderStates[ALPHA_STATE] = new AlphaState(enableAlphaTest, enableBlending);
			hasRS = true;
		}
		else ((AlphaState)renderStates[ALPHA_STATE]).setTrasparency(enableAlphaTest, enableBlending);
	}
	
	/**
	 * Translates the node in order to set its final absolute x position to newX.
	 * @param newX The final absolute x position to set to this node.
	 */
	public final void setXAbsolutePosition(float newX) {
		computeAbsoluteTranslation(absoluteTranslation);
		if(transformations[3] == null) {
			transformations[3] = new Translation(false, newX - absoluteTranslation[0], 0, 0);
			hasTransform = true;
		} 
		else ((Translation)transformations[3]).addXTranslation(newX - absoluteTranslation[0]);
		if(transformations[2] != null) transformations[2] = null;
		
		setNodesToUpdate(false);
		absoluteTranslation[0] = 0.0f;
		absoluteTranslation[1] = 0.0f;
		absoluteTranslation[2] = 0.0f;
	}
	
	/**
	 * Translates the node in order to set its final absolute y position to newY.
	 * @param newY The final absolute y position to set to this node.
	 */
	public final void setYAbsolutePosition(float newY) {
		computeAbsoluteTranslation(absoluteTranslation);
		if(transformations[3] == null) {
			transformations[3] = new Translation(false, 0, newY - absoluteTranslation[1], 0);
			hasTransform = true;
		} 
		else ((Translation)transformations[3]).addYTranslation(newY - absoluteTranslation[1]);
		if(transformations[2] != null) transformations[2] = null;
		
		setNodesToUpdate(false);
		absoluteTranslation[0] = 0.0f;
		absoluteTranslation[1] = 0.0f;
		absoluteTranslation[2] = 0.0f;
	}
	
	/**
	 * Translates the node in order to set its final absolute z position to newZ.
	 * @param newZ The final absolute z position to set to this node.
	 */
	public final void setZAbsolutePosition(float newZ) {
		computeAbsoluteTranslation(absoluteTranslation);
		if(transformations[3] == null) {
			transformations[3] = new Translation(false, 0, 0, newZ - absoluteTranslation[2]);
			hasTransform = true;
		} 
		else ((Translation)transformations[3]).addZTranslation(newZ - absoluteTranslation[2]);
		if(transformations[2] != null) transformations[2] = null;
		
		setNodesToUpdate(false);
		absoluteTranslation[0] = 0.0f;
		absoluteTranslation[1] = 0.0f;
		absoluteTranslation[2] = 0.0f;
	}
	
	/**
	 * Shows the current node in the following frames.
	 */
	public final void show() {
		visible = true;
		final int size = children.size();
		for(int i = 0; i < size; i++) children.get(i).show();
	}
	
	/**
	 * Adds the given offsets to the position of the node.
	 * If {@code parentSpace} is true the self-translation is updated, otherwise the normal translation.
	 * @param parentSpace Updates the self-translation instead of the normal one.
	 * @param deltaX The x offset to apply to this node.
	 * @param deltaY The y offset to apply to this node.
	 * @param deltaZ The z offset to apply to this node.
	 */
	public final void updatePosition(boolean parentSpace, float deltaX, float deltaY, float deltaZ) {
		if(parentSpace) {
			if(transformations[2] == null) {
				transformations[2] = new Translation(parentSpace, deltaX, deltaY, deltaZ);
				hasTransform = true;
			}
			else ((Translation)transformations[2]).addXYZTranslation(deltaX, deltaY, deltaZ);
		}
		else {
			if(transformations[3] == null) {
				transformations[3] = new Translation(parentSpace, deltaX, deltaY, deltaZ);
				hasTransform = true;
			}
			else ((Translation)transformations[3]).addXYZTranslation(deltaX, deltaY, deltaZ);
		}
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Adds the given angles to the rotation of the node.
	 * If {@code parentSpace} is true the self-rotation is updated, otherwise the normal rotation.
	 * @param parentSpace Updates the self-rotation instead of the normal one.
	 * @param deltaX The x rotation to apply to this node, in degrees.
	 * @param deltaY The y rotation to apply to this node, in degrees.
	 * @param deltaZ The z rotation to apply to this node, in degrees.
	 */
	public final void updateRotation(boolean parentSpace, float deltaX, float deltaY, float deltaZ) {
		if(parentSpace) {
			if(transformations[1] == null) {
				transformations[1] = new Quaternion(parentSpace, deltaX, deltaY, deltaZ);
				hasTransform = true;
			}
			else ((Rotation)transformations[1]).addXYZRotation(deltaX, deltaY, deltaZ);
		}
		else {
			if(transformations[4] == null) {
				transformations[4] = new Quaternion(parentSpace, deltaX, deltaY, deltaZ);
				hasTransform = true;
			}
			else ((Rotation)transformations[4]).addXYZRotation(deltaX, deltaY, deltaZ);
		}
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Updates the scale of the node with the given increments.
	 * <p> <code style="color: rgb(200, 0, 0)">cumulative-scale = {sx, sy, sz} </code>
	 * @param parentSpace Updates the self-scale instead of the normal one.
	 * @param sx The x increment to apply to the node.
	 * @param sy The y increment to apply to the node.
	 * @param sz The z increment to apply to the node.
	 */
	public final void updateScale(boolean parentSpace, float sx, float sy, float sz) {
		if(parentSpace) {
			if(transformations[0] == null) {
				// Scales start from 1 so the first increments build on the identity instead of on
				// 0.
				transformations[0] = new Scale(true, 1, 1, 1);
				hasTransform = true;
			}
			((Scale)transformations[0]).addXYZScale(sx, sy, sz);
		}
		else {
			if(transformations[5] == null) {
				transformations[5] = new Scale(false, 1, 1, 1);
				hasTransform = true;
			}
			((Scale)transformations[5]).addXYZScale(sx, sy, sz);
		}
		setNodesToUpdate(parentSpace);
	}
	
	/**
	 * Adds the given offsets to the texture translation.
	 * @param deltaX the x-offset to apply.
	 * @param deltaY the y-offset to apply.
	 * @param deltaZ the z-offset to apply.
	 */
	public final void updateTexturePosition(float deltaX, float deltaY, float deltaZ) {
		if(transformations2[2] == null) {
			transformations2[2] = new Translation(false, deltaX, deltaY, deltaZ);
			hasTexTransform = true;
		}
		else ((Translation)transformations2[2]).addXYZTranslation(deltaX, deltaY, deltaZ);
	}
	
	/**
	 * Adds the given angles to the texture rotation.
	 * @param deltaX The x rotation to apply, in degrees.
	 * @param deltaY The y rotation to apply, in degrees.
	 * @param deltaZ The z rotation to apply, in degrees.
	 */
	public final void updateTextureRotation(float deltaX, float deltaY, float deltaZ) {
		if(transformations2[1] == null) {
			transformations2[1] = new Rotation(false, deltaX, deltaY, deltaZ);
			hasTexTransform = true;
		}
		else ((Rotation)transformations2[1]).addXYZRotation(deltaX, deltaY, deltaZ);
	}
	
	/**
	 * Updates the texture-scale with the given increments.
	 * <p> <code style="color: rgb(200, 0, 0)">cumulative-scale = {sx, sy, sz} </code>
	 * @param deltaX The x increment to apply.
	 * @param deltaY The y increment to apply.
	 * @param deltaZ The z increment to apply.
	 */
	public final void updateTextureScale(float deltaX, float deltaY, float deltaZ) {
		if(transformations2[0] == null) {
			// Texture scale starts from 1, like the node scales.
			transformations2[0] = new Scale(false, 1, 1, 1);
			hasTexTransform = true;
		}
		((Scale)transformations2[0]).addXYZScale(deltaX, deltaY, deltaZ);
	}	


}
