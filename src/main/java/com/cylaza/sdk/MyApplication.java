/*
 * Starts the vivo union SDK when the application is created, using an appid read from a bundled
 * asset. readInfo reads myapp/myapp_info through Config, parses its config.ability.fee value and
 * returns the "vivo" object inside it. Any failure is printed rather than thrown, so application
 * startup continues.
 */
package com.cylaza.sdk;

import android.app.Application;

import com.cylaza.sdk.utils.Config;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class MyApplication {
	private static Application _app;
	public static void onCreate(Application application){
		_app = application;

		try {
			JSONObject root = readInfo();
			VivoUnionSDK.initSdk(application, root.optString("appid",""), false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static JSONObject readInfo(){		//读取assets里的配置文件中的vivo计费参数
		JSONObject obj = new JSONObject();
		try {
			// Read in 1024-char chunks until read returns -1, then the whole text is parsed at
			// once.
			InputStream inputStream = _app.getAssets().open("myapp/myapp_info");
			if(inputStream!=null){
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				StringBuffer buffer = new StringBuffer();
				char[] tmp = new char[1024];
				while(true){
					int len = inputStreamReader.read(tmp);
					if(len <= 0) break;
					buffer.append(tmp, 0, len);
				}
				inputStreamReader.close();
				Config config = new Config(buffer.toString());
				JSONObject root = new JSONObject(config.get(".", "config.ability.fee"));
				obj = root.optJSONObject("vivo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
