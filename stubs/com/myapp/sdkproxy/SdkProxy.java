// Stand-in for the aggregator host's SdkProxy: app info from the app's own assets/myapp/myapp_info plus what was set.
package com.myapp.sdkproxy;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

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
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			Object node = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
			for (String key : path.split(Pattern.quote(separator))) {
				node = node instanceof JSONObject ? ((JSONObject)node).opt(key) : null;
			}
			return node == null || node == JSONObject.NULL ? null : node.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
