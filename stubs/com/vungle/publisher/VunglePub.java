// Stand-in for the video ad SDK: no network, no video; a play is reported as one completed view.
package com.vungle.publisher;

public class VunglePub
{
	private static final VunglePub sInstance = new VunglePub();

	public volatile EventListener[] listeners = {};

	public static VunglePub getInstance()
	{
		return sInstance;
	}

	public void setEventListeners(EventListener... listeners)
	{
		this.listeners = listeners;
	}

	public boolean isAdPlayable()
	{
		return true;
	}

	public void playAd()
	{
		for (EventListener listener : listeners)
		{
			listener.onAdStart();
			listener.onVideoView(true, 0, 0);
			listener.onAdEnd(true);
		}
	}
}
