/*
 * Holds a mutable three-component float vector for basic geometry. It can be built from
 * components, a unit axis, an array or two points. Most operations change the vector in place or
 * write into a result vector the caller supplies, while getAddVector and getNormalizedVector
 * return new ones. Two shared static vectors are the scratch space of the three-point cross
 * product, so calls to it must not overlap.
 */
package com.obsator.droidengine.utility;

import android.util.FloatMath;

public final class Vector3D
{
	public static final int	X_UNITY_VECTOR		= 0;
	public static final int	Y_UNITY_VECTOR		= 1;
	public static final int	Z_UNITY_VECTOR		= 2;
	/**
	 * Left null by the axis constructor for an unknown type and by the array constructor when
	 * fewer than three values are given; any later access then throws NullPointerException.
	 */
	private float[]			head;
	/**
	 * Shared scratch vectors overwritten by cross(result, v, w), so v and w must not be either of
	 * them.
	 */
	public static Vector3D	result1				= new Vector3D( X_UNITY_VECTOR );
	public static Vector3D	result2				= new Vector3D( X_UNITY_VECTOR );
	
	public Vector3D( float a, float b, float c )
	{
		head = new float[ 3 ];
		head[ 0 ] = a;
		head[ 1 ] = b;
		head[ 2 ] = c;
	}
	
	public Vector3D( int axisType )
	{
		switch ( axisType )
		{
			case X_UNITY_VECTOR:
				head = new float[] { 1, 0, 0 };
				break;
			case Y_UNITY_VECTOR:
				head = new float[] { 0, 1, 0 };
				break;
			case Z_UNITY_VECTOR:
				head = new float[] { 0, 0, 1 };
				break;
			default:
		}
	}
	
	public Vector3D( float[] values )
	{
		// Only the first three values are copied, and any further ones are ignored.
		if ( values.length >= 3 )
		{
			head = new float[ 3 ];
			head[ 0 ] = values[ 0 ];
			head[ 1 ] = values[ 1 ];
			head[ 2 ] = values[ 2 ];
		}
	}
	
	/**
	 * Gives destination minus origin, the vector from origin to destination: (1,2,3) to (4,6,3)
	 * gives (3,4,0).
	 */
	public static final Vector3D originVector( float[] origin, float[] destination )
	{
		Vector3D v = new Vector3D( X_UNITY_VECTOR );
		v.head[ 0 ] = destination[ 0 ] - origin[ 0 ];
		v.head[ 1 ] = destination[ 1 ] - origin[ 1 ];
		v.head[ 2 ] = destination[ 2 ] - origin[ 2 ];
		return v;
	}
	
	public final void add( Vector3D v )
	{
		head[ 0 ] += v.head[ 0 ];
		head[ 1 ] += v.head[ 1 ];
		head[ 2 ] += v.head[ 2 ];
	}
	
	public final float computeAngle( Vector3D v )
	{
		// Returns the angle in radians from acos of the normalized dot product; a zero-length
		// vector makes it NaN.
		return (float) Math.acos( dot( v ) / ( getLength() * v.getLength() ) );
	}
	
	public final void cross( Vector3D result, Vector3D v )
	{
		// Components go into locals first, so result may be this or v; (1,0,0) × (0,1,0) gives
		// (0,0,1).
		final float a = head[ 1 ] * v.head[ 2 ] - v.head[ 1 ] * head[ 2 ];
		final float b = head[ 2 ] * v.head[ 0 ] - v.head[ 2 ] * head[ 0 ];
		final float c = head[ 0 ] * v.head[ 1 ] - v.head[ 0 ] * head[ 1 ];
		result.setXYZ( a, b, c );
	}
	
	public final void cross( Vector3D result, Vector3D v, Vector3D w )
	{
		// Computes (this − v) × (w − v), the normal of the triangle through the three points this,
		// v and w.
		result1.setXYZ( head[ 0 ] - v.head[ 0 ], head[ 1 ] - v.head[ 1 ], head[ 2 ] - v.head[ 2 ] );
		result2.setXYZ( w.head[ 0 ] - v.head[ 0 ], w.head[ 1 ] - v.head[ 1 ], w.head[ 2 ] - v.head[ 2 ] );
		result1.cross( result, result2 );
	}
	
	public final float dot( Vector3D v )
	{
		return head[ 0 ] * v.head[ 0 ] + head[ 1 ] * v.head[ 1 ] + head[ 2 ] * v.head[ 2 ];
	}
	
	/**
	 * Compares exactly with ==; taking a Vector3D, it does not override Object.equals.
	 */
	public final boolean equals( Vector3D v )
	{
		return head[ 0 ] == v.head[ 0 ] && head[ 1 ] == v.head[ 1 ] && head[ 2 ] == v.head[ 2 ];
	}
	
	public final Vector3D getAddVector( Vector3D v )
	{
		return new Vector3D( head[ 0 ] + v.head[ 0 ], head[ 1 ] + v.head[ 1 ], head[ 2 ] + v.head[ 2 ] );
	}
	
	public final float getLength()
	{
		return FloatMath.sqrt( head[ 0 ] * head[ 0 ] + head[ 1 ] * head[ 1 ] + head[ 2 ] * head[ 2 ] );
	}
	
	public final void getMultVector( Vector3D result, float n )
	{
		result.setXYZ( head[ 0 ] * n, head[ 1 ] * n, head[ 2 ] * n );
	}
	
	public final Vector3D getNormalizedVector()
	{
		// Divides without a length check, so a zero vector gives NaN components; normalize does
		// the same in place.
		final float l = getLength();
		return new Vector3D( head[ 0 ] / l, head[ 1 ] / l, head[ 2 ] / l );
	}
	
	public final void getSubVector( Vector3D result, Vector3D n )
	{
		result.setXYZ( head[ 0 ] - n.head[ 0 ], head[ 1 ] - n.head[ 1 ], head[ 2 ] - n.head[ 2 ] );
	}
	
	public final float getX()
	{
		return head[ 0 ];
	}
	
	public final float[] getXYZ()
	{
		// Returns the backing array itself, so writes through it change this vector.
		return head;
	}
	
	public final float getY()
	{
		return head[ 1 ];
	}
	
	public final float getZ()
	{
		return head[ 2 ];
	}
	
	public final void mult( float n )
	{
		head[ 0 ] *= n;
		head[ 1 ] *= n;
		head[ 2 ] *= n;
	}
	
	public final void normalize()
	{
		final float l = getLength();
		head[ 0 ] /= l;
		head[ 1 ] /= l;
		head[ 2 ] /= l;
	}
	
	public final void setToOriginVector( float[] origin, float[] head )
	{
		// The parameter head shadows the field: this.head receives head minus origin.
		this.head[ 0 ] = head[ 0 ] - origin[ 0 ];
		this.head[ 1 ] = head[ 1 ] - origin[ 1 ];
		this.head[ 2 ] = head[ 2 ] - origin[ 2 ];
	}
	
	public final void setX( float x )
	{
		head[ 0 ] = x;
	}
	
	public final void setXYZ( float x, float y, float z )
	{
		head[ 0 ] = x;
		head[ 1 ] = y;
		head[ 2 ] = z;
	}
	
	public final void setY( float y )
	{
		head[ 1 ] = y;
	}
	
	public final void setZ( float z )
	{
		head[ 2 ] = z;
	}
	
	public final void sub( Vector3D v )
	{
		head[ 0 ] -= v.head[ 0 ];
		head[ 1 ] -= v.head[ 1 ];
		head[ 2 ] -= v.head[ 2 ];
	}
}
