/*
 * Moves a node's position in a straight line from a start point to an end point, one step per
 * updateInterval call, driven by the inherited timer. setNode and setIntervalStartPos copy the
 * node's current position into the start point, so a node must be attached before the interval
 * runs or is reconfigured. In PLAY state the node is snapped to the end point when the timer
 * finishes and the interval stops. In LOOP state the two points swap after each leg, so the node
 * goes back and forth, with an optional sprite flip at each turn.
 */
package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * Interval who handle linear position transition
 */
public class PosLinearInterval extends Interval {
	
    private static final long serialVersionUID = 1L;
	
	/**
	 * Holds (0,0,0) until setNode copies the node's position into it; loops swap it with endPoint,
	 * so it always names where the current leg begins.
	 */
	protected Point3D  startPoint   = new Point3D(0, 0, 0);
	protected Point3D  endPoint;

	/**
     * Create a linear transition with an end position and a loop number (-1 -> infinite loop)
     * 
     * @param name             interval's name
     * @param endPos           end position
     * @param duration       duration in milliseconds
     */
	public PosLinearInterval (String name, float[] endPos, int duration) {

		super(name, duration);
		endPoint = new Point3D(endPos[0], endPos[1], endPos[2]);

	}

	public void cleanup(){

		super.cleanup();
		// After this both points are null, so the interval must not be updated or reconfigured
		// again.
		startPoint = endPoint = null;

	}

	/**
     * Set this interval end position
     * 
     * @param endPos            end position
     */
    public void setIntervalEndPos (float[] endPos) {

        // The start is captured first, which also stops the interval, so the new move begins from
        // where the node is now rather than from the old start.
        setIntervalStartPos();
        endPoint.setPosition(endPos[0], endPos[1], endPos[2]);

    }

    /**
     * Set this interval start position
     */
    public void setIntervalStartPos () {

        stop();
        float[] a = node.getPosition();
        startPoint.setPosition(a[0], a[1], a[2]);

    }

    /**
     * Set the interval's node
     * 
     * @param  node         interval's node
     */
    public void setNode(Node node) {

		super.setNode(node);
		float[] a = this.node.getPosition();
        startPoint.setPosition(a[0], a[1], a[2]);

	}

	/**
	 * Update the linear interval
	 */
    public void updateInterval () {

        if(!freeze) {

            // play once
            if(state == PLAY) {

                if(!timer.updateTimer()) {

                    // alpha is the elapsed fraction of the leg; for example start x 0, end x 10
                    // and alpha 0.25 give x 2.5, and y and z work the same way.
                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startPoint.getPosition();
                    float[] b   = endPoint.getPosition();
                    float newX  = a[0] + (b[0] - a[0])*alpha;
                    float newY  = a[1] + (b[1] - a[1])*alpha;
                    float newZ  = a[2] + (b[2] - a[2])*alpha;
                    node.setPosition(newX, newY, newZ);

                } else {

                    // Setting the exact end point removes any gap left by the last partial step.
                    node.setPosition(endPoint.getX(), endPoint.getY(), endPoint.getZ());
                    stop();
                    return;

                }

                return;

            }

            // loop
            if(state == LOOP) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startPoint.getPosition();
                    float[] b   = endPoint.getPosition();
                    float newX  = a[0] + (b[0] - a[0])*alpha;
                    float newY  = a[1] + (b[1] - a[1])*alpha;
                    float newZ  = a[2] + (b[2] - a[2])*alpha;
                    node.setPosition(newX, newY, newZ);

                } else {
                	
                    node.setPosition(endPoint.getX(), endPoint.getY(), endPoint.getZ());
                    Geom geom = node.getGeom();

                    // mirror the sprite's orientation when the direction reverses
                    if(geom instanceof Sprite && autoFlip) {

                        int currentDir = ((Sprite)geom).getCurrentOrientation();

                        // Only the four directions are swapped, RIGHT with LEFT and UP with DOWN;
                        // any other orientation is left unchanged.
                        if(currentDir == Sprite.RIGHT)
                            ((Sprite)geom).flip(node, Sprite.LEFT);
                        else if(currentDir == Sprite.LEFT)
                            ((Sprite)geom).flip(node, Sprite.RIGHT);
                        else if(currentDir == Sprite.UP)
                            ((Sprite)geom).flip(node, Sprite.DOWN);
                        else if(currentDir == Sprite.DOWN)
                            ((Sprite)geom).flip(node, Sprite.UP);
                    }

                    // Swapping the references makes the next leg run from the old end back to the
                    // old start.
                    Point3D tmp = startPoint;
                    startPoint = endPoint;
                    endPoint = tmp;
                    loopCount++;
                    // A loopMax of zero or less never stops the loop; with loopMax 2 the interval
                    // stops after the second leg, back at the original start.
                    if(loopCount >= loopMax && loopMax > 0)
                        stop();

                    return;

                }

                return;
            }

        }

    }

}
