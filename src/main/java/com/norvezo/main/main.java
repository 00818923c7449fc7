/*
 * Hosts the Cocos2d-x game activity and provides static helper methods that reach the running
 * activity through thisActivity, which onCreate sets. onCreate records whether the launch came
 * from a notification and initialises the analytics, feedback, update and syvinex SDKs. Helpers
 * that touch UI post their work to mHandler so it runs on the main thread. Payment and
 * compensation results go back to the script through runJSFunc on the GL thread. Persistent values
 * pass through saveSharedString and loadSharedString, which encrypt them per SharedPreferences
 * category, and getUDID caches its id there. onCreate must run before the static helpers, because
 * several of them dereference thisActivity or syvinex without a null check.
 */
package com.norvezo.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvinex.sdk.offlinegame.Syvinex;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.sqsy.og.zjfk.R;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengUpdateAgent;
import com.norvezo.main.dialog.WebViewDialog;
import com.norvezo.main.util.FileUtil;
import com.norvezo.main.util.LocalPush;
import com.norvezo.main.util.Report;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main extends Cocos2dxActivity {
	
	/**
	 * Shared SDK handle created in onCreate. The quit prompt, _pay and getMusicOn use it without
	 * checking for null, so they depend on onCreate having run.
	 */
	private static Syvinex syvinex;

	static{
		System.loadLibrary("");
	}
	
	/**
	 * Implemented natively. The quit prompt calls it before the process is told to exit.
	 */
	public native static void onExit();
	/**
	 * Implemented natively. It invokes the named script function with a JSON parameter string, and
	 * this file calls it only from runnables passed to runOnGLThread.
	 */
	public native static void runJSFunc(String strFunction, String strParams);

	/**
	 * Built while the activity is constructed, so it is bound to the main thread. Posting
	 * runnables to it moves work from whatever thread called a static helper onto the UI thread.
	 * handleMessage adds nothing, and the code only uses post and postDelayed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Set in onCreate and never cleared, so after the first creation it keeps the latest activity.
	 * It stays null before that, which is why many static helpers check it.
	 */
	private static main thisActivity = null;
	public static main instance()
	{
		return thisActivity;
	}

	/**
	 * Set once in onCreate from the launch intent and read by getIsFromNotification.
	 */
	private Boolean isFromNotification = false;
	/**
	 * JS callback name for the latest payment. Each _pay overwrites it, and the pay listeners read
	 * it only when the result arrives, so a second pay started before the first finishes makes
	 * both results go to the second callback.
	 */
	private String strJsPayCallBack = "";
	/**
	 * Game identifier passed to the Syvinex constructor in onCreate.
	 */
	private int gameId = 1026;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first so that getUDID, called in the log line below, can already reach the
		// activity, and so that SDK callbacks during init find it.
		thisActivity = this;
		{
			Intent intent = getIntent();
			if(null != intent)
			{
				String strFrom = intent.getStringExtra("from");
				// Compared case-insensitively, and equalsIgnoreCase on a constant tolerates a
				// missing extra (null), which simply leaves the flag false.
				if("notification".equalsIgnoreCase(strFrom))
				{
					isFromNotification = true;
				}
			}
		}
		
		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(this);
		FeedbackAgent agent = new FeedbackAgent(this.getContext());
		agent.sync();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		// On a fresh install this call also generates and persists the device id.
		Log.i("main", "UDID="+getUDID()+",release="+Build.VERSION.RELEASE);

		//飞沃游初始化
        syvinex = new Syvinex(this, gameId);

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("main", "onStart");
	}

	@Override
	public void onResume() {
		Log.d("main", "onResume");
		super.onResume();
		UMGameAgent.onResume(this);
		// Refreshes the online parameters on every resume. getUmengConfigString reads them later
		// through getConfigParams.
		UMGameAgent.updateOnlineConfig(this);
	}

	@Override
	public void onPause() {
		Log.d("main", "onPause");
		super.onPause();
		UMGameAgent.onPause(this);  
	}

    @Override
    public void onStop(){    	
    	Log.d("main", "onStop");
    	super.onStop();
    }
	
	/**
	 * Builds a one-line device description. CPU_ABI and Build.ID are appended with no label or
	 * separator, so PRODUCT "p" with ABI "arm" gives "Product: parm, MODEL: …".
	 */
	public static String getPhoneInfo() {  
        String phoneInfo = "Product: " + android.os.Build.PRODUCT;  

        phoneInfo += ""+android.os.Build.CPU_ABI;  

        phoneInfo += ", MODEL: " + android.os.Build.MODEL;  

        phoneInfo += ", SDK: " + android.os.Build.VERSION.SDK;  

        phoneInfo += ", V.RELEASE: " + android.os.Build.VERSION.RELEASE;  

        phoneInfo += ""+android.os.Build.ID;
        
        phoneInfo += ", MANUFACTURER: "+android.os.Build.MANUFACTURER;

        return phoneInfo;  

    }
	
	/**
	 * elapsedRealtime counts milliseconds since boot, including deep sleep, and is unaffected by
	 * changes to the wall clock, so it suits measuring intervals.
	 */
	public static long getSystemRunTimeMS()
	{
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Reads the UMENG_CHANNEL manifest meta-data. Any exception, such as no activity yet or an
	 * application with no meta-data bundle, yields null instead.
	 */
	public static String getUmengChn() {
		try {
			ApplicationInfo info = thisActivity.getPackageManager().getApplicationInfo(thisActivity.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns false when no activity exists yet, so callers never see a null Boolean.
	 */
	public static Boolean getIsFromNotification()
	{
		if(null != thisActivity)
		{
			return thisActivity.isFromNotification;
		}
		return false;
	}

	public static void callTelephone()
	{
		if(null != thisActivity)
	{
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(""));
		// NEW_TASK lets the dial intent start independently of the game task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		thisActivity.startActivity(intent);
	}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through a button. Confirming runs native
	 * onExit and the analytics kill hook, then asks syvinex to exit. The process ends with
	 * System.exit(0) only when that exit succeeds; on failure a toast shows the SDK message and
	 * the game keeps running.
	 */
	private void showQuitPrompt() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.app_name);
		ad.setMessage("确定要退出游戏吗？");
		ad.setIcon(android.R.drawable.ic_dialog_alert);

		ad.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onExit();
				UMGameAgent.onKillProcess(thisActivity);
				syvinex.exit(thisActivity, new SyvinexListener() {
					@Override
					public void onSuccess(Bundle bundle) {
						Toast.makeText(main.this, "", Toast.LENGTH_LONG).show();
						System.exit(0);
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(main.this, msg, Toast.LENGTH_LONG).show();
					}
				});

			}
		});
		// A null listener means the neutral button just dismisses the dialog.
		ad.setNeutralButton("", null);
		ad.setCancelable(false);
		ad.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the value onOptionsItemSelected matches to open the quit prompt.
		menu.add(Menu.FIRST, 1, Menu.FIRST, "");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		if (1 == item.getItemId()) {
			showQuitPrompt();
		} else {
			// Any item other than id 1 is delegated, and the superclass's return value is passed
			// through.
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

    /**
     * Posted so the toast is created on the main thread whatever thread calls it. It requires
     * thisActivity to be set.
     */
    public static void showTips(final String msg)
    {
    	thisActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
    	        Toast toast= Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT);
    	        toast.show();			
			}
    		});
    }
    
	/**
	 * Returns the same external cache path as getExternalCachePath.
	 */
	public static String getCachePath() {
		return getContext().getExternalCacheDir().getAbsolutePath();
	}

	public static String getExternalCachePath() {
		return getContext().getExternalCacheDir().getAbsolutePath();
	}

    //////Social share
    static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Share outcome for polling: 0 while pending, 1 when the listener gets code 200, -1 for any
     * other code. socialShare resets it to 0 at each call.
     */
    private static int s_nSocialShareResult = 0;

    public static int querySocialShareResult()
    {
    	return s_nSocialShareResult;
    }
    
    /**
     * Returns true at once, and the share itself runs later on the main thread. The first platform
     * test selects WeiXinShareContent, and "wx_circle" selects CircleShareContent with circle mode
     * on. postShare repeats the first test to pick SHARE_MEDIA.WEIXIN, otherwise WEIXIN_CIRCLE.
     */
    public static boolean socialShare(final String strPlatform, final String strTitle, final String strURL, final String strImage, final String strContent)
    {
    	s_nSocialShareResult = 0;
    	thisActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
		        String appID = "";
		        UMWXHandler wxHandler = new UMWXHandler(thisActivity,appID);
				BaseShareContent shareContent = null;
		        if("".equals(strPlatform))
		        {
			        wxHandler.addToSocialSDK(); 
			        shareContent = new WeiXinShareContent();
		        }
		        else if("wx_circle".equals(strPlatform))
		        {
			        wxHandler.setToCircle(true);  
			        wxHandler.addToSocialSDK(); 
		            shareContent = new CircleShareContent();
		        }
		        shareContent.setTitle(strTitle);
				// URL, text and image are each applied only when non-empty, so callers pass empty
				// strings to omit them.
				if(strURL.length() > 0)
				{
					shareContent.setTargetUrl(strURL);
				}
				if(strContent.length() > 0) {
	    			shareContent.setShareContent(strContent);
				}
				// The image is copied to share.jpg in the external cache, with the directory
				// created first, and the share is built from that copy. Every share overwrites the
				// same file.
				if(strImage.length() > 0)
				{
		        	String _path = getContext().getExternalCacheDir().getAbsolutePath();
		        	File _dir = new File(_path);
		        	_dir.mkdirs();
		        	
					_path = _path + "/share.jpg";
					Log.d("", "bxc: image path=" + _path + ", inImage=" + strImage);
					FileUtil.copyFile(strImage, _path);
		        	shareContent.setShareImage(new UMImage(thisActivity, _path));
				}
	        	mController.setShareMedia(shareContent);
	            mController.postShare(getContext(), "".equals(strPlatform)? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener(){
	            @Override
	            public void onStart() {

	            }

	            @Override
	            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
	              if (eCode == 200) {
	            	  s_nSocialShareResult = 1;
	              } else {
	            	  s_nSocialShareResult = -1;
	              }
	            }
	        });
			}
    	});
    	return true;
    }    

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		Log.d("", "onKeyDown");
        // Back opens the quit prompt instead of reaching super, so the key never finishes the
        // activity directly; only the dialog's confirm path ends the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		showQuitPrompt();
	        return false;
        }
        else {
            return super.onKeyDown(keyCode, event);  
        }  
    }

	/**
	 * Tri-state cache: 0 is unknown, 1 is debuggable, 2 is not. The lookup runs only while the
	 * value is 0 and an activity exists, so a failed lookup leaves 0 and is retried on the next
	 * call.
	 */
	private static int s_debug = 0;
    public static boolean isDebug()
    {
    	if(0 == s_debug && null != thisActivity)
    	{
	    	try {  
	    	    PackageManager manager = thisActivity.getPackageManager();  
	    	    ApplicationInfo info = manager.getApplicationInfo(thisActivity.getPackageName(), 0);  
	    	    s_debug = 0 != (ApplicationInfo.FLAG_DEBUGGABLE & info.flags)? 1 : 2;
	    	  } catch (Exception e) {  
	    	  }
    	}
    	return 1 == s_debug;
    }
    
	/**
	 * Writes the high nibble then the low nibble. The shift promotes the byte to a sign-extended
	 * int, and the 0x0F mask keeps four bits, so (byte)0xA5 gives 'a' then '5'.
	 */
	static private String byteToHexString(byte ib) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] ob = new char[2];
		ob[0] = Digit[(ib >>> 4) & 0X0F];
		ob[1] = Digit[ib & 0X0F];
		return new String(ob);
	}
	/**
	 * Two characters per byte, so a 16-byte digest becomes the 32-character string that getUDID
	 * checks for.
	 */
	static public String byteArrayToHexString(byte[] bytearray) {
		String strDigest = "";
		for (int i = 0; i < bytearray.length; i++) {
			strDigest += byteToHexString(bytearray[i]);
		}
		return strDigest;
	}
	
	/**
	 * Hashes the platform-default-charset bytes of origin with the digest that
	 * MessageDigest.getInstance returns, then hex-encodes the result. If the lookup throws, md
	 * stays null and the input comes back unchanged.
	 */
	static public String getMd5(String origin) {
		String resultString = new String(origin);
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		if(null != md)
		resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
		return resultString;
	}

	public static String getFileMD5(String file)
	{
		byte[] digest = FileUtil.calcFileMD5(file);
		// FileUtil returning null maps to "", so callers get a string in every case.
		return null == digest? "" : byteArrayToHexString(digest);
	}
	
	/**
	 * In-memory cache for getUDID. Only a 32-character value counts as valid.
	 */
	protected static String udid = null;
	/**
	 * Checks the cache, then the encrypted "gamedata"/"udid" preference, and accepts either only
	 * at length 32. Otherwise it derives a new id and stores it, so later launches reuse it. With
	 * no activity it returns "", which fails the length test, so the next call tries again.
	 */
	public static String getUDID() {
		if(null == udid || udid.length() != 32)
		{
			if(null != thisActivity)
			{
				String id = loadSharedString(thisActivity, "gamedata", "udid", "");
				if(null != id && id.length() == 32)
				{
					udid = id;
				}
				else
				{
					String m_szAndroidID = Settings.Secure.getString(thisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

				    TelephonyManager tm = (TelephonyManager) thisActivity.getSystemService(Context.TELEPHONY_SERVICE);
				    String tmDevice = tm.getDeviceId();

					// A random UUID pair is used only when both the telephony id and ANDROID_ID
					// are unavailable.
					if(null == tmDevice && (null == m_szAndroidID || "".equals(m_szAndroidID)))
					{
						udid = getMd5(xorString(UUID.randomUUID().toString(), "")) + getMd5(xorString(UUID.randomUUID().toString(), ""));
					}
					else
					{
						if(null == tmDevice)
						{
							tmDevice = xorString("", "");
						}
						if(null == m_szAndroidID)
						{
							m_szAndroidID = xorString("", "");
						}
						
						udid = UUID.nameUUIDFromBytes(m_szAndroidID.getBytes()).toString()+getMd5(UUID.nameUUIDFromBytes(tmDevice.getBytes()).toString());
					}
					udid = getMd5(udid);
					// Stored through the encrypting helper, so the id survives restarts.
					saveSharedString(thisActivity, "gamedata", "udid", udid);
				}
			}
			else
			{
				udid = "";
			}
		}
    	return udid;
    }
	
	/**
	 * XORs each character with the key character at i modulo the key length, so with a
	 * two-character key, index 2 reuses key index 0. The output has the input's length, and
	 * applying the same key twice restores the input.
	 */
	static public String xorString(String in, String xorKey)
	{
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < in.length(); ++i)
		{
			sb.append((char)(in.charAt(i) ^ xorKey.charAt(i % xorKey.length())));
		}
		
		return sb.toString();
	}


	/**
	 * Encrypts the value with the AES helper, then commits synchronously. Any exception, from
	 * encryption or preferences, is swallowed, and the value is simply not stored.
	 */
	public static void saveSharedString(Context context, String category, String key, String value)
	{
		try
		{
			String s = AES.encrypt("", value);

			SharedPreferences data =context.getSharedPreferences(category, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			editor.putString(key, s);
			editor.commit();
		}catch(Exception e){}
	}

	public static void removeSharedString(Context context, String category, String key)
	{
		try
		{
			SharedPreferences data =context.getSharedPreferences(category, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			editor.remove(key);
			editor.commit();
		}catch(Exception e){}
	}

	/**
	 * Returns the default when the key is absent. A stored value is decrypted, and if decryption
	 * throws, the default is returned, so entries stored without this encryption read as the
	 * default.
	 */
	public static String loadSharedString(Context context, String category, String key, String defaultString)
	{
		String ret = defaultString;
		try
		{
			SharedPreferences data =context.getSharedPreferences(category, Context.MODE_PRIVATE);
			if(!data.contains(key))
				return ret;

			ret = data.getString(key, "");
		}catch(Exception e){return ret;}

		try
		{
			ret = AES.decrypt("", ret);
		}catch(Exception e){ret = defaultString;}
		return ret;
	}

	/**
	 * Removes every key in the category's preferences file.
	 */
	public static void clearSharedString(Context context, String category)
	{
		try
		{
			SharedPreferences data =context.getSharedPreferences(category, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			editor.clear();
			editor.commit();
		}catch(Exception e){}
	}
	/**
	 * The context-free overloads below use thisActivity. They do nothing, or return the default,
	 * when no activity exists.
	 */
	public static void saveSharedString(String category, String key, String value)
	{
		if(null != thisActivity)
		{
			saveSharedString(thisActivity, category, key, value);
		}
	}
	public static String loadSharedString(String category, String key, String defaultString)
	{
		return null != thisActivity?loadSharedString(thisActivity, category, key, defaultString):defaultString;
	}
	public static void removeSharedString(String category, String key)
	{
		if(null != thisActivity)
		{
			removeSharedString(thisActivity, category, key);
		}
	}
	public static void clearSharedString(String category)
	{
		if(null != thisActivity)
		{
			clearSharedString(thisActivity, category);
		}
	}
	
    /**
     * Without an activity or an available active network, ret keeps its initial value. Only mobile
     * and wifi types assign ret, and other types leave it as initialised.
     */
    public static String getNetworkState() {
    	String ret = "";
    	if(null != thisActivity)
    	{
	        ConnectivityManager cm = (ConnectivityManager) thisActivity.getSystemService(CONNECTIVITY_SERVICE);    
	        NetworkInfo net = cm.getActiveNetworkInfo();    
	        if (net != null && net.isAvailable())    
	        {    
	        	if (net.getType() == ConnectivityManager.TYPE_MOBILE)    
		        {
		        	ret = "";
		        }
		        if (net.getType() == ConnectivityManager.TYPE_WIFI)    
		        {
		        	ret = "";
		        }   
	        }    
    	}
        return ret;  
    }
    
    /**
     * Returns 1 as soon as the dialog is scheduled, not when it shows. A failure to create or show
     * it is only logged.
     */
    public static int showNotice(final int type, final String content)
    {
    	int ret = 0;
    	if(null != thisActivity)
    	{
    		thisActivity.mHandler.post(new Runnable(){
    			@Override
    			public void run(){
    		        try{
    		            WebViewDialog.create(thisActivity, type, content).show();
    		        }catch(Exception e){
    		        	e.printStackTrace();
    		        }
    			}
    		});
    		ret = 1;
    	}
    	return ret;
    }
    
    /**
     * Runs on the main thread after 10 ms. It fills the feedback contact map with the device id,
     * the UDID and the screen size, then copies every key of params, which overwrites same-named
     * built-in entries. A JSONException partway through keeps the entries already copied.
     */
    public static int showFeedback(final JSONObject params)
    {
    	int ret = 0;
    	if(null != thisActivity)
    	{
    		thisActivity.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
	    	        try{
	    	        	FeedbackAgent agent = new FeedbackAgent(thisActivity);
	    	    		UserInfo ui = agent.getUserInfo();
	    	        	if(null == ui)
	    	        	{
	    	        		ui = new UserInfo();
	    	        	}
	    	    		Map<String, String> contact = ui.getContact();
	    	    		if(null == contact)
	    	    			contact = new HashMap<String, String>();
	    	    		
	    	    		contact.put("deviceId", getDeviceId_2());
	    	    		contact.put("did", getUDID());
        	    		DisplayMetrics dm = thisActivity.getResources().getDisplayMetrics();
	    	    		// Width and height in pixels as reported by the current display metrics.
	    	    		contact.put("screen", ""+dm.widthPixels+""+dm.heightPixels);
	    	        	
	    	    	    try {
	    	    	        if (params.length() > 0) {	    	
	    	    	            JSONArray jsonNames = params.names();
	    	    	            for (int j = 0; j < jsonNames.length(); ++j) {
	    	    	                String name = jsonNames.getString(j);
	    	    	                String value = params.getString(name);
	    	    	                contact.put(name, value);
	    	    	            }
	    	    	        }
	    	    	    } catch (JSONException e) {
	    	    	        e.printStackTrace();
	    	    	    }
	    	    	    ui.setContact(contact);
	    	    		agent.setUserInfo(ui);
	    	    		agent.startFeedbackActivity();
	    	        }catch(Exception e){
	    	        	e.printStackTrace();
	    	        }
				}
			}, 10);
    		ret = 1;
    	}
    	return ret;
    }

    /**
     * Falls back to defValue when there is no activity or when the online value is null or empty.
     */
    public static String getUmengConfigString(String key, String defValue)
    {
    	String websetting = defValue;
    	if(null != thisActivity)
    	{
    		websetting = UMGameAgent.getConfigParams(thisActivity, key);
    	}
		if(null == websetting || websetting.length() <= 0)
		{
			websetting = defValue;
		}
    	return websetting;
    }

	/**
	 * Builds the JSON by hand. isDebug is written as the constant 0 and does not come from
	 * isDebug(). Without an activity, or on any lookup failure, the result is "{}".
	 */
	public static String getAppInfo()
	{
		String ret = "{}";
    	if(null != thisActivity)
    	{
    		try {
    			PackageInfo info = thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0);
    			ret = ("{"
    					+"\"packageName\":\"" + info.packageName + "\","
    					+"\"versionName\":\"" + info.versionName + "\","
    					+"\"versionCode\":" + info.versionCode + ","
    					+"\"pid\":" + android.os.Process.myPid() + ","
    					+"\"isDebug\":0"
    					+ "}");
    		} catch (Exception e) { 
    			e.printStackTrace();
    			ret = "{}";
    		} 
    	}
		return ret;
	}

    /**
     * Requires onCreate to have created syvinex.
     */
    public static Boolean getMusicOn(){
		return syvinex.isMusicEnable();
	}

	/**
	 * Tries the telephony device id, then the wifi MAC address, then ANDROID_ID, moving on only
	 * when the previous one is empty. Any exception resets the result to "".
	 */
	public static String getDeviceId_2()
	{
		String deviceId ="";
		try
		{
			TelephonyManager tm = (TelephonyManager)thisActivity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if(TextUtils.isEmpty(deviceId))
			{
				WifiManager wifi = (WifiManager)thisActivity.getSystemService(Context.WIFI_SERVICE);
				android.net.wifi.WifiInfo wifiInfo = wifi.getConnectionInfo();
				deviceId = wifiInfo.getMacAddress();
			}
			if(TextUtils.isEmpty(deviceId))
			{
				deviceId = Settings.Secure.getString(thisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			deviceId = "";
		}

		return deviceId;
	}

	/**
	 * Exceptions such as no activity able to handle the URL are logged and otherwise ignored.
	 */
	public static void openUrlInBrowser(String url)
	{
		if(null != thisActivity)
		{
			try
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				thisActivity.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the start, then enqueues the download into the public "download" directory with a
	 * completion notification. It polls its status every 500 ms after a 500 ms delay. Success
	 * installs the file and reports success; failure logs the reason and reports failure.
	 */
	@SuppressLint("NewApi")
	public static void downloadFromURL(String url, String fileName, boolean onlyWifi)
	{
		new Report(thisActivity).report("type=notice_download&a1=start");
		final DownloadManager downloadMgr = (DownloadManager)thisActivity.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		DownloadManager.Request request= new DownloadManager.Request(uri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir("download", fileName);

		// This id ties the polling query to this one download.
		final long id = downloadMgr.enqueue((request));
		// The Timer runs the poll on its own background thread, and each terminal branch cancels
		// it so polling stops.
		Timer t = new Timer();
		// polls the download status until it finishes, fails or is removed
		class DownloadPollTask extends TimerTask
		{
			@Override
			public void run() {
				DownloadManager.Query q = new DownloadManager.Query();
				q.setFilterById(id);
				Cursor cursor = downloadMgr.query(q);
				while(cursor.moveToNext())
				{
					int s= cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if(s == DownloadManager.STATUS_SUCCESSFUL)
					{
						String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						Log.d("main", "download:finish, path=" + path);
						// strip the "file://" prefix
						FileUtil.installPackage(thisActivity,path.substring(7));
						t.cancel();
						new Report(thisActivity).report("type=notice_download&a1=success");
						break;
					}
					else if(s == DownloadManager.STATUS_FAILED)
					{
						Log.d("main", "download:failed, reason=" + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
						t.cancel();
						new Report(thisActivity).report("type=notice_download&a1=failed");
						break;
					}
				}
				// No rows means the download id no longer exists, for example after it was
				// removed, so polling stops.
				if(cursor.getCount() == 0)
				{
					t.cancel();
				}
				// Closed on every tick, because each tick opens a new cursor.
				cursor.close();
			}
		}
		t.schedule(new DownloadPollTask(), 500, 500);
	}

	/**
	 * Returns "" when external storage is not mounted. Otherwise it creates the Downloads
	 * directory if needed before returning its path.
	 */
	public static String getExternalStorageDownloadsDirectoryPath()
	{
		String path = "";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File _dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
			_dir.mkdirs();
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
		}
		return path;
	}

	/**
	 * Window flags are changed inside a runnable posted to the main thread. A null isOn throws
	 * while unboxing inside the try and is only logged.
	 */
	public static void setKeepScreenOn(final Boolean isOn)
	{
		if(null != thisActivity)
		{
			thisActivity.mHandler.post(new Runnable() {

				@Override
				public void run() {
					try
					{
						if(null != thisActivity)
						{
							Window window = thisActivity.getWindow();
							if(null != window)
							{
								if(isOn)
									window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								else
									window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}

    public static String request(String action, String data)
    {
   	 // Data longer than 100 characters is logged as its first 97 characters plus "...", so 150
   	 // characters log as exactly 100.
   	 Log.d("request", action+": "+(data.length()>100?data.substring(0, 97)+"...":data));
   	 return RequestHelper.analyze(thisActivity, action, data);
    }

	 /**
	  * Scheduling is posted to the main thread, and any exception from LocalPush is only logged.
	  */
	 public static void scheduleLocalPushNotify(final String id, final String msg, final int group, final int seconds)
     {
		 if(null != thisActivity)
		 {
			 thisActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
		    		try
		    		{
		    			if(null != thisActivity)
		    			{
		    				LocalPush.schedule(thisActivity, id, msg, group, seconds);
		    			}
		    		}catch(Exception e){e.printStackTrace();}
				}
			});
		 }
     }
    
    /**
     * Each element must supply the id, "msg" and "seconds" fields, while "group" is optional and
     * defaults to 0. A missing required field throws JSONException at the single outer catch, so
     * the elements already scheduled stay scheduled and the rest of the array is skipped.
     */
    public static void scheduleLocalPushNotifyArray(final JSONArray array)
    {
    	if(null != thisActivity)
		 {
			 thisActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
		    		try
		    		{
		    			if(null != thisActivity)
		    			{
		    				for(int i = 0; i < array.length(); ++i)
		    				{
				    			JSONObject json = array.getJSONObject(i);
				    			String id = json.getString("");
				    			String msg = json.getString("msg");
				    			int sec = json.getInt("seconds");
				    			int group = 0;
				    			if(json.has("group")){group=json.getInt("group");}
				    			Log.e("", "LocalPush.schedule: id: " + id + ", msg: " +msg +", group: "+group + ", seconds: "+sec);
				    			LocalPush.schedule(thisActivity, id, msg, group, sec);
		    				}
		    			}
		    		}catch(Exception e){e.printStackTrace();}
				}
			});
		 }
    }

	/**
	 * 通过飞沃游SDK支付，结果回调给JS
	 * @param strID product_id
	 * @param strCallBack
	 */
	public static void pay(String strPrefix, String strID, String strName, String strMoney, String strOid, String
			strGoods, String strCallBack)
	{
		// Forwards to the instance method. It needs thisActivity to be set.
		thisActivity._pay(strPrefix, strID, strName, strMoney, strOid, strGoods, strCallBack);
	}

	private void _pay(String strPrefix, final String strID, final String strName, String strMoney, String strOid, String
			strGoods, String strCallBack)
	{
		// Saved before posting, so the listeners below read whatever name is current when the SDK
		// answers.
		strJsPayCallBack = strCallBack;

		thisActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The SDK call runs on the main thread, where the toasts are also shown. The
				// result is sent to the script on the GL thread as JSON with c 1 and d 1 for
				// success or -1 for failure.
				syvinex.pay(main.this, strID, strName, new SyvinexListener() {
					@Override
					public void onSuccess(Bundle bundle) {
						Toast.makeText(main.this, "", Toast.LENGTH_LONG).show();
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								runJSFunc(strJsPayCallBack, "{\"c\":1, \"d\":1, \"errMsg\":\"\"}");
							}
						});
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(main.this, msg, Toast.LENGTH_LONG).show();
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								runJSFunc(strJsPayCallBack, "{\"c\":1, \"d\":-1, \"errMsg\":\"\"}");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 获取在线补偿
	 * @param jsCallbackName
	 */
	public static void getOnlineCompensation(String jsCallbackName)
	{


	}

	/**
	 * 获取自动补偿
	 * @param jsCallbackName
	 */
	public static void getAutoCompensation(final String jsCallbackName)
	{
		// Posts startAutoCompensation to the main thread. Exceptions it throws are logged, not
		// propagated.
		if(null != thisActivity)
		{
			thisActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (null != thisActivity) {
							thisActivity.startAutoCompensation(jsCallbackName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void startAutoCompensation(String jsCallbackName) // 自动补偿
	{


	}

	/**
	 * 返回补偿信息
	 * @param callbackName
	 * @param compensation
	 */
	private void compensationResultSuccess(final String callbackName, final String compensation)
	{
		// Forwards the compensation string unchanged as the parameters of the named script
		// callback on the GL thread, and logs any exception from the native call.
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Log.i("result---->", "onCompensationSucceed");
				Log.i("compensation", compensation);
				try
				{
					runJSFunc(callbackName, compensation);
				}catch (Exception ex){ex.printStackTrace();}

			}
		});
	}
}
