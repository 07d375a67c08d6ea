package com.obsator.droidengine.utility;

/**
 * An utility class containing simple math utilities
 */
public class MathUtilities {
	/**
	 * Converts degrees to radiants.
	 * 
	 * @param grades the degrees.
	 * @return the angle converted in radiants.
	 */
	public static final float gradesToRadiants(float grades){
		// Multiplies by 2*pi/360; 180 degrees gives about 3.14159.
		return (float) ((2 * 3.14159265358979323846) * grades / 360);
	}
	/**
	 * Converts radiants to degrees.
	 *
	 * @param radiant the radiants.
	 * @return the angle converted in degrees.
	 */
	public static final float radiantsToGrades(float radiant){
		// Multiplies by 360/(2*pi); pi radians gives about 180.
		return (float) (360 * radiant / (2 * 3.14159265358979323846));
	}
}
