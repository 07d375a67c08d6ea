/*
 * Sphere volume whose radius is held in ray. It tests against spheres, boxes and quads directly,
 * and against triangles, segments, points and rays by calling their intersect with itself. update
 * moves the centre through the parent and sets ray to startRay times the absolute x scale, so
 * later tests use that radius. resize adjusts the Scale in transformations slot 0 relative to
 * startRay.
 */
package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.utility.Point3D;

public final class BSphere extends BoundingVolume {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Radius before scaling; update and resize both work from it.
	 */
	public float startRay = 1.0f;
	public float ray = 1.0f;	
	
	public BSphere() {
		// ray stays at 1, and transformations slot 0 is left unset.
		boundGeom = BoundingVolume.sphereGeom;
	}
	
	public BSphere(float ray) {
		this.ray = ray;
		startRay = this.ray;
		boundGeom = BoundingVolume.sphereGeom;
		transformations[0] = new Scale(true,this.ray,this.ray,this.ray);
	}
	
	public BSphere(int type, String name,float ray) {		
		super(type, name);

		this.ray = ray;
		startRay = this.ray;
		boundGeom = BoundingVolume.sphereGeom;
		transformations[0] = new Scale(true,this.ray,this.ray,this.ray);
	}
	
	public final float getRay() {
		return ray;
	}
	
	public final float getStartRay() {
		return startRay;
	}
	
	public final boolean intersect(BoundingVolume bv) {
		
		if(bv instanceof BSphere) { 
			// Touching spheres, whose distance equals the ray sum, do not count here, unlike the
			// box and quad tests, which use ≤.
			if(Point3D.getDistanceFrom(finalPosition, bv.finalPosition)<ray+((BSphere)bv).ray)
				return true;
			else 
				return false;
		}
		else if(bv instanceof BBox) {
			// BBox is tested before BQuad, since a BBox also passes instanceof BQuad. The sum is
			// the squared distance to the nearest box point over all three axes.
			float r2 = ray*ray;
			float dist = 0.0f;

			float minAABBX = ((BBox)bv).finalPosition[0] - ((BBox)bv).xExtent;
			float maxAABBX = ((BBox)bv).finalPosition[0] + ((BBox)bv).xExtent;
			if(finalPosition[0]<minAABBX)
				dist += (minAABBX-finalPosition[0])*(minAABBX-finalPosition[0]);
			else if(finalPosition[0]>maxAABBX)
				dist += (finalPosition[0]-maxAABBX)*(finalPosition[0]-maxAABBX);

			//Check vertical axis
			float minAABBY = ((BBox)bv).finalPosition[1] - ((BBox)bv).yExtent;
			float maxAABBY = ((BBox)bv).finalPosition[1] + ((BBox)bv).yExtent;
			if(finalPosition[1]<minAABBY)
				dist += (minAABBY-finalPosition[1])*(minAABBY-finalPosition[1]);
			else if(finalPosition[1]>maxAABBY)
				dist += (finalPosition[1]-maxAABBY)*(finalPosition[1]-maxAABBY);
			
			//Check depth axis
			float minAABBZ = ((BBox)bv).finalPosition[2] - ((BBox)bv).zExtent;
			float maxAABBZ = ((BBox)bv).finalPosition[2] + ((BBox)bv).zExtent;
			if(finalPosition[2]<minAABBZ)
				dist += (minAABBZ-finalPosition[2])*(minAABBZ-finalPosition[2]);
			else if(finalPosition[2]>maxAABBZ)
				dist += (finalPosition[2]-maxAABBZ)*(finalPosition[2]-maxAABBZ);

			return (dist <= r2);
		}
		else if(bv instanceof BQuad) {
			
			// Only x and y add to the distance, so the quad behaves as a column unbounded in z.
			float r2 = ray*ray;
			float dist = 0.0f;

			float minAABBX = ((BQuad)bv).finalPosition[0] - ((BQuad)bv).xExtent;
			float maxAABBX = ((BQuad)bv).finalPosition[0] + ((BQuad)bv).xExtent;
			if(finalPosition[0]<minAABBX)
				dist += (minAABBX-finalPosition[0])*(minAABBX-finalPosition[0]);
			else if(finalPosition[0]>maxAABBX)
				dist += (finalPosition[0]-maxAABBX)*(finalPosition[0]-maxAABBX);

			//Check vertical axis
			float minAABBY = ((BQuad)bv).finalPosition[1] - ((BQuad)bv).yExtent;
			float maxAABBY = ((BQuad)bv).finalPosition[1] + ((BQuad)bv).yExtent;
			if(finalPosition[1]<minAABBY)
				dist += (minAABBY-finalPosition[1])*(minAABBY-finalPosition[1]);
			else if(finalPosition[1]>maxAABBY)
				dist += (finalPosition[1]-maxAABBY)*(finalPosition[1]-maxAABBY);

			return (dist <= r2);
		}
		else if(bv instanceof BTriangle) {
			// Triangle, segment, point and ray tests are handled by the other volume.
			return bv.intersect(this);
		}
		else if(bv instanceof BSegment) {
			// BSegment, BPoint and BRay each handle a BSphere argument in their own intersect.
			return bv.intersect(this);
		}
		else if(bv instanceof BPoint || bv instanceof BRay) {
			return bv.intersect(this);
		}
		else {
			return false;
		}
	}

	public final void resize(float newRadius) {
		// A non-positive ray is reset to 0.1 before the comparison; apart from this, resize never
		// assigns ray.
		if(ray<=0) 
			ray = 0.1f;
				
		if(newRadius==ray)
			return;
		
		// The factor is relative to startRay: startRay 2 and newRadius 3 give a scale of 1.5 on
		// each axis.
		float scaleFactor = newRadius/startRay;
		
		// The cast requires slot 0 to hold a Scale when it is set; a null slot gets a new one.
		if(transformations[0]!=null)
			((Scale)transformations[0]).setScale(scaleFactor,scaleFactor,scaleFactor);
		else
			transformations[0] = new Scale(true,scaleFactor,scaleFactor,scaleFactor);
	}

	public final void update(float[] pos,float[] scale) {
		super.update(pos);
		
		// Only the x scale sizes the sphere, and a negative value is made positive in the caller's
		// array.
		if(scale[0]<0.0f)
			scale[0] = Math.abs(scale[0]);
		ray = startRay * scale[0];
	}
}
