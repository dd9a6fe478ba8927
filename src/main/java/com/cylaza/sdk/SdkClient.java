/*
 * Adapts the ISdkClient host interface to this vivo integration. Application and activity
 * lifecycle, init, exit, pay and check_pay calls go to MyApplication, MyApp and MyAppPay, while
 * stop, restart, new intent, activity result, active, music and more-game calls keep the base
 * class behaviour. init should come before pay, because MyApp.init records the provider and sets
 * up MyAppPay.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

public class SdkClient extends ISdkClient {
	@Override
	public void onCreate(Application application) {
		MyApplication.onCreate(application);
	}

	@Override
	public void attachBaseContext(Application application, Context base) {
		super.attachBaseContext(application, base);
	}

	@Override
	public void onCreate(Activity activity) {
		MyApp.onCreate(activity);
	}


    @Override
    public void onPause(Activity activity) {
    	MyApp.onPause(activity);
    }
    
    @Override
    public void onResume(Activity activity) {
    	MyApp.onResume(activity);
    }

	@Override
	public void onDestroy() {
		// The host passes no activity here, so MyApp falls back to the one stored during init.
		MyApp.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActive(Activity activity) {
		super.onActive(activity);
	}
	
	@Override
	public void init(Activity activity) {
		MyApp.init(activity);
	}



	@Override
	public boolean isMusicEnable(Activity activity) {
		// Goes to the base class, so MyApp.isMusicEnable is not consulted.
		return super.isMusicEnable(activity);
	}

	@Override
	public void onMoreGame(Activity activity) {
		super.onMoreGame(activity);
	}

	@Override
	public void onExit(Activity activity, final OnExitListener listener) {
		MyApp.onExit(activity, listener);
	}

	@Override
	public void pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
		// Routing by provider, the single-attempt guard and all listener callbacks happen inside
		// MyAppPay.pay, partly on a worker thread.
		MyAppPay.pay(activity, payId, order, listener);
	}

	@Override
	public void check_pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
		MyAppPay.check_pay(activity, payId, order, listener);
	}
}
