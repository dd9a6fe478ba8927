// Stand-in for the vivo union SDK (a billing service, not rebuilt): pay answers unpaid unless a test sets the result.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public class VivoUnionSDK {
	private static volatile String appId;
	private static volatile String nextPayResult;

	public static void initSdk(Context context, String appId, boolean debug) {
		VivoUnionSDK.appId = appId;
	}

	/** The app id the SDK was initialised with (for tests). */
	public static String getAppId() {
		return appId;
	}

	/** Makes the next payment answer with this result code instead of "-1" (cancelled); used once (for tests). */
	public static void setNextPayResult(String code) {
		nextPayResult = code;
	}

	/** Answers on the main thread: "-1" (unpaid, cancelled) unless a result was set for this payment. */
	public static void pay(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
		String set = nextPayResult;
		nextPayResult = null;
		final String code = set == null ? "-1" : set;
		// Answers at once with no payment screen, unlike the vivo SDK, which runs its own
		// checkout.
		new Handler(activity.getMainLooper()).post(() -> callback.onVivoPayResult(info.getTransNo(), "0".equals(code), code));
	}

	/** Asks the player with a plain dialog whether to quit. */
	public static void exit(Activity activity, final VivoExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("Quit the game?")
				.setCancelable(false)
				.setPositiveButton("Quit", (dialog, which) -> callback.onExitConfirm())
				.setNegativeButton("Stay", (dialog, which) -> callback.onExitCancel())
				.show();
	}
}
