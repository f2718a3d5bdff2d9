/*
 * Turns an incoming broadcast into a status-bar notification that opens AppActivity when tapped.
 * The ticker text, body text and numeric id come from the intent's extras, and the title and icon
 * come from resources looked up by name.
 */
package com.bririrex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification nt = new Notification();

        Intent goIntent = new Intent(Intent.ACTION_MAIN);
        goIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        goIntent.setClass(context, AppActivity.class);
        goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "id" extra is the request code here and the notification id below. A repeated id
        // therefore replaces the earlier notification under the same appName tag, and through
        // FLAG_UPDATE_CURRENT it reuses the same PendingIntent.
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, intent.getIntExtra("id", (int)System.currentTimeMillis()), goIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // getIdentifier returns 0 when the package has no drawable named app_icon.
        nt.icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        
        nt.tickerText = intent.getStringExtra("tickerText");

        nt.when = System.currentTimeMillis();

        nt.flags |= Notification.FLAG_AUTO_CANCEL;
        nt.number =1;
        nt.defaults = Notification.DEFAULT_SOUND;
        nt.audioStreamType = Notification.STREAM_DEFAULT;

        String appName = context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        nt.setLatestEventInfo(context, appName, intent.getStringExtra("contentText"), pendingIntent);

        mgr.notify( appName, intent.getIntExtra("id", (int)System.currentTimeMillis()), nt); 
	}

}
