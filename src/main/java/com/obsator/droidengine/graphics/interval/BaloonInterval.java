/*
 * Scales a node with a dying bounce, adding |(1 − t) · strength · cos(π · t · bounce + 1.5π)| to
 * the original scale, where t is the elapsed fraction of the duration. play and loop take a
 * snapshot of the node's own scale first. updateInterval, run each frame, writes the new scale on
 * the chosen axes. When the timer expires it restores the snapshot and either stops (play) or
 * counts a cycle (loop).
 */
package com.obsator.droidengine.graphics.interval;

import android.util.FloatMath;

public class BaloonInterval extends Interval{

	private static final long serialVersionUID = 1L;
	
	private float bounce;
	private float maxScale;
	/**
	 * Snapshot of the node's scale taken at play or loop, used as the base and as the value
	 * restored at the end; cleanup sets it to null.
	 */
	private float []originalScale;
	private boolean xAxis;
	private boolean yAxis;
	private boolean zAxis;

	public BaloonInterval(String name, float strength, float bounce,
			boolean xAxis, boolean yAxis, boolean zAxis, int duration){
		super(name,duration);
		
		this.maxScale = strength;
		this.bounce = bounce;
		originalScale = new float[]{1.0f, 1.0f, 1.0f};
		
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.zAxis = zAxis;
	}
	
	@Override
	public void cleanup(){
		super.cleanup();
		originalScale = null;
	}
	
	@Override
	public void play(){
		if(state != PLAY){
			super.play();
			
			float [] scale = node.getSelfScale();
			originalScale[0] = scale[0];
			originalScale[1] = scale[1];
			originalScale[2] = scale[2];
		}
	}
	
	@Override
	public void loop(){
		if(state != LOOP){
			super.loop();
			System.arraycopy(node.getSelfScale(), 0, originalScale, 0, 3);
		}
	}
	
	@Override
	public void updateInterval(){
		if(!freeze){
			if(state == PLAY){
				if(!timer.updateTimer()){
					float elapsed = timer.getCurrentTime() / timer.getTimeToLive();
					// cos(x + 1.5π) equals sin(x), so the bounce starts at 0. Example: bounce 2, t
					// = 0.25 gives sin(π/2) = 1, and with strength 0.5 the added scale is 0.75 ×
					// 0.5 × 1 = 0.375.
					float b = FloatMath.cos((float) (elapsed * Math.PI) * bounce + (float) (Math.PI * 1.5));
					
					float newScale = (1.0f - elapsed)*maxScale * b;
					
					// Taking the absolute value keeps the node at or above its original size.
					if(newScale < 0)
						newScale = -newScale;
					
					// Only the original x scale is used as the base, so every animated axis starts
					// from that value even when the original scale is not uniform.
					newScale += originalScale[0];
					
					// Selecting no axes is treated the same as selecting all three.
					if((xAxis && yAxis && zAxis)
							|| (!xAxis && !yAxis && !zAxis))
						node.setScale(true, newScale, newScale, newScale);
					else if(xAxis && yAxis)
						node.setScale(true, newScale, newScale, originalScale[2]);
					else if(xAxis && zAxis)
						node.setScale(true, newScale, originalScale[1], newScale);
					else if(yAxis && zAxis)
						node.setScale(true, originalScale[0], newScale, newScale);
					else if(xAxis)
						node.setScale(true, newScale, originalScale[1], originalScale[2]);
					else if(yAxis)
						node.setScale(true, originalScale[0], newScale, originalScale[2]);
					else if(zAxis)
						node.setScale(true, originalScale[0], originalScale[1], newScale);
				}else{
					//reset
					node.setScale(true, originalScale[0], originalScale[1], originalScale[2]);
					
					stop();
				}
			}else if(state == LOOP){
				if(!timer.updateTimer()){
					float elapsed = timer.getCurrentTime() / timer.getTimeToLive();
					float b = FloatMath.cos((float) (elapsed * Math.PI) * bounce + (float) (Math.PI * 1.5));
					
					float newScale = (1.0f - elapsed)*maxScale * b;
					
					if(newScale < 0)
						newScale = -newScale;
					
					newScale += originalScale[0];
					
					if((xAxis && yAxis && zAxis)
							|| (!xAxis && !yAxis && !zAxis))
						node.setScale(true, newScale, newScale, newScale);
					else if(xAxis && yAxis)
						node.setScale(true, newScale, newScale, originalScale[2]);
					else if(xAxis && zAxis)
						node.setScale(true, newScale, originalScale[1], newScale);
					else if(yAxis && zAxis)
						node.setScale(true, originalScale[0], newScale, newScale);
					else if(xAxis)
						node.setScale(true, newScale, originalScale[1], originalScale[2]);
					else if(yAxis)
						node.setScale(true, originalScale[0], newScale, originalScale[2]);
					else if(zAxis)
						node.setScale(true, originalScale[0], originalScale[1], newScale);
				}else{
					//reset
					node.setScale(true, originalScale[0], originalScale[1], originalScale[2]);
					
					// Each cycle ends back at the original scale; with loopMax 0 the loop never
					// stops by itself.
					loopCount++;
					
					if(loopCount >= loopMax && loopMax > 0){
						stop();
					}
				}
			}
		}//end freeze
	}
}
