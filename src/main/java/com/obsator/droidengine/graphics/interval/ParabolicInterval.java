package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.LinearSystemSolver;
import com.obsator.droidengine.utility.Point3D;

/**
 * Interval who handle parabolic transition
 */
public class ParabolicInterval extends Interval {

    /**
     * The parabola is y = result[0]*x^2 + result[1]*x + result[2], fitted through pointA, pointB
     * and pointC in the x-y plane; z is only interpolated linearly.
     */
    private static final long           serialVersionUID    = 1L;
    private float[]                     result;
    protected Point3D                   pointA              = new Point3D(0, 0, 0);
    protected Point3D                   pointB;
    protected Point3D                   pointC;
    /**
     * Number of times the start point may still be re-taken from the node; -1 never reaches 0 so
     * it allows unlimited changes, 1 allows one, 0 allows none.
     */
    private int                         canChange;
    private float[][]                   matrix;
    private float[]                     vector;
    
    /**
     * Create a parabolic transition with a start position, a middle position and an end position and a fixed loop number (-1 -> infinite loop)
     * 
     * @param name             interval's name
     * @param midPos           middle position
     * @param endPos           end position
     * @param duration       duration in milliseconds
     */
    public ParabolicInterval (String name, float[] midPos, float[] endPos, int duration) {
    	super(name, duration);
        pointB          = new Point3D(midPos[0], midPos[1], midPos[2]);
        pointC          = new Point3D(endPos[0], endPos[1], endPos[2]);
        // -1 is decremented on each change and never reaches 0 in practice, so this constructor
        // keeps the start position open to change.
        canChange       = -1;

    	float[] a = pointA.getPosition();
    	float[] b = pointB.getPosition();
    	float[] c = pointC.getPosition();
    
    	// Each row is x^2, x, 1 for one point, so solving matrix * result = vector gives the three
    	// parabola coefficients. Two points with the same x make the system singular.
    	matrix = new float [][] {
    		{ a[0]*a[0], a[0], 1 },
    		{ b[0]*b[0], b[0], 1 },
    		{ c[0]*c[0], c[0], 1 }
    	};

        vector = new float [] { a[1], b[1], c[1] };
	}

    /**
     * Create a parabolic transition with a start position, a middle position and an end position and a fixed loop number (-1 -> infinite loop), able or not to change start position
     * 
     * @param name             interval's name
     * @param midPos           middle position
     * @param endPos           end position
     * @param duration       duration in milliseconds
     * @param fix              not able to change start position
     */
	public ParabolicInterval (String name, float[] midPos, float[] endPos, int duration, boolean fix) {
		super(name, duration);
		pointB = new Point3D(midPos[0], midPos[1], midPos[2]);
        pointC = new Point3D(endPos[0], endPos[1], endPos[2]);
        // With fix set, canChange stays at -1 and the start position keeps following the node;
        // otherwise only the first setNode or setIntervalStartMiddleEndPos call may change it.
        if(!fix)
        	canChange = 1;
        else
        	canChange = -1;

        float[] a = pointA.getPosition();
    	float[] b = pointB.getPosition();
    	float[] c = pointC.getPosition();
    
    	matrix = new float [][] {
        		{ a[0]*a[0], a[0], 1 },
        		{ b[0]*b[0], b[0], 1 },
        		{ c[0]*c[0], c[0], 1 }
        };
        
        vector = new float [] { a[1], b[1], c[1] };
	}

	public void cleanup(){

		super.cleanup();
		// After cleanup the interval cannot be used again; canChange at 0 also blocks any later
		// recomputation.
		pointA = pointB = pointC = null;
		matrix = null;
        vector = null;
        result = null;
		canChange = 0;

	}

    /**
     * Get the node end position
     * 
     * @return  float[]    node end position
     */
    public float[] getNodeEndPos () {
        // Motion runs from pointA to pointB, so pointB is the end of travel, not pointC.
        return new float[] { pointB.getX(), pointB.getY(), pointB.getZ() };
    }

    /**
     * Reset current interval
     */
    public void reset () {

        // An odd loop count means the last loop left pointA and pointB swapped; swapping back
        // restores the original direction before the node is put at the start.
        if(loopCount > 0)
            if(loopCount%2 != 0) {
                Point3D tmp = pointA;
                pointA = pointB;
                pointB = tmp;

            }

        stop();
        node.setPosition(pointA.getX(), pointA.getY(), pointA.getZ());

    }

