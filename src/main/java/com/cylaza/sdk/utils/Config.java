/*
 * Parses the JSON once at construction and answers each path lookup by walking nested objects one
 * key at a time.
 */
package com.cylaza.sdk.utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON text whose values are read by a separated path, e.g. {@code get(".", "config.ability.fee")}. */
public class Config {
	private final JSONObject root;

	public Config(String json) throws JSONException {
		root = new JSONObject(json);
	}

	/** The value at the path as text (an object or array as its JSON), or null when the path leads nowhere. */
	public String get(String separator, String path) {
		Object node = root;
		// Pattern.quote makes the separator literal, so "." splits on dots instead of matching any
		// character.
		for (String key : path.split(Pattern.quote(separator))) {
			// An array or a plain value met before the path ends gives null.
			if (!(node instanceof JSONObject)) {
				return null;
			}
			node = ((JSONObject)node).opt(key);
		}
		// A missing key or a JSON null gives null. With {"a":{"b":5}} and the path a.b the result
		// is the text 5.
		return node == null || node == JSONObject.NULL ? null : node.toString();
	}
}
