/*
 * Interpolates a node's three rotation angles linearly from a start value to an end value, one
 * step per updateInterval call, using either the node's self rotation or its global rotation
 * according to rotType. setNode and setIntervalStartRot copy the node's current angles into the
 * start value, so a node must be attached first. In PLAY state the node gets the end angles when
 * the timer finishes and the interval stops. In LOOP state each finished leg either swaps start
 * and end (STANDARD_LOOP) or keeps them (ROT_LOOP), may flip a sprite, and counts toward loopMax.
 */
package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * Interval who handle rotation transition
 */
public class RotInterval extends Interval {
    private static final long     serialVersionUID      = 1L;
    /**
     * rotType values: SELF_ROT reads and writes the node's self rotation; any other value,
     * GLOBAL_ROT included, uses the node's global rotation.
     */
    public static final int     SELF_ROT              = 0;
    public static final int     GLOBAL_ROT            = 1;
    /**
     * loopType values: only STANDARD_LOOP swaps the endpoints after a leg; any other value keeps
     * them as they are.
     */
    public static final int     STANDARD_LOOP         = 2;
    public static final int     ROT_LOOP              = 3;
    /**
     * Stays (0,0,0) until a node is attached; with STANDARD_LOOP it trades places with endRot
     * after every leg.
     */
    private Point3D startRot           = new Point3D(0,0,0);
    private Point3D endRot;
    private int     rotType;
    private int     loopType;

    /**
     * Create a rotation transition with a rotation end angle value, the rotation type (RotInterval.SELF_ROT|RotInterval.GLOBAL_ROT),
     * a loop mode (RotInterval.STANDARD_LOOP|RotInterval.ROT_LOOP)
     * and a fixed loop number (-1 -> infinite loop)
     * 
     * @param name             interval's name
     * @param rot              rotation end angle value
     * @param rotType          rotation type
     * @param loopType         loop mode
     * @param duration       duration in milliseconds
     */
    public RotInterval (String name, float[] rot, int rotType, int loopType, int duration) {

        super(name, duration);
        endRot = new Point3D(rot[0], rot[1], rot[2]);
        this.rotType = rotType;
        this.loopType = loopType;

    }

    public void cleanup(){

		super.cleanup();
        // After this the rotation values are null, so the interval must not be updated or
        // reconfigured again.
        startRot = endRot = null;

	}

    /**
     * Set the rotation end value
     * 
     * @param rot            rotation end value
     */
    public void setIntervalEndRot (float[] rot) {
       // Capturing the start first also stops the interval, so the rotation restarts from the
       // node's current angles toward the new end.
       setIntervalStartRot();
       endRot.setPosition(rot[0], rot[1], rot[2]);
    }

    /**
     * Set this rotation start value as the current node rotation value
     */
    public void setIntervalStartRot () {
        stop();
        float[] a;
        // The start is read from the same kind of rotation that updateInterval writes, so the
        // first frame continues from the node's actual angles without a jump.
        if(rotType == SELF_ROT)
            a = node.getSelfRotation();
        else
            a = node.getRotation();
        startRot.setPosition(a[0], a[1], a[2]);
    }

    /**
     * Set the interval's node
     * 
     * @param  node         interval's node
     */
    public void setNode(Node node) {

        super.setNode(node);
        float[] a;
        if(rotType == SELF_ROT)
            a = this.node.getSelfRotation();
        else
            a = this.node.getRotation();
        startRot.setPosition(a[0], a[1], a[2]);

    }

    /**
     * Update the rotation interval
     */
    public void updateInterval () {

        if(!freeze) {

            // play once
            if(state == PLAY) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startRot.getPosition();
                    float[] b   = endRot.getPosition();
                    // Each axis is interpolated on its own with no wrap-around; for example start
                    // 0, end 90 and alpha 0.5 give 45, while going from 350 to 10 passes through
                    // every value between them instead of crossing 360.
                    float y     = a[0] + (b[0] - a[0])*alpha;
                    float p     = a[1] + (b[1] - a[1])*alpha;
                    float r     = a[2] + (b[2] - a[2])*alpha;

                    if(rotType == SELF_ROT)
                        node.setRotation(true, y, p, r);
                    else
                        node.setRotation(y, p, r);

                } else {

                    // Writing the exact end angles removes any gap left by the last partial step.
                    if(rotType == SELF_ROT)
                        node.setRotation(true, endRot.getX(), endRot.getY(), endRot.getZ());
                    else
                        node.setRotation(endRot.getX(), endRot.getY(), endRot.getZ());

                    stop();
                    return;

                }

                return;

            }

            // loop
            if(state == LOOP) {

                if(!timer.updateTimer()) {

                    float alpha = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startRot.getPosition();
                    float[] b   = endRot.getPosition();
                    float y     = a[0] + (b[0] - a[0])*alpha;
                    float p     = a[1] + (b[1] - a[1])*alpha;
                    float r     = a[2] + (b[2] - a[2])*alpha;

                    if(rotType == SELF_ROT)
                        node.setRotation(true, y, p, r);
                    else
                        node.setRotation(y, p, r);

                } else {

                    if(rotType == SELF_ROT)
                        node.setRotation(true, endRot.getX(), endRot.getY(), endRot.getZ());
                    else
                        node.setRotation(endRot.getX(), endRot.getY(), endRot.getZ());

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

                    // With ROT_LOOP the endpoints stay fixed, so the next leg starts again from
                    // startRot and the node jumps back from the end angles, repeating the same
                    // turn each time.
                    if(loopType == STANDARD_LOOP) {
                        Point3D tmp = startRot;
                        startRot = endRot;
                        endRot = tmp;
                    }

                    loopCount++;

                    // A loopMax of zero or less loops forever; otherwise the interval stops once
                    // loopCount reaches loopMax.
                    if(loopCount >= loopMax && loopMax > 0)
                        stop();

                    return;

                }
            }

        }

    }

}
