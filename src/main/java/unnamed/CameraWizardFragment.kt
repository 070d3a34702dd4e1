/*
 * Runs a camera2 video-recording screen: it shows a live preview on a texture view, records video
 * and microphone audio with a MediaRecorder into an MP4 file, and reports events to a host that
 * implements CameraActions. onResume starts a background thread and opens the camera, either at
 * once or once the surface listener sees the texture. When the device opens, cameraStateCallback
 * starts a preview-only session. startRecording builds a second session that feeds both the
 * preview and the recorder, and RecordingSessionCallback starts the recorder on the UI thread.
 * stopRecordingVideo ends the recording and returns the file path. Shared flags (isRecording,
 * isRecordingStarted, isRequestingCamera, isRequestingSurface, shouldRetryRecording) decide how
 * retryStartRecording recovers from a failure, and a one-permit semaphore keeps opening and
 * onPause's teardown from overlapping.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.seltevex.android.lib.media.CameraActions
import com.seltevex.android.lib.media.widget.AutoFitTextureView
import com.seltevex.android.lib.media.widget.SoundMeter
import com.seltevex.android.sdk.proview.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.max
import timber.log.Timber

/**
 * [Fragment] implementation for using the device camera through the camera2 API.
 */
class CameraWizardFragment : Fragment(), View.OnClickListener {

    /**
     * Camera facing to open.
     */
    enum class Camera {

        FRONT,

        REAR
    }

