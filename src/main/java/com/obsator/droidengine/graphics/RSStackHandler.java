package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.renderstate.RenderState;

import javax.microedition.khronos.opengles.GL10;

/**
 * A {@code RSStackHandler} keeps the render states in force while the scene graph is drawn.
 * 
 * A node pushes its render states before it draws, and pops them once its subtree is drawn: the
 * states it replaced are then applied again, so that its next sibling is drawn with its parent's
 * states and not with the ones the node left in GL.
 * 
 * Slots follow {@link Node}: 0 colour to 10 alpha.
 */
public final class RSStackHandler
{
	/**
	 * Number of render-state slots, as in Node.NUM_STATES.
	 */
	private static final int NUM_STATES = 11;
	
	/**
	 * The state in force for each slot, null while no pushed node has set that slot.
	 */
	private static RenderState[] current;
	
	/**
	 * For each level of the stack, the states that the push at that level replaced, one per slot
	 * it set.
	 */
	private static RenderState[][] replaced;
	
	/**
	 * For each level of the stack, one bit per slot the push at that level set.
	 */
	private static int[] changed;
	
	/**
	 * Number of pushes not yet popped.
	 */
	private static int depth;
	
	
	/**	The {@code init} method allocates an empty stack.
	 * 
	 * Must be called before trying to draw(gl) anything from the scene graph.
	 */
	public static final void init()
	{
		current = new RenderState[NUM_STATES];
		// The stack starts with 16 levels and doubles when it is full.
		replaced = new RenderState[16][NUM_STATES];
		changed = new int[16];
		depth = 0;
	}
	
	
	/**	The {@code clearStack} method empties the stack and forgets the states in force,
	 * keeping the memory allocated by init.
	 */
	public static final void clearStack()
	{
		for(int i = 0; i < NUM_STATES; i++)
			current[i] = null;
		
		for(int level = 0; level < replaced.length; level++)
		{
			for(int i = 0; i < NUM_STATES; i++)
				replaced[level][i] = null;
			
			changed[level] = 0;
		}
		
		depth = 0;
	}
	
	
	/**
	 * Makes the non-null states of rs the states in force for their slots, remembering the ones
	 * they replace. Nothing is sent to GL: the node applies its states itself when it draws.
	 * 
	 * @param rs the render states of a node, indexed by slot (null where the node sets none)
	 */
	public static final void pushState(RenderState[] rs)
	{
		if(depth == replaced.length)
		{
			// For example, at 16 pushes it grows to 32. The old rows are kept and the new ones are
			// allocated empty.
			final RenderState[][] moreReplaced = new RenderState[depth * 2][];
			final int[] moreChanged = new int[depth * 2];
			
			System.arraycopy(replaced, 0, moreReplaced, 0, depth);
			System.arraycopy(changed, 0, moreChanged, 0, depth);
			
			for(int level = depth; level < moreReplaced.length; level++)
				moreReplaced[level] = new RenderState[NUM_STATES];
			
			replaced = moreReplaced;
			changed = moreChanged;
		}
		
		final RenderState[] saved = replaced[depth];
		// Entries of rs past NUM_STATES are ignored.
		final int count = rs.length < NUM_STATES ? rs.length : NUM_STATES;
		int mask = 0;
		
		for(int i = 0; i < count; i++)
		{
			if(rs[i] != null)
			{
				// The saved state can be null when no earlier push set this slot.
				saved[i] = current[i];
				current[i] = rs[i];
				// Bit i marks slot i. The 11 slots fit in an int.
				mask |= 1 << i;
			}
		}
		
		changed[depth] = mask;
		depth++;
	}
	
	
	/**
	 * Undoes the last push: the states it replaced are in force again and are applied to GL, in
	 * slot order. A slot that had no state before the push is left as GL has it.
	 * 
	 * @param gl the GL interface to apply the restored states with
	 */
	public static final void popState(GL10 gl)
	{
		// A pop with nothing pushed does nothing.
		if(depth == 0)
			return;
		
		depth--;
		
		final RenderState[] saved = replaced[depth];
		final int mask = changed[depth];
		// The mask and the saved entries are cleared, so this level is empty for the next push.
		changed[depth] = 0;
		
		// Only the slots this level set are restored.
		for(int i = 0; i < NUM_STATES; i++)
		{
			if((mask & (1 << i)) != 0)
			{
				current[i] = saved[i];
				saved[i] = null;
				
				if(current[i] != null)
					current[i].applyRenderState(gl);
			}
		}
	}
}
