package com.obsator.droidengine.utility;

/**
 * A utility class for a simple resolution of linear systems.
 */
public class LinearSystemSolver {
	
	/**
	 * Needs an upper triangular A. Solves from the last row upward; a zero on the diagonal gives
	 * Infinity or NaN rather than null.
	 */
	private static float[] backSostitution(int n, float[][] A, float[] b){
		float[] x = new float[n];
		
		for(int i=n-1; i >= 0; i--){
			x[i] = b[i];
			for(int j=i+1; j < n; j++)
				x[i] -= A[i][j]*x[j];
			
			x[i] /= A[i][i];
		}
		
		return x;
	}
	
	private static boolean checkValues(int n, float[][] A, float[] b){
		if(n <= 0)
			return false;
		else if(A.length != n || A[0].length != n)
			return false;
		else if( b.length != n)
			return false;
		
		return true;
	}
	
	/**
	 * No pivoting is done; A and b are changed in place, and a zero A[k][k] divides by zero.
	 */
	private static void gaussianElimination(int n, float[][] A, float[] b){
		for(int k=0; k < n-1; k++){
			for(int i=k+1; i < n; i++){
				float ratio = A[i][k]/A[k][k];
				
				A[i][k] = 0;
				b[i] -= b[k]*ratio;
				
				for(int j=k+1; j < n; j++)
					A[i][j] -= A[k][j]*ratio;
			}
		}
	}
	
	/**
	 * Tries to resolve the system using Gaussian Elimination and Back Sostitution method
	 * 
	 * @param n matrix rank (must be > 0)
	 * @param A n x n coefficient matrix
	 * @param b n row-vector of known values
	 * @return the solution vector if it's possible to solve the system, otherwise, null
	 */
	public static float[] resolve(int n, float[][] A, float[] b){
		if(!checkValues(n, A, b))
			return null;
		
		gaussianElimination(n, A, b); //A becomes upper triangular
		return backSostitution(n, A, b);
	}
}
