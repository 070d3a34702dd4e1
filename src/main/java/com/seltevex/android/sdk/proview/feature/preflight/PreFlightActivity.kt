package com.seltevex.android.sdk.proview.feature.preflight

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.seltevex.android.sdk.proview.R
import unnamed.SessionController
import unnamed.preFlightFireCallbackAndReturn

/**
 * Runs the preflight Proview.startPreflight left pending: Start opens its proctoring session and
 * reports completion (101), back cancels it (103); without a pending preflight it fails (102).
 */
class PreFlightActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preFlight = SessionController.pendingPreFlight
        if (preFlight == null) {
            preFlightFireCallbackAndReturn(102, candidateMessage = getString(R.string.proview_error_session_not_initialized))
            return
        }
        setContentView(R.layout.proview_activity_pre_flight)
        findViewById<View>(R.id.btStartPreFlight)?.setOnClickListener {
            SessionController.initialize(preFlight)
            preFlightFireCallbackAndReturn(101)
        }
    }

    override fun onBackPressed() {
        preFlightFireCallbackAndReturn(103)
    }
}
