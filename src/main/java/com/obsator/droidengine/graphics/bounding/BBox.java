/*
 * Axis-aligned box volume that adds a depth half-size to the x and y half-sizes of BQuad. update
 * places the centre by multiplying startPosition by the given matrix, and rescales all three
 * extents from their start values by the absolute scale. intersect and isContainedBy then compare
 * finalPosition plus or minus the current extents, so their results reflect the last update.
 * Sphere, box and quad arguments are handled, and any other volume yields false.
 */
package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.transform.Scale;

public final class BBox extends BQuad {

	private static final long serialVersionUID = 1L;
	
	//initial dimension
	public float startZExtent = 0.5f;
	//current dimension
	public float zExtent = 0.5f;
	
	public BBox() {
		// The extents keep their 0.5 defaults, and transformations slot 0 is left unset, unlike in
		// the other constructor.
		boundGeom = BoundingVolume.boxGeom;
	}
	
	public BBox(int type,String name,float startXExtent,float startYExtent,float startZExtent) {
		super(type,name,startXExtent,startYExtent);
		
		this.startZExtent = startZExtent;
		zExtent = this.startZExtent;
		boundGeom = BoundingVolume.boxGeom;
		// Slot 0 of transformations gets a Scale built from the three current extents.
		transformations[0] = new Scale(true,xExtent,yExtent,zExtent);
	}
	
	public final float getStartZExtent() {
		return startZExtent;
	}
	
	public final float getZExtent() {
		return zExtent;
	}
	
	public final boolean intersect(BoundingVolume bv) {
		if(bv instanceof BSphere){
			// Per axis, the squared gap from the sphere centre to the nearest box face is summed,
			// giving the squared distance to the closest box point. For example, with a box at the
			// origin with extents 1 and a sphere centre at (3,0,0), dist = (3-1)² = 4, so a ray of
			// 2 hits (4 ≤ 4) and a ray of 1 misses.
			float r2 = ((BSphere)bv).ray*((BSphere)bv).ray;
			float dist = 0.0f;

			float minAABBX = finalPosition[0] - xExtent;
			float maxAABBX = finalPosition[0] + xExtent;
			if(((BSphere)bv).finalPosition[0]<minAABBX)
				dist += (minAABBX-((BSphere)bv).finalPosition[0])*(minAABBX-((BSphere)bv).finalPosition[0]);
			else if(((BSphere)bv).finalPosition[0]>maxAABBX)
				dist += (((BSphere)bv).finalPosition[0]-maxAABBX)*(((BSphere)bv).finalPosition[0]-maxAABBX);

			//Check vertical axis
			float minAABBY = finalPosition[1] - yExtent;
			float maxAABBY = finalPosition[1] + yExtent;
			if(((BSphere)bv).finalPosition[1]<minAABBY)
				dist += (minAABBY-((BSphere)bv).finalPosition[1])*(minAABBY-((BSphere)bv).finalPosition[1]);
			else if(((BSphere)bv).finalPosition[1]>maxAABBY)
				dist += (((BSphere)bv).finalPosition[1]-maxAABBY)*(((BSphere)bv).finalPosition[1]-maxAABBY);
			
			//Check depth axis
			float minAABBZ = finalPosition[2] - zExtent;
			float maxAABBZ = finalPosition[2] + zExtent;
			if(((BSphere)bv).finalPosition[2]<minAABBZ)
				dist += (minAABBZ-((BSphere)bv).finalPosition[2])*(minAABBZ-((BSphere)bv).finalPosition[2]);
			else if(((BSphere)bv).finalPosition[2]>maxAABBZ)
				dist += (((BSphere)bv).finalPosition[2]-maxAABBZ)*(((BSphere)bv).finalPosition[2]-maxAABBZ);

			return (dist <= r2);
		}
		else if(bv instanceof BBox) {
			
			// The boxes overlap unless, on some axis, one box's max is below the other's min.
			// Touching faces count as overlap, and the && skips the later axes once one axis
			// separates.
			boolean overlap = true;
			
			//Check horizontal axis
			overlap = overlap && ((finalPosition[0] + xExtent < ((BBox)bv).finalPosition[0] - ((BBox)bv).xExtent || finalPosition[0] - xExtent > ((BBox)bv).finalPosition[0] + ((BBox)bv).xExtent) ?  false:true);
			
			//Check vertical axis
			overlap = overlap && ((finalPosition[1] + yExtent < ((BBox)bv).finalPosition[1] - ((BBox)bv).yExtent || finalPosition[1] - yExtent > ((BBox)bv).finalPosition[1] + ((BBox)bv).yExtent) ?  false:true);
			
			//Check depth axis
			overlap = overlap && ((finalPosition[2] + zExtent < ((BBox)bv).finalPosition[2] - ((BBox)bv).zExtent || finalPosition[2] - zExtent > ((BBox)bv).finalPosition[2] + ((BBox)bv).zExtent) ?  false:true);
			
			return overlap;
		}
		else if(bv instanceof BQuad) {
			
			// Only a BQuad that is not a BBox reaches here, because BBox is tested first and would
			// also pass instanceof BQuad. The quad has no depth, so z is never compared.
			boolean overlap = true;
			
			//Check horizontal axis
			overlap = overlap && ((finalPosition[0] + xExtent < ((BQuad)bv).finalPosition[0] - ((BQuad)bv).xExtent || finalPosition[0] - xExtent > ((BQuad)bv).finalPosition[0] + ((BQuad)bv).xExtent) ?  false:true);
			
			//Check vertical axis
			overlap = overlap && ((finalPosition[1] + yExtent < ((BQuad)bv).finalPosition[1] - ((BQuad)bv).yExtent || finalPosition[1] - yExtent > ((BQuad)bv).finalPosition[1] + ((BQuad)bv).yExtent) ?  false:true);
			
			return overlap;
		}
		
		return false;
	}
	
	//returns TRUE if totally contained
	public final boolean isContainedBy(BBox bv) {
		
		// True when, on every axis, both faces lie inside or on the other box's faces, so two
		// equal boxes count as contained.
		if((finalPosition[0] + xExtent <= bv.finalPosition[0] + bv.xExtent && finalPosition[0] - xExtent >= bv.finalPosition[0] - bv.xExtent) && 
			(finalPosition[1] + yExtent <= bv.finalPosition[1] + bv.yExtent && finalPosition[1] - yExtent >= bv.finalPosition[1] - bv.yExtent) && 
			(finalPosition[2] + zExtent <= bv.finalPosition[2] + bv.zExtent && finalPosition[2] - zExtent >= bv.finalPosition[2] - bv.zExtent))
			return true;
		else
			return false;
	}

	public final void update(float[] pos,float[] scale) {
		// finalPosition is recomputed from startPosition on each call, so successive matrices
		// replace each other rather than accumulate.
		Matrix.multiplyMV(finalPosition, 0, pos, 0, startPosition, 0);
		
		// Negative scale components are made positive in the caller's own array, so a mirrored
		// scale still yields positive extents.
		if(scale[0]<0.0f)
			scale[0] = Math.abs(scale[0]);
		if(scale[1]<0.0f)
			scale[1] = Math.abs(scale[1]);
		if(scale[2]<0.0f)
			scale[2] = Math.abs(scale[2]);
		xExtent = startXExtent * scale[0];
		yExtent = startYExtent * scale[1];
		zExtent = startZExtent * scale[2];
	}
}
