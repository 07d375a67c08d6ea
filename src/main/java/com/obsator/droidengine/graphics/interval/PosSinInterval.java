package com.obsator.droidengine.graphics.interval;

import android.util.FloatMath;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * Interval who handle linear position transition with a sinusoidal move
 */
public class PosSinInterval extends PosLinearInterval {

    private static final long   serialVersionUID            = 1L;
	private float       factor;
	private float       amplitude;
	private int         mode;
	public static final int     HORIZONTAL = 0;
    public static final int     VERTICAL = 1;

	/**
     * Create a linear transition with an end position and a fixed loop number (-1 -> infinite loop) with a sinusoidal move, the mode can be (PosSinInterval.HORIZONTAL|PosSinInterval.VERTICAL)
     * 
     * @param name                 interval's name
     * @param endPos               end position
     * @param duration           duration in milliseconds
     * @param mode                 wave mode
     * @param waveFrequency        wave frequency
     * @param waveAmplitude        wave amplitude
     */
	public PosSinInterval (String name, float[] endPos, int duration, int mode, float waveFrequency, float waveAmplitude) {
		
        super(name, endPos, duration);
		// Any value other than the two known modes falls back to HORIZONTAL here; setMode does no
		// such check, and an unknown mode there adds no wave.
		if(mode != HORIZONTAL && mode != VERTICAL)
			this.mode = HORIZONTAL;
		else
			this.mode = mode;

		// The wave phase is factor*PI*percent, so a factor of 2*frequency gives frequency full
		// waves over the whole transition; for example frequency 1 gives one full cycle.
		this.factor     = 2*waveFrequency;
		this.amplitude  = waveAmplitude;

	}

	/**
     * Get the wave amplitude
     *
     * @return float              wave amplitude
     */
	public float getAmplitude () {

		return amplitude;

	}

	/**
     * Get the wave factor (twice the wave frequency)
     *
     * @return float              wave factor
     */
	public float getFactor () {

		return factor;

	}

	/**
     * Get the wave mode
     *
     * @return int                wave mode
     */
	public int getMode () {

		return mode;

	}

	/**
     * Set the wave amplitude
     * 
     * @param waveAmplitude       wave amplitude
     */
	public void setAmplitude (float waveAmplitude) {

		amplitude = waveAmplitude;

	}

	/**
     * Set the wave frequency
     *
     * @param waveFrequency       wave frequency
     */
	public void setFactor (float waveFrequency) {

		factor = 2*waveFrequency;

	}

	/**
     * Set the wave mode
     *
     * @param waveMode          wave mode
     */
	public void setMode (int waveMode) {

		// No check here: a value other than HORIZONTAL or VERTICAL leaves only the straight
		// motion.
		mode = waveMode;

	}

   /**
    * Update the sinusoidal interval
    */
    public void updateInterval () {

        if(!freeze) {

            // play once
            if(state == PLAY) {

                if(!timer.updateTimer()) {

                    float   percent = timer.getCurrentTime()/timer.getTimeToLive();
                    float[] a   = startPoint.getPosition();
                    float[] b   = endPoint.getPosition();
                    float newX  = a[0] + (b[0] - a[0])*percent;
                    float newY  = a[1] + (b[1] - a[1])*percent;
                    float newZ  = a[2] + (b[2] - a[2])*percent;
                    node.setPosition(newX, newY, newZ);
                    // The PI/2 phase shift makes cos behave as -sin, so the offset is 0 at the
                    // start and at every half wave, and the wave starts at the base line.
                    float tmpPosAxe    = FloatMath.cos((float)(factor*Math.PI*percent + Math.PI/2))*amplitude;

                    // The offset is applied after the linear position is set, so the wave adds to
                    // the straight path instead of building up across frames.
                    if(mode == HORIZONTAL)
                        node.updatePosition(false, tmpPosAxe, 0, 0);
                    else if(mode == VERTICAL)
                        node.updatePosition(false, 0, tmpPosAxe, 0);

                } else {

                    // The end sets the plain end position with no wave offset, so the node lands
                    // exactly on endPoint.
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
                    float tmpPosAxe  = FloatMath.cos((float)(factor*Math.PI*alpha + Math.PI/2))*amplitude;

                    if(mode == HORIZONTAL)
                        node.updatePosition(false, tmpPosAxe, 0, 0);
                    else if(mode == VERTICAL)
                        node.updatePosition(false, 0, tmpPosAxe, 0);

                } else {

                    node.setPosition(endPoint.getX(), endPoint.getY(), endPoint.getZ());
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

                    // Swapping the ends reverses each loop; the wave is measured from the new
                    // start, so its phase starts over at 0 on each pass.
                    Point3D tmp = startPoint;
                    startPoint = endPoint;
                    endPoint = tmp;
                    loopCount++;

                    // A loopMax of 0 or less never stops the loop, so -1 loops forever.
                    if(loopCount >= loopMax && loopMax > 0)
                        stop();

                    return;

                }

            }

        }

    }

}
