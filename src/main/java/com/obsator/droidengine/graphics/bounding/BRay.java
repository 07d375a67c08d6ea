/*
 * Ray volume that starts at finalPosition and points along direction, tested against spheres and
 * triangles. The constructors pick an axis direction or take a given vector, and they allocate the
 * scratch vectors that intersect reuses. On the first update the current direction is stored as
 * startDirection. Each later update transforms that stored value by the matrix and normalizes it,
 * which the sphere test relies on. setDirection drops the stored value so the next update captures
 * the new vector.
 */
package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;
import android.util.FloatMath;

import com.obsator.droidengine.utility.Vector3D;

public class BRay extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Axis codes for the one-argument constructor; forward is −z and backward is +z.
	 */
	public static final int RIGHT_DIR = 0;
	public static final int LEFT_DIR = 1;
	public static final int UP_DIR = 2;
	public static final int DOWN_DIR = 3;
	public static final int FORWARD_DIR = 4;
	public static final int BACKWARD_DIR = 5;
	
	protected Vector3D direction;
	
	protected Vector3D p = new Vector3D(Vector3D.X_UNITY_VECTOR);
	
	/**
	 * Receives the four-component product of the matrix and startDirection.
	 */
	private float[] temp = new float[4];
	
	/**
	 * The direction as given, with w=0; each update transforms it afresh, as startPosition is.
	 */
	private float[] startDirection;
	
	private static final float EPSILON = 0.000001f;
	
	public BRay(int dir) {
		// A code outside these six leaves direction null.
		switch(dir) {
			case RIGHT_DIR:
				direction = new Vector3D(Vector3D.X_UNITY_VECTOR);
				break;
				
			case LEFT_DIR:
				direction = new Vector3D(Vector3D.X_UNITY_VECTOR);
				direction.mult(-1.0f);
				break;
				
			case UP_DIR:
				direction = new Vector3D(Vector3D.Y_UNITY_VECTOR);
				break;
				
			case DOWN_DIR:
				direction = new Vector3D(Vector3D.Y_UNITY_VECTOR);
				direction.mult(-1.0f);
				break;
				
			case FORWARD_DIR:
				direction = new Vector3D(Vector3D.Z_UNITY_VECTOR);
				direction.mult(-1.0f);
				break;
				
			case BACKWARD_DIR:
				direction = new Vector3D(Vector3D.Z_UNITY_VECTOR);
				break;
		}
		
		v0 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		v1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		v2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		edge1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		edge2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		tVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		pVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		qVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		rayOrigin = new Vector3D(Vector3D.X_UNITY_VECTOR);
	}
	
	public BRay(int type,String name,Vector3D direction) {
		super(type,name);
		
		// The vector object is stored, not copied, so update later overwrites this same object in
		// place.
		this.direction = direction;
		
		v0 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		v1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		v2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		edge1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		edge2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
		tVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		pVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		qVec = new Vector3D(Vector3D.X_UNITY_VECTOR);
		rayOrigin = new Vector3D(Vector3D.X_UNITY_VECTOR);
	}
	
	public final Vector3D getDirection() {
		return direction;
	}
	
	public final boolean intersect(BoundingVolume bv) {

		if(bv instanceof BSphere) {
			
			// p is the origin minus the centre. With a unit direction, |p + t·d|² = ray² gives t =
			// b ± √underRadical.
			p.setXYZ(finalPosition[0] - bv.finalPosition[0],
							 finalPosition[1] - bv.finalPosition[1],
							 finalPosition[2] - bv.finalPosition[2]);
			
			float b = -(p.dot(direction));
			float underRadical = b*b - p.dot(p) + ((BSphere)bv).ray*((BSphere)bv).ray;
			
			if(underRadical<0)
				return false;
			
			// Only the farther root is checked: if even it is negative, the sphere lies wholly
			// behind the origin. For example, with origin (0,0,5), centre at the origin and ray 1,
			// d=(0,0,-1) gives b=5 and underRadical=1, so 6 ≥ 0 is a hit; d=(0,0,1) gives b=-5,
			// and -4 < 0 is a miss.
			if((b + FloatMath.sqrt(underRadical)) < 0)
				return false;
			else
				return true;
		}
		else if(bv instanceof BTriangle) {
			
			//Fast minimum storage ray/triangle intersection
			
			v0.setXYZ(((BTriangle)bv).p0[0], ((BTriangle)bv).p0[1], ((BTriangle)bv).p0[2]);
			v1.setXYZ(((BTriangle)bv).p1[0], ((BTriangle)bv).p1[1], ((BTriangle)bv).p1[2]);
			v2.setXYZ(((BTriangle)bv).p2[0], ((BTriangle)bv).p2[1], ((BTriangle)bv).p2[2]);
			
			rayOrigin.setXYZ(finalPosition[0],finalPosition[1],finalPosition[2]);
			
			v1.getSubVector(edge1, v0);
			v2.getSubVector(edge2, v0);
			
			direction.cross(pVec, edge2);
			
			//determinant
			float det = edge1.dot(pVec);
			
			// A determinant near zero means the ray runs parallel to the triangle's plane.
			if(det > -EPSILON && det < EPSILON)
				return false;
			float invDet = 1.0f / det;
			
			//Distance from p0 to ray origin
			rayOrigin.getSubVector(tVec, v0);
			
			//Calculate u parameter and test bound
			float u = tVec.dot(pVec) * invDet;
			// u and v are barycentric weights of the crossing point, which is inside only when u ≥
			// 0, v ≥ 0 and u + v ≤ 1.
			if(u<0.0 || u>1.0)
				return false;
			
			// Prepare the v parameter
			tVec.cross(qVec, edge1);
			
			// Calculate v parameter and test bound
			float pv = direction.dot(qVec);
			float v = pv * invDet;
			if (v < 0.f || u + v > 1.f)
				return false;
			
			// The result depends only on u and v; the distance along the line is never computed.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Scratch vectors for the triangle test, allocated by both constructors.
	 */
	protected Vector3D v0,v1,v2;
	protected Vector3D edge1,edge2,tVec,pVec,qVec,rayOrigin;
	
	public final void setDirection(Vector3D direction) {
		this.direction = direction;
		// Clearing startDirection makes the next update take this vector as its base.
		startDirection = null;
	}

	/**
	 * The given direction is multiplied each update with w=0, so translation is skipped, and is
	 * brought back to unit length for the sphere test.
	 */
	public void update(float[] pos,float[] scale) {
		super.update(pos);
		
		if(startDirection == null) {
			float[] tmp = direction.getXYZ();
			// w = 0 keeps the matrix's translation out of the direction.
			startDirection = new float[] {tmp[0], tmp[1], tmp[2], 0};
		}
		
		// The stored start is transformed on each call, so matrices from successive updates do not
		// build up.
		Matrix.multiplyMV(temp, 0, pos, 0, startDirection, 0);
		direction.setXYZ(temp[0],
						 temp[1],
						 temp[2]);
		// Normalizing keeps the sphere test's formula valid even when the matrix scales.
		direction.normalize();
	}
}
