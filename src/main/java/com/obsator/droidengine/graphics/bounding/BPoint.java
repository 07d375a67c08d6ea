/*
 * Point volume, located at finalPosition, that tests whether it lies inside a triangle or a
 * sphere.
 */
package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Vector3D;

public class BPoint extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Scratch vectors that sameSide reuses on every call, so it allocates nothing.
	 */
	private Vector3D temp1 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	private Vector3D temp2 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	private Vector3D temp3 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	private Vector3D temp4 = new Vector3D(Vector3D.X_UNITY_VECTOR);
	
	public BPoint(int type,String name) {
		super(type,name);
	}

	//Point in triangle: the point must lie on the inner side of every edge
	public boolean intersect(BoundingVolume bv) {

		if(bv instanceof BTriangle) {

			BTriangle temp = (BTriangle)bv;
			
			// Each call checks that the point lies on the same side of one edge as the opposite
			// vertex. A point exactly on an edge passes, because sameSide accepts a zero dot
			// product.
			if(sameSide(finalPosition,temp.p0,temp.p1,temp.p2) &&
			   sameSide(finalPosition,temp.p1,temp.p0,temp.p2) &&
			   sameSide(finalPosition,temp.p2,temp.p0,temp.p1))
				return true;
			else
				return false;
		}
		else if(bv instanceof BSphere) {
			// Squared distances are compared, so no square root is taken; a point on the surface
			// counts as inside.
			float r2 = Point3D.getDistanceSquaredFrom(bv.finalPosition, finalPosition);
			
			return (r2 <= (((BSphere)bv).ray*((BSphere)bv).ray));
		}
		
		return false;
	}
	
	public boolean sameSide(float[] p1,float[] p2,float[] a,float[] b) {
		
		// Both cross products share the edge b−a. Their dot product is non-negative when p1 and p2
		// lie on the same side of line ab in the triangle's plane.
		temp1.setXYZ(b[0]-a[0], b[1]-a[1], b[2]-a[2]);
		temp2.setXYZ(p1[0]-a[0], p1[1]-a[1], p1[2]-a[2]);
		temp1.cross(temp3, temp2);
		
		temp2.setXYZ(p2[0]-a[0], p2[1]-a[1], p2[2]-a[2]);
		temp1.cross(temp4, temp2);

		return (temp3.dot(temp4) >= 0);
	}
}
