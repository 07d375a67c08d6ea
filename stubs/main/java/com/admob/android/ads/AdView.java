/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here).
 * A plain View that inflates from the layout; with no ad server, no ad ever arrives:
 * hasAd() stays false and requestFreshAd() receives nothing.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{super(context);}

	public AdView(Context context, AttributeSet attrs)
	{super(context, attrs);}

	public AdView(Context context, AttributeSet attrs, int defStyle)
	{super(context, attrs, defStyle);}

	/** True once an ad has arrived; none does. */
	public boolean hasAd()
	{return false;}

	/** Asks the ad server for a new ad; there is none to answer. */
	public void requestFreshAd()
	{}
}
