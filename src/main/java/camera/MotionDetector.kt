/*
 * Tracks accelerometer readings between start and stop and records the time of the last reading
 * that moved on any axis by more than STEADY_DELTA. isSteady compares the time elapsed since then
 * with STEADY_MS, and is false whenever the detector is stopped.
 */
package camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

/**
 * Watches the accelerometer while the automatic capture waits: the device counts as steady when
 * no axis moved by more than STEADY_DELTA within the last STEADY_MS.
 */
class MotionDetector(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var running = false
    private var last: FloatArray? = null
    @Volatile private var lastMovement = 0L

    fun start() {
        if (running) return
        running = true
        last = null
        // Starting counts as movement, so isSteady stays false for the first STEADY_MS even on a
        // still device. Clearing last keeps a reading taken before the restart out of the
        // comparison.
        lastMovement = System.currentTimeMillis()
        // With no sensor service or no accelerometer the detector still reports running, but
        // nothing updates lastMovement, so isSteady turns true STEADY_MS after start.
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        running = false
        sensorManager?.unregisterListener(this)
    }

    fun isRunning(): Boolean = running

    fun isSteady(): Boolean = running && System.currentTimeMillis() - lastMovement >= STEADY_MS

    override fun onSensorChanged(event: SensorEvent) {
        val previous = last
        if (previous != null) {
            for (i in 0..2) {
                // Example: x going from 9.80 to 10.30 differs by 0.50, more than 0.35, and
                // restarts the steady window; 9.80 to 9.90 does not.
                if (abs(event.values[i] - previous[i]) > STEADY_DELTA) lastMovement = System.currentTimeMillis()
            }
        }
        // A copy is kept so the next reading is compared with these values even if the event's
        // array is later changed.
        last = event.values.copyOf()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        private const val STEADY_DELTA = 0.35f
        private const val STEADY_MS = 500L
    }
}
