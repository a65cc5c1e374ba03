/*
 * Sets a one-shot alarm one day ahead and, when its broadcast arrives, posts a reminder
 * notification that opens GameActivity. The static helpers take their context from
 * GameActivity.actInstance, so it must be set before they run.
 */
package com.solrirex.crazyracer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
	private static AlarmManager alarmManager()
	{
		return (AlarmManager) GameActivity.actInstance.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent alarm()
	{
		// Schedule and cancel build equal PendingIntents (same receiver, request code 0), which is
		// how cancel finds the alarm set earlier.
		return PendingIntent.getBroadcast(GameActivity.actInstance, 0, new Intent(GameActivity.actInstance, AlarmReceiver.class), 0);
	}

	public static void scheduleNotif()
	{
		// RTC does not wake the device, so a due alarm is delivered at the next wake-up.
		alarmManager().set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm());
	}

	public static void cancelAlarmManager()
	{
		alarmManager().cancel(alarm());
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(android.R.drawable.ic_dialog_info)
			.setContentTitle(context.getString(R.string.reminder))
			.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), 0))
			.setAutoCancel(true)
			.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
