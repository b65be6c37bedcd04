/*
 * Receives broadcasts and forwards the "event" string extra to AnalyticsUtil.logEvent with the
 * receiving context.
 */
package com.callalin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.helper.AnalyticsUtil;

public class AnalyzeReceiver extends BroadcastReceiver {

    final String action = "com.callalin.activities.sneaker.ACTION_ANALYZE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null if the broadcast carries no "event" extra; it is passed on unchanged.
        String event = intent.getStringExtra("event");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("event =").append(event);
        AnalyticsUtil.logEvent(event, context);
    }
}