    companion object {
        /**
         * Argument keys. newInstance writes each one, and onViewCreated reads it back from the
         * same Bundle.
         */
        private const val ARG_PARAM_ENABLE_FACE_DETECTION = "activateFaceDetection"
        private const val ARG_PARAM_ENABLE_VIDEO_BLINK = "activateRecordingBlinkIcon"
        private const val ARG_PARAM_ENABLE_AUDIO_LEVEL = "activateAudioBar"
        private const val ARG_PARAM_CONFIGURATION = "configuration"
        private const val ARG_PARAM_CAMERA_TYPE = "cameraType"
        private const val ARG_PARAM_CAMERA_MAX_RECORDING_DURATION_MS = "max_duration_in_ms"

        /**
         * Output degrees used in the two rotation tables below.
         */
        private const val ORIENTATION_0 = 0
        private const val ORIENTATION_180 = 180

        /**
         * @param activateRecordingBlinkIcon telling whether to display the blinking recording icon.
         * @param configuration              camera wizard configuration.
         * @param maxDurationMs              max recording duration in milliseconds.
         * @param camera                     camera facing to open.
         */
        fun newInstance(
                activateFaceDetection: Boolean = false,
                activateRecordingBlinkIcon: Boolean = false,
                activateAudioBar: Boolean = false,
                configuration: CameraWizardConfig,
                maxDurationMs: Long? = 30000,
                camera: Camera = Camera.FRONT
        ): CameraWizardFragment {
            // The face, blink and audio flags plus the configuration and the facing always go in;
            // the duration is optional.
            val bundle = Bundle()
            bundle.putBoolean(ARG_PARAM_ENABLE_FACE_DETECTION, activateFaceDetection)
            bundle.putBoolean(ARG_PARAM_ENABLE_VIDEO_BLINK, activateRecordingBlinkIcon)
            bundle.putBoolean(ARG_PARAM_ENABLE_AUDIO_LEVEL, activateAudioBar)
            bundle.putSerializable(ARG_PARAM_CONFIGURATION, configuration)
            bundle.putSerializable(ARG_PARAM_CAMERA_TYPE, camera)
            // With a null duration the key is left out, so onViewCreated's getLong reads 0 and
            // setMaxDuration(0) puts no limit on the recording.
            if (maxDurationMs != null) {
                bundle.putLong(ARG_PARAM_CAMERA_MAX_RECORDING_DURATION_MS, maxDurationMs)
            }
            val fragment = CameraWizardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Prefix for the saved-path debug log in stopRecordingVideo.
     */
    private val TAG = "CameraWizardFragment"

    /**
     * Host callbacks, picked in onAttach; every call goes through ?. so events are dropped while
     * this is null. JvmField exposes it as a plain field to Java callers.
     */
    @JvmField
    var cameraActions: CameraActions? = null

    /**
     * Set when a recording was asked for but the camera or texture was not ready, or a start
     * failed and the camera is being reopened; onOpened checks it and starts the session, and
     * StartRecordingRunnable clears it once the recorder runs.
     */
    private var shouldRetryRecording = false

    /**
     * Camera wizard configuration.
     */
    var configuration: CameraWizardConfig = CameraWizardConfig.DEFAULT

    /**
     * [CompositeDisposable] for holding reference to Disposables and clearing them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written on the camera background thread by captureCallback and read on the main thread by
     * the one-second face-count subscription.
     */
    private var faceCount: Int = 0


    private var orientationHint = 0

    private var rotationCache = 0

    private var displayRotation = 0

    /**
     * Its isRunning, isPaused and enabled flags gate the face-count report set up in
     * onViewCreated.
     */
    @JvmField
    val faceDetectionState = FaceDetectionState()

    /**
     * Chosen by setUpMediaRecorder only when null or empty, and nulled after each stop, so every
     * recording gets a new timestamped file.
     */
    private var outputFilePath: String? = null
    private var mediaRecorder: MediaRecorder? = null

    /**
     * True while waiting for the texture listener, and from openCamera until a device callback or
     * a caught failure; retryStartRecording checks both so it does not start a second open while
     * one is pending.
     */
    private var isRequestingSurface = false
    private var isRequestingCamera = false
    /**
     * Surface over the texture for the preview-only session; the recording session wraps the
     * texture in its own local Surface.
     */
    private var previewSurface: Surface? = null

    /**
     * Set only in onOpened and cleared on disconnect, error or pause; a null value is how the code
     * tells that the camera is not ready.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Either the preview session or the recording session, whichever was configured last;
     * closePreviewSession nulls it.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * Both sizes are set in openCamera before its configureTransform call; previewSize is later
     * used for the texture buffer size.
     */
    private lateinit var previewSize: Size
    private lateinit var videoSize: Size
    /**
     * isRecording is raised at the start of startRecordingSession so a second startRecording is
     * refused; isRecordingStarted is raised only after mediaRecorder.start succeeds.
     * stopRecordingVideo acts only when both are true.
     */
    private var isRecording = false
    private var isRecordingStarted = false
    /**
     * Capture-session callbacks and repeating requests run on this thread's handler; onClosed
     * quits and joins it.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * One permit. openCamera holds it until a device callback, and onPause holds it for the whole
     * teardown.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Replaced by a preview builder or a record builder; updatePreview always repeats whichever
     * one is current.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * Degrees from SENSOR_ORIENTATION; setUpMediaRecorder changes the recorder hint only for 90
     * and 270.
     */
    private var sensorOrientation = 0
    private var imageReader: ImageReader? = null
    private var faceDetectionEnabled = false
    /**
     * String id, replaced in openCamera with the id of the chosen lens; chooseFpsRange and
     * updateFaceDetectMode query this id.
     */
    private var cameraId = "1"
    /**
     * Replaced from the arguments in onViewCreated and read by findCameraId.
     */
    private var cameraType = Camera.FRONT

    /**
     * Matched against sensorOrientation in setUpMediaRecorder.
     */
    private val ORIENTATION_90 = 90
    private val ORIENTATION_270 = 270

    /**
     * Map a display rotation constant to a recorder orientation hint: ORIENTATIONS for a sensor
     * mounted at 90 degrees, INVERSE_ORIENTATIONS for one at 270.
     */
    private val ORIENTATIONS = SparseIntArray()
    private val INVERSE_ORIENTATIONS = SparseIntArray()

    /**
     * Each value is (90 minus the display degrees) mod 360: ROTATION_0 gives 90, ROTATION_90 gives
     * 0, ROTATION_180 gives -90, that is 270, and ROTATION_270 gives 180.
     */
    init {
        ORIENTATIONS.append(Surface.ROTATION_0, ORIENTATION_90)
        ORIENTATIONS.append(Surface.ROTATION_90, ORIENTATION_0)
        ORIENTATIONS.append(Surface.ROTATION_180, ORIENTATION_270)
        ORIENTATIONS.append(Surface.ROTATION_270, ORIENTATION_180)
    }

    /**
     * Each value is 270 minus the display degrees: ROTATION_0 gives 270, ROTATION_90 gives 180,
     * ROTATION_180 gives 90 and ROTATION_270 gives 0.
     */
    init {
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, ORIENTATION_270)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, ORIENTATION_180)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, ORIENTATION_90)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, ORIENTATION_0)
    }

    /**
     * Set only when the parent fragment implements SoundAmplitudeListener; AmplitudeProvider
     * passes it each raw amplitude it reads.
     */
    private var audioLevelListener: SoundAmplitudeListener? = null
    /**
     * Default limit, overwritten in onViewCreated from the arguments; setUpMediaRecorder passes it
     * to setMaxDuration.
     */
    private var maxDurationMs = 30000L
    /**
     * Bound in onViewCreated; any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundMeter: SoundMeter
    private lateinit var textureView: AutoFitTextureView
    private fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only runs once the device is open. It puts the face-detect mode and automatic control mode
     * on the current builder and makes it the session's repeating request, with results going to
     * captureCallback on the background handler. Both the preview and the recording session call
     * it from onConfigured. A failure clears isRecording, so startRecording will accept a new
     * attempt.
     */
    private fun updatePreview() {
        cameraDevice?.let {
            try {
                updateFaceDetectMode()
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_AUTO
                )
                // A new repeating request replaces any earlier one on this session.
                captureSession?.setRepeatingRequest(
                        previewRequestBuilder.build(),
                        captureCallback,
                        backgroundHandler
                )
            } catch (e: CameraAccessException) {
                isRecording = false
                Timber.e(e.toString())
            } catch (e: IllegalStateException) {
                isRecording = false
                Timber.e(e.toString())
            }

        }
    }

    /**
     * Returns the smallest-area size that has exactly the target aspect ratio and is at least
     * width by height. Example: aspect 640x480 and a 1000x700 view; 1280x960 and 1024x768 both
     * pass (960 = 1280*480/640 and 768 = 1024*480/640, both large enough), and 1024x768 wins by
     * area.
     */
    private fun chooseOptimalSize(
            choices: Array<Size>, width: Int, height: Int, aspectRatio: Size
    ): Size {

        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = ArrayList<Size>()
        for (option in choices) {
            // Integer math, so a size passes only when its height equals width*h/w after
            // truncation.
            if (option.height == option.width * h / w &&
                    option.width >= width && option.height >= height
            ) {
                bigEnough.add(option)
            }
        }

        // When nothing qualifies, the first size the map listed is used as it stands.
        if (bigEnough.size > 0) {
            return Collections.min(bigEnough, CompareSizesByArea())
        } else {
            return choices[0]
        }
    }

    /**
     * @param choices Array of sizes.
     * @return size.
     */
    private fun chooseVideoSize(choices: Array<Size>): Size {
        // Returns the first 4:3 size no wider than 1080. Example: 1440x1080 fails on width, and
        // 960x720 passes because 720*4/3 = 960. With no match it falls back to the last listed
        // size.
        for (size in choices) {
            if (size.width == size.height * 4 / 3 && size.width <= 1080) {
                return size
            }
        }
        return choices[choices.size - 1]
    }

    /**
     * closePreviewSession.
     */
    private fun closePreviewSession() {
        // Stopping and aborting sit in their own try so close still runs when they throw; finally
        // nulls the field, so a second call does nothing. stopRecordingVideo also uses this to end
        // the recording session.
        try {
            try {
                captureSession?.stopRepeating()
                captureSession?.abortCaptures()
            } catch (e: Exception) {
                Timber.e(e)
            }

            captureSession?.close()
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            captureSession = null
        }
    }

    /**
     * Configures the necessary [Matrix] transformation to `texture_view`.
     * This method should be called after the camera preview size is determined in
     * openCamera and also the size of `texture_view` is fixed.
     *
     * @param viewWidth  The width of `texture_view`
     * @param viewHeight The height of `texture_view`
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // The buffer rect swaps previewSize's width and height to match the view's orientation.
        // ROTATION_0 leaves the matrix as identity. At 90 or 270 the view is mapped onto the
        // centred buffer, scaled to fill, and turned by 90*(rotation-2), which is -90 for
        // ROTATION_90 and 90 for ROTATION_270.
        val activity = activity ?: return
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()

        val viewRect = RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0F, 0F, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        when (rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
                // Example: a 1920x1080 view with a 1280x720 preview gives max(1080/720, 1920/1280)
                // = max(1.5, 1.5) = 1.5.
                val scale =
                        max(viewHeight / previewSize.height.toFloat(), viewWidth / previewSize.width.toFloat())
                with(matrix) {
                    postScale(scale, scale, centerX, centerY)
                    postRotate(90 * (rotation - 2).toFloat(), centerX, centerY)
                }
            }
            // Upside down the buffer keeps the view's orientation, so it is only turned.
            Surface.ROTATION_180 -> matrix.postRotate(180f, centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Walks the ids in the order the manager lists them and returns the first whose LENS_FACING
     * matches cameraType, parsed to Int. It returns NO_CAMERA when no lens matches or the query
     * throws CameraAccessException.
     */
    private fun findCameraId(context: Context?): Int {
        val manager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                when (cameraType) {
                    Camera.FRONT -> {
                        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                            return cameraId.toInt()
                        }
                    }
                    Camera.REAR -> {
                        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                            return cameraId.toInt()
                        }
                    }
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

        return NO_CAMERA
    }

    /**
     * Marker for no match; the property is set when the fragment is built, before any method can
     * read it.
     */
    private val NO_CAMERA = -1
    /**
     * Among the target ranges with an upper bound of at least 10 it keeps the one with the lowest
     * upper bound; ties keep the first. Example: [15,15], [7,30], [30,30] and [10,10] give
     * [10,10]. With no candidate it takes the first listed range, and it returns null on
     * CameraAccessException. The result becomes CONTROL_AE_TARGET_FPS_RANGE for recording.
     */
    private fun chooseFpsRange(): Range<Int>? {
        val context = context
        val manager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val characteristics = manager.getCameraCharacteristics(cameraId)
            val ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
            val available = ranges!!
            var range: Range<Int>? = null
            for (r in available) {
                if (r.upper >= 10) {
                    if (range == null || r.upper < range.upper) {
                        range = r
                    }
                }
            }
            return range ?: available[0]
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * @param shouldRetry boolean check to see if retry is needed.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int, shouldRetry: Boolean) {
        // Raised before anything else so retryStartRecording sees an open in progress.
        isRequestingCamera = true
        Timber.i("isRequestingCamera $isRequestingCamera")
        val activity = activity
        if (null == activity || activity.isFinishing) {
            return
        }
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var locked = false

        try {
            // The permit taken here is given back by cameraStateCallback in onOpened,
            // onDisconnected or onError, so onPause blocks until a pending open settles; an open
            // that fails before it reaches the camera gives it back in the catch blocks.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            locked = true
            // Falls back to the first listed camera when no lens has the wanted facing.
            cameraId = if (findCameraId(activity.applicationContext) == NO_CAMERA) {
                manager.cameraIdList[0].toString()
            } else {
                findCameraId(activity.applicationContext).toString()
            }

            val characteristics = manager.getCameraCharacteristics(cameraId)

            // The stream map supplies both the recorder sizes and the texture sizes.
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: throw RuntimeException("Cannot get available preview/video sizes")

            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)?.let {
                sensorOrientation = it
            }
            // The video size is chosen first because the preview size must share its aspect ratio.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            previewSize = chooseOptimalSize(
                    map.getOutputSizes(SurfaceTexture::class.java),
                    width, height, videoSize
            )

            with(textureView) {
                // Width and height are passed swapped, matching the swapped buffer rect in
                // configureTransform.
                setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            // With a null handler, the device callbacks run on the looper of the thread that
            // called this.
            manager.openCamera(cameraId, cameraStateCallback, null)
        } catch (e: CameraAccessException) {
            // Gives the permit back only when it was taken, since no device callback will follow.
            if (locked) cameraOpenCloseLock.release()
            isRequestingCamera = false
            Timber.i("isRequestingCamera $isRequestingCamera")
            Timber.e(e)
            // Turns the failure reason into a message for the host.
            cameraActions?.onCameraError(
                    when (e.reason) {
                        CameraAccessException.CAMERA_DISABLED -> "Camera is disabled, please make sure you have allowed desired permissions."
                        CameraAccessException.CAMERA_DISCONNECTED -> "Camera is not connected, please make sure you have allowed desired permissions."
                        CameraAccessException.CAMERA_ERROR -> "Camera is not accessible, please try again."
                        CameraAccessException.CAMERA_IN_USE -> {
                            // From API level M a camera in use gets its own message; below that it
                            // gets the generic one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                "Camera is being used by another application. Please close the application and try again."
                            } else {
                                "Device camera has encountered an unknown error, please try again."
                            }
                        }
                        else -> "Device camera has encountered an unknown error, please try again."
                    }
            )
            // Retries only when a recording was pending. Reaching here with shouldRetry true sends
            // retryStartRecording to its reporting branch, so a second failure reports "Camera not
            // found." instead of reopening again.
            if (shouldRetryRecording)
                retryStartRecording(shouldRetry, true)
        } catch (e: Exception) {
            if (locked) cameraOpenCloseLock.release()
            isRequestingCamera = false
            Timber.e(e)
            cameraActions?.onCameraError("Cannot access the camera.")
            if (shouldRetryRecording)
                retryStartRecording(shouldRetry, true)
        }

    }

    private fun startBackgroundAndOpen(shouldRetry: Boolean) {
        // A new thread is started on every call, in place of the previous one; the device's
        // onClosed quits and joins it.
        backgroundThread?.quitSafely()
        val cameraThread = HandlerThread("CameraBackground")
        cameraThread.start()
        backgroundThread = cameraThread
        backgroundHandler = Handler(cameraThread.looper)
        // With the texture ready the camera opens at once at the view's size; otherwise the
        // listener opens it later with shouldRetry false.
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height, shouldRetry)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
            isRequestingSurface = true
            Timber.i("isRequestingSurface $isRequestingSurface")
        }
    }

    /**
     * Decides what follows a failed or premature recording start. On a first attempt (shouldRetry
     * false) with no open pending, a missing device, an unavailable texture or a camera-access
     * failure sets shouldRetryRecording and reopens the camera, and onOpened then starts the
     * recording. Any other first-attempt failure starts the session again directly with
     * shouldRetry true. On a second attempt it reports instead: a recording error if a device
     * exists and the failure was not access-related, otherwise a camera error. So each request is
     * retried at most once.
     */
    private fun retryStartRecording(shouldRetry: Boolean, cameraAccessFailure: Boolean) {

        Timber.i("retried $shouldRetry")
        Timber.i("cameraDevice == null ${cameraDevice == null}")
        Timber.i("!textureView.isAvailable ${textureView.isAvailable}")
        Timber.i("isRequestingSurface $isRequestingSurface")
        Timber.i("isRequestingCamera $isRequestingCamera")

        if (!shouldRetry && (cameraDevice == null || !textureView.isAvailable) && !isRequestingSurface && !isRequestingCamera) {
            Timber.i("retryStartRecordingVideo condition true")
            shouldRetryRecording = true
            startBackgroundAndOpen(true)
        } else if (!shouldRetry && cameraAccessFailure && !isRequestingCamera && !isRequestingSurface) {
            Timber.i("cameraAccessFailure $cameraAccessFailure")
            shouldRetryRecording = true
            startBackgroundAndOpen(true)
        } else if (!shouldRetry) {
            Timber.i("retryStartRecordingVideo condition false")
            startRecordingSession(true)
        } else {
            if (cameraDevice != null && !cameraAccessFailure) {
                cameraActions?.onRecordingError("An error occurred while recording.")
            } else {
                cameraActions?.onCameraError("Camera not found.")
            }
        }
    }

    /**
     * updateFaceDetectMode.
     */
    private fun updateFaceDetectMode() {
        // Once the fragment is detached there is no context, and the mode stays as it is.
        val manager = context?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return
        // Sets FULL when that is the highest mode the camera advertises, and SIMPLE when the
        // highest is OFF or SIMPLE. SIMPLE is also used when the list is missing or empty and when
        // the lookup throws.
        try {
            val characteristics = manager.getCameraCharacteristics(cameraId)

            val faceDetectModes =
                    characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)

            if (faceDetectModes == null || faceDetectModes.isEmpty()) {
                previewRequestBuilder.set(
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE
                )
                return
            }
            val maxDetectMode = faceDetectModes.maxOrNull()
            if (maxDetectMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL) {
                previewRequestBuilder.set(
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                )
            } else if (maxDetectMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF || maxDetectMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE) {
                previewRequestBuilder.set(
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE
                )
            }
        } catch (e: Exception) {
            previewRequestBuilder.set(
                    CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                    CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE
            )
        }

    }

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a
     * [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        // Reached when startBackgroundAndOpen found no texture; opens the camera at the new
        // surface's size.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            isRequestingSurface = false
            Timber.i("isRequestingSurface $isRequestingSurface")
            openCamera(width, height, false)
        }

        // A size change only recomputes the transform and does not reopen the camera.
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            isRequestingSurface = false
            Timber.i("isRequestingSurface $isRequestingSurface")
            configureTransform(width, height)
        }

        // Called for every new frame, so the flag is cleared whenever the texture is drawing.
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            isRequestingSurface = false
        }

        // Returning true lets the TextureView release its SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            return true
        }
    }

    /**
     * Builds a preview-only session with one output; it needs an open device and an available
     * texture. The previous session is closed first, the builder is replaced with a preview
     * template, and onConfigured stores the session and starts the repeating request through
     * updatePreview. Session callbacks run on the background handler.
     */
    private fun createCameraPreviewSession() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            closePreviewSession()
            val texture = textureView.surfaceTexture
            // Sets the buffer to the chosen preview size so the camera output matches the
            // transform computed for it.
            texture.setDefaultBufferSize(previewSize.width, previewSize.height)

            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
            )
            previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface!!)

            // Here, we create a CameraCaptureSession for live preview.

            cameraDevice?.createCaptureSession(
                    listOf(previewSurface!!),
                    object : CameraCaptureSession.StateCallback() {

                        override fun onConfigured(session: CameraCaptureSession) {
                            captureSession = session
                            updatePreview()
                        }

                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            Timber.e("CameraCaptureSession.StateCallback#onConfigureFailed")
                            if (null != activity) {
                                showToast("Failed startPreview")
                            }
                        }
                    },
                    backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Timber.e(e)
        }

    }

    /**
     * set up media recorder.
     */
    @Throws(IOException::class)
    private fun setUpMediaRecorder() {
        // Releases any earlier recorder before making a new one. A new file is named from the
        // current time in milliseconds with an .mp4 suffix, in the app's external files directory,
        // or as a bare name when that directory is null.
        val activity = activity ?: return
        mediaRecorder?.release()
        mediaRecorder = null

        mediaRecorder = MediaRecorder()

        if (outputFilePath.isNullOrEmpty()) {
            val fileName = "${System.currentTimeMillis()}.mp4"
            outputFilePath = activity.getExternalFilesDir(null)?.let { it.absolutePath + "/" + fileName } ?: fileName
        }


        val rotation = activity.windowManager.defaultDisplay.rotation
        // When the proview_tablet_landscape resource is true no hint is set. Otherwise the sensor
        // angle picks the table; for example, a 90 sensor at ROTATION_0 gets hint 90 and a 270
        // sensor gets 270. Other sensor angles get no hint.
        if (!resources.getBoolean(R.bool.proview_tablet_landscape)) {
            when (sensorOrientation) {
                ORIENTATION_90 -> mediaRecorder?.setOrientationHint(ORIENTATIONS.get(rotation))
                ORIENTATION_270 -> mediaRecorder?.setOrientationHint(INVERSE_ORIENTATIONS.get(rotation))
            }
        }

        // The order follows MediaRecorder's states: sources before the output format, the format
        // before the file, encoders and video settings, and prepare last. The output is 320x240 at
        // 20 fps and 400 kbps H.264, with stereo AAC audio at 44.1 kHz and 96 kbps.
        with(mediaRecorder ?: return) {
            setAudioEncodingBitRate(96000)
            setAudioSamplingRate(44100)
            setAudioChannels(2)
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(outputFilePath)
            setVideoEncodingBitRate(400000)
            setVideoSize(320, 240)
            setVideoFrameRate(20)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setMaxDuration(maxDurationMs.toInt())
            // Preparing with a surface video source makes the recorder's input surface, which
            // startRecordingSession reads next.
            prepare()
        }
    }

    /**
     * Runs on the background thread. It updates faceCount from both partial and complete results,
     * but only when face detection is enabled and the configuration is FACE_DETECTION_VISION or
     * DEFAULT.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {

        private fun processFaceResult(result: CaptureResult) {
            try {
                if (!faceDetectionEnabled)
                    return

                if (configuration == CameraWizardConfig.FACE_DETECTION_VISION || configuration == CameraWizardConfig.DEFAULT) {
                    val faceDetectMode = result.get(CaptureResult.STATISTICS_FACE_DETECT_MODE)
                    val faces = result.get(CaptureResult.STATISTICS_FACES)

                    // A result without the faces or the mode key leaves the previous count in
                    // place.
                    if (faces != null && faceDetectMode != null) {
                        faceCount = if (faces.isNotEmpty()) faces.size else 0
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        override fun onCaptureProgressed(
                session: CameraCaptureSession,
                request: CaptureRequest,
                partialResult: CaptureResult
        ) {
            processFaceResult(partialResult)
        }

        override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
        ) {
            processFaceResult(result)
        }
    }

    /**
     * Compares two `Size`s based on their areas.
     */
    internal class CompareSizesByArea : Comparator<Size> {

        // We cast here to ensure the multiplications won't overflow
        override fun compare(lhs: Size, rhs: Size) =
                java.lang.Long.signum(
                        lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height
                )

    }

    /**
     * [CameraDevice.StateCallback] is called when [CameraDevice] changes its status.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {

        // Gives back the open permit, stores the device, starts the preview and reapplies the
        // transform. A pending recording then starts with shouldRetry false.
        override fun onOpened(camera: CameraDevice) {
            isRequestingCamera = false
            Timber.i("isRequestingCamera $isRequestingCamera")
            cameraOpenCloseLock.release()
            cameraDevice = camera
            createCameraPreviewSession()
            configureTransform(textureView.width, textureView.height)
            if (shouldRetryRecording) {
                startRecordingSession(false)
            }
        }

        // Device close, from onPause or a callback, ends here: the background thread is quit and
        // joined so queued callbacks finish before the references are dropped.
        override fun onClosed(camera: CameraDevice) {
            super.onClosed(camera)
            backgroundThread?.quitSafely()
            try {
                backgroundThread?.join()
                backgroundThread = null
                backgroundHandler = null
            } catch (e: InterruptedException) {
                Timber.e(e)
            }
        }

        // Releases the permit while an open still holds it; the device is closed and dropped.
        override fun onDisconnected(camera: CameraDevice) {
            if (isRequestingCamera) cameraOpenCloseLock.release()
            isRequestingCamera = false
            Timber.i("isRequestingCamera $isRequestingCamera")
            camera.close()
            cameraDevice = null
        }

        // Like onDisconnected, but also tells the host the camera closed unexpectedly.
        override fun onError(camera: CameraDevice, error: Int) {
            if (isRequestingCamera) cameraOpenCloseLock.release()
            isRequestingCamera = false
            Timber.i("isRequestingCamera $isRequestingCamera")
            camera.close()
            cameraDevice = null
            cameraActions?.onCameraError("Camera unexpectedly closed.")
        }

    }
    /**
     * Session callback for recording; it carries shouldRetry so any failure after configuration
     * goes through retryStartRecording with the same attempt number.
     */
    inner class RecordingSessionCallback(private val shouldRetry: Boolean) :
            CameraCaptureSession.StateCallback() {

        /**
         * A failed configuration clears isRecording and reports the error without a retry.
         */
        override fun onConfigureFailed(session: CameraCaptureSession) {
            isRecording = false
            cameraActions?.onRecordingError("Failed to start recording.")
        }

        /**
         * The session is stored and starts repeating the record request before the recorder
         * starts, so frames reach the recorder surface. The start is posted to the UI thread.
         */
        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            try {
                captureSession = cameraCaptureSession
                updatePreview()
                activity?.runOnUiThread(StartRecordingRunnable())
            } catch (e: Exception) {
                isRecording = false
                isRecordingStarted = false
                Timber.e(e)
                retryStartRecording(shouldRetry, false)
            }
        }

        inner class StartRecordingRunnable : Runnable {

            /**
             * Starts the recorder, marks it started and clears the retry flag, then tells the
             * host. The sound meter then reads the recorder's amplitude, with updates scheduled
             * from 100 ms later on a Handler tied to this UI thread. Any exception goes to
             * retryStartRecording.
             */
            override fun run() {
                try {

                    mediaRecorder?.start()
                    isRecordingStarted = true
                    shouldRetryRecording = false
                    cameraActions?.onRecordingStarted()
                    soundMeter.setAmplitudeSource(AmplitudeProvider())
                    with(soundMeter) {
                        val handler = Handler()
                        handler.postDelayed(MeterUpdateRunnable(this, handler), 100)
                        stopped = false
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    retryStartRecording(shouldRetry, false)
                }
            }
        }
    }

    /**
     * [SoundMeter.AmplitudeSource] handler for reading max sampled amplitude
     * from [MediaRecorder] as audio level data.
     */
    inner class AmplitudeProvider : SoundMeter.AmplitudeSource {

        /**
         * getMaxAmplitude gives the peak since the previous call; each value is also passed to the
         * audio-level listener. It returns 0.0 when there is no recorder or the read throws.
         */
        override fun readAmplitude(): Double {
            return try {
                mediaRecorder?.maxAmplitude?.let {
                    audioLevelListener?.onAudioLevel(it)
                    it.toDouble()
                } ?: 0.0
            } catch (e: Exception) {
                Timber.e(e)
                return 0.0
            }
        }
    }

    /**
     * @return true if recording was started.
     */
    fun startRecording(): Boolean {
        // Returns true when a start was attempted, not when recording began; success arrives later
        // through onRecordingStarted or an error callback. It returns false while isRecording is
        // set.
        Timber.i("START RECORDING$isRecording")
        return if (!isRecording) {
            startRecordingSession(false)
            true
        } else {
            false
        }
    }

    private fun startRecordingSession(shouldRetry: Boolean) {
        // Without a device or texture the request is only marked, and onOpened starts it once the
        // camera opens.
        if (cameraDevice == null || !textureView.isAvailable) {
            shouldRetryRecording = true
            Timber.i("Camera is null")
            return
        }
        // Raised before any setup so a second startRecording is refused while this attempt runs.
        isRecording = true
        try {
            closePreviewSession()
            setUpMediaRecorder()
            val texture = textureView.surfaceTexture
            texture.setDefaultBufferSize(previewSize.width, previewSize.height)

            // Set up Surface for camera preview and MediaRecorder
            val previewSurface = Surface(texture)
            // Without a recorder surface the session gets only the preview output.
            val recorderSurface = mediaRecorder?.surface
            val surfaces = ArrayList<Surface>().apply {
                add(previewSurface)
                if (recorderSurface != null) add(recorderSurface)
            }
            try {
                val builder = cameraDevice!!.createCaptureRequest(
                        CameraDevice.TEMPLATE_RECORD
                )

                builder.addTarget(previewSurface)
                builder.set(
                        CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        chooseFpsRange()
                )
                // Set up Surface for the MediaRecorder
                if (recorderSurface != null)
                    builder.addTarget(recorderSurface)
                // Stored so updatePreview repeats the record request rather than the preview
                // request.
                previewRequestBuilder = builder
            } catch (e: Exception) {
                Timber.e(e)
                isRecording = false
                isRecordingStarted = false
                // A builder failure counts as an access failure, so a first attempt reopens the
                // camera.
                retryStartRecording(shouldRetry, true)
                return
            }

            // Start a capture session
            // Once the session starts, we can update the UI and start recording
            cameraDevice?.createCaptureSession(
                    surfaces, RecordingSessionCallback(shouldRetry), backgroundHandler
            )
        } catch (e: CameraAccessException) {
            // Each failure clears both flags and retries as an access failure.
            isRecording = false
            isRecordingStarted = false
            Timber.e(e)
            retryStartRecording(shouldRetry, true)
        } catch (e: IOException) {
            isRecording = false
            isRecordingStarted = false
            Timber.e(e)
            retryStartRecording(shouldRetry, true)
        } catch (e: IllegalStateException) {
            isRecording = false
            isRecordingStarted = false
            Timber.e(e)
            retryStartRecording(shouldRetry, true)
        }
    }

    /**
     * stop recording.
     */
    fun stopRecordingVideo(): RecordingResult {
        // Acts only when a recording was both requested and started. The meter is stopped, then
        // the session is closed so the camera stops feeding the recorder, and the calling thread
        // waits 300 ms before stop. The path is reported and the recorder released. The result is
        // marked actionable, with the saved path or an empty string if stopping failed.
        val videoRecordResult = RecordingResult()
        Timber.i("STOP RECORDING")
        if (isRecording && isRecordingStarted) {
            Timber.i("$isRecording $isRecordingStarted ")
            var videoPath: String? = ""
            if (isRecording) {
                try {
                    soundMeter.stopped = true
                    // Stop recording
                    closePreviewSession()
                    // Blocks the calling thread for 300 ms between closing the session and
                    // stopping the recorder.
                    Thread.sleep(300)
                    mediaRecorder?.stop()
                    isRecording = false
                    isRecordingStarted = false
                    val path = outputFilePath
                    if (path != null) {
                        cameraActions?.onVideoSaved(path)
                    }
                    Timber.d("$TAG$path")
                    outputFilePath = null
                    mediaRecorder?.release()
                    mediaRecorder = null
                    videoPath = path
                } catch (e: Exception) {
                    Timber.e(e)
                    try {
                        mediaRecorder?.release()
                        mediaRecorder = null
                    } catch (e2: Exception) {
                        Timber.e(e2)
                    }
                    cameraActions?.onRecordingError(e.localizedMessage ?: "OnRecording failure.")
                } finally {
                    // Runs on success and failure alike, so the next startRecording is accepted
                    // and gets a new file.
                    isRecording = false
                    isRecordingStarted = false
                    outputFilePath = null
                }
            }
            videoRecordResult.videoPath = videoPath
            videoRecordResult.isActionable = true
            Timber.i("isActionable = videoRecord.isActionable")
            Timber.i("videoPath ${videoRecordResult.videoPath}")

        } else {
            Timber.i("$isRecording $isRecordingStarted ")
            Timber.i("isActionable${videoRecordResult.isActionable}")
            Timber.i("videoPath${videoRecordResult.videoPath}")
        }
        return videoRecordResult
    }

    /**
     * A parent fragment that implements CameraActions takes priority over the activity; the audio
     * listener is taken only from the parent fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is CameraActions) {
            cameraActions = parentFragment as CameraActions
        } else if (activity is CameraActions) {
            cameraActions = activity as CameraActions
        }

        if (parentFragment is ICameraXActions) {
            parentFragment as ICameraXActions
        } else if (activity is ICameraXActions) {
            activity as ICameraXActions
        }

        if (parentFragment is SoundAmplitudeListener) {
            audioLevelListener = parentFragment as SoundAmplitudeListener
        }
    }

    override fun onClick(view: View) {
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.proview_fragment_camera_wizard, container, false)
    }

    override fun onDestroy() {
        // Disposes the one-second face-count subscription.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            // Blocks until a pending open settles, then closes the session and the device; closing
            // the device leads to onClosed, which stops the background thread.
            cameraOpenCloseLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            // A recording that runs is given up with its recorder, so it can be started again.
            mediaRecorder?.release()
            mediaRecorder = null
            isRecording = false
            isRecordingStarted = false
            imageReader?.let {
                it.close()
                imageReader = null
            }
        } catch (e: InterruptedException) {
            cameraActions?.onRecordingError("Interrupted while trying to lock camera closing.")
        } finally {
            cameraOpenCloseLock.release()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a fresh background thread and opens the camera again.
        startBackgroundAndOpen(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        soundMeter = view.findViewById(R.id.soundMeter)
        textureView = view.findViewById(R.id.texture)
        faceDetectionEnabled = arguments?.getBoolean(ARG_PARAM_ENABLE_FACE_DETECTION) ?: false
        // The casts here and below expect the arguments that newInstance writes.
        cameraType = arguments?.getSerializable(ARG_PARAM_CAMERA_TYPE) as Camera


        if (arguments?.getBoolean(ARG_PARAM_ENABLE_AUDIO_LEVEL) == true) {
            soundMeter.visible()
        } else soundMeter.gone()

        // When enabled, the indicator fades from opaque to clear over 500 ms and back, without
        // end, so one blink takes 1 s.
        view.findViewById<View>(R.id.recordingCircleView).apply {
            if (arguments?.getBoolean(ARG_PARAM_ENABLE_VIDEO_BLINK) == true) {
                visible()
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 500
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                startAnimation(anim)
            } else {
                gone()
                clearAnimation()
            }
        }

        configuration =
                arguments?.getSerializable(ARG_PARAM_CONFIGURATION) as CameraWizardConfig


        arguments?.let {
            // A missing key reads as 0, which setUpMediaRecorder passes on as no limit.
            maxDurationMs = it.getLong(ARG_PARAM_CAMERA_MAX_RECORDING_DURATION_MS)
        }

        // Every second on the main thread, while the state is running and not paused, the latest
        // faceCount goes to the host when the state is enabled and the host is a
        // CameraActionsImpl. onDestroy disposes it.
        if (faceDetectionEnabled) {
            with(faceDetectionState) {
                isRunning.set(true)
                isPaused.set(false)
                disposables.add(
                        Flowable.interval(1, TimeUnit.SECONDS)
                                .filter { isRunning.get() }
                                .filter { isPaused.get().not() }
                                .map { this }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ if (it.enabled.get()) (cameraActions as? CameraActionsImpl)?.onFaceCount(faceCount) }, { Timber.e(it) })
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
