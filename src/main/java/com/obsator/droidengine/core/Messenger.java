package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/** Messenger implementation. A message dispatching object providing queued message utilities to the engine and the user.
 * Messages sent from threads other than the GLThread are queued and dispatched on the next flush.
 */
public final class Messenger
{
	/**
	 * Only one entry per message id, since register() adds to an existing entry.
	 */
	private static ArrayList<MessengerEntry> messages;
	private static ArrayList<MessengerEntry> delayedMessages;
	private static ArrayList<Bundle> delayedParams;

	/** Should be called before accessing any Messenger method. */
	protected final static synchronized void init()
	{
		messages = new ArrayList<MessengerEntry>();
		delayedMessages = new ArrayList<MessengerEntry>();
		delayedParams = new ArrayList<Bundle>();
	}
	
	/** Registers a new listener for the specified message-id. */
	public final static synchronized void register(String msgId, MessengerReceiver mr)
	{
		int i, mS = messages.size();
		
		for(i=0;i<mS;i++)
		{
			MessengerEntry me = messages.get(i);
			if (me.getMessageId().equals(msgId))
			{
				me.addReceiver(mr);
				return;
			}
		}
		
		// A new id gets its own entry; a receiver already on an entry is not added twice.
		MessengerEntry me = new MessengerEntry(msgId, mr);
		messages.add(me);
	}

	/** Dispatches immediately on the GLThread, otherwise queues the message for the next flush */
	public final static synchronized void send(String msgId, Bundle params)
	{
		ArrayList<MessengerEntry> holder = messages;
		
		int i, mS;
		
		// The thread name is used to tell the GL thread apart; any other thread's send is queued.
		if(Thread.currentThread().getName().startsWith("GLThread"))
		{
			for(i=0, mS = holder.size();i<mS;i++)
			{
				MessengerEntry me = holder.get(i);
				// Ids are unique, so the search stops at the match, which a receiver may remove.
				if(me.getMessageId().equals(msgId))
				{
					me.dispatchToAll(params);
					break;
				}
			}
		}
		else
		{
			for(i=0, mS = holder.size();i<mS;i++)
			{
				MessengerEntry me = holder.get(i);
				if(me.getMessageId().equals(msgId))
				{
					// Params and entries are added together, so index i of each list belongs to
					// the same message.
					delayedParams.add(params);
					delayedMessages.add(me);
				}
			}
		}
	}
	

	/** Unregisters a listener for the specified message-id.
	* The entry is removed once it has no listeners left.
	*/
	public final static synchronized void unregister(String msgId, MessengerReceiver mr)
	{
		for(int i=0;i<messages.size();i++)
		{
			MessengerEntry me = messages.get(i);
			
			if(!me.getMessageId().equals(msgId))
				continue;
			
			me.removeReceiver(mr);

			if (me.numReceivers() == 0)
				messages.remove(me);
			
			// Ids are unique, so the search stops at the first match.
			break;
		}
	}

	/** Dispatches the queued messages, only on the GLThread */
	protected final static synchronized void flush()
	{
		// Called from any other thread it does nothing, and the queue is left as it is.
		if(!Thread.currentThread().getName().startsWith("GLThread"))
			return;
		

		int i, mS = delayedMessages.size();
		
		if(mS == 0)
			return;
		
		// This runs while the Messenger lock is held, so a receiver that sends from the GL thread
		// is dispatched at once.
		for(i=0;i<mS;i++)
			delayedMessages.get(i).dispatchToAll(delayedParams.get(i));
		
		delayedParams.clear();
		delayedMessages.clear();
	}
}
