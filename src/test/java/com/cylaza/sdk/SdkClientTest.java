/*
 * Robolectric tests of SdkClient, the vivo plug-in: the startup app id and provider, each payment
 * outcome, the exit dialog and check_pay. Each test gets an activity and a PayOrderServer, which
 * while running is this JVM's HTTP proxy, so the client's order request lands on it; tearDown
 * stops it and clears the proxy. Payments end in the host's OnPayListener, which pay turns into a
 * string to compare.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.cylaza.payserver.PayOrderServer;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
	private final SdkClient client = new SdkClient();
	private Activity activity;
	private PayOrderServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = PayOrderServer.start();
		// init also sets SdkProxy's static provider to vivo, which undoes any provider an earlier
		// test left there.
		client.init(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Pays for an order as the host does and waits for the listener: "success", "cancel" or "fail:<message>". */
	private String pay(int amount) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<String> result = new AtomicReference<String>();
		client.pay(activity, "p1", new PayOrder("o1", "晶石", "100 crystals", amount), new OnPayListener() {
			public void onPaySuccess() {
				result.set("success");
				done.countDown();
			}

			public void onPayCanceled() {
				result.set("cancel");
				done.countDown();
			}

			public void onPayFailure(int code, String message) {
				result.set("fail:" + message);
				done.countDown();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		// Callbacks posted to the main looper only run when the test idles it, so it is idled
		// every 10 ms until the listener fires or 10 s pass; a timeout leaves null.
		while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle(); // lets a failure's dismissal of the progress dialog run
		return result.get();
	}

	@Test
	public void applicationCreateInitsVivoWithAppidFromInfo() {
		client.onCreate(RuntimeEnvironment.getApplication());
		assertEquals("test-vivo-appid", VivoUnionSDK.getAppId());
	}

	@Test
	public void initSetsProvider() {
		SdkProxy.setAppInfo("provider", "none");
		client.init(activity);
		assertEquals("vivo", SdkProxy.getAppInfo(".", "provider"));
	}

	@Test
	public void unpaidIsCancelled() throws Exception {
		// The VivoUnionSDK here answers -1 unless told otherwise, which the client reports as
		// cancelled.
		assertEquals("cancel", pay(600));
	}

	@Test
	public void paidIsSuccess() throws Exception {
		// Code 0 is the only one the SDK here marks as success.
		VivoUnionSDK.setNextPayResult("0");
		assertEquals("success", pay(600));
	}

	@Test
	public void otherCodeFailsWithItsMessage() throws Exception {
		VivoUnionSDK.setNextPayResult("-3");
		// Other codes fail with a message carrying the code in brackets.
		assertEquals("fail:参数错误[-3]", pay(600));
	}

	@Test
	public void serverErrorFails() throws Exception {
		server.setFailing(true);
		assertEquals("fail:服务器请求错误", pay(600));
	}

	@Test
	public void serverMsgFails() throws Exception {
		// The server takes only 1 to 9 digits with no leading zero, so it rejects an amount of 0,
		// and its msg text is passed on inside the failure message.
		assertEquals("fail:返回错误[bad order_amount]", pay(0));
	}

	@Test
	public void otherProviderIsNotOpen() throws Exception {
		SdkProxy.setAppInfo("provider", "oppo");
		// With the provider set to oppo after init, the client refuses the payment.
		assertEquals("fail:暂未开通", pay(600));
	}

	private AlertDialog exit(AtomicBoolean confirmed) {
		client.onExit(activity, () -> confirmed.set(true));
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets the dialog the client asks for appear before it is read.
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void exitConfirmedReachesListenerAfterDelay() {
		AtomicBoolean confirmed = new AtomicBoolean();
		exit(confirmed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertFalse(confirmed.get());
		// The confirmation reaches the listener 500 ms after the tap: not at 499, but at 500.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(confirmed.get());
	}

	@Test
	public void exitCancelledDoesNotReachListener() {
		AtomicBoolean confirmed = new AtomicBoolean();
		exit(confirmed).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(confirmed.get());
	}

	@Test
	public void checkPayWithoutStoredOrderFails() {
		AtomicReference<String> failure = new AtomicReference<String>();
		client.check_pay(activity, "p1", null, new OnPayListener() {
			public void onPaySuccess() {
			}

			public void onPayCanceled() {
			}

			public void onPayFailure(int code, String message) {
				failure.set(message);
			}
		});
		// Checked right after the call, so a missing stored order is reported at once, without
		// idling the looper.
		assertEquals("not exist", failure.get());
	}
}
