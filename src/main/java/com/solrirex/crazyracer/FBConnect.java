/*
 * Logs in by starting the Facebook app's login activity for a result and keeps the access token it
 * returns, saving and restoring that token through the activity's instance-state Bundle. The host
 * activity must forward onCreate, onSaveInstanceState and onActivityResult; isLoggedInOK is true
 * once a token is held. The static fbDidLogin acts on the instance last made by
 * createSharedInstance, and onDestroy clears that reference only while it still points to this
 * instance.
 */
package com.solrirex.crazyracer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

// Facebook without its SDK: the login is the Facebook app's own.
public class FBConnect
{
	private static final String TAG = "FBConnect";
	/**
	 * Request code of the login activity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int RC_LOGIN = 64206;
	private static FBConnect sInstance;

	private final String mAppId;
	private final Activity mActivity;
	private String mToken;

	private FBConnect(String appId, Activity activity)
	{
		mAppId = appId;
		mActivity = activity;
	}

	public static FBConnect createSharedInstance(String appId, Activity activity)
	{
		sInstance = new FBConnect(appId, activity);
		return sInstance;
	}

	public static void fbDidLogin()
	{
		try
		{
			sInstance.mActivity.startActivityForResult(new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
				.putExtra("client_id", sInstance.mAppId), RC_LOGIN);
		}
		catch (ActivityNotFoundException e)
		{
			// Without the Facebook app no login starts and the token stays null.
			Log.w(TAG, "No Facebook app to log in with.");
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
			mToken = savedInstanceState.getString("access_token");
	}

	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("access_token", mToken);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK && data != null)
			mToken = data.getStringExtra("access_token");
	}

	public boolean isLoggedInOK()
	{
		return mToken != null;
	}

	public void facebookLike()
	{
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + mAppId)));
	}

	public void DeepLinking()
	{
		Uri link = mActivity.getIntent().getData();
		if (link != null)
			Log.i(TAG, "Deep link: " + link);
	}

	public void onResume()
	{
	}

	public void onDestroy()
	{
		if (sInstance == this)
			sInstance = null;
	}
}
