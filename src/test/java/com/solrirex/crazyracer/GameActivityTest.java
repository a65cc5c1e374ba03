/*
 * Robolectric tests of GameActivity, driven through ActivityController and shadows of system
 * services, covering start-up, sign-in across the lifecycle, exit dialogs, reminder alarms, links,
 * graphics level and snapshots, ads, video reward and in-app billing. The tests set and read
 * public static fields of g_2, Games.Leaderboards and VunglePub directly. Shared helpers: launch
 * and start build a fully running activity, idle drains the main looper, and installStore
 * registers a billing service whose buy response comes from the static buyResponse.
 */
package com.solrirex.crazyracer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.*;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.games.Games;
import com.solrirex.util.*;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	/**
	 * Purchase data with a purchaseToken, so Purchase can parse it; bought signs exactly these
	 * bytes.
	 */
	static final String JSON = "{\"productId\":\"5\",\"purchaseToken\":\"t\"}";
	/**
	 * Response code returned by the fake service's getBuyIntent; tests set it before launching a
	 * purchase.
	 */
	static int buyResponse;

	static ActivityController<GameActivity> launch()
	{
		// setup() runs create, start, post-create, resume and visible, so the activity is fully
		// running.
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	static GameActivity start()
	{
		return launch().get();
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static void idle()
	{
		// Runs everything queued on the main looper, so posted callbacks finish before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity activity)
	{
		// A down event and an up event together make one complete key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void click(int button)
	{
		// Clicks a button of the newest alert dialog, then drains the main looper so the click's
		// work completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static ViewGroup content(Activity activity)
	{
		return activity.findViewById(android.R.id.content);
	}

	static ShadowAlarmManager alarms()
	{
		return shadowOf(app().getSystemService(AlarmManager.class));
	}

	static GameView view(Activity activity)
	{
		// Expects the GameView as the first child of the content view's first child.
		return (GameView) ((ViewGroup) content(activity).getChildAt(0)).getChildAt(0);
	}

	static Bitmap snapShot(GameActivity activity) throws Exception
	{
		activity.SnapShot();
		// A task queued behind SnapShot's task on the GL thread; when it runs, the snapshot task
		// has finished.
		CountDownLatch done = new CountDownLatch(1);
		view(activity).queueEvent(done::countDown);
		done.await();
		File[] shots = new File(Environment.getExternalStorageDirectory(), "Feamber").listFiles();
		assertEquals(1, shots.length);
		return BitmapFactory.decodeFile(shots[0].getPath());
	}

	static int screenWidth()
	{
		return app().getResources().getDisplayMetrics().widthPixels;
	}

	static KeyPair keys() throws Exception
	{
		// Each call makes a new key pair, so keys from two calls do not verify each other's
		// signatures.
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	// The store's answer: json, and JSON signed with the keys.
	static Intent bought(String json, KeyPair keys) throws Exception
	{
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		// Always signs JSON, not json, so a changed json fails verification even with the right
		// key.
		signature.update(JSON.getBytes("UTF-8"));
		return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), 0));
	}

	// The store is set to paid here, in the tests alone.
	static void installStore()
	{
		// Matches the intent IabHelper.startSetup queries and binds, so its setup reaches this
		// service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, null, new IInAppBillingService.Stub()
		{
			public int isBillingSupported(int apiVersion, String packageName, String type)
			{
				return 0;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			{
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", buyResponse);
				// Any PendingIntent will do; the tests read back only the request code it is
				// started with.
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app(), 0, new Intent(), 0));
				return answer;
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			{
				// With no lists in this Bundle, IabHelper's inventory query reports ERROR.
				return new Bundle();
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			{
				return 0;
			}
		});
	}

	@Test
	public void start_makesFoldersViewAndSignsIn()
	{
		start();
		// The second start is expected to cancel the alarm set after the first.
		AlarmReceiver.scheduleNotif();
		GameActivity activity = start();
		File storage = Environment.getExternalStorageDirectory();
		assertTrue(new File(storage, "Feamber").isDirectory());
		assertTrue(new File(storage, "Android/data/com.solrirex.crazyracer/files").isDirectory());
		assertNotNull(view(activity));
		assertEquals("google", g_2.channel);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(activity.isSignedIn());
	}

	@Test
	public void lifecycle_reachesPlayGames()
	{
		// While stopped the client is disconnected; starting again reconnects it, and connecting
		// signs in.
		ActivityController<GameActivity> controller = launch().pause().stop();
		assertFalse(controller.get().isSignedIn());
		assertTrue(controller.start().resume().get().isSignedIn());
	}

	@Test
	public void back_isLeftToGameInState27()
	{
		GameActivity activity = start();
		// In engine state 27 the back key is left to the game, so no exit dialog may appear.
		g_2.states[27] = true;
		back(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		g_2.states[27] = false;
		// Outside that state back shows the exit dialog, and its positive button finishes the
		// activity.
		back(activity);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitGame_confirmOrCancel()
	{
		GameActivity activity = start();
		// The negative button only closes the dialog; the positive one schedules the reminder
		// alarm and kills the process.
		activity.ExitGame();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.ExitGame();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void reminder_opensTheGame()
	{
		start();
		AlarmReceiver.scheduleNotif();
		// Firing the alarm delivers the broadcast to AlarmReceiver, and idle lets it post the
		// notification.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(GameActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void network()
	{
		GameActivity activity = start();
		assertTrue(activity.IsNetworkAvailable());
		// A null active network must make the check false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(activity.IsNetworkAvailable());
	}

	@Test
	public void facebookLike_logsInFirst()
	{
		ActivityController<GameActivity> controller = launch();
		// Before any login, FacebookLike is expected to return false and start the Facebook app's
		// login for a result instead.
		assertFalse(controller.get().FacebookLike());
		ShadowActivity.IntentForResult login = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals("com.facebook.katana.ProxyAuth", login.intent.getComponent().getClassName());
		// Feeds a token back; recreate() then shows whether it survives through the saved instance
		// state.
		controller.get().onActivityResult(login.requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
		GameActivity activity = controller.recreate().get();
		assertTrue(activity.FacebookLike());
		assertEquals("https://www.facebook.com/" + activity.getString(R.string.app_id), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void deepLink()
	{
		Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://race/7"))).setup();
		// The deep link's data is expected in the first FBConnect log entry.
		assertTrue(ShadowLog.getLogsForTag("FBConnect").get(0).msg.contains("game://race/7"));
	}

	@Test
	public void device_idAndImsi()
	{
		GameActivity activity = start();
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Expects the Android id while no IMEI is set, and the IMEI once the telephony service
		// reports one.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		assertEquals("android-id", activity.GetDeviceId());
		phone.setDeviceId("imei");
		phone.setSimOperator("46000");
		assertEquals("imei", activity.GetDeviceId());
		assertEquals("46000", activity.GetImsi());
	}

	@Test
	public void links()
	{
		GameActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		activity.OpenURL("https://example.org/");
		assertEquals("https://example.org/", shadow.getNextStartedActivity().getDataString());
		activity.RateGame();
		assertEquals("market://details?id=com.solrirex.crazyracer", shadow.getNextStartedActivity().getDataString());
		activity.JumpNewGame();
		assertEquals("market://details?id=com.solrirex.cityracing3d", shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void setGraphics_appliedOnNextStart() throws Exception
	{
		// Level 0 is stored in the preferences but applied only on the next start, whose snapshot
		// is (0 + 2) / 4, half the screen width.
		start().SetGraphics(0);
		assertEquals(0, app().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("graphics", -1));
		assertEquals(screenWidth() / 2, snapShot(start()).getWidth());
	}

	@Test
	public void snapShot() throws Exception
	{
		// The default level 2 renders at (2 + 2) / 4, the full screen width.
		assertEquals(screenWidth(), snapShot(start()).getWidth());
	}

	@Test
	public void vibrate()
	{
		ActivityController<GameActivity> controller = launch();
		ShadowVibrator vibrator = shadowOf(controller.get().getSystemService(Vibrator.class));
		controller.get().OnVibrator();
		// A 200 ms vibration is expected, and it must stop when the activity pauses and stops.
		assertEquals(200, vibrator.getMilliseconds());
		assertTrue(vibrator.isVibrating());
		controller.pause().stop();
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void leaderboard()
	{
		GameActivity activity = start();
		activity.SubmitLeaderBoard("board", 42);
		assertEquals(42L, (long) Games.Leaderboards.scores.get("board"));
		// A score of -1 is expected to open the leaderboard instead of submitting; after a
		// disconnect the call must sign in again and open nothing.
		activity.SubmitLeaderBoard("board", -1);
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("board", board.intent.getStringExtra("leaderboardId"));
		activity.getApiClient().disconnect();
		activity.SubmitLeaderBoard("board", -1);
		assertTrue(activity.isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void banner()
	{
		GameActivity activity = start();
		activity.OnGameStart();
		// The banner is expected as the content view's last child, hidden until
		// ShowBannerAd(true).
		View banner = content(activity).getChildAt(content(activity).getChildCount() - 1);
		assertEquals(View.GONE, banner.getVisibility());
		activity.ShowBannerAd(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.ShowBannerAd(false);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void fullScreenAd_thirdThenEveryFourth()
	{
		GameActivity activity = start();
		// Eight pauses and then eight game-overs share one counter: a full-screen ad dialog is
		// expected on calls 2, 6, 10 and 14, the third and then every fourth.
		for (int call = 0; call < 16; call++)
		{
			int ads = ShadowDialog.getShownDialogs().size();
			if (call < 8)
				activity.OnGamePause(true);
			else
				activity.GameOver(true);
			assertEquals(call % 4 == 2, ShadowDialog.getShownDialogs().size() > ads);
		}
	}

	@Test
	public void video_rewardsCompletedView() throws Exception
	{
		VunglePub video = VunglePub.getInstance();
		video.listeners = new EventListener[0];
		GameActivity activity = start();
		activity.OnGameStart();
		// The video is expected to become available within these four seconds.
		Thread.sleep(4000);
		assertTrue(activity.isVideoAvailable());
		g_2.kType = 0;
		// An uncompleted view, 1 s of 30 s, must leave kType at 0; OnAdWall is what rewards.
		video.listeners[0].onVideoView(false, 1000, 30000);
		assertEquals(0, g_2.kType);
		activity.OnAdWall();
		assertEquals(1, g_2.kType);
	}

	@Test
	public void purchase_failsWithoutBilling()
	{
		// Without a billing service, f(4) is expected to report id 4 with result i(8) and show a
		// toast.
		start().f(4);
		assertEquals(4, g_2.fId);
		assertEquals(g_2.i(8), g_2.fResult);
		assertEquals("Iab setting invalid.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchase_refusesOtherKey() throws Exception
	{
		installStore();
		GameActivity activity = start();
		g_2.fResult = null;
		activity.f(5);
		// The store's answer is signed with a new key rather than the app's, so the purchase must
		// fail with i(8).
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, bought(JSON, keys()));
		assertEquals(g_2.i(8), g_2.fResult);
	}

	@Test
	public void iabHelper_rules() throws Exception
	{
		GameActivity activity = start();
		KeyPair keys = keys();
		IabHelper helper = new IabHelper(activity, Base64.encodeToString(keys.getPublic().getEncoded(), 0));
		List<IabResult> results = new ArrayList<IabResult>();
		IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> results.add(result);
		// Before setup, launchPurchaseFlow must throw.
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, "5", 1, listener, ""));
		installStore();
		helper.startSetup(result -> assertTrue(result.isSuccess()));
		idle();
		buyResponse = 7;
		// A non-zero buy response fails at once and starts no buy screen; this is results[0].
		helper.launchPurchaseFlow(activity, "5", 1, listener, "");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		buyResponse = 0;
		helper.launchPurchaseFlow(activity, "5", 1, listener, "");
		// A different request code is not handled and leaves the listener uncalled.
		assertFalse(helper.handleActivityResult(2, Activity.RESULT_OK, null));
		// Right key and matching data succeed (results[1]); changed data (results[2]) and another
		// key (results[3]) fail.
		helper.handleActivityResult(1, Activity.RESULT_OK, bought(JSON, keys));
		helper.handleActivityResult(1, Activity.RESULT_OK, bought(JSON.replace('5', '6'), keys));
		helper.handleActivityResult(1, Activity.RESULT_OK, bought(JSON, keys()));
		assertTrue(results.get(1).isSuccess());
		assertTrue(results.get(0).isFailure() && results.get(2).isFailure() && results.get(3).isFailure());
	}

	@Test
	public void engineHelpers()
	{
		GameActivity activity = start();
		assertSame(activity, GameActivity.rtnActivity());
		assertEquals(activity.getPackageResourcePath(), GameActivity.GetResourcePath());
		assertEquals("com.solrirex.crazyracer", GameActivity.GetPackageName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), GameActivity.GetDate());
		activity.ShowToastText("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
