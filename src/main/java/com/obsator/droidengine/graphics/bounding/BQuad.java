/*
 * Axis-aligned rectangle in x and y, which BBox extends with depth. update sets the position
 * through the parent's update and rescales the half-extents from their start values by the
 * absolute x and y scale. The tests read finalPosition and the current extents, so they reflect
 * the last update. Against spheres, boxes and quads only x and y are compared.
 */
package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;

public class BQuad extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	//initial dimension
	public float startXExtent = 0.5f;
	/**
	 * Start extents are half-sizes: every test compares centre ± extent.
	 */
	public float startYExtent = 0.5f;
	//current dimension
	public float xExtent = 0.5f;
	public float yExtent = 0.5f;
	
	public BQuad() {
		// The extents keep their 0.5 defaults, and transformations slot 0 is left unset.
		boundGeom = BoundingVolume.quadGeom;
	}
	
	public BQuad(int type,String name,float startXExtent,float startYExtent) {
		super(type,name);
		this.startXExtent = startXExtent;
		xExtent = this.startXExtent;
		this.startYExtent = startYExtent;
		yExtent = this.startYExtent;
		boundGeom = BoundingVolume.quadGeom;
		// The z factor of the Scale is fixed at 1, since the quad has no depth.
		transformations[0] = new Scale(true,xExtent,yExtent,1.0f);
	}
	
	public final float getStartXExtent() {
		return startXExtent;
	}
	
	public final float getStartYExtent() {
		return startYExtent;
	}

	public final float getXExtent() {
		return xExtent;
	}
	
	public final float getYExtent() {
		return yExtent;
	}

	public boolean intersect(BoundingVolume bv) {
		
		// The squared distance is built from x and y only, so a sphere far off in z can still hit.
		// For example, with a quad at the origin with extents 1, a centre at (0,2.5,9) and ray 2,
		// dist = 1.5² = 2.25 ≤ 4, which is true.
		if(bv instanceof BSphere) {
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

			return (dist <= r2);
		}
		else if(bv instanceof BBox) {
			
			// BBox must be tested before BQuad, since a BBox also passes instanceof BQuad. Only x
			// and y are compared here, so the box's depth is ignored, and touching edges count as
			// overlap.
			boolean overlap = true;
			
			//Check horizontal axis
			overlap = overlap && ((finalPosition[0] + xExtent < ((BBox)bv).finalPosition[0] - ((BBox)bv).xExtent || finalPosition[0] - xExtent > ((BBox)bv).finalPosition[0] + ((BBox)bv).xExtent) ?  false:true);
			
			//Check vertical axis
			overlap = overlap && ((finalPosition[1] + yExtent < ((BBox)bv).finalPosition[1] - ((BBox)bv).yExtent || finalPosition[1] - yExtent > ((BBox)bv).finalPosition[1] + ((BBox)bv).yExtent) ?  false:true);
			
			return overlap;
		}
		else if(bv instanceof BQuad) {
			
			boolean overlap = true;
			
			//Check horizontal axis
			overlap = overlap && ((finalPosition[0] + xExtent < ((BQuad)bv).finalPosition[0] - ((BQuad)bv).xExtent || finalPosition[0] - xExtent > ((BQuad)bv).finalPosition[0] + ((BQuad)bv).xExtent) ?  false:true);
			
			//Check vertical axis
			overlap = overlap && ((finalPosition[1] + yExtent < ((BQuad)bv).finalPosition[1] - ((BQuad)bv).yExtent || finalPosition[1] - yExtent > ((BQuad)bv).finalPosition[1] + ((BQuad)bv).yExtent) ?  false:true);
			
			return overlap;
		}
		else {
			return false;
		}
	}
	
	//returns TRUE if totally contained
	public final boolean isContainedBy(BQuad bv) {
		
		// Containment is checked in x and y only, and the edges may coincide.
		if((finalPosition[0] + xExtent <= bv.finalPosition[0] + bv.xExtent && finalPosition[0] - xExtent >= bv.finalPosition[0] - bv.xExtent) && 
			(finalPosition[1] + yExtent <= bv.finalPosition[1] + bv.yExtent && finalPosition[1] - yExtent >= bv.finalPosition[1] - bv.yExtent))
			return true;
		else
			return false;
	}

	public void update(float[] pos,float[] scale) {
		super.update(pos);
		
		// The absolute values are written back into the caller's scale array.
		if(scale[0]<0.0f)
			scale[0] = Math.abs(scale[0]);
		if(scale[1]<0.0f)
			scale[1] = Math.abs(scale[1]);
		xExtent = startXExtent * scale[0];
		yExtent = startYExtent * scale[1];
	}
}
