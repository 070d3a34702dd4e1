/*
 * Extension and top-level helpers shared across the SDK's screens: sizing and colour helpers,
 * fragment transactions, toasts, view visibility, Dagger injection lookup, permission and camera
 * checks, file encoding, React Native error maps and broadcast callbacks. Errors flow one way: a
 * Throwable goes through ExceptionMapper or CandidateExceptionMapper into a SeltevexException,
 * then becomes a Message or CandidateMessage. That message is later turned into text by getString,
 * where a messageResId of -1 means "use the text field". The toast overloads all follow that path.
 * The broadcast helpers share one action string and finish the activity right after sending.
 * JvmName gives Java callers the class name ProviewUtilsKt.
 */
@file:JvmName("ProviewUtilsKt")

package unnamed

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException
import com.seltevex.android.sdk.proview.utils.viewmodelstates.Message
import com.seltevex.candidate.datasouce.R as CandidateR
import com.seltevex.candidate.datasouce.remote.models.appsession.AppState
import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question
import com.seltevex.candidate.datasouce.remote.models.core.asc.AssessmentSectionCandidate
import com.seltevex.candidate.datasouce.remote.models.network.NetworkError
import com.seltevex.candidate.datasouce.remote.models.playlist.SectionPlaylistState
import com.seltevex.candidate.datasouce.remote.models.sectiontypes.SectionTypeData
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.utils.R as CandidateUtilsR
import com.seltevex.candidate.utils.exception.SeltevexException as CandidateSeltevexException
import com.seltevex.candidate.utils.exception.SeltevexException.DefaultException
import com.seltevex.candidate.utils.utils.viewmodelstates.Message as CandidateMessage

import dagger.android.HasActivityInjector
import dagger.android.HasFragmentInjector
import dagger.android.HasServiceInjector

import java.io.File
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale

import javax.net.ssl.SSLHandshakeException

import kotlin.math.roundToInt

import org.json.JSONArray

import timber.log.Timber

/**
 * Turns a 0..1 alpha fraction into a 0..255 channel value applied to the resolved colour resource.
 */
@ColorInt
fun Context.getColorWithAlpha(@ColorRes colorRes: Int, alpha: Float): Int {
    @ColorInt val color = ContextCompat.getColor(this, colorRes)
    // Example: alpha 0.5 gives 127.5, which roundToInt rounds to 128. A fraction outside 0..1
    // yields a channel outside 0..255, which ColorUtils rejects with IllegalArgumentException.
    return ColorUtils.setAlphaComponent(color, (255 * alpha).roundToInt())
}

/**
 * Returns [widthPx, heightPx] of the default display in its current rotation, read through the
 * application context so the receiver may be any Context.
 */
fun Context.getScreenSize(): IntArray {
    val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)
    return intArrayOf(metrics.widthPixels, metrics.heightPixels)
}

/**
 * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is used
 * instead of a resource lookup.
 */
fun Application.getApplicationName(): String {
    val applicationInfo = this.applicationInfo
    val stringId = applicationInfo.labelRes
    return if (stringId == 0)
        applicationInfo.nonLocalizedLabel.toString()
    else
        getString(stringId)
}

/**
 * Fills the string resource's format placeholders with the varargs before parsing HTML. API 24 and
 * up use compact mode; older devices use the legacy single-argument parser.
 */
fun getHtmlString(context: Context, @StringRes stringID: Int, vararg s: Any): CharSequence {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
        String.format(
            context.getString(stringID),
            *s
        ), Html.FROM_HTML_MODE_COMPACT
    )
    else
        Html.fromHtml(String.format(context.getString(stringID), *s))
}

fun View.startSlideAnimation() {
    val animSlide = AnimationUtils.loadAnimation(context, R.anim.proview_left_to_right)
    startAnimation(animSlide)
}

/**
 * Requires MarginLayoutParams; other layout params fail the cast. Reassigning layoutParams makes
 * the view request a new layout so the margin takes effect.
 */
fun View.setBottomMargin(bottomMargin: Int) {
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = bottomMargin
    this.layoutParams = params
}

/**
 * Returns the dp value truncated and unscaled when the fragment is detached or has no activity or
 * context. Example: 16dp at density 2.0 gives 32 when attached and 16 when detached.
 * applyDimension's result is truncated, unlike Context.dpToPx, which rounds.
 */
