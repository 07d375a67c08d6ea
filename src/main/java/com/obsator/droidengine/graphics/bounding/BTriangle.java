/*
 * A triangle-shaped bounding volume that keeps three local-space corners and their world-space
 * copies, plus three edge segments whose endpoints are kept in step with those corners. update
 * maps the local corners through the parent world matrix and copies the results into the edge
 * endpoints. intersect against a sphere asks each edge segment in turn, then tests the sphere's
 * center as a point against the triangle; point and ray tests are handed to the other volume.
 * setP0P1P2 rewrites local corners, world corners and edges together, while setP0, setP1 and setP2
 * change only one world corner.
 */
package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

public class BTriangle extends BoundingVolume{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Local-space corners stored as x, y, z plus w = 1, so that multiplyMV in update also applies
	 * the translation part of the parent matrix.
	 */
	private float [] startP0;
	private float [] startP1;
	private float [] startP2;
	/**
	 * World-space corners, rewritten from the start corners on every update; they are public so
	 * callers can read them directly.
	 */
	public float [] p0;
	public float [] p1;
	public float [] p2;
	
	/**
	 * Edges in winding order p0→p1→p2→p0, each with finalPosition holding its first corner and
	 * point B holding the next corner.
	 */
	protected BSegment p0p1;
	protected BSegment p1p2;
	protected BSegment p2p0;
	
	//for intersection test of a sphere center against the triangle
	protected BPoint sphereCenter;
	
	public BTriangle(int type, String name, float [] a, float [] b, float [] c){
		super(type, name);
		
		// Only x, y and z are read from each input, so every argument needs at least three
		// elements; w is fixed at 1.
		startP0 = new float[]{a[0], a[1], a[2], 1.0f};
		startP1 = new float[]{b[0], b[1], b[2], 1.0f};
		startP2 = new float[]{c[0], c[1], c[2], 1.0f};
		
		p0 = new float[]{a[0], a[1], a[2], 1.0f};
		p1 = new float[]{b[0], b[1], b[2], 1.0f};
		p2 = new float[]{c[0], c[1], c[2], 1.0f};
		
		// Each segment is built with its end corner, and its start is then copied in from the
		// preceding corner.
		p0p1 = new BSegment(BoundingVolume.DYNAMIC,"none",p1);
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		
		p1p2 = new BSegment(BoundingVolume.DYNAMIC,"none",p2);
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		
		p2p0 = new BSegment(-1,"none",p0);
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		
		sphereCenter = new BPoint(-1, "none");
	}
	
	@Override
	public boolean intersect(BoundingVolume other){
		boolean result = false;

		// Any volume other than a sphere, point or ray gets false.
		if(other instanceof BSphere){
			//intersect with 3 sides
			if(p0p1.intersect(other))
				result = true;
			else if(p1p2.intersect(other))
				result = true;
			else if(p2p0.intersect(other))
				result = true;
			else{
				//intersect with centerpoint
				sphereCenter.finalPosition[0] = other.finalPosition[0];
				sphereCenter.finalPosition[1] = other.finalPosition[1];
				sphereCenter.finalPosition[2] = other.finalPosition[2];
				// A sphere lying inside the triangle may touch no edge, so its center is copied
				// into the reused sphereCenter point and tested against this triangle.
				result = sphereCenter.intersect(this);
			}
		}else if(other instanceof BPoint || other instanceof BRay){
			// The point or ray class holds the actual test, so the call is turned around.
			result = other.intersect(this);
		}
		
		return result;
	}
	
	
	/**
	 * Changes only the world corner and leaves the edges untouched; the next update overwrites it
	 * from startP0.
	 */
	public void setP0(float[] position) {
		p0[0] = position[0];
		p0[1] = position[1];
		p0[2] = position[2];
	}
	
	/**
	 * The parameters shadow the fields, so the world corners must be written through this.;
	 * without it the values would be copied back into the arguments.
	 */
	public void setP0P1P2(float[] p0, float[] p1, float[] p2){
		startP0[0] = p0[0];
		startP0[1] = p0[1];
		startP0[2] = p0[2];
		
		startP1[0] = p1[0];
		startP1[1] = p1[1];
		startP1[2] = p1[2];
		
		startP2[0] = p2[0];
		startP2[1] = p2[1];
		startP2[2] = p2[2];
		
		this.p0[0] = p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
		
		this.p1[0] = p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
		
		this.p2[0] = p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
		
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		// The end of each edge is set through setPointB, while its start is written straight into
		// finalPosition.
		p0p1.setPointB(p1);
		
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.setPointB(p2);
		
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.setPointB(p0);
	}
	
	public void setP1(float[] position) {
		p1[0] = position[0];
		p1[1] = position[1];
		p1[2] = position[2];
	}
	
	public void setP2(float[] position) {
		p2[0] = position[0];
		p2[1] = position[1];
		p2[2] = position[2];
	}
	
	@Override
	public void update(float [] parentWorldMatrix, float [] scale){
		// Moves the volume's own position first, then transforms each local corner into world
		// space; for example, a parent matrix translating by (5,0,0) maps start corner (1,0,0,1)
		// to p0 = (6,0,0,1).
		super.update(parentWorldMatrix);
		
		//local -> world
		Matrix.multiplyMV(p0, 0, parentWorldMatrix, 0, startP0, 0);
		Matrix.multiplyMV(p1, 0, parentWorldMatrix, 0, startP1, 0);
		Matrix.multiplyMV(p2, 0, parentWorldMatrix, 0, startP2, 0);
		
		//set positions
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		// The edge ends are written into finalPointB directly, so edges stay in line with the
		// newly transformed corners every frame.
		p0p1.finalPointB[0] = p1[0];
		p0p1.finalPointB[1] = p1[1];
		p0p1.finalPointB[2] = p1[2];
	
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.finalPointB[0] = p2[0];
		p1p2.finalPointB[1] = p2[1];
		p1p2.finalPointB[2] = p2[2];
		
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.finalPointB[0] = p0[0];
		p2p0.finalPointB[1] = p0[1];
		p2p0.finalPointB[2] = p0[2];
	}
}
