/*
 * Hosts the racing game's GameView in a full-screen activity and gives the game side public
 * methods for platform services: leaderboards, in-app billing, ads, Facebook, vibration, store
 * pages and device details. onCreate builds the view and layout and publishes the instance in
 * actInstance for the static helpers. It also starts the billing helper, whose setup callback sets
 * mIapInit; a purchase then passes through mPurchaseFinishedListener and then
 * mConsumeFinishedListener. Most game-facing methods post their work with runOnUiThread before
 * touching views, SDK or the Games API, and lifecycle callbacks are forwarded to SDK, fbConnect
 * and the view.
 */
package com.solrirex.crazyracer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.solrirex.racer.SDK;
import com.solrirex.racer.ads.AdBannerType;
import com.solrirex.racer.ads.dialog.listener.OnExitListener;
import com.solrirex.util.IabHelper;
import com.solrirex.util.IabResult;
import com.solrirex.util.Inventory;
import com.solrirex.util.MyIllegalStateException;
import com.solrirex.util.Purchase;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class GameActivity extends BaseGameActivity
{ 
    /**
     * Assigned in onCreate; rtnActivity, GetResourcePath, GetPackageName, SetGraphics and the exit
     * listener read it, so they need onCreate to have run first.
     */
    public static GameActivity actInstance;
    
    private static String TAG = "GameActivity";

    /**
     * Request code for launchPurchaseFlow; onActivityResult lets mHelper claim results before
     * anything else sees them.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Request code used when SubmitLeaderBoard opens the leaderboard screen.
     */
    static final int REQUEST_LEADERBOARD = 10002;
    
    private RelativeLayout mLayout;
    private GameView mView;    
    private Vibrator vibrator;
    /**
     * Preference key under which SetGraphics stores the level in the "config" file.
     */
    private static String graphics = "graphics"; 
    /**
     * Starts at 1, so the first OnGamePause(true) ad comes on the third pause (2, 3, 4); after the
     * reset to 0 it takes four pauses.
     */
    private static int PauseCount = 1;
    /**
     * Same scheme for GameOver: first ad on the third call, then every fourth call after the reset
     * to 0.
     */
    private static int OverCount = 1;

    /**
     * Overwritten on every GetDate call, so it only holds the most recent result.
     */
    private static String mRealDate = "";
    
    public static FBConnect fbConnect;
    public static boolean facebook = false;
    /**
     * Written by the billing setup callback; f reads it to choose between the purchase flow and
     * the immediate failure path.
     */
    public static boolean mIapInit = false;
    
    public static Object rtnActivity()
    {
    	return actInstance;
    }
    
    /**
     * Dereferences actInstance, so this throws NullPointerException if called before onCreate has
     * set it.
     */
    public static String GetResourcePath() 
    {
    	return actInstance.getApplication().getPackageResourcePath();
    }

    public static String GetPackageName() 
    {
    	return actInstance.getPackageName();
    }
    
    public static String GetDate()
    {
    	// Pattern gives the local date as a four-digit year, then zero-padded month and day,
    	// separated by hyphens.
    	mRealDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    	
    	return mRealDate;
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {   
      
	  super.onCreate(savedInstanceState);
	  // Published right after super.onCreate so that static helpers and callbacks started later in
	  // setup can reach this instance.
	  actInstance = this;
	  
	    String dir_str = Environment.getExternalStorageDirectory().getPath();
	    Log.d(TAG, dir_str);
	    // Both directories are created under external storage only if they are not already
	    // directories; failures are not reported.
	    _dirChecker(dir_str + "/Feamber/");
	    _dirChecker(dir_str + "/Android/data/" + getPackageName() + "/files/");

	  Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);      
      display.getMetrics(dm);
	  // Stored in a static field on GameView before the view is constructed.
	  GameView.mRotation = display.getRotation();

      mView = new GameView(getApplication());      
      // Passes the full display size in pixels, measured once at launch.
      mView.SetScreenSize(dm.widthPixels, dm.heightPixels);
      
      try 
      {
    	  ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    	  
    	  // If the manifest has no meta-data bundle, g_2.channel keeps whatever value it already
    	  // had.
    	  if (ai.metaData != null)
    		  g_2.channel = ai.metaData.getString("UMENG_CHANNEL");
    	  
    	  Log.i(TAG, g_2.channel);
    	  
    	  // A channel containing an underscore is only logged; it is still kept.
    	  if (g_2.channel.contains("_"))
    	  {
    		  Log.e(TAG, "error channel with _ : " + g_2.channel);
    	  }	  
      }
      catch (PackageManager.NameNotFoundException e) 
      {     	  
      }   
      
      // Clears any pending alarm on launch; ExitGame schedules a new one when the game exits.
      AlarmReceiver.cancelAlarmManager();

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      mLayout = new RelativeLayout(this);  
      mLayout.addView(mView);      
      
      //屏幕保持常亮
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      this.setContentView(mLayout);
      
      vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
      
      // Created from the app_id string resource and stored statically; its onCreate must receive
      // the same saved state as the activity.
      fbConnect = FBConnect.createSharedInstance(getApplication().getString(R.string.app_id), this);
      fbConnect.onCreate(savedInstanceState);
      
      SDK.onCreate(this);
      
      String base64EncodedPublicKey = 
      		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgieRFL5t6YsAZrCVg6tJ+xdlSABrQc7dkN0b39SsCaWp+apKLKZGnjQr4ufFjhGGHL6yxbDxRjBCh5Y+kIWvvqFIZcASfPp71/o7mScJTSrja2NYb60wAHDCEd4vxnXh4X6nKw6zvnoB8ihbpmoV1mYsxwXZezD9LZG3E0ssjHADjkQHFQk6vKa+RHTTYdoZTXXzU/3FM8DziUKa0rbmx0CazmbKkgWvzm+Qyxr/n1Ar3ZVmdZlrWbCQrCQN5hb5HDzVJp4T1fD/+EUyvgBIsttbMT1hcoUy8/D8x9UXLol8zqcyt6xTeLopAkdiHdLzMYZV6CvVxUefjP1DD3HcQIDAQAB";
      
      // Kept in mHelper, which the setup callback, f, onActivityResult and the purchase listener
      // all use.
      mHelper = new IabHelper(this, base64EncodedPublicKey);
      
      try {mHelper.enableDebugLogging(true);} 
      catch (MyIllegalStateException e) { e.printStackTrace(); }
      
      try 
      {
    	  // Setup is asynchronous: until this listener reports success, mIapInit stays false and f
    	  // takes its failure branch. On success it starts an inventory query and then sets
    	  // mIapInit to true.
    	  mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
          {
              public void onIabSetupFinished(IabResult result) 
              {
                  Log.d(TAG, "Setup finished.");

                  if (!result.isSuccess()) 
                  {
                      Log.d(TAG, "Problem setting up in-app billing: " + result);
                      mIapInit = false;
                      return;
                  }
                  else
                  {
                	  // Returns early if mHelper is null, so the inventory query is skipped and
                	  // mIapInit is not set.
                	  if (mHelper == null) return;
                	  
                	  Log.d(TAG, "Setup successful. Querying inventory.");
                	  
                	  try  {mHelper.queryInventoryAsync(mGotInventoryListener);}
          	      	  catch (MyIllegalStateException e) {e.printStackTrace();}
                	  
                      mIapInit = true;
                  }
                  
              }
          }); 
      } 
      catch (MyIllegalStateException e) { e.printStackTrace(); }
      
  }
  
  /**
   * Creates the directory and any missing parents when the path is not already a directory; an
   * existing directory is left alone.
   */
  private void _dirChecker(String dir) 
  {
	  File f = new File(dir);

	  if(!f.isDirectory()) 
          f.mkdirs();		
  }
  
  @Override
  protected void onPause() 
  {  
      super.onPause();
      
      SDK.onPause(this);
      
      // The SDK is paused before the game view.
      mView.onPause();        
  }
   
  @Override
  protected void onResume() 
  {
      super.onResume();
      
      SDK.onResume(this);
      
      fbConnect.onResume();
      // The deep-link check runs on every resume, after fbConnect has resumed.
      fbConnect.DeepLinking();
      mView.onResume();
      
  }
  
  @Override
  protected void onStart() 
  {
      super.onStart();
      
      SDK.onStart(this);
  }
  
  @Override
  protected void onStop() 
  {
      // SDK is stopped before super.onStop; any vibration started by OnVibrator is cancelled so it
      // does not outlive the visible activity.
      SDK.onStop(this);
      
      super.onStop();
      vibrator.cancel();
  }
  
  @Override
  protected void onDestroy()
  {
      SDK.onDestroy(this);
    	  
      super.onDestroy();
      fbConnect.onDestroy();
  }
  
  @Override
  public void onBackPressed()
  {
	 // Back presses go only to SDK; super is not called, so the default finish does not happen
	 // here.
	 SDK.onBackPressed();	 
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	  // Only a first, non-repeated back press with g_2.b(27) false reaches super; every other key
	  // event returns false without calling super.
	  if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !g_2.b(27) )
      {
          return super.onKeyDown(keyCode, event);
      }
      return false;
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
      super.onSaveInstanceState(outState);
      // Facebook session state is saved alongside the activity state.
      fbConnect.onSaveInstanceState(outState);
  }

  @Override
  public void onSignInFailed()
  {
      
  }
  
  @Override
  public void onSignInSucceeded()
  {
      Log.d(TAG, "onSignInSucceeded.");
  }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// mHelper gets the first chance at each result; only results it does not claim reach
    	// fbConnect and then super, so RC_REQUEST results never reach Facebook.
    	try 
    	{
    		
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
            {
                // not handled by billing, so pass it on
            	fbConnect.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }
            else 
            {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
        catch (MyIllegalStateException e) 
        {
            e.printStackTrace();
        }
        
    }
  
    public void ExitGame()
    {
        runOnUiThread(new Runnable()
        {
          public void run() 
          {    
        	  // The exit path runs only when SDK invokes onExitEvent on the listener.
        	  SDK.exit(GameActivity.this, new OnExitListener() 
        	  {
    			
        		  public void onExitEvent() 
        		  {
        			// Cancels any pending alarm before scheduling the notification alarm for after
        			// the game closes.
        			AlarmReceiver.cancelAlarmManager();
        			AlarmReceiver.scheduleNotif();	
        			   
        			// Calls the lifecycle methods directly so SDK and Facebook teardown run before
        			// the process is killed.
        			GameActivity.actInstance.onStop();
        			GameActivity.actInstance.onDestroy();
        			android.os.Process.killProcess(android.os.Process.myPid()) ;
        			   
        		  }
        	  });   		  
          }
        });         
    }
    
    public boolean IsNetworkAvailable()
    {
    	return NetworkConnect.isNetworkConnected(this);
    }    
    
    public void MoreGame()
    {
    	
    }
       
    
    public boolean FacebookLike() 
    {      
    	// Returns the login state at the moment of the call: when not logged in it starts login
    	// and returns false, and no like is sent in that call.
    	facebook = fbConnect.isLoggedInOK();
    	
      	if (facebook == false)
        {
      		runOnUiThread(new Runnable() 
      		{
				
				public void run()
				{
					FBConnect.fbDidLogin();
				}
			});
      		
        }
      	
      	if (facebook == true)
      	{    
      		runOnUiThread(new Runnable() 
      		{
				
				public void run() 
				{
					fbConnect.facebookLike();
				}
			});
      	}
        
		return facebook;
    }
    
    public String GetDeviceId()
    {
    	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    	// Falls back to Settings.Secure.ANDROID_ID when the telephony device ID is null.
    	String szImei = tm.getDeviceId();
    	if (szImei==null)
    	{
    		 szImei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
    		          Settings.Secure.ANDROID_ID);   
    	}
    	 
    	return szImei;
    }
    
    public String GetImsi()
    {
    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
    	// getSimOperator gives the MCC+MNC of the SIM, or an empty string when none is available.
    	return telManager.getSimOperator();
    }
    
    public void OpenURL(String url)
    {
    	this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
    }
    
    public boolean CheckUpdate(String curversion) 
    {
        // Always false, whatever version is passed.
        return false;
    }
        
	public void OpenUpdateURL()
	{
	}
	
	/**
	 * Applies the level on the UI thread, then saves it under the "graphics" key with a
	 * synchronous commit so it is on disk when run returns.
	 */
	public void SetGraphics(final int level)
	{	    	
		runOnUiThread(new Runnable() 
		{			
			public void run() 
			{
				mView.SetGraphics(level);
				
			    SharedPreferences.Editor edit = actInstance.getSharedPreferences("config", MODE_PRIVATE).edit();	     
			    edit.putInt(graphics, level);
				edit.commit();	
			}
		});
	}
	
	public void OnVibrator()
	{	    
	    // Each call vibrates for a fixed 200 ms.
	    vibrator.vibrate(200);	        
    }
	
	public void SubmitLeaderBoard(final String type, final int score)
	{
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// a negative score opens the leaderboard, otherwise the score is submitted
            	if (isSignedIn() == true)  
            	{
            		if (score < 0)
            		{	
            			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), type), REQUEST_LEADERBOARD);
            		}
            		else
            			Games.Leaderboards.submitScore(getApiClient(), type, score);
            	}
            	else 
            	{
            		// While signed out, only a negative score starts sign-in; a non-negative score
            		// is dropped without being submitted.
            		if (score < 0)
            		{            			
            			beginUserInitiatedSignIn();
            		}
            	}
			}
		});
	}
	
	public void ShowLeaderBoard()
	{

	}
    
	public String Post(String url, List<NameValuePair> params)  
    {
        
		return "";
    }
	
	public void OnGameAnalytics(final String name)
	{
		
	}
	
	public void OnGameAnalytics(final String name, final String value1)
	{
	    
	}
	
	public void OnGameAnalyticsEventBegin(final String name)
	{
		
	}
	
	public void OnGameAnalyticsEventEnd(final String name)
	{
	    		
	}
	
	public void RequestBannerAd()
	{
		
	}
	
	private boolean m_bBannerAd = false;
	
	/**
	 * Returns early when the state is unchanged, so repeated calls post nothing; the flag is set
	 * on the caller's thread and read inside the Runnable, so the Runnable acts on the latest
	 * value.
	 */
	public void ShowBannerAd(boolean bshow)	
	{	
		if (m_bBannerAd == bshow)
			return;
		
		m_bBannerAd = bshow;
	
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (m_bBannerAd)
				{
					SDK.showBanner(GameActivity.this);
				}
				else
				{
					SDK.hideBanner(GameActivity.this);
				}
			}
		});
	}
	
	/**
	 * true calls SDK.gamePause and advances PauseCount; false calls SDK.gameAgain and leaves the
	 * counter as it is.
	 */
	public void OnGamePause(final boolean bpause)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (bpause)
				{
					SDK.gamePause(GameActivity.this);
					
					PauseCount += 1;
					
					if (PauseCount >= 4)
					{
						SDK.showGameAd(GameActivity.this);
						PauseCount = 0;
					}
					
				}
				else
				{
					SDK.gameAgain(GameActivity.this);
										
				}
			}
		});
	}
	
	/**
	 * One shared instance used by OnAdWall, isVideoAvailable and the listeners registered in
	 * OnGameStart.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();
	
	public void OnAdWall()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{				
				vunglePub.playAd();
			}
		});    	
	}
	
	private ProgressDialog mProgressDialog = null;
	
	public void OnGameStart()
	{
		runOnUiThread(new Runnable()
		{
            @Override
            public void run() 
            {             	
            	// Requests the top banner and then hides it at once, resetting m_bBannerAd to
            	// false so the next ShowBannerAd(true) is not skipped by its early return.
            	SDK.setSmallBanner(true);
            	SDK.showFullScreen(GameActivity.this);
            	SDK.adRequestBanner(GameActivity.this, AdBannerType.CENTER_TOP);
            	
            	SDK.hideBanner(GameActivity.this);
            	m_bBannerAd = false;
                	
            	// A background thread waits 3 seconds before registering the video listeners; any
            	// exception, including an interrupted sleep, is swallowed, and then no listener is
            	// set.
            	new Thread(new Runnable(){
        			
      				@Override
      				public void run() {
      					
      					try
      					{
      						Thread.sleep(3000);    						
      				    	Log.d(TAG, "vungle init");
      				    	Log.d(TAG, "vungle version: VungleDroid/3.3.0");    	        	
      				    	
      				        vunglePub.setEventListeners(new EventListener() {
      				            
      				        	@Override
      				            public void onAdEnd(boolean wasSuccessfulView) {
      				                 Log.d(TAG, "Vungle onAdEnd.");    	        				                
      				            }
      				            
      				            @Override
      				            public void onAdStart() {
      				                Log.d(TAG, "Vungle onAdStart.");
      				            }
      				            
      				            @Override
      				            public void onAdUnavailable(String reason) {
      				                Log.d(TAG, "Vungle onAdUnavailable: " + reason);
      				                
      				            }
      				            
      				            @Override
      				            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
      				                
      				            	// Only a completed view calls g_2.k(1, 0); a partly watched
      				            	// video has no effect here.
      				            	if (isCompletedView)
      				            	{
      				            		g_2.k(1, 0);
      				            	}
      				            }
      				            
      				            @Override
      				            public void onAdPlayableChanged(boolean isAdPlayable) {
      				            	Log.d(TAG, "Vungle onAdPlayableChanged.");       				            	
    						        				                
      				            }
      				        });
      					}
      					catch(Exception ex) {}
      				      				
      	            }}).start();
            }         	
        }); // end runOnUiThread
	}
				
	public boolean isVideoAvailable()
    {
    	return vunglePub.isAdPlayable();
    }
	
	public void GameOver(final boolean b)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Every call pauses SDK; an ad is shown only when OverCount reaches 4.
				SDK.gamePause(GameActivity.this);
				
				OverCount += 1;
				
				if (OverCount >= 4)
				{
					SDK.showGameAd(GameActivity.this);
					OverCount = 0;
				}
				
			}
		});
	}
	
	public void RateGame()
	{
		ShowAppPage(getPackageName());
	}
	
	public void ShowAppPage(String package_name)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=" + package_name));
		
		Intent marketIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
				
		if (marketIntent != null)
			intent.setComponent(marketIntent.getComponent());
		
		startActivity(intent);
	}
	
	public void JumpNewGame()
	{	
		ShowAppPage("com.solrirex.cityracing3d");
	}
		
	IabHelper mHelper;
	
	/**
	 * Stored statically so that the purchase listener reports to g_2.f for the same id that f was
	 * called with.
	 */
	private static int mIapName;
	
	/**
	 * Records the id, then on the UI thread either launches the purchase for product g_2.j(id)
	 * when billing is ready, or calls g_2.f(mIapName, g_2.i(8)) and shows a toast.
	 */
	public void f(int id)
    {
		mIapName = id;		
		
    	final int iid = id;
    	
    	runOnUiThread(new Runnable()
        {
          public void run() 
          {    
        	  if (mIapInit == true)
        	  {
        		  String payload = "feamber iap";
        		  
        		  try 
        		  { 
        			  mHelper.launchPurchaseFlow(GameActivity.this, g_2.j(iid), RC_REQUEST, mPurchaseFinishedListener, payload); 
        		  } 
        		  catch (MyIllegalStateException e) { e.printStackTrace(); }
        	  }
        	  else
        	  {        		  
        		  g_2.f(mIapName, g_2.i(8));
    			  
    			  ShowToastText("Iab setting invalid.");
        	  }     		 	  
          }
        });        
    }	
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // A failed query is only logged; a successful inventory is not read.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) 
            {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }
        }
    };
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failure calls g_2.f with mIapName and g_2.i(8), as f does when billing is not
            // ready; success uses g_2.i(7) instead.
            if (result.isFailure()) 
            {
                Log.d(TAG, "Error purchasing: " + result);
                
                g_2.f(mIapName, g_2.i(8));
                
                return;
            }

            Log.d(TAG, "Purchase successful.");
            
            g_2.f(mIapName, g_2.i(7));

            try {
                // Consumes the purchase so the same managed item can be bought again; g_2.f has
                // already been called before consumption finishes.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (MyIllegalStateException e) {
                e.printStackTrace();
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        // Only logs the result; the outcome of consumption is not passed back to the game.
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) 
            {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else 
            {
                Log.d(TAG, "Error while consuming: " + result);
            }            

            Log.d(TAG, "End consumption flow.");
        }
    };
    
    /**
     * Creates the dialog once and reuses it, showing it only when it is not already visible; as a
     * dialog it must be called on the UI thread.
     */
    private void showProgressDialog()
    {
    	if (mProgressDialog == null)
    	{
    		mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("please waiting...");					            
        }
        
    	if (mProgressDialog.isShowing() == false)
    	{
    		mProgressDialog.show();
    	}
    }
	
    public void dismissProgressDialog() 
    {
        // Safe to call when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) 
        {
        	mProgressDialog.dismiss();
        }
    }
    
    public void SnapShot()
    {
    	mView.SnapShot();
    }
    
    void ShowToastText(final String text)
    {
    	// Posted to the UI thread so any thread can call it; the toast stays up for the long
    	// duration.
    	runOnUiThread(new Runnable()
    	{
			public void run()
			{
				Toast.makeText(GameActivity.this, text, Toast.LENGTH_LONG).show();
			}
    	});
    }
}
