// Stand-in for the aggregator host's plug-in base class: every hook the host calls, doing nothing unless overridden.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class ISdkClient {
	public void onCreate(Application application) {
	}

	public void attachBaseContext(Application application, Context base) {
	}

	public void onCreate(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onActive(Activity activity) {
	}

	public void init(Activity activity) {
	}

	public boolean isMusicEnable(Activity activity) {
		return true;
	}

	public void onMoreGame(Activity activity) {
	}

	public void onExit(Activity activity, OnExitListener listener) {
	}

	public void pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
	}

	public void check_pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
	}
}