fun Fragment.dpToPx(dp: Float): Int {
    val context = this@dpToPx.context
    return if (this@dpToPx.activity != null && this@dpToPx.isAdded && context != null) {
        val r = this.resources
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics).toInt()
    } else {
        dp.toInt()
    }
}

/**
 * The receiver is unused; the four logEvent overloads only pick the analytics call by event type:
 * AnalyticsScreen goes to logDevEvent, FirebaseProductEvent to logProductEvent.
 */
fun AppCompatActivity.logEvent(
    event: AnalyticsScreen,
    bundle: Bundle? = null
) {
    CandidateApplication.getAnalytics().logDevEvent(event, bundle)
}

fun Fragment.logEvent(
    event: AnalyticsScreen,
    bundle: Bundle? = null
) {
    CandidateApplication.getAnalytics().logDevEvent(event, bundle)
}

fun AppCompatActivity.logEvent(
    event: FirebaseProductEvent,
    bundle: Bundle? = null
) {
    CandidateApplication.getAnalytics().logProductEvent(event, bundle)
}

fun Fragment.logEvent(
    event: FirebaseProductEvent,
    bundle: Bundle? = null
) {
    CandidateApplication.getAnalytics().logProductEvent(event, bundle)
}

/**
 * Derived from the default display's current pixel size rather than the Configuration. Example:
 * 1080x2340 gives PORTRAIT, 2340x1080 gives LANDSCAPE, and equal sides give SQUARE.
 */
fun Context.getScreenOrientation(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.getDefaultDisplay()
    return if (display.getWidth() == display.getHeight())
        Configuration.ORIENTATION_SQUARE
    else
        if (display.getWidth() < display.getHeight()) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
}

/**
 * SQUARE and LANDSCAPE both count as not portrait.
 */
fun isPortrait(orientation: Int): Boolean {
    return orientation == Configuration.ORIENTATION_PORTRAIT
}

fun View.clearAnimationIfRunning() {
    // Only an animation that has started and not yet ended is cleared; a pending or finished one
    // is left attached.
    if (this.animation != null && this.animation.hasStarted() && !this.animation.hasEnded()) {
        this.clearAnimation()
    }
}

/**
 * Uses the fragment's own manager, not the child manager. requireFragmentManager throws when the
 * fragment is not associated with one, and commit throws if the state is already saved.
 */
fun Fragment.replaceFragment(containerViewId: Int, fragment: Fragment) {
    this.requireFragmentManager()
        .beginTransaction()
        .replace(containerViewId, fragment)
        .commit()
}

fun Fragment.replaceChildFragment(containerViewId: Int, fragment: Fragment) {
    // childFragmentManager throws before the fragment is attached, hence the isAdded guard.
    // commitAllowingStateLoss lets the replace run even after state is saved, at the cost of
    // losing it on restore.
    if (this.isAdded) {
        this.childFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment)
            .commitAllowingStateLoss()
    }
}

/**
 * Adds on top of whatever is in the container instead of replacing it, and records a back-stack
 * entry named TAG. When fragmentManager is null, the safe calls make this a no-op.
 */
fun Fragment.addFragmentBackStack(id: Int, fragment: Fragment, TAG: String) {
    this@addFragmentBackStack.fragmentManager?.beginTransaction()
        ?.add(id, fragment)
        ?.addToBackStack(TAG)
        ?.commit()
}

/**
 * Unlike replaceChildFragment, this has no isAdded guard and uses plain commit, so the caller must
 * ensure the fragment is attached and its state not yet saved.
 */
fun Fragment.replaceChildFragmentWithBackStack(
    containerViewId: Int,
    fragment: Fragment,
    TAG: String
) {
    this.childFragmentManager
        .beginTransaction()
        .replace(containerViewId, fragment)
        .addToBackStack(TAG)
        .commit()
}

