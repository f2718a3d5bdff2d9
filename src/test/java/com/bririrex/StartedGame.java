/*
 * Each test gets a freshly launched AppActivity and reads results only from the log, after idling
 * the main looper.
 */
package com.bririrex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game from the launcher intent, as the host does, and reads what reached Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
	protected Context app = RuntimeEnvironment.getApplication();
	protected Intent launch;
	protected AppActivity activity;

	@Before
	public void startGame() {
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start and resume, so every call the game makes at launch has happened
		// before a test begins.
		activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
	}

	/** Runs what was queued for the GL thread, then gives the messages logged under tag. */
	protected static List<String> logs(String tag) {
		// Work posted with runOnGLThread waits on the main looper until this idle runs it.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The last answer that reached Lua as "call <id>" or "global <name>", or null. */
	protected static JSONObject lua(String call) throws JSONException {
		JSONObject answer = null;
		// The last match wins, because each match overwrites answer.
		for (String message : logs("Lua")) {
			if (message.startsWith(call + " {")) {
				// The space and brace after call keep "call 3" from matching "call 30". For "call
				// 7 {"code":1}", call has length 6, so the substring starts at index 7, the brace.
				answer = new JSONObject(message.substring(call.length() + 1));
			}
		}
		return answer;
	}
}
