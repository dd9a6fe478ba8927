/*
 * Forwards the host's init, lifecycle and exit calls to MyAppPay and the vivo union SDK, keeping
 * the last activity and a main-looper handler in static fields. init must run first, because the
 * no-argument onDestroy reuses the activity that init stored. During init the pay policy string
 * from SdkProxy decides which provider is recorded, and MyAppPay later reads that provider when
 * routing a payment. A vivo exit confirmation reaches the caller's listener half a second later on
 * the main thread.
 */
package com.cylaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyApp {

	private static String TAG = "MyApp";
	private static Activity _activity;
	private static Handler _handler;
	private static final int REQUEST_PERMISSIONS_CODE = 100;
	private static List<String> mNeedRequestPMSList = new ArrayList<String>();

	/**
	 * 做一些初始化工作
	 */
	public static void init(final Activity activity){
		_activity = activity;
		_handler = new Handler(activity.getMainLooper());
		String ability = null;
		try {
			String p = SdkProxy.getPayPolicies(activity);
			// An empty or null policy selects "vivo"; otherwise the JSON "ability" field is used,
			// so '{"ability":"vivo"}' gives "vivo", while a policy without that key gives "" and
			// no provider is stored.
			if(p==null || p.length()==0) {
				ability = "vivo";
			} else {
				ability = new JSONObject(p).optString("ability", "");
			}
			if(ability!=null && ability.length()>0){
				SdkProxy.setAppInfo("provider", ability);
			}
		} catch (Exception e) {
			// A malformed policy only prints the stack trace, so MyAppPay.init below still runs on
			// every call.
			e.printStackTrace();
		}

		MyAppPay.init(activity);
	}

	public static void onCreate(Activity activity) {
		MyAppPay.onCreate(activity);
	}

	public static void onPause(Activity activity) {
		Log.e(TAG, "onPause");
		MyAppPay.onPause(activity);
	}

	public static void onResume(Activity activity) {
		Log.e(TAG, "onResume");
		MyAppPay.onResume(activity);
	}

	public static void onDestroy(Activity activity) {
		MyAppPay.onDestroy(activity);
	}


	public static void onDestroy(){
		// Uses the activity saved by init; if init never ran, null is passed on.
		onDestroy(_activity);
	}

	public static void onMoreGame(final Activity activity){
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * The listener must be non-null; cancelling the vivo exit dialog does nothing, and confirming
	 * posts onExitConfirm 500 ms later on a new handler bound to the activity's main looper.
	 */
	public static void onExit(final Activity activity, final OnExitListener listener){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VivoUnionSDK.exit(activity, new VivoExitCallback() {
					@Override
					public void onExitCancel() {

					}

					@Override
					public void onExitConfirm() {
						(new Handler(activity.getMainLooper())).postDelayed(new Runnable() {
							@Override
							public void run() {
								listener.onExitConfirm();
							}
						}, 500);
					}
				});
			}
		});
	}

	/**
	 * Always reports music as enabled, whatever the activity.
	 */
	public static boolean isMusicEnable(final Activity activity){
		return true;
	}

	/**
	 * Each of the four permissions not yet granted is appended to the shared list, and all of them
	 * are then requested in one call tagged with REQUEST_PERMISSIONS_CODE; no request is made when
	 * every permission is already granted.
	 */
	private static void checkAndRequestPermissions(Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (mNeedRequestPMSList.size() != 0) {
			String[] permissions = new String[mNeedRequestPMSList.size()];
			mNeedRequestPMSList.toArray(permissions);
			ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
		}
	}

	/**
	 * Only phone state and external storage count here, so a denied calendar or location
	 * permission still returns true.
	 */
	private static boolean hasNecessaryPMSGranted(Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				) {
			return false;
		}
		return true;
	}


}
