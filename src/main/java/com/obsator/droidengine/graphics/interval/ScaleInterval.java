/*
 * Interpolates a node's three scale factors linearly from a start value to an end value, one step
 * per updateInterval call, using the node's self scale or its global scale according to scaleType.
 * setNode and setIntervalStartScale copy the node's current scale into the start value, so a node
 * must be attached before the interval runs or is changed. In PLAY state the node gets the end
 * scale when the timer finishes and the interval stops. In LOOP state start and end swap after
 * each leg, so the node grows and shrinks back and forth, with an optional sprite flip at each
 * turn.
 */
package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * Interval who handle scale intervals
 */
public class ScaleInterval extends Interval {

    private static final long         serialVersionUID      = 1L;
    /**
     * scaleType values: SELF_SCALE reads and writes the node's self scale; any other value,
     * GLOBAL_SCALE included, uses the node's global scale.
     */
    public static final int         SELF_SCALE          = 0;
    public static final int         GLOBAL_SCALE        = 1;
    /**
     * Stays (0,0,0) until a node is attached; loops swap it with endScale, so it always holds the
     * scale the current leg starts from.
     */
    private Point3D    startScale     = new Point3D(0,0,0);
    private Point3D    endScale;
    private int         scaleType;

    /**
     * Create a scale transition with scale end value, the scale type (ScaleInterval.SELF_SCALE|ScaleInterval.GLOBAL_SCALE)
     * and a fixed loop number (-1 -> infinite loop)
     * 
     * @param name             interval's name
     * @param scale            scale's end value
     * @param scaleType        scale's type
     * @param duration       duration in milliseconds
     */
    public ScaleInterval (String name, float[] scale, int scaleType, int duration) {

        super(name, duration);
        endScale = new Point3D(scale[0], scale[1], scale[2]);
        this.scaleType = scaleType;

    }

    public void cleanup(){

		super.cleanup();
        // After this the scale values are null, so the interval must not be updated or
        // reconfigured again.
        startScale = endScale = null;

	}

    /**
     * Set the scale end value
     * 
     * @param scale         scale's end value
     */
    public void setIntervalEndScale (float[] scale) {
       // Capturing the start first also stops the interval, so the new transition begins from the
       // node's current scale.
       setIntervalStartScale();
       endScale.setPosition(scale[0], scale[1], scale[2]);
    }

    /**
     * Set the current scale node as the start value
     */
    public void setIntervalStartScale () {
        stop();
        float[] a;
        // The start is read from the same kind of scale that updateInterval writes, so the first
        // frame continues from the node's real size without a jump.
        if(scaleType == SELF_SCALE)
            a = node.getSelfScale();
        else
            a = node.getScale();
        startScale.setPosition(a[0], a[1], a[2]);
    }

    /**
     * Set the interval's node
     * 
     * @param  node         interval's node
     */
    public void setNode(Node node) {

        super.setNode(node);
        float[] a;
        if(scaleType == SELF_SCALE)
            a = this.node.getSelfScale();
        else
            a = this.node.getScale();
        startScale.setPosition(a[0], a[1], a[2]);

    }

    /**
     * Update the scale interval
     */
    public void updateInterval () {

        if(!freeze) {

            // play once
            if(state == PLAY) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startScale.getPosition();
                    float[] b   = endScale.getPosition();
                    // alpha is the elapsed fraction of the leg; for example a start of 1, an end
                    // of 2 and alpha 0.5 give 1.5 on that axis.
                    float x     = a[0] + (b[0] - a[0])*alpha;
                    float y     = a[1] + (b[1] - a[1])*alpha;
                    float z     = a[2] + (b[2] - a[2])*alpha;

                    if(scaleType == SELF_SCALE)
                        node.setScale(true, x, y, z);
                    else
                        node.setScale(x, y, z);

                } else {

                    // Writing the exact end scale removes any gap left by the last partial step.
                    if(scaleType == SELF_SCALE)
                        node.setScale(true, endScale.getX(), endScale.getY(), endScale.getZ());
                    else
                        node.setScale(endScale.getX(), endScale.getY(), endScale.getZ());
                    stop();
                    return;

                }

                return;

            }

            // loop
            if(state == LOOP) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startScale.getPosition();
                    float[] b   = endScale.getPosition();
                    float x     = a[0] + (b[0] - a[0])*alpha;
                    float y     = a[1] + (b[1] - a[1])*alpha;
                    float z     = a[2] + (b[2] - a[2])*alpha;
                    if(scaleType == SELF_SCALE)
                        node.setScale(true, x, y, z);
                    else
                        node.setScale(x, y, z);

                } else {

                    if(scaleType == SELF_SCALE)
                        node.setScale(true, endScale.getX(), endScale.getY(), endScale.getZ());
                    else
                        node.setScale(endScale.getX(), endScale.getY(), endScale.getZ());

                    Geom geom = node.getGeom();

                    // mirror the sprite's orientation when the direction reverses
                    if(geom instanceof Sprite && autoFlip) {

                        int currentDir = ((Sprite)geom).getCurrentOrientation();

                        // Only the four directions are swapped, RIGHT with LEFT and UP with DOWN;
                        // other orientations stay unchanged.
                        if(currentDir == Sprite.RIGHT)
                            ((Sprite)geom).flip(node, Sprite.LEFT);
                        else if(currentDir == Sprite.LEFT)
                            ((Sprite)geom).flip(node, Sprite.RIGHT);
                        else if(currentDir == Sprite.UP)
                            ((Sprite)geom).flip(node, Sprite.DOWN);
                        else if(currentDir == Sprite.DOWN)
                            ((Sprite)geom).flip(node, Sprite.UP);

                    }

                    // Swapping the references makes the next leg scale from the old end back to
                    // the old start.
                    Point3D tmp = startScale;
                    startScale = endScale;
                    endScale = tmp;
                    loopCount++;
                    // A loopMax of zero or less loops forever; with loopMax 3 the interval stops
                    // after the third leg, which ends at the original end scale.
                    if(loopCount >= loopMax && loopMax > 0)
                        stop();

                    return;

                }
            }

        }

    }

}
