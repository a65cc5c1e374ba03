// Stand-in for the ad SDK's exit dialog listener.
package com.solrirex.racer.ads.dialog.listener;

public interface OnExitListener
{
	void onExitEvent();
}
