package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.io.Serializable;

public final class Collider implements Serializable {

	private static final long serialVersionUID = 1L;
	protected Node node; 	// node of this Collider: defines its position
	protected BoundingVolume bv;
	protected boolean toCompute;

	/**
	 * Construct a Collider.
	 */
	public Collider(Node node, BoundingVolume bv) {
		this.node = node;
		this.bv = bv;
		// A new Collider starts marked for computation.
		this.toCompute = true;
	}

	/** Methods that control the Collider characteristics 
	 */

	/**
	 * Get the BoundingVolume of the Collider.
	 * 
	 * @return BoundingVolume
	 */
	protected final BoundingVolume getBound() {
		return bv;
	}

	/**
	 * Get the Node of the Collider.
	 * 
	 * @return Node
	 */
	protected final Node getNode() {
		return node;
	}

	/**
	 * Set the BoundingVolume of the Collider.
	 * 
	 * @param bv BoundingVolume to bind
	 */
	protected final void setBound(BoundingVolume bv) {
		// Only a volume whose getType() returns 0 is accepted. Any other volume is ignored, and
		// the current one is kept.
		if (bv.getType() == BoundingVolume.DYNAMIC) {
			this.bv = bv;
		}
	}

	/**
	 * Set the Node of the Collider.
	 * 
	 * @param node Node to bind
	 */
	protected final void setNode(Node node) {
		this.node = node;
	}
}
