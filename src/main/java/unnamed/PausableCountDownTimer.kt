/*
 * Drives a one-second tick Runnable on the main looper. start posts the remaining time and
 * schedules the first tick a second later. Each tick subtracts a second, reports progress, reports
 * the zone once, and then either reschedules or finishes. pause and cancel clear the running flag
 * and remove pending ticks.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Counts timeInMilliSeconds down on the main thread in one-second ticks. It can be paused and
 * started again from where it stopped; entering the last autoSubmitZoneInterval milliseconds is
 * reported once, and reaching zero asks for the answers to be submitted.
 */
class PausableCountDownTimer(
    val timeInMilliSeconds: Long,
    private val callback: CountDownListener,
    val timerMode: TimerMode,
    val autoSubmitDelay: Long,
    val autoSubmitZoneInterval: Long
) {
    enum class TimerMode { COUNT_DOWN }

    interface CountDownListener {
        fun updateRemainingTime(remainingTime: Long)
        fun postRemainingTime(remainingTime: Long)
        fun onProgressTick(remainingTime: Long)
        fun onTimerStarted()
        fun onTimerPaused()
        fun onAutoSubmit()
        fun onActionIntervalTimeUp(timeUpTime: Long)
        fun onTimeElapsed(elapsedTime: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Never reset, so the zone is reported at most once per timer, even across pause and start.
     */
    private var zoneReported = false

    @Volatile
    var remainingMillis = timeInMilliSeconds
        private set

    @Volatile
    var isRunning = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            // Clamped at zero: with 2500 ms left, the ticks give 1500, 500, then 0.
            remainingMillis = maxOf(0L, remainingMillis - TICK_MILLIS)
            callback.onProgressTick(remainingMillis)
            // With a 30000 ms zone and 61000 ms in total, this fires on the tick that reaches
            // 30000.
            if (!zoneReported && remainingMillis <= autoSubmitZoneInterval) {
                zoneReported = true
                callback.onActionIntervalTimeUp(remainingMillis)
            }
            if (remainingMillis == 0L) {
                isRunning = false
                callback.onTimeElapsed(timeInMilliSeconds)
                callback.onAutoSubmit()
            } else {
                handler.postDelayed(this, TICK_MILLIS)
            }
        }
    }

    fun start() {
        // Prevents a second tick chain and the restart of a finished timer.
        if (isRunning || remainingMillis == 0L) return
        isRunning = true
        handler.post { callback.updateRemainingTime(remainingMillis) }
        // The first decrement comes a full second after each start, so the part of a second that
        // ran before a pause is not counted.
        handler.postDelayed(tick, TICK_MILLIS)
        callback.onTimerStarted()
    }

    fun pause() {
        if (!isRunning) return
        cancel()
        callback.onTimerPaused()
        callback.postRemainingTime(remainingMillis)
    }

    fun cancel() {
        isRunning = false
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val TICK_MILLIS = 1000L
    }
}
