/*
 * A started Android service that watches the accelerometer and reacts when the device turns face
 * down. An ACTION_START_MONITORING command registers the sensor listeners. A stop command or any
 * other intent stops the service, and onDestroy then unregisters the sensors and cancels the
 * coroutine scope. On each change from not face down to face down, outside the debounce window, it
 * reads the selected app from the use case's flow. It then either launches that app through
 * launchSelectedApp or, when nothing is selected, sends the ACTION_CLOSE_APP local broadcast.
 */
package com.callalin.services

import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.IBinder
import android.provider.ContactsContract
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.facedown.FacedownApp

import com.callalin.domain.usecases.GetSelectedFaceDownAppUseCase

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FaceDownDetectionService : Service(), SensorEventListener, KoinComponent {

    private lateinit var sensorManager: SensorManager
    private var accelerometer: Sensor? = null
    private var proximitySensor: Sensor? = null
    /**
     * Last face-down verdict, kept so that only the change into face down can trigger and lying
     * still does not.
     */
    private var faceDown = false
    /**
     * Wall-clock time of the last accepted trigger; it starts at 0, so the first face-down change
     * passes the debounce check.
     */
    private var lastTriggerTime = 0L
    /**
     * Coroutines run on the main thread, and the SupervisorJob keeps one failed child from
     * cancelling the others until onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val triggerDelayMs = 3000
    private var selectedApp: FacedownApp = FacedownApp.NONE
    private val useCase by inject<GetSelectedFaceDownAppUseCase>()

    companion object {
        const val PROXIMITY_SENSOR_TYPE = Sensor.TYPE_PROXIMITY
        const val ACTION_START_MONITORING = "ACTION_START_MONITORING"
        const val ACTION_STOP_MONITORING = "ACTION_STOP_MONITORING"
        const val ACTION_CLOSE_APP = "com.callalin.ACTION_CLOSE_APP"
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        proximitySensor = sensorManager.getDefaultSensor(PROXIMITY_SENSOR_TYPE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister before cancelling so no further sensor event launches work into a dead scope.
        stopMonitoring()
        scope.cancel()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        // Any event that is not from the accelerometer, including proximity, keeps the current
        // faceDown state.
        val isFaceDown = when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // The first three values are the x, y and z acceleration in m/s².
                val (ax, ay, az) = event.values
                // Face down means gravity points out the back of the screen with little tilt:
                // (0.3, -1.0, -9.7) passes, while (3.0, 0.0, -9.5) fails because |x| is not below
                // 2.5.
                az < -9f && kotlin.math.abs(ax) < 2.5f && kotlin.math.abs(ay) < 2.5f
            }

            else -> faceDown
        }

        // Only the false-to-true edge counts.
        if (isFaceDown && !faceDown) {
            val currentTime = System.currentTimeMillis()
            // If one trigger fires at t=10000 and a new edge comes at t=12500, the gap of 2500 is
            // not over 3000, so the edge is ignored and lastTriggerTime keeps 10000.
            if (currentTime - lastTriggerTime > triggerDelayMs) {
                lastTriggerTime = currentTime
                scope.launch {
                    // Takes only the flow's current value, and a null result is treated as NONE.
                    val app = getSelectedAppUseCase().invoke().first() ?: FacedownApp.NONE
                    selectedApp = FacedownApp.fromName(app.name)
                    Log.i("FaceDownService", "Face-down state triggered for app: ${selectedApp.name}!")
                    if (selectedApp != FacedownApp.NONE) {
                        launchSelectedApp()
                    } else {
                        broadcastCloseApp()
                    }
                }
            }
        }
        // Updated even when the debounce blocks a trigger, so staying face down after a blocked
        // edge never fires later.
        faceDown = isFaceDown
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("FaceDownService", "onStartCommand Action: ${intent?.action}")
        when (intent?.action) {
            ACTION_START_MONITORING -> {
                startMonitoring()
            }

            ACTION_STOP_MONITORING -> {
                Log.i("FaceDownService", "Received stop command.")
                stopSelf()
            }

            else -> {
                // A null intent also lands here.
                Log.w("FaceDownService", "Received unknown action or null intent, stopping service.")
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun launchSelectedApp() {
        scope.launch {
            Log.d("FaceDownService", "Attempting to launch selected app: ${selectedApp.name} and signal close...")
            var launched = false
            try {
                val intent: Intent? = when (selectedApp) {
                    FacedownApp.BROWSER -> Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"))

                    FacedownApp.CONTACTS -> {
                        // Fall back to the contacts list when no app handles the contacts category
                        val appIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS)
                        // resolveActivity returns null when no installed activity matches the
                        // intent.
                        if (appIntent.resolveActivity(packageManager) != null) appIntent
                        else Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI)

                    }

                    FacedownApp.MAIL -> {
                        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL)
                    }

                    FacedownApp.SETTINGS -> {
                        Intent(android.provider.Settings.ACTION_SETTINGS)
                    }

                    FacedownApp.NONE -> null
                }

                if (intent != null) {
                    // A service has no activity task, so it must add NEW_TASK to start an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Checking resolution first avoids an ActivityNotFoundException when no app
                    // handles the intent.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        Log.d("FaceDownService", "Launched ${selectedApp.name}")
                        launched = true
                    } else {
                        Log.w("FaceDownService", "Could not resolve intent for ${selectedApp.name}")
                    }
                }
            } catch (e: Exception) {
                Log.e("FaceDownService", "Error launching selected app ${selectedApp.name}", e)
            } finally {
                // The close broadcast is sent only after a successful launch, but stopSelf runs in
                // every case, so a launch attempt ends monitoring.
                if (launched) broadcastCloseApp()
                stopSelf()
            }
        }
    }

    private fun broadcastCloseApp() {
        val intent = Intent(ACTION_CLOSE_APP)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun getSelectedAppUseCase(): GetSelectedFaceDownAppUseCase = useCase

    private fun startMonitoring() {
        accelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        proximitySensor?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    private fun stopMonitoring() {
        // Guards against onDestroy running before onCreate assigned the manager.
        if (::sensorManager.isInitialized) {
            try {
                sensorManager.unregisterListener(this)
            } catch (e: Exception) {
                Log.w("FaceDownService", "Error unregistering listener: ${e.message}")
            }
        } else {
            Log.w("FaceDownService", "SensorManager not initialized during unregister attempt.")
        }
    }

}
