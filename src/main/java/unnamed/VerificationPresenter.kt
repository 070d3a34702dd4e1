/*
 * Feeds a verification screen as an RxJava ObservableOnSubscribe: subscribing starts the one
 * repository request its constructor chose (link, registration body or code) and pushes
 * VerificationState updates to the emitter. Each response either marks success and opens the terms
 * and privacy screen, ends the stream with a VerificationException, or emits an error state with a
 * message. Creating an instance clears the app session and makes it the root router's navigator,
 * so startActivity launches screens from its context.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.seltevex.candidate.R
import com.seltevex.candidate.datasouce.remote.models.forms.PreFillFormData
import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody
import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.datasouce.remote.models.verify.VerificationResponse
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.BaseStateActivity
import com.seltevex.candidate.engageapp.core.session.states.BaseState
import com.seltevex.candidate.engageapp.feature.termsprivacy.TermsPrivacyActivity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException
import kotlin.reflect.KClass

class VerificationPresenter : Navigator, ObservableOnSubscribe<VerificationState> {

    enum class LinkType(@JvmField val value: String) {
        PRIVATE_LINK("private_link"),
        PUBLIC_LINK("public_link"),
        VERIFICATION_CODE("verification_code"),
        QR_CODE("qr_code")
    }


    /**
     * Emitter of the current subscriber; it is null until subscribe, and every emission goes
     * through a safe call on it.
     */
    private var view: ObservableEmitter<VerificationState>? = null

    private val disposables = CompositeDisposable()

    /**
     * Replaced by copy at each step, so every emission is a complete snapshot.
     */
    private var verificationState: VerificationState = VerificationState()

    private lateinit var verificationRepository: VerificationRepository

    /**
     * Assigned by every constructor; string lookups and the next screen use it with !!, so those
     * paths need it non-null.
     */
    private val context: Context?

    private var registerBody: RegisterBody? = null

    private var link: String? = null

    private var fromDeepLink = false

    private var verificationCode: String? = null

    private var isPublic = false

    /**
     * Runs before any constructor body, so context and the inputs are still unset here.
     */
    init {
        // Resolve dependencies and register as the current navigator
        val appComponent = CandidateApplication.appComponent
        verificationRepository = appComponent.verificationRepository()
        appComponent.clearSession()
        CandidateApplication.rootRouter.currentNavigator = this
    }

    constructor(context: Context?, link: String?) : super() {
        this.context = context
        this.link = link
    }

    constructor(context: Context?, link: String?, fromDeepLink: Boolean) : super() {
        this.context = context
        this.link = link
        this.fromDeepLink = fromDeepLink
    }

    /**
     * isPublic defaults to false and picks between the two request branches in subscribe.
     */
    constructor(verificationCode: String, context: Context?, isPublic: Boolean = false) : super() {
        this.context = context
        this.verificationCode = verificationCode
        this.isPublic = isPublic
    }

    constructor(context: Context, registerBody: RegisterBody?) : super() {
        this.context = context
        this.registerBody = registerBody
    }

    /**
     * The target activity must read the state back under the same key, StateOfActivity.
     */
    override fun startActivity(activityClass: KClass<out BaseStateActivity>, state: BaseState) {
        val intent = Intent(context, activityClass.java).apply {
            putExtra("StateOfActivity", state)
        }
        context?.startActivity(intent)
    }

    override fun startActivityForResult(activityClass: KClass<out AppCompatActivity>, state: BaseState, intent: Intent?) {
    }

    override fun openFragment(fragment: Fragment, state: BaseState) {
    }

    /**
     * Each constructor sets only one of link, registerBody and verificationCode, so one request
     * starts per subscription; if that input is null, nothing is emitted at all.
     */
    override fun subscribe(view: ObservableEmitter<VerificationState>) {
        this.view = view
        // The requests are disposed with the view's subscription, which its screen disposes when
        // it is destroyed.
        view.setDisposable(disposables)

        link?.let {
            // Emits a loading state first so the screen shows progress before the request answers;
            // subscribeOn moves the request's subscription to the io scheduler.
            verificationState = verificationState.copy(isLoading = true)
            this.view?.onNext(verificationState)
            disposables.add(verificationRepository.verifyLink(it)
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> onVerificationResponse(response) }, ::onError))
        }

        registerBody?.let {
            verificationState = verificationState.copy(isLoading = true)
            this.view?.onNext(verificationState)
            // The body's preFillFormData is carried through to the terms and privacy screen on
            // success.
            disposables.add(verificationRepository.register(it)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    onVerificationResponse(response, it.preFillFormData)
                }, this::onError))
        }

        verificationCode?.let {
            if (isPublic) {
                verificationState = verificationState.copy(isLoading = true)
                this.view?.onNext(verificationState)
                disposables.add(
                    verificationRepository.verifyCode(it)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { response -> onVerificationResponse(response) },
                            this::onError)
                )
            } else {
                verificationState = verificationState.copy(isLoading = true)
                this.view?.onNext(verificationState)
                disposables.add(
                    verificationRepository.verifyCode(it)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { response -> onVerificationResponse(response) },
                            this::onError)
                )
            }
        }
    }

    /**
     * Only registration passes preFillFormData. view.onError terminates the Observable, so after
     * those branches no further state reaches the subscriber; the last branch keeps the stream
     * open.
     */
    private fun onVerificationResponse(response: RepositoryResult<VerificationResponse>, preFillFormData: PreFillFormData? = null) {
        if (response.isSuccess) {
            val data = response.data
            val sectionCandidate = data.assessmentSectionCandidate
            // Success needs a session id, a section candidate and SectionTypeData accepting that
            // section; failing any one of these, the stream ends with a NOT_SUPPORTED error.
            if (data.sessionInfo?.sessionId != null && sectionCandidate != null && SectionTypeData.isSupportedSection(sectionCandidate)) {
                verificationState = verificationState.copy(
                    isLoading = false,
                    isSuccess = true,
                    sessionInfo = data.sessionInfo
                )
                view?.onNext(verificationState)
                // The success state is emitted before the next screen starts; on the NOT_SUPPORTED
                // path the held state keeps isLoading true, since that path emits no state.
                TermsPrivacyActivity.start(
                    context!!, data,
                    fromDeepLink = fromDeepLink,
                    preFillFormData = preFillFormData
                )
            } else view?.onError(
                SeltevexException.VerificationException(
                    context!!.getString(R.string.this_assessment_is_not_supported_in_mobile),
                    SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED
                )
            )

        } else
            when {
                // Only the first validation error is checked, and isNotEmpty guards the index; its
                // message must match exactly, so one with extra spaces falls through to the later
                // branches.
                response.error.listOfValidationError.isNotEmpty() &&
                        response.error.listOfValidationError[0].message == "Assessment Completed" ->
                    view?.onError(
                        SeltevexException.VerificationException(
                            context!!.getString(R.string.this_assessment_has_been_completed),
                            SeltevexException.VerificationException.ErrorType.ALREADY_COMPLETED
                        )
                    )
                // Trimmed first, so "  This assessment is not available for mobile platform "
                // still matches.
                response.error.message.trim() == "This assessment is not available for mobile platform" -> {
                    view?.onError(
                        SeltevexException.VerificationException(
                            context!!.getString(R.string.this_assessment_is_not_supported_in_mobile),
                            SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED
                        )
                    )
                }
                else -> {
                    // Any other failure keeps the stream open and shows the server error's message
                    // resolved against the context.
                    verificationState = verificationState.copy(
                        isLoading = false,
                        isError = true,
                        errorMessage = response.error.toMessage().getString(context!!)
                    )
                    view?.onNext(verificationState)

                }
            }
    }

    /** A failed request ends loading in the error state, with its message translated. */
    override fun onError(e: Throwable?) {
        // A null throwable or a missing message becomes an empty string before translation; as the
        // requests' error handler, this emits a state instead of terminating the stream.
        verificationState = verificationState.copy(
            isLoading = false,
            isError = true,
            errorMessage = e?.localizedMessage.orEmpty().toTranslatedErrorMessage(context!!)
        )
        view?.onNext(verificationState)
    }

    override fun onComplete() {
    }
}
