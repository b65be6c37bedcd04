/*
 * An unbound service that, on each start command, asks PremiumHelper to query premium info and
 * logs the call; onBind returns null, so binding is not offered.
 */
package com.callalin.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.callalin.util.PremiumHelper
import app.helper.AppUtils

class InfoInitService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        initPremium()
        AppUtils.logTagged("InfoInitService", " onStartCommand ")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {}

    private fun initPremium() {
        PremiumHelper.queryPremiumInfo(applicationContext)
    }
}
