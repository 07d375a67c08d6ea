package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One collision found by the {@link CollisionTask}: the node of a {@link Collider} and the node it
 * ran into, with the bounding volumes of that node that were actually hit.
 */
public final class CollisionEntry implements Serializable
{
	/**
	 * An explicit version is needed because the entries travel in a Bundle through
	 * putSerializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private Node from;
	private Node into;
	private ArrayList<BoundingVolume> boundsInto;
	
	
	/**
	 * Only CollisionTask, in this package, builds entries.
	 */
	protected CollisionEntry(Node from, Node into, ArrayList<BoundingVolume> boundsInto)
	{
		this.from = from;
		this.into = into;
		this.boundsInto = boundsInto;
	}
	
	
	/**
	 * Gets the node of the collider.
	 * 
	 * @return Node
	 */
	public final Node getFrom()
	{
		return from;
	}
	
	
	/**
	 * Gets the node the collider ran into.
	 * 
	 * @return Node
	 */
	public final Node getInto()
	{
		return into;
	}
	
	
	/**
	 * Gets the bounding volumes of the into-node that the collider intersects.
	 * 
	 * @return the bounding volumes hit, at least one.
	 */
	public final ArrayList<BoundingVolume> getBoundsInto()
	{
		// The list is returned as held, so changing it changes this entry.
		return boundsInto;
	}
}