    /**
     * Modify transition using the node's current position as start and new middle or end position
     * 
     * @param  endPos          transition's end position
     * @param  middlePos       transition's middle position
     */
    public void setIntervalStartMiddleEndPos (float endPos[], float middlePos[]) {

        if(canChange != 0) {

            canChange--;
            stop();

            // The node's current position becomes the new start, so the fitted curve always begins
            // where the node is now.
            float[] a = node.getPosition();
            pointA.setPosition(a[0], a[1], a[2]);

            float[] b;
            if(middlePos != null) {
                pointB.setPosition(middlePos[0], middlePos[1], middlePos[2]);
                b = middlePos;
            } else
                b = pointB.getPosition();

            float[] c;
            if(endPos != null) {
                pointC.setPosition(endPos[0], endPos[1], endPos[2]);
                c = endPos;
            } else
                c = pointC.getPosition();

            // Rebuild all three rows because any of the points may have changed; result is
            // recomputed before the next update reads it.
            matrix[0][0] = a[0] * a[0]; matrix[0][1] = a[0]; matrix[0][2] = 1;
            matrix[1][0] = b[0] * b[0]; matrix[1][1] = b[0]; matrix[1][2] = 1;
            matrix[2][0] = c[0] * c[0]; matrix[2][1] = c[0]; matrix[2][2] = 1;

            vector[0] = a[1]; vector[1] = b[1]; vector[2] = c[1];

            result = LinearSystemSolver.resolve(3, matrix, vector);

        }

    }

    /**
     * Set the interval's node
     * 
     * @param  node         interval's node
     */
    public void setNode(Node node) {

		super.setNode(node);

        // Only the first row and first vector entry depend on pointA, so those are the only ones
        // refreshed here.
        if(canChange != 0) {

            canChange--;
            float[] a = this.node.getPosition();
            pointA.setPosition(a[0], a[1], a[2]);

            matrix[0][0] = a[0]*a[0]; matrix[0][1] = a[0]; matrix[0][2] = 1;
            vector[0] = a[1];

            result = LinearSystemSolver.resolve(3, matrix, vector);

        }

	}

	/**
	 * Update the parabolic interval
	 */
    public void updateInterval () {

        if(!freeze) {

            // play once
            if(state == PLAY) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = pointA.getPosition();
                    float[] b   = pointB.getPosition();
                    float newX  = a[0] + (b[0] - a[0])*alpha;
                    float newZ  = a[2] + (b[2] - a[2])*alpha;
                    // y comes from the fitted curve at the interpolated x, not from linear
                    // interpolation, which gives the arc its shape.
                    float newY  = result[0]*(newX*newX) + result[1]*newX + result[2];
                    node.setPosition(newX, newY, newZ);

                } else {

                    // Snap to the exact end so rounding in alpha does not leave the node short of
                    // pointB.
                    node.setPosition(pointB.getX(), pointB.getY(), pointB.getZ());
                    stop();
                    return;

                }

                return;

            }

            // loop
            if(state == LOOP) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = pointA.getPosition();
                    float[] b   = pointB.getPosition();
                    float newX  = a[0] + (b[0] - a[0])*alpha;
                    float newZ  = a[2] + (b[2] - a[2])*alpha;
                    float newY  = result[0]*(newX*newX) + result[1]*newX + result[2];
                    node.setPosition(newX, newY, newZ);

                } else {

                    node.setPosition(pointB.getX(), pointB.getY(), pointB.getZ());
                    Geom geom = node.getGeom();

                    // mirror the sprite's orientation when the direction reverses
                    if(geom instanceof Sprite && autoFlip) {

                        int currentDir = ((Sprite)geom).getCurrentOrientation();

                        if(currentDir == Sprite.RIGHT)
                            ((Sprite)geom).flip(node, Sprite.LEFT);
                        else if(currentDir == Sprite.LEFT)
                            ((Sprite)geom).flip(node, Sprite.RIGHT);
                        else if(currentDir == Sprite.UP)
                            ((Sprite)geom).flip(node, Sprite.DOWN);
                        else if(currentDir == Sprite.DOWN)
                            ((Sprite)geom).flip(node, Sprite.UP);

                    }

                    // Swapping the ends makes the next loop run backwards; the coefficients stay
                    // valid because the same curve is walked in reverse.
                    Point3D tmp = pointA;
                    pointA = pointB;
                    pointB = tmp;
                    loopCount++;

                    // A loopMax of 0 or less never stops the loop, so -1 loops forever.
                    if(loopCount >= loopMax && loopMax > 0)
                        stop();

                    return;

                }

                return;

            }

        }

    }
    
}
