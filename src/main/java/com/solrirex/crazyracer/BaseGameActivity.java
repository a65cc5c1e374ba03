/*
 * Ties one GoogleApiClient to the activity's visible lifetime: it connects in onStart and
 * disconnects in onStop, and a successful connection is passed on to the subclass's
 * onSignInSucceeded.
 */
package com.solrirex.crazyracer;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks
{
	private final GoogleApiClient mClient = new GoogleApiClient(this);

	@Override
	protected void onStart()
	{
		super.onStart();
		mClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mClient.disconnect();
	}

	public void onConnected(Bundle connectionHint)
	{
		onSignInSucceeded();
	}

	public boolean isSignedIn()
	{
		return mClient.isConnected();
	}

	public GoogleApiClient getApiClient()
	{
		return mClient;
	}

	public void beginUserInitiatedSignIn()
	{
		// A manual retry of the same connect that onStart makes.
		mClient.connect();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
