package com.obsator.droidengine.utility;

import android.util.FloatMath;

/**
 * A utility class for a simple managing of X, Y and Z coordinates.
 */
public final class Point3D {
	private float[] position;
	
	/**
	 * Creates a new Point3D object with x, y and z values set to zero.
	 */
	public Point3D(){
		position = new float[3];
		position[0] = 0;
		position[1] = 0;
		position[2] = 0;
	}
	
	/**
	 * Creates a new Point3D object.
	 * 
	 * @param x the x value.
	 * @param y the y value.
	 * @param z the z value.
	 */
	public Point3D(float x, float y, float z){
		position = new float[3];
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}
	
	/**
	 * Creates a new Point3D object.
	 * 
	 * @param position the x, y and z values.
	 */
	public Point3D(float[] position){
		// Arrays shorter than 3 leave position null, so any later access throws
		// NullPointerException.
		if(position.length < 3)
			return;
		
		// The values are copied, so later changes to the caller's array do not move this point.
		this.position = new float[3];
		this.position[0] = position[0];
		this.position[1] = position[1];
		this.position[2] = position[2];
	}
	
	/**
	 * Gets the distance between two points in a 3D space.
	 *
	 * @param p1 x, y and z values of the start point.
	 * @param x2 the x value of the end point.
	 * @param y2 the y value of the end point.
	 * @param z2 the z value of the end point.
	 * @return the distance between the two points.
	 */
	public static final float getDistanceFrom(float[] p1, float x2, float y2, float z2){
		// A null start point gives distance 0 instead of throwing; a null p2 in the overloads
		// below still throws.
		if(p1 == null)
			return 0;
		
		float dx = p1[0] - x2;
		float dy = p1[1] - y2;
		float dz = p1[2] - z2;
		
		// Uses the Euclidean distance; points (0,0,0) and (3,4,0) are 5 apart.
		return FloatMath.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	/**
	 * Gets the distance between two points in a 3D space.
	 *
	 * @param p1 x, y and z values of the start point.
	 * @param p2 x, y and z values of the end point.
	 * @return the distance between the two points.
	 */
	public static final float getDistanceFrom(float[] p1, float[] p2){
		if(p1 == null)
			return 0;
		
		float dx = p1[0] - p2[0];
		float dy = p1[1] - p2[1];
		float dz = p1[2] - p2[2];
		
		return FloatMath.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	/**
	 * Gets the distance between two points in a 3D space, but just squared (a fast way without the need to extract the square root)
	 *
	 * @param p1 x, y and z values of the start point.
	 * @param p2 x, y and z values of the end point.
	 * @return the distance between the two points.
	 */
	public static final float getDistanceSquaredFrom(float[] p1, float[] p2){
		if(p1 == null)
			return 0;
		
		float dx = p1[0] - p2[0];
		float dy = p1[1] - p2[1];
		float dz = p1[2] - p2[2];
		
		// Squared distance keeps the same ordering as the real distance, so it works for
		// comparisons; (0,0,0) to (3,4,0) gives 25.
		return dx*dx + dy*dy + dz*dz;
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space.
	 *
	 * @param x, y the coordinates of the point from which calculate the distance.
	 * @param z the z coordinate of the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceFrom(float x, float y, float z){
		float dx = position[0] - x;
		float dy = position[1] - y;
		float dz = position[2] - z;
		
		return FloatMath.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space.
	 *
	 * @param p the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceFrom(Point3D p){
		if(p == null)
			return 0;
		
		float[] pos = p.getPosition();
		float dx = position[0] - pos[0];
		float dy = position[1] - pos[1];
		float dz = position[2] - pos[2];
		
		return FloatMath.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space.
	 *
	 * @param pos x, y and z values of the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceFrom(float[] pos){
		if(pos == null)
			return 0;
		
		float dx = position[0] - pos[0];
		float dy = position[1] - pos[1];
		float dz = position[2] - pos[2];
		
		return FloatMath.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space, but just squared (a fast way without the need to extract the square root).
	 *
	 * @param x, y the coordinates of the point from which calculate the distance.
	 * @param z the z coordinate of the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceSquaredFrom(float x, float y, float z){
		float dx = position[0] - x;
		float dy = position[1] - y;
		float dz = position[2] - z;
		
		return dx*dx + dy*dy + dz*dz;
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space, but just squared (a fast way without the need to extract the square root).
	 *
	 * @param p the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceSquaredFrom(Point3D p){
		if(p == null)
			return 0;
		
		float[] pos = p.getPosition();
		float dx = position[0] - pos[0];
		float dy = position[1] - pos[1];
		float dz = position[2] - pos[2];
		
		return dx*dx + dy*dy + dz*dz;
	}
	
	/**
	 * Gets the distance from the current point to another one in a 3D space, but just squared (a fast way without the need to extract the square root).
	 *
	 * @param pos x, y and z values of the point from which calculate the distance.
	 * @return the distance from the current point to the specified one.
	 */
	public final float getDistanceSquaredFrom(float[] pos){
		if(pos == null)
			return 0;
		
		float dx = position[0] - pos[0];
		float dy = position[1] - pos[1];
		float dz = position[2] - pos[2];
		
		return dx*dx + dy*dy + dz*dz;
	}
	
	/**
	 * Gets x, y and z coordinates.
	 *
	 * @return an array containing the x, y and z coordinates.
	 */
	public final float[] getPosition(){
		// The internal array itself is returned, so writes through it move this point.
		return position;
	}
	
	/**
	 * Gets x coordinate.
	 *
	 * @return x coordinate.
	 */
	public final float getX(){
		return position[0];
	}
	
	/**
	 * Gets y coordinate.
	 *
	 * @return y coordinate.
	 */
	public final float getY(){
		return position[1];
	}
	
	/**
	 * Gets z coordinate.
	 *
	 * @return z coordinate.
	 */
	public final float getZ(){
		return position[2];
	}
	
	/**
	 * Set the x, y and z coordinates.
	 *
	 * @param x the new x coordinate to set.
	 * @param y the new y coordinate to set.
	 * @param z the new z coordinate to set.
	 */
	public final void setPosition(float x, float y, float z){
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}
	
	/**
	 * Set the x coordinate.
	 *
	 * @param x the new x coordinate to set.
	 */
	public final void setX(float x){
		position[0] = x;
	}
	
	/**
	 * Set the y coordinate.
	 *
	 * @param y the new y coordinate to set.
	 */
	public final void setY(float y){
		position[1] = y;
	}
	
	/**
	 * Set the z coordinate.
	 *
	 * @param z the new z coordinate to set.
	 */
	public final void setZ(float z){
		position[2] = z;
	}
}
