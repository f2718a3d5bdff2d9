/*
 * Collects pairs in one JSONObject, and toString gives the whole table to Lua as one JSON string.
 */
package com.bririrex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer handed to Lua: the keys and values added, as the text of a JSON object.
 */
public class LuaTable {
	private JSONObject table = new JSONObject();

	public void add(String key, Object value) {
		try {
			// A null value removes the key. A put that throws is only printed, so that pair is
			// dropped.
			table.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return table.toString();
	}
}
