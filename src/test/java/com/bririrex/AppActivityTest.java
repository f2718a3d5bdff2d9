/*
 * Starts the game as the launcher does and checks what launch leaves behind: the engine
 * preferences, the phone-state permission request, and the notification that AlarmReceiver posts
 * from a broadcast.
 */
package com.bririrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;

public class AppActivityTest extends StartedGame {

	@Test
	public void launcherStartsTheGameAndTheSdk() {
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		SharedPreferences engine = app.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
		// Each default is the opposite of the expected value, so each check passes only if launch
		// wrote the key.
		assertTrue(engine.getBoolean("support_back", false));
		assertFalse(engine.getBoolean("support_account_center", true));
		// Only the first permission of the last request is checked.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	private StatusBarNotification alarm(Intent extras) {
		// setClass makes the broadcast explicit, so only AlarmReceiver gets it, and the receiver
		// must post exactly one notification.
		app.sendBroadcast(extras.setClass(app, AlarmReceiver.class).putExtra("tickerText", "ticker").putExtra("contentText", "text"));
		// Robolectric delivers broadcasts on the main looper, so the looper must be idled before
		// the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		StatusBarNotification[] posted = app.getSystemService(NotificationManager.class).getActiveNotifications();
		assertEquals(1, posted.length);
		return posted[0];
	}

	@Test
	public void alarmPostsANotificationThatOpensTheGame() {
		StatusBarNotification posted = alarm(new Intent().putExtra("id", 42));
		assertEquals(app.getString(com.bririrex.ccyzj.aligames.R.string.app_name), posted.getTag());
		assertEquals(42, posted.getId());
		Notification nt = posted.getNotification();
		assertEquals("ticker", nt.tickerText.toString());
		assertEquals("text", nt.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(nt.getSmallIcon());
		assertEquals(AppActivity.class.getName(), shadowOf(nt.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmWithoutIdUsesTheTime() {
		long before = System.currentTimeMillis();
		int id = alarm(new Intent()).getId();
		// Without an id extra, the receiver uses the current time in milliseconds cast to int. The
		// id must therefore lie between the truncated times taken before and after the broadcast.
		assertTrue(id >= (int) before && id <= (int) System.currentTimeMillis());
	}
}
