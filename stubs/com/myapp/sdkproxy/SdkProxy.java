// Stand-in for the aggregator host's SdkProxy: app info from the app's own assets/myapp/myapp_info plus what was set.
package com.myapp.sdkproxy;

import android.content.Context;

import com.cylaza.sdk.utils.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkProxy {
	private static final Map<String, String> values = new ConcurrentHashMap<String, String>();
	/** The application the plug-in runs in, learnt from the context the plug-in hands in. */
	private static volatile Context app;

	/** This host holds no pay policies: always null, so the plug-in picks its own provider. */
	public static String getPayPolicies(Context context) {
		app = context.getApplicationContext();
		return null;
	}

	public static void setAppInfo(String key, String value) {
		values.put(key, value);
	}

	/** A value set under the path, else the value at the path in myapp_info (an object as its JSON); null if none. */
	public static String getAppInfo(String separator, String path) {
		String set = values.get(path);
		if (set != null || app == null) {
			return set;
		}
		try (InputStream in = app.getAssets().open("myapp/myapp_info")) {
			return new Config(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get(separator, path);
		} catch (Exception e) {
			return null;
		}
	}
}
