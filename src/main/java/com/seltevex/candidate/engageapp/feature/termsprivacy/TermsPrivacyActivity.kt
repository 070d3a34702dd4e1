/*
 * Shows the terms screen for a verified session and, when accept is tapped, asks the verification
 * repository to record acceptance for the session id. The request runs on the io scheduler and its
 * result is handled on the main thread. While it runs, the button is disabled and the progress bar
 * shown. Success starts the session through the session component and closes this screen. Failure
 * re-enables the button and shows a translated error. The subscription is handed to addDisposable,
 * so it is cleared when the activity is destroyed.
 */
package com.seltevex.candidate.engageapp.feature.termsprivacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.forms.PreFillFormData
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.getString
import unnamed.toMessage
import unnamed.toTranslatedErrorMessage
import unnamed.toast

/**
 * The terms of use and the privacy notice of the verified session. Accepting them is sent to the
 * backend; once it has them, the assessment session starts.
 */
class TermsPrivacyActivity : BaseActivity() {

    private lateinit var response: VerificationResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_privacy)
        // Throws a null-pointer error if the extra is missing; start() always puts the response
        // in.
        response = intent.getParcelableExtra(ARG_VERIFICATION_RESPONSE)!!
        findViewById<Button>(R.id.btnAccept)!!.setOnClickListener { accept() }
    }

    private fun accept() {
        // Without a session id the tap does nothing: no progress is shown and no request is sent.
        val sessionId = response.sessionInfo?.sessionId ?: return
        val button = findViewById<Button>(R.id.btnAccept)!!
        val progress = findViewById<ProgressBar>(R.id.progressBarAccept)!!
        // Disabled before subscribing so a second tap cannot send another request while this one
        // runs.
        button.isEnabled = false
        progress.visibility = View.VISIBLE
        addDisposable(CandidateApplication.appComponent().verificationRepository().acceptTnc(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                progress.visibility = View.GONE
                if (result.isSuccess) {
                    CandidateApplication.getSessionComponent().startSession(this, sessionId)
                    // Called after startSession so this screen leaves the back stack once the
                    // session has been started.
                    finish()
                } else {
                    button.isEnabled = true
                    toast(result.error.toMessage().getString(this).toTranslatedErrorMessage(this))
                }
            })
    }

    companion object {
        const val ARG_VERIFICATION_RESPONSE = "arg_verification_response"
        const val ARG_FROM_DEEP_LINK = "arg_from_deep_link"
        const val ARG_PRE_FILL_FORM_DATA = "arg_pre_fill_form_data"

        fun start(
            context: Context,
            response: VerificationResponse,
            fromDeepLink: Boolean = false,
            preFillFormData: PreFillFormData? = null
        ) {
            context.startActivity(Intent(context, TermsPrivacyActivity::class.java)
                .putExtra(ARG_VERIFICATION_RESPONSE, response)
                .putExtra(ARG_FROM_DEEP_LINK, fromDeepLink)
                .putExtra(ARG_PRE_FILL_FORM_DATA, preFillFormData))
        }
    }
}
