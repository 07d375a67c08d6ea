/*
 * Line segment from finalPosition to finalPointB, tested only against spheres; any other volume
 * gives false. Both end points carry w = 1 so the matrix moves them. The start is moved by the
 * parent's update and point B is moved here.
 */
package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;
import android.util.FloatMath;

public class BSegment extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Point B before transformation; update rewrites finalPointB from it.
	 */
	private float[] startPointB;
	public float[] finalPointB;
	
	private float[] temp1;
	private float[] temp2;
	
	public BSegment(int type,String name,float p1x,float p1y,float p1z) {
		super(type,name);
		
		startPointB = new float[] {p1x,p1y,p1z,1.0f};
		finalPointB = new float[] {p1x,p1y,p1z,1.0f};
		
		temp1 = new float[3];
		temp2 = new float[3];
	}
	
	public BSegment(int type,String name,float[] p1) {
		super(type,name);
		
		startPointB = new float[] {p1[0],p1[1],p1[2],1.0f};
		finalPointB = new float[] {p1[0],p1[1],p1[2],1.0f};
		
		temp1 = new float[3];
		temp2 = new float[3];
	}
		
	public final float[] getPointB() {
		return finalPointB;
	}

	public final boolean intersect(BoundingVolume bv) {
		
		if(bv instanceof BSphere) {
			
			float a,b,c,deltaSquare,delta;
			
			//quadratic coefficients
			temp1[0] = finalPointB[0] - finalPosition[0];
			temp1[1] = finalPointB[1] - finalPosition[1];
			temp1[2] = finalPointB[2] - finalPosition[2];
			temp2[0] = finalPosition[0] - bv.finalPosition[0];
			temp2[1] = finalPosition[1] - bv.finalPosition[1];
			temp2[2] = finalPosition[2] - bv.finalPosition[2];
			
			a = temp1[0]*temp1[0]+temp1[1]*temp1[1]+temp1[2]*temp1[2];
			b = 2.0f * (temp1[0]*temp2[0]+temp1[1]*temp2[1]+temp1[2]*temp2[2]);
			c = bv.finalPosition[0]*bv.finalPosition[0]+
				bv.finalPosition[1]*bv.finalPosition[1]+
				bv.finalPosition[2]*bv.finalPosition[2]+
				
				finalPosition[0]*finalPosition[0]+
				finalPosition[1]*finalPosition[1]+
				finalPosition[2]*finalPosition[2]-
				2*(bv.finalPosition[0]*finalPosition[0]+
				   bv.finalPosition[1]*finalPosition[1]+
				   bv.finalPosition[2]*finalPosition[2])-
				   
				   ((BSphere)bv).ray*((BSphere)bv).ray;
			
			deltaSquare = b*b - 4.0f*a*c;
			
			// a is zero when both ends coincide, which would otherwise divide by zero below.
			if(deltaSquare < 0.0f || a==0.0f)
				return false;
			else {
				delta = FloatMath.sqrt(deltaSquare);
				
				// t1 ≥ t2, since a > 0. For example, with A=(-2,0,0), B=(2,0,0), the centre at the
				// origin and ray 1: a=16, b=-16, c=3 and delta=8, so t1=0.75 and t2=0.25.
				float t1 = (-b + delta)/(2.0f*a);
				float t2 = (-b - delta)/(2.0f*a);
				
				// The segment misses only when both crossings lie before A or both lie after B. A
				// segment wholly inside the sphere has t2 < 0 and t1 > 1, and counts as a hit.
				if(t1<0.0f && t2<0.0f)
					return false;
				if(t1>1.0f && t2>1.0f)
					return false;
				else
					return true;
			}
		}
		else {
			return false;
		}
	}
	
	public final void setPointB(float[] pointB) {
		// Both copies are set, so finalPointB holds the untransformed point until the next update.
		startPointB[0] = finalPointB[0] = pointB[0];
		startPointB[1] = finalPointB[1] = pointB[1];
		startPointB[2] = finalPointB[2] = pointB[2];
	}
	
	public void update(float[] pos,float[] scale) {
		super.update(pos);
		
		Matrix.multiplyMV(finalPointB, 0, pos, 0, startPointB, 0);
	}
}