fun Fragment.toast(message: String) {
    // Any exception thrown while creating or showing the toast is logged through Timber rather
    // than propagated.
    try {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * Same as toast(String) but accepts a nullable string.
 */
fun Fragment.toastString(string: String?) {
    try {
        Toast.makeText(this.activity, string, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun AppCompatActivity.replaceFragmentActivity(containerViewId: Int, fragment: Fragment) {
    this.supportFragmentManager
        .beginTransaction()
        .replace(containerViewId, fragment)
        .commit()
}

fun AppCompatActivity.toast(message: String) {
    try {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * ExceptionMapper classifies the throwable; its localized message and code become the Message's
 * text and second field.
 */
fun Throwable.toMessage(context: Context): Message {
    val seltevexException = ExceptionMapper.fromThrowable(this, context)
    return Message(seltevexException.localizedMessage, seltevexException.code)
}

fun Exception.toException(context: Context): SeltevexException {
    // The first three branches match the exact runtime class against the mapper's lists, not
    // subclasses. A subclass of a listed type falls through to the instanceof checks below.
    return when {
        ExceptionMapper.networkErrorTypes.contains(this.javaClass) -> ExceptionMapper.networkException(this, context)
        ExceptionMapper.clientErrorTypes.contains(this.javaClass) -> ExceptionMapper.clientException(this, context)
        ExceptionMapper.serverErrorTypes.contains(this.javaClass) -> ExceptionMapper.serverException(this, context)
        else -> {
            // Four IO exception types are treated as network failures; everything else not matched
            // above becomes the mapper's default exception.
            when (this) {
                is UnknownHostException -> ExceptionMapper.networkException(this, context)
                is SSLHandshakeException -> ExceptionMapper.networkException(this, context)
                is SocketTimeoutException -> ExceptionMapper.networkException(this, context)
                is InterruptedIOException -> ExceptionMapper.networkException(this, context)
                else -> ExceptionMapper.defaultException(this, context)
            }
        }
    }
}

/**
 * Kotlin picks the Exception overload only when the receiver's static type is Exception. A value
 * typed Throwable comes here and is classified by fromThrowable alone.
 */
fun Throwable.toException(context: Context): SeltevexException {
    return ExceptionMapper.fromThrowable(this, context)
}

fun AppCompatActivity.toast(message: CandidateMessage?) {
    try {
        // getString never returns null, so msg is null only when message is null. An empty
        // resolved string still shows an empty toast.
        val msg = if(message != null) message.getString(this) else null
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun Fragment.toast(message: Message?) {
    try {
        // requireContext throws when the fragment is detached; that exception is caught and logged
        // below.
        val msg = if(message != null) message.getString(this.requireContext()) else null
        if (msg != null) {
            Toast.makeText(this.requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * attachToRoot is false, so the parent only supplies layout params and the caller must add the
 * returned view itself.
 */
fun Context.inflate(@LayoutRes layoutResourceId: Int, parent: ViewGroup?): View {
    return LayoutInflater.from(this)
        .inflate(layoutResourceId, parent, false)
}

/**
 * Disabled controls get 0.5 alpha and enabled ones 1.0. Enabled and clickable are always set
 * together in these four helpers.
 */
fun disableTextView(textView: AppCompatTextView) {
    textView.isClickable = false;
    textView.isEnabled = false;
    textView.alpha = 0.5f;
}

fun disableButton(button: AppCompatButton) {
    button.isEnabled = false;
    button.isClickable = false;
    button.alpha = 0.5f;
}

fun enableTextView(textView: AppCompatTextView) {
    textView.isClickable = true;
    textView.isEnabled = true;
    textView.alpha = 1f;
}

fun enableButton(button: AppCompatButton) {
    button.isEnabled = true;
    button.isClickable = true;
    button.alpha = 1f;
}

fun AssessmentSectionCandidate.isProctored(): Boolean {
    // A null section or proctored flag counts as false. Both the flag and SectionTypeData's
    // support check must hold.
    return assessmentSection?.proctored == true && SectionTypeData.isProViewSupportedSection(this)
}

fun AssessmentSectionCandidate.hasSectionTypeFive(): Boolean {
    // A null section or typeId gives false.
    return assessmentSection?.section?.typeId == 5
}

/**
 * The separator is always present, and missing names become empty. Example: assessment "Math" with
 * no section name gives "Math | ".
 */
fun AssessmentSectionCandidate.getSectionTitle(): String {
    return StringBuilder()
        .append(assessmentSection?.assessment?.name ?: "")
        .append(" | ")
        .append(assessmentSection?.section?.name ?: "")
        .toString()
}

/**
 * Adds 0.5 before truncating, which rounds positive results to the nearest pixel. Example: 1dp at
 * density 1.5 gives 1.5 + 0.5 = 2. Application resources are used, so attachment state does not
 * matter.
 */
fun Context.dpToPx(dp: Float): Int {
    return (dp * applicationContext.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The application must implement HasActivityInjector, or a RuntimeException naming both classes is
 * thrown. A null injector throws NullPointerException.
 */
fun Activity.injectActivity() {
    val app = application
    if (app !is HasActivityInjector) {
        throw RuntimeException(
            String.format(
                "%s does not implement %s",
                app.javaClass.canonicalName,
                HasActivityInjector::class.java.canonicalName
            )
        )
    }

    val activityInjector = app.activityInjector()
        ?: throw NullPointerException("${app.javaClass.canonicalName}.activityInjector() returned null")

    activityInjector.inject(this)
}

/**
 * Same lookup and failure rules as injectActivity, using the application's service injector.
 */
fun Service.injectService() {
    val app = application
    if (app !is HasServiceInjector) {
        throw RuntimeException(
            String.format(
                "%s does not implement %s",
                app.javaClass.canonicalName,
                HasServiceInjector::class.java.canonicalName
            )
        )
    }

    val serviceInjector = app.serviceInjector()
        ?: throw NullPointerException("${app.javaClass.canonicalName}.serviceInjector() returned null")

    serviceInjector.inject(this)
}

/**
 * Works on framework android.app.Fragment, not the androidx Fragment used elsewhere here.
 */
fun android.app.Fragment.injectFragment() {
    // Find the closest parent fragment that provides a fragment injector
    var injectorHolder: HasFragmentInjector? = null
    var currentFragment: android.app.Fragment? = parentFragment
    // Walks up the parent chain and stops at the nearest ancestor that implements
    // HasFragmentInjector, so the innermost provider wins.
    while (currentFragment != null) {
        if (currentFragment is HasFragmentInjector) {
            injectorHolder = currentFragment
            break
        }
        currentFragment = currentFragment.parentFragment
    }
    if (injectorHolder == null) {
        // now try the activity, then the application
        val activity = this.activity
        // The activity is checked before the application, so an activity-level injector takes
        // precedence. If neither provides one, IllegalArgumentException is thrown.
        injectorHolder = when {
            activity is HasFragmentInjector -> activity
            activity.application is HasFragmentInjector -> activity.application as HasFragmentInjector
            else -> throw IllegalArgumentException(
                String.format("No injector was found for %s", javaClass.canonicalName)
            )
        }
    }
    // Logs which holder supplied the injector only when the "dagger.android" tag is loggable at
    // DEBUG.
    if (Log.isLoggable("dagger.android", Log.DEBUG)) {
        Log.d(
            "dagger.android",
            String.format(
                "An injector for %s was found in %s",
                javaClass.canonicalName,
                injectorHolder.javaClass.canonicalName
            )
        )
    }
    val fragmentInjector = injectorHolder.fragmentInjector()
        ?: throw NullPointerException("${injectorHolder.javaClass.canonicalName}.fragmentInjector() returned null")

    fragmentInjector.inject(this)
}

/**
 * Wraps an already-built instance so ViewModelProvider hands it back.
 */
fun <T: ViewModel> viewModelFactoryOf(viewModel: T) : ViewModelProvider.Factory {
    return object: ViewModelProvider.Factory {
        override fun <U : ViewModel> create(modelClass: Class<U>): U {
            // Returns the captured instance for any requested class. The cast is unchecked, so
            // requesting a different type fails only where the result is used as that type.
            return viewModel as U
        }
    }
}

fun AssessmentSectionCandidate.isExternalAssessment(): Boolean {
    // A null section or typeId gives false.
    return assessmentSection?.section?.typeId == 21
}

fun Fragment.hasPermission(permission: String): Boolean {
    // API 22 and below report true without a runtime check. A null activity makes the result
    // false.
    this.activity?.let {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
    }
    return false
}

/**
 * A null camera gives false.
 */
fun hasFlash(camera: Camera?): Boolean {
    if (camera != null) {
        val parameters = camera.parameters
        // A null current flash mode is taken as no flash.
        if (parameters.flashMode == null) {
            return false
        }
        val supportedFlashModes = parameters.supportedFlashModes
        // The supported list must be non-empty and not only "off". Example: ["off"] gives false,
        // and ["off", "torch"] gives true.
        if (supportedFlashModes != null && supportedFlashModes.isNotEmpty()
            && (supportedFlashModes.size != 1 || supportedFlashModes[0] != "off")
        ) {
            return true
        }
    }
    return false
}

/**
 * Copies only questionId and response into the Answer.
 */
fun AppState.QuestionStat.toAnswer() = Answer(
    questionId = questionId,
    response = response
)

fun SectionPlaylistState.filterByQuestions(questionPredicate: (Question) -> Boolean): SectionPlaylistState {
    // Questions are filtered first, so the answer filter below sees only the surviving question
    // ids.
    val filteredState = copy(questions = questions.filter(questionPredicate))
    // Keep only the answers that belong to a remaining question
    return filteredState.copy(answers = filteredState.answers?.filter { answer ->
        filteredState.questions.map { it.id }.contains(answer?.questionId)
    })
}

fun View.visible(): View {
    this.visibility = View.VISIBLE
    // A ConstraintLayout Group applies its visibility to its referenced views during layout, so a
    // layout pass is requested. The same reason holds in gone and inVisible. All three return the
    // view for chaining.
    if (this is Group) {
        this.requestLayout()
    }
    return this
}

fun View.gone(): View {
    this.visibility = View.GONE
    if (this is Group) {
        this.requestLayout()
    }
    return this
}

fun View.inVisible(): View {
    this.visibility = View.INVISIBLE
    if (this is Group) {
        this.requestLayout()
    }
    return this
}

fun Throwable.toCandidateMessage(context: Context): CandidateMessage {
    // Maps through CandidateExceptionMapper, then copies its message and errorCode into a
    // CandidateMessage.
    return this.toCandidateException(context).toMessage()
}

/**
 * A flat colour replaces any shaped background drawable. Clickable is set, but isEnabled is left
 * unchanged.
 */
fun setBackgroundAndTextColor(button: AppCompatButton, @ColorRes colorRes: Int) {
    button.setBackgroundColor(button.resources.getColor(colorRes))
    button.setTextColor(button.resources.getColor(CandidateUtilsR.color.colorWhite))
    button.isClickable = true
}

/**
 * Restores the rounded primary drawable and white text.
 */
fun setEnabledBackground(button: AppCompatButton) {
    button.setBackgroundDrawable(button.resources.getDrawable(CandidateUtilsR.drawable.bg_primary_button_round_shape))
    button.setTextColor(button.resources.getColor(CandidateUtilsR.color.colorWhite))
    button.isClickable = true
}

/**
 * Greys the button with a flat colour and blocks clicks; isEnabled is left unchanged.
 */
fun styleDisabledButton(button: AppCompatButton) {
    val greyColor = button.resources.getColor(CandidateUtilsR.color.colorLightGrey50)
    val disabledTextColor = button.resources.getColor(CandidateUtilsR.color.colorDarkGray)

    button.setBackgroundColor(greyColor)
    button.setTextColor(disabledTextColor)
    button.isClickable = false
}

/**
 * Uses the rounded disabled drawable instead of a flat colour, with the same dark-grey text as
 * styleDisabledButton.
 */
fun setDisabledBackground(button: AppCompatButton) {
    button.setBackgroundDrawable(button.resources.getDrawable(CandidateUtilsR.drawable.bg_disabled_button_round_shape))
    val disabledTextColor = button.resources.getColor(CandidateUtilsR.color.colorDarkGray)
    button.setTextColor(disabledTextColor)
    button.isClickable = false
}

fun Throwable.toDefaultException(code: Int = -1): DefaultException {
    // Exception(cause) takes cause.toString() as its message. Example: IOException("boom") gives
    // "java.io.IOException: boom".
    val exception = Exception(this)
    return DefaultException(exception.localizedMessage ?: "", exception, code)
}

/**
 * The receiver becomes the code; the message is empty and the wrapped Exception is fresh.
 */
fun Int.toDefaultException(): DefaultException {
    return DefaultException("", Exception(), this)
}

fun Throwable.toCandidateException(context: Context): CandidateSeltevexException {
    return CandidateExceptionMapper.fromThrowable(this, context)
}

fun CandidateSeltevexException.toMessage(): CandidateMessage {
    // errorCode goes into the CandidateMessage's second field, which getString treats as
    // messageResId.
    return CandidateMessage(this.localizedMessage, this.errorCode)
}

fun Exception.toMessage(): CandidateMessage {
    // The -1 id makes getString return this text, or "" when there was no message.
    return CandidateMessage(this.localizedMessage ?: "", -1)
}

/**
 * The receiver becomes messageResId, so getString resolves it as a string resource and ignores the
 * text.
 */
fun Int.toMessage(message: String? = null): CandidateMessage {
    return CandidateMessage(message, this)
}

/**
 * The default -1 id makes getString return the receiver, or "" when it is null.
 */
fun String?.toMessage(messageResId: Int = -1): CandidateMessage {
    return CandidateMessage(this, messageResId)
}

/**
 * Proview counterpart of Int.toMessage: the receiver is the resource id.
 */
fun Int.toProviewMessage(message: String? = null): Message {
    return Message(message, this)
}

/**
 * Proview counterpart of String?.toMessage.
 */
fun String?.toProviewMessage(messageResId: Int = -1): Message {
    return Message(this, messageResId)
}

fun NetworkError.toMessage(): CandidateMessage {
    // Priority order: a non -1 errorCode, then the original exception's message, then the
    // wrapper's message, then NetworkError.message. The errorCode is passed as a messageResId, so
    // it is later resolved as a string resource.
    return if (this.exception.errorCode != -1) {
        this.exception.errorCode.toMessage()
    } else if (this.exception.originalException.localizedMessage.isNotNullOrEmpty()) {
        this.exception.originalException.toMessage()
    } else {
        if (this.exception.localizedMessage.isNotNullOrEmpty()) {
            this.exception.toMessage()
        } else {
            this.message.toMessage()
        }
    }
}

fun Fragment.toast(message: CandidateMessage?) {
    try {
        var messageString: String? = null
        if(message != null) {
            // getString never returns null, so a null message is the only case that skips the
            // toast.
            messageString = message.getString(this.requireContext())
        }

        if (messageString != null) {
            Toast.makeText(requireContext(), messageString, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * Builds a React Native map that always has "message" and has "key" only when one is given.
 */
fun errorMap(key: String? = null, message: String): WritableMap {
    val errorMap = Arguments.createMap()
    errorMap.putString("message", message)
    if(key != null) errorMap.putString("key", key)
    return errorMap;
}

fun databaseErrorMap(key: String): WritableMap {
    return errorMap(key, "Database Error")
}

fun invalidKeyMap(key: String): WritableMap {
    return errorMap(key, "Invalid key")
}

fun invalidValueMap(key: String): WritableMap {
    return errorMap(key, "Invalid Value")
}

private const val TAG = "ProviewSDK"

/**
 * The receiver is unused, so any object can log. Every call is tagged "ProviewSDK" whatever its
 * caller.
 */
fun Any.clientLogI(message: String) {
    Timber.tag(TAG).i(message)
}

fun Any.clientLogE(message: String) {
    Timber.tag(TAG).e(message)
}

fun Fragment.getString(message: CandidateMessage): String {
    // A messageResId of -1 means use the text, with null becoming "". Any other value is looked up
    // as a string resource, and the lookup throws for an unknown id.
    return if (message.messageResId != -1) {
        requireContext().getString(message.messageResId)
    } else {
        message.message ?: ""
    }
}

/**
 * Example: CandidateMessage(null, -1) gives "", and CandidateMessage("x", -1) gives "x".
 */
fun CandidateMessage.getString(context: Context): String {
    return if (this.messageResId != -1) {
        context.getString(this.messageResId)
    } else {
        this.message ?: ""
    }
}

fun Message.getString(context: Context): String {
    return if (this.messageResId != -1) {
        context.getString(this.messageResId)
    } else {
        this.message ?: ""
    }
}

fun String.toTranslatedErrorMessage(context: Context): String {
    // Trimming and lowercasing with a fixed English locale makes the match ignore case and
    // surrounding spaces regardless of device locale. Example: "  invalid code " maps to
    // se_invalid_code.
    val lowercaseErrorMessage = this.trim().lowercase(Locale.ENGLISH)

    return when (lowercaseErrorMessage) {
        "Invalid Code".lowercase(Locale.ENGLISH) -> context.getString(CandidateR.string.se_invalid_code)
        "This assessment is not supported on mobile".lowercase(Locale.ENGLISH) -> context.getString(CandidateR.string.se_assessment_not_supported_on_mobile)
        "Candidate not found".lowercase(Locale.ENGLISH) -> context.getString(CandidateR.string.se_candidate_not_found)
        "This assessment is already completed".lowercase(Locale.ENGLISH) -> context.getString(CandidateR.string.se_assessment_completed)
        "Invitation Not Found".lowercase(Locale.ENGLISH) -> context.getString(CandidateR.string.se_invitation_not_found)

        else -> this
    }
}

/**
 * Broadcasts the code, and the message only when non-null, then finishes the host activity. With
 * no activity, both steps are skipped.
 */
fun Fragment.preFlightFireCallbackAndReturn(
    code: Int,
    category: Bundle? = null,
    candidateMessage: String? = null
) {
    val intent = Intent()
    intent.putExtra("preflight_key_code", code)
    if(candidateMessage != null) {
        intent.putExtra("preflight_key_message", candidateMessage)
    }
    intent.action = "com.seltevex.sdk.proview-sdk"
    // Includes receivers in apps that are in the stopped state, which implicit broadcasts
    // otherwise skip.
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    this.activity?.sendBroadcast(intent)
    // Finishing comes after sending, so the broadcast leaves before the screen closes.
    this.activity?.finish()
}

/**
 * Activity counterpart: the same action, extras and flag, sent and finished on the receiver
 * itself.
 */
fun AppCompatActivity.preFlightFireCallbackAndReturn(
    code: Int,
    category: Bundle? = null,
    candidateMessage: String? = null
) {
    val intent = Intent()
    intent.putExtra("preflight_key_code", code)
    if(candidateMessage != null) {
        intent.putExtra("preflight_key_message", candidateMessage)
    }
    intent.action = "com.seltevex.sdk.proview-sdk"
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    this.sendBroadcast(intent)
    this.finish()
}

/**
 * Same broadcast flow as the preflight helpers but with the hw_check extra keys, so listeners on
 * the shared action tell the two results apart by key.
 */
fun AppCompatActivity.hwCheckFireCallbackAndReturn(
    code: Int,
    category: Bundle? = null,
    candidateMessage: String? = null
) {
    val intent = Intent()
    intent.putExtra("hw_check_key_code", code)
    if(candidateMessage != null) {
        intent.putExtra("hw_check_key_message", candidateMessage)
    }
    intent.action = "com.seltevex.sdk.proview-sdk"
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    this.sendBroadcast(intent)
    this.finish()
}

fun Fragment.hwCheckFireCallbackAndReturn(
    code: Int,
    category: Bundle? = null,
    candidateMessage: String? = null
) {
    val intent = Intent()
    intent.putExtra("hw_check_key_code", code)
    if(candidateMessage != null) {
        intent.putExtra("hw_check_key_message", candidateMessage)
    }
    intent.action = "com.seltevex.sdk.proview-sdk"
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    this.activity?.sendBroadcast(intent)
    this.activity?.finish()
}

fun File.getFileExtension(): String {
    val chars = name.toCharArray()
    // Scans from the end down to index 1 and takes the text after the last dot. A dot at index 0
    // is skipped. Examples: "a.tar.gz" gives "gz", ".gitignore" gives "", and "name." gives "".
    for (i in chars.size - 1 downTo 1) {
        if (chars[i] == '.') {
            return name.substring(i + 1, name.length)
        }
    }
    return ""
}

// Builds a "data:<mediaType>/<extension>;base64,..." URI from the file contents
fun File.toDataUri(mediaType: String): String {
    // Example: mediaType "image" on "x.png" gives "data:image/png;base64,...". The whole file is
    // read into memory, and NO_WRAP keeps the Base64 on one line.
    val builder = StringBuilder("data:$mediaType/${getFileExtension()};base64,")
    return builder.append(Base64.encodeToString(readBytes(), Base64.NO_WRAP)).toString()
}

fun File.deleteIfExists() {
    // The result of delete is ignored, so a failed delete goes unreported.
    if (exists()) {
        delete()
    }
}

fun JSONArray.toStringList(): List<String> {
    // Keeps array order; each element is read with JSONArray.getString.
    val strings = Array(length()) { getString(it) }
    return strings.toMutableList()
}

const val PERM_RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO

/**
 * True when the permission is granted; otherwise asks the user for it and returns false.
 */
fun checkPermission(permission: String, activity: Activity): Boolean {
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
        return true
    }
    // The user's answer arrives later in the activity's onRequestPermissionsResult with request
    // code 702, so callers must act on that callback after this returns false.
    androidx.core.app.ActivityCompat.requestPermissions(activity, arrayOf(permission), 702)
    return false
}

fun showFragment(fragment: Fragment) {
    // Only changes the root view's visibility, and does nothing if the view is null. No fragment
    // transaction runs.
    fragment.view?.visibility = View.VISIBLE
}
