package com.obsator.droidengine.core;

import android.os.Bundle;

/** A MessengerReceiver receives messages from a messenger class.
 * This class is a call back "interface" for anything that has a receive method.
 */
public interface MessengerReceiver
{
	/**
	 * Called on the GL thread, either at once by send() or later by flush().
	 */
	public abstract void receive(String msg, Bundle params);
}
