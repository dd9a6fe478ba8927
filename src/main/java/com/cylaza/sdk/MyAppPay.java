/*
 * Runs a vivo payment: pay picks the provider and records the payId, then vivoPay fetches an order
 * number and signature from a pay server on a worker thread and passes them to VivoUnionSDK.pay on
 * the UI thread. A progress dialog and the "vivo_pay" SharedPreferences entries track each
 * attempt. beforePay stores the payId, startPay stores the transaction number and sets isPaying,
 * and afterPay clears both on every outcome. vivo result codes are mapped to the listener's
 * success, cancel or failure callbacks.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.cylaza.sdk.utils.Util;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAppPay {
	private static String TAG = "MyAppPay";
	private static Activity _activity;
	private static Handler _handler;

	private static boolean running = false;
	private static ProgressDialog dialog = null;

	private static String vivo_openid = "";

	/**
	 * Looked up only for failure messages, because result codes "0" and "-1" are handled before
	 * the lookup.
	 */
	private static Map<String, String> vivoErrorMsg = new HashMap<String, String>();
	static {
		vivoErrorMsg.put("0", "支付成功");
		vivoErrorMsg.put("-1", "支付取消");
		vivoErrorMsg.put("-2", "其他错误");
		vivoErrorMsg.put("-3", "参数错误");
		vivoErrorMsg.put("-4", "支付结果请求超时");
		vivoErrorMsg.put("-6", "初始化失败");
	}

	/**
	 * 做一些初始化工作
	 */
	public static void init(final Activity activity){
		_activity = activity;
		_handler = new Handler(activity.getMainLooper());
	}

	/**
	 * 支付接口
	 * @param listener 支付监听
	 */
	public static void pay(final Activity activity, final String payId, final PayOrder order, final OnPayListener listener){
		// Returns without calling the listener while running is true.
		if(running){
			return;
		}
		// The stored provider is the default; a non-empty policy overrides it with its "ability"
		// value, so '{"ability":"other"}' ends in onPayFailure(-1, "暂未开通").
		String ability = SdkProxy.getAppInfo(".", "provider");
		try {
			String p = SdkProxy.getPayPolicies(activity);
			if(p!=null && p.length()>0) {
				ability = new JSONObject(p).optString("ability", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if("vivo".equals(ability)){

			// The payId is persisted before the network step starts, so it is on record for the
			// whole attempt until afterPay removes it.
			beforePay(activity, payId);

			vivoPay(activity, order, listener);

		} else {

			listener.onPayFailure(-1, "暂未开通");
		}

    }

	/**
	 * True from startPay until afterPay, and read through isIsPaying.
	 */
	private static boolean isPaying = false;

	private static void vivoPay(final Activity activity, final PayOrder order, final OnPayListener listener) {
		// The dialog is shown on the calling thread; every exit path of the worker below dismisses
		// it.
		showProgress(activity);

		new Thread(new Runnable() {
			public void run() {

				try {
					// The fee config must hold a "vivo" object; if it is missing, getJSONObject
					// throws and the catch reports "异常".
					JSONObject aFee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
					JSONObject vFee = aFee;

					String name = order.getName();
					String desc = order.getDesc();
					String amount = String.valueOf(order.getAmount());

					String appId = vFee.getJSONObject("vivo").optString("appid", "");

					// The name and description are URL-encoded as UTF-8, while the id and amount
					// are appended unchanged.
					String request_uri = "http://pay.example/vivopay/app2" +
							"?appid=" + vFee.getJSONObject("vivo").optString("appid", "") +
							"&appkey=" + vFee.getJSONObject("vivo").optString("appkey", "") +
							"&cpid=" + vFee.getJSONObject("vivo").optString("cpid", "") +
							"&order_id=" + order.getId() +
							"&order_name=" + URLEncoder.encode(order.getName(),"utf-8") +
							"&order_amount="+amount +
							"&order_desc="+URLEncoder.encode(order.getDesc(),"utf-8");

					byte[] res = Util.httpGet(request_uri);
					// A null or empty reply clears the stored state, reports the failure and
					// closes the dialog.
					if(res==null || res.length<=0){
						Log.d("PAY_GET", "服务器请求错误");
						afterPay(activity);
						listener.onPayFailure(-1, "服务器请求错误");
						dismissProgress();
						return;
					}

					// Decoded with the platform default charset.
					String ret = new String(res);
					Log.e("get server pay params:", ret);

					JSONObject obj = new JSONObject(ret);

					// A reply carrying orderNumber counts as an order, and its accessKey becomes
					// the vivo signature; otherwise "msg" is required, and if it is absent
					// getString throws into the catch.
					if(obj.has("orderNumber")){

						String transNo = obj.optString("orderNumber","");
						String payToken = obj.optString("accessKey","");

							VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
									.setProductName(name)
									.setProductDes(desc)
									.setProductPrice(amount)
									.setVivoSignature(payToken)
									.setAppId(appId)
									.setTransNo(transNo)
									.setUid(vivo_openid)
									.build();
							JSONObject ext = new JSONObject();
							ext.put("transNo", transNo);

							// The transaction number is stored and isPaying is set before the vivo
							// pay screen opens, so a record exists while vivo handles the payment.
							MyAppPay.startPay(activity, ext);

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									VivoUnionSDK.pay(activity, vivoPayInfo, new VivoPayCallback() {
										@Override
										public void onVivoPayResult(String transNo, boolean isSuccess, String resultCode) {
											// State is cleared before the listener hears the
											// result; for example, code "-4" gives
											// onPayFailure(-1, "支付结果请求超时[-4]").
											MyAppPay.dismissProgress();
											MyAppPay.afterPay(activity);

											if ("0".equals(resultCode)) {
												listener.onPaySuccess();
											} else if ("-1".equals(resultCode)) {
												listener.onPayCanceled();
											} else {
												listener.onPayFailure(-1, vivoErrorMsg.get(resultCode) + "[" + resultCode + "]");
											}
										}
									});
								}
							});

					}else{

						Log.d("PAY_GET", "返回错误"+obj.getString("msg"));
						afterPay(activity);
						listener.onPayFailure(-1, "返回错误["+obj.getString("msg")+"]");
						dismissProgress();
					}

				} catch (Exception e) {
					// Encoding, network and JSON errors all get the same cleanup as an empty
					// reply.
					Log.e("PAY_GET", "异常："+ e.getMessage());
					afterPay(activity);
					listener.onPayFailure(-1, "异常");
					dismissProgress();
				}
			}
		}).start();

	}

	static public void onDestroy(Activity activity){
	}

	static public void onPause(Activity activity){
	}

	static public void onResume(Activity activity){
	}

	static public void onCreate(Activity activity){
	}
	/**
	 * Any earlier dialog is dismissed first so only one shows; back presses and outside touches
	 * cannot close it.
	 */
	public static void showProgress(Activity activity){
		dismissProgress();
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("");
		dialog.show();
	}
	public static void dismissProgress(){
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Converts cents to a two-decimal string, e.g. 150 gives "1.50" and 5 gives "0.05".
	 */
	private static String formatPrice(int money_cent){
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(money_cent/100f);
	}

	private static void beforePay(Activity activity, String payId){
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously before the method returns.
		SharedPreferences sp = activity.getSharedPreferences("vivo_pay", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("payId", payId);
		editor.commit();
	}

	private static void startPay(Activity activity, JSONObject params){
		SharedPreferences sp = activity.getSharedPreferences("vivo_pay", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("params", params.toString());
		editor.commit();
		isPaying = true;
	}

	/**
	 * Removes both keys that beforePay and startPay wrote and resets isPaying.
	 */
	private static void afterPay(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences("vivo_pay", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("payId");
		editor.remove("params");
		editor.commit();
		isPaying = false;
	}

	/**
	 * With no stored params it reports "not exist"; stored params that fail to parse report
	 * "params error".
	 */
	static public void check_pay(final Activity activity, String payId, PayOrder order, final OnPayListener listener) {
		SharedPreferences sp = activity.getSharedPreferences("vivo_pay", 0);
		if (sp.contains("params")) {
			try {
				JSONObject params = new JSONObject(sp.getString("params", "{}"));
				String userName = sp.getString("cpId", "");
				String appKey = sp.getString("reqId", "");
				String signKey = sp.getString("privkey", "");
				String publicKey = sp.getString("pubkey", "");
			} catch (Exception e) {
				listener.onPayFailure(-1, "params error");
			}
		} else {
			listener.onPayFailure(-1, "not exist");
		}

	}

	static public boolean isIsPaying() {
		return isPaying;
	}
}
