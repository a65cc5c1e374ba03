// Stand-in for the ad SDK: no network; plain placeholders where it would show ads.
package com.solrirex.racer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrirex.racer.ads.AdBannerType;
import com.solrirex.racer.ads.dialog.listener.OnExitListener;

public class SDK
{
	private static Activity sActivity;
	private static boolean sSmall;
	private static View sBanner;

	public static void onCreate(Activity activity)
	{
		sActivity = activity;
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}

	public static void onBackPressed()
	{
		exit(sActivity, new OnExitListener()
		{
			public void onExitEvent()
			{
				sActivity.finish();
			}
		});
	}

	public static void exit(Activity activity, final OnExitListener listener)
	{
		new AlertDialog.Builder(activity).setMessage("Leave the game?")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onExitEvent();
				}
			})
			.setNegativeButton(android.R.string.no, null).show();
	}

	private static TextView ad(Activity activity)
	{
		TextView view = new TextView(activity);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		return view;
	}

	public static void setSmallBanner(boolean small)
	{
		sSmall = small;
	}

	public static void adRequestBanner(Activity activity, AdBannerType type)
	{
		float dp = activity.getResources().getDisplayMetrics().density;
		sBanner = ad(activity);
		sBanner.setVisibility(View.GONE);
		activity.addContentView(sBanner, new FrameLayout.LayoutParams((int) (dp * (sSmall ? 320 : 728)), (int) (dp * (sSmall ? 50 : 90)), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public static void showBanner(Activity activity)
	{
		if (sBanner != null)
			sBanner.setVisibility(View.VISIBLE);
	}

	public static void hideBanner(Activity activity)
	{
		if (sBanner != null)
			sBanner.setVisibility(View.GONE);
	}

	public static void showFullScreen(Activity activity)
	{
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = ad(activity);
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	public static void showGameAd(Activity activity)
	{
		showFullScreen(activity);
	}

	public static void gamePause(Activity activity)
	{
	}

	public static void gameAgain(Activity activity)
	{
	}
}
