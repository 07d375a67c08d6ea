package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.util.ArrayList;

/**
 * Keeps the {@link Collider}s that nodes register for their type 0 bounding volumes and, once per
 * execute, tests each of them against the bounding volumes of the other visible nodes of the
 * scene graph. The hits are sent as "Collision-Results", an ArrayList of {@link CollisionEntry}
 * under "collision", one entry per collider and node hit.
 */
public final class CollisionTask extends Task
{
	private ArrayList<Collider> colliders = new ArrayList<Collider>();
	/** Scratch list of the visible nodes that have bounds, refilled on each execute. */
	private ArrayList<Node> boundedNodes = new ArrayList<Node>();
	
	
	public CollisionTask(int id, String name)
	{
		super(id, name);
		
		// Operations arrive as "CollisionTask-request" messages, with the operation name in the
		// bundle's "operation" string.
		Messenger.register("CollisionTask-request", this);
	}
	
	
	/**
	 * Adds the visible nodes that have bounds, skipping hidden subtrees as drawing does.
	 */
	private final void collectNodes(Node node)
	{
		// A hidden node is skipped with its whole subtree, even where children are visible.
		if(!node.isVisible())
			return;
		
		if(node.bounds.size() > 0)
			boundedNodes.add(node);
		
		final ArrayList<Node> cs = node.children;
		final int size = cs.size();
		for(int i = 0; i < size; i++)
			collectNodes(cs.get(i));
	}
	
	
	@Override
	protected final boolean execute()
	{
		final ArrayList<Collider> colliders = this.colliders;
		final ArrayList<Node> nodes = boundedNodes;
		
		// With no colliders, the bounds are not updated and nothing is sent.
		if(colliders.size() == 0 || SceneGraph.root == null)
			return true;
		
		// The bounds are brought to this frame's positions first; only changed nodes are walked.
		SceneGraph.applyBoundsTransformations();
		
		nodes.clear();
		collectNodes(SceneGraph.root);
		
		// The list is made only at the first hit, so a frame without hits allocates nothing and
		// sends nothing.
		ArrayList<CollisionEntry> results = null;
		
		final int size = colliders.size();
		final int nodeCount = nodes.size();
		
		for(int i = 0; i < size; i++)
		{
			final Collider c = colliders.get(i);
			final Node from = c.getNode();
			final BoundingVolume bv = c.getBound();
			
			// A collider counts only while its node is visible in the scene graph.
			if(!nodes.contains(from))
				continue;
			
			for(int j = 0; j < nodeCount; j++)
			{
				final Node into = nodes.get(j);
				
				if(into == from)
					continue;
				
				ArrayList<BoundingVolume> hit = null;
				final ArrayList<BoundingVolume> bounds = into.bounds;
				final int boundCount = bounds.size();
				
				for(int k = 0; k < boundCount; k++)
				{
					final BoundingVolume b = bounds.get(k);
					
					// Every volume of the other node is tested, so one entry can hold several hit
					// volumes.
					if(bv.intersect(b))
					{
						if(hit == null)
							hit = new ArrayList<BoundingVolume>();
						hit.add(b);
					}
				}
				
				if(hit != null)
				{
					if(results == null)
						results = new ArrayList<CollisionEntry>();
					// When both nodes have colliders that meet, the pair gets two entries, one
					// from each side.
					results.add(new CollisionEntry(from, into, hit));
				}
			}
		}
		
		// A new list goes out each time, since receivers may keep the one they got.
		if(results != null)
		{
			Bundle b = new Bundle();
			b.putSerializable("collision", results);
			Messenger.send("Collision-Results", b);
		}
		
		return true;
	}
	
	
	@Override
	public final void receive(String event, Bundle b)
	{
		if(event.equals("CollisionTask-request"))
		{
			String op = b.getString("operation");
			
			if(op.equals("ADD collider"))
			{
				Collider c = (Collider)b.getSerializable("collider");
				
				// A volume already registered for the same node is not added twice, so a hit is
				// reported once.
				for(int i = 0; i < colliders.size(); i++)
					if(colliders.get(i).getBound() == c.getBound() && colliders.get(i).getNode() == c.getNode())
						return;
				
				colliders.add(c);
			}
			else if(op.equals("REMOVE collider"))
			{
				BoundingVolume bound = (BoundingVolume)b.getSerializable("bounding");
				
				// The loop runs backwards so that removing an entry does not skip the next one.
				// Every collider with this volume goes, whatever its node.
				for(int i = colliders.size() - 1; i >= 0; i--)
					if(colliders.get(i).getBound() == bound)
						colliders.remove(i);
			}
			else if(op.equals("CLEAR colliders"))
			{
				@SuppressWarnings("unchecked")
				ArrayList<BoundingVolume> bounds = (ArrayList<BoundingVolume>)b.getSerializable("boundings");
				
				for(int i = colliders.size() - 1; i >= 0; i--)
					if(bounds.contains(colliders.get(i).getBound()))
						colliders.remove(i);
			}
			else if(op.equals("CLEAR CollisionTask"))
			{
				colliders.clear();
				// The scratch list is emptied too, so it keeps no nodes alive.
				boundedNodes.clear();
			}
		}
	}
}
