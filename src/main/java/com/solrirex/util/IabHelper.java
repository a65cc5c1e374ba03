/*
 * Runs in-app billing against the store's billing service: startSetup binds the service and checks
 * billing support, and until that check succeeds, inventory queries, purchases and consumption
 * throw MyIllegalStateException. Queries and consumption call the service on a new thread and post
 * their listener back to the main looper; a purchase starts the store's buy screen and finishes
 * when the activity passes its result to handleActivityResult. Purchase data is kept only when its
 * signature verifies against the Base64 public key given to the constructor.
 */
package com.solrirex.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// In-app billing through the store's billing service, version 3.
public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Response code used whenever a service call throws; throughout, a response of 0 means
	 * success.
	 */
	private static final int ERROR = 6;

	private final Context mContext;
	private final String mPublicKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mSetupDone is set only by a successful support check and is cleared when the service
	 * disconnects.
	 */
	private boolean mDebug, mSetupDone;
	private IInAppBillingService mService;
	/**
	 * Request code and listener of the latest launchPurchaseFlow; handleActivityResult matches
	 * incoming results against them.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		mContext = context.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) throws MyIllegalStateException
	{
		mDebug = enable;
	}

	private IabResult result(int response, String message)
	{
		IabResult result = new IabResult(response, message);
		if (mDebug)
			Log.d("IabHelper", result.toString());
		return result;
	}

	private void checkSetup() throws MyIllegalStateException
	{
		if (!mSetupDone)
			throw new MyIllegalStateException("IAB helper is not set up.");
	}

	public void startSetup(final OnIabSetupFinishedListener listener) throws MyIllegalStateException
	{
		if (mSetupDone)
			throw new MyIllegalStateException("IAB helper is already set up.");
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ServiceConnection connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try
				{
					// Asks whether billing API version 3 supports one-time in-app items for this
					// package.
					response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				}
				catch (Exception e)
				{
					response = ERROR;
				}
				// Any non-zero code, including ERROR from a failed call, leaves setup undone and
				// is passed on to the listener.
				mSetupDone = response == 0;
				listener.onIabSetupFinished(result(response, mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
			}

			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
				mSetupDone = false;
			}
		};
		// If no service answers the bind intent or binding fails, the listener hears code 3 at
		// once; otherwise it hears later from onServiceConnected.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty() || !mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(result(3, "Billing service unavailable on device."));
	}

	/**
	 * Returns true only when the Base64-decoded signature is a SHA1withRSA signature of the UTF-8
	 * bytes of data under the public key; any exception, such as bad Base64 or a null argument,
	 * gives false.
	 */
	boolean verify(String data, String signature)
	{
		try
		{
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws MyIllegalStateException
	{
		checkSetup();
		new Thread(new Runnable()
		{
			public void run()
			{
				final Inventory inventory = new Inventory();
				int response;
				try
				{
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
					response = owned.getInt("RESPONSE_CODE");
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The loop stops at the first non-zero response. A Bundle without the data
					// list, such as an empty one, makes data.size() throw, so the result becomes
					// ERROR; entries whose signature fails are dropped without a report.
					for (int n = 0; response == 0 && n < data.size(); n++)
					{
						if (verify(data.get(n), signatures.get(n)))
							inventory.purchases.add(new Purchase(data.get(n), signatures.get(n)));
					}
				}
				catch (Exception e)
				{
					response = ERROR;
				}
				final IabResult result = result(response, "Inventory refresh");
				// Posting to the main-looper handler runs the listener on the main thread.
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws MyIllegalStateException
	{
		checkSetup();
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		int response;
		try
		{
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
			response = buy.getInt("RESPONSE_CODE");
			if (response == 0)
			{
				PendingIntent intent = buy.getParcelable("BUY_INTENT");
				// On success no listener call happens here; the outcome arrives later through the
				// activity result.
				act.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (Exception e)
		{
			response = ERROR;
		}
		listener.onIabPurchaseFinished(result(response, "Unable to buy item"), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws MyIllegalStateException
	{
		// false tells the caller this is not this helper's purchase result, so the caller handles
		// it itself.
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		checkSetup();
		// A missing data Intent counts as ERROR; a missing response extra counts as 0.
		int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", 0);
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && response == 0)
		{
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try
			{
				if (verify(json, signature))
					purchase = new Purchase(json, signature);
			}
			catch (Exception e)
			{
			}
		}
		// A verified purchase reports 0. Otherwise a non-zero store code is passed on, and a 0
		// whose data failed the checks becomes ERROR; for example, a cancelled result with
		// response 0 yields 6.
		mPurchaseListener.onIabPurchaseFinished(purchase != null ? result(0, "Success") : result(response == 0 ? ERROR : response, "Purchase failed"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws MyIllegalStateException
	{
		checkSetup();
		new Thread(new Runnable()
		{
			public void run()
			{
				int response;
				try
				{
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
				}
				catch (Exception e)
				{
					response = ERROR;
				}
				final IabResult result = result(response, "Consume");
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}
}
