package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/** Struct class for dispatching messages
 * 
 * 
 * 	Do not use this from outside the engine
 * 
 */
public final class MessengerEntry
{
	private String msg;
	private ArrayList<MessengerReceiver> receivers;
	
	
	/**
	 * Starts with one receiver; the other constructor starts empty.
	 */
	protected MessengerEntry(String msgId, MessengerReceiver mr)
	{
		this.msg = msgId;
		this.receivers = new ArrayList<MessengerReceiver>();
		this.receivers.add(mr);
	}
	
	protected MessengerEntry(String msgId)
	{
		msg = msgId;
		receivers = new ArrayList<MessengerReceiver>();
	}
	
	protected final void addReceiver(MessengerReceiver mr)
	{
		// Receivers are compared by reference, so the same object is only added once.
		if(!isReceiverIn(mr))
			receivers.add(mr);
	}

	protected final void clearReceivers()
	{receivers.clear();}

	/**
	 * The receivers are read from a copy, so those added or removed during dispatch, a receiver
	 * that unregisters itself among them, do not change this round.
	 */
	protected final void dispatchToAll(Bundle params)
	{
		int i, mS;
		ArrayList<MessengerReceiver> recHolder = new ArrayList<MessengerReceiver>(receivers);
		String msgHolder = msg;
		for (i = 0, mS = recHolder.size(); i < mS; i++)
			recHolder.get(i).receive(msgHolder, params);
	}

	protected final String getMessageId()
	{return msg;}

	protected final boolean isReceiverIn(MessengerReceiver mr)
	{
		for (int i=0, mS=receivers.size(); i<mS; i++)
			if (mr == receivers.get(i))
				return true;
		return false;
	}

	protected final int numReceivers()
	{return receivers.size();}

	protected final void removeReceiver(MessengerReceiver mr)
	{
		for(int i=0;i<receivers.size();i++)
			if(mr==receivers.get(i))
			{
				// Only the first match is removed; since addReceiver() never adds duplicates, that
				// is the only one.
				receivers.remove(i);
				break;
			}
	}

	protected final void setMessageId(String msgId)
	{msg=msgId;}
}
