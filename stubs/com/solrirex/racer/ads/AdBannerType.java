// Stand-in for the ad SDK's banner places.
package com.solrirex.racer.ads;

public enum AdBannerType
{
	CENTER_TOP
}
