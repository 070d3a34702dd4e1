/*
 * CameraX analyzer that turns each camera frame into an AnalysisImage and hands it to the face
 * detector. At most once per 30 seconds it also logs how long that conversion took. JPEG frames
 * are decoded to a bitmap and rotated upright, while YUV_420_888 frames keep their planes and pass
 * the rotation along. Detection runs asynchronously: DetectionResultListener draws the faces and
 * then closes the ImageProxy, and the failure listener logs the error and then closes it. The
 * analyzer casts itself to FaceAnalyzer to reach the detector.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.common.internal.Preconditions;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public abstract class FaceDetectionAnalyzer<T> implements ImageAnalysis.Analyzer {
   @Override
   @SuppressLint("UnsafeExperimentalUsageError")
   public void analyze(ImageProxy imageProxy) {
      if (imageProxy == null) {
         NullChecks.throwParameterIsNull("imageProxy");
         throw null;
      }
      Image mediaImage = imageProxy.getImage();
      // Frames without a backing Image are skipped, and nothing below runs for them.
      if (mediaImage != null) {
         ImageInfo imageInfo = imageProxy.getImageInfo();
         Intrinsics.checkNotNullExpressionValue(imageInfo, "imageProxy.imageInfo");
         int rotationDegrees = imageInfo.getRotationDegrees();
         // Start of the conversion latency measurement. elapsedRealtime is monotonic, so
         // wall-clock changes don't distort the difference.
         long timeStarted = SystemClock.elapsedRealtime();
         Preconditions.checkNotNull(mediaImage, "Please provide a valid image");
         // Any rotation other than 0, 90, 180 or 270 throws IllegalArgumentException here, before
         // any buffer is read.
         Preconditions.checkArgument(rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180
               || rotationDegrees == 270, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
         Preconditions.checkArgument(mediaImage.getFormat() == ImageFormat.JPEG || mediaImage.getFormat() == ImageFormat.YUV_420_888, "Only JPEG and YUV_420_888 are supported now");
         Image.Plane[] planes = mediaImage.getPlanes();
         AnalysisImage image;
         int imageSize;
         if (mediaImage.getFormat() == ImageFormat.JPEG) {
            // For JPEG the logged size is the compressed byte count of the single plane.
            imageSize = mediaImage.getPlanes()[0].getBuffer().limit();
            if (planes == null || planes.length != 1) {
               throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
            }

            ByteBuffer buffer = planes[0].getBuffer();
            ((Buffer) buffer).rewind();
            // After the rewind, remaining equals the limit, so the array receives the whole
            // encoded stream.
            int remaining = buffer.remaining();
            byte[] bytes = new byte[remaining];
            buffer.get(bytes);
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, remaining);
            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();
            Bitmap bitmap;
            // Unrotated frames are copied at their reported size. Otherwise the matrix rotates
            // with filtering, so a 640x480 frame at 90 degrees becomes a 480x640 bitmap.
            if (rotationDegrees == 0) {
               bitmap = Bitmap.createBitmap(decoded, 0, 0, width, height);
            } else {
               Matrix matrix = new Matrix();
               matrix.postRotate(rotationDegrees);
               bitmap = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
            }

            // Rotation is 0 because the bitmap has already been turned upright.
            image = new AnalysisImage(bitmap, 0);
         } else {
            // Each plane is rewound so the detector reads it from the start.
            for (Image.Plane plane : planes) {
               if (plane.getBuffer() != null) {
                  ((Buffer) plane.getBuffer()).rewind();
               }
            }

            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();
            image = new AnalysisImage(planes, width, height, rotationDegrees);
            // YUV_420_888 has a full-size luma plane plus two quarter-size chroma planes, so the
            // size is estimated as 1.5 times the first plane. A limit of 307200 for 640x480 gives
            // 460800.
            imageSize = mediaImage.getPlanes()[0].getBuffer().limit() * 3 / 2;
         }

         int mediaImageFormat = mediaImage.getFormat();
         int mediaImageHeight = mediaImage.getHeight();
         int mediaImageWidth = mediaImage.getWidth();
         long timeToCreateInputImage = SystemClock.elapsedRealtime() - timeStarted;
         // A missing monitor ends analysis with a NullPointerException from throw null.
         EventLogger metricMonitor = ComponentContext.getInstance().get(EventLogger.class);
         EventType metricEventForLatency = EventType.INPUT_IMAGE_CONSTRUCTION;
         if (metricMonitor == null) {
            throw null;
         }
         // Millisecond timestamp, used both for the throttle check and as the new last-log time.
         long eventId = SystemClock.elapsedRealtime();
         // the event is logged at most once every 30 seconds
         boolean shouldTrackEvent = metricMonitor.lastLogTimes.get(metricEventForLatency) == null
               || eventId - metricMonitor.lastLogTimes.get(metricEventForLatency).longValue() > TimeUnit.SECONDS.toMillis(30L);
         // For example, after a log at 10000 ms, a frame at 35000 ms is skipped and one at 40001
         // ms is logged. The time is stored before the event is built.
         if (shouldTrackEvent) {
            metricMonitor.lastLogTimes.put(metricEventForLatency, eventId);
            // Every field write below uses the same guard: if the builder is marked built,
            // copyOnWrite runs and the flag is cleared before builder.instance is touched.
            InputImageLog.Builder builder = InputImageLog.defaultInstance.newBuilder();
            ImageFormats.Format imageFormat;
            // Only JPEG and YUV_420_888 pass the checks above, and JPEG has no case here, so JPEG
            // frames are logged as UNKNOWN_FORMAT.
            switch(mediaImageFormat) {
               case -1:
                  imageFormat = ImageFormats.Format.BITMAP;
                  break;
               case ImageFormat.NV16:
                  imageFormat = ImageFormats.Format.NV16;
                  break;
               case ImageFormat.NV21:
                  imageFormat = ImageFormats.Format.NV21;
                  break;
               case ImageFormat.YUV_420_888:
                  imageFormat = ImageFormats.Format.YUV_420_888;
                  break;
               case ImageFormat.YV12:
                  imageFormat = ImageFormats.Format.YV12;
                  break;
               default:
                  imageFormat = ImageFormats.Format.UNKNOWN_FORMAT;
            }

            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog.setImageFormat(builder.instance, imageFormat);
            InputImageLog.SourceType sourceType = InputImageLog.SourceType.ANDROID_MEDIA_IMAGE;
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog.setSourceType(builder.instance, sourceType);
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog sizeTarget = builder.instance;
            // Each field write also ORs its own bit into presenceBits next to the value.
            sizeTarget.presenceBits |= 8;
            sizeTarget.byteSize = imageSize;
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog heightTarget = builder.instance;
            heightTarget.presenceBits |= 0x20;
            heightTarget.height = mediaImageHeight;
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog widthTarget = builder.instance;
            widthTarget.presenceBits |= 0x10;
            widthTarget.width = mediaImageWidth;
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog durationTarget = builder.instance;
            durationTarget.presenceBits |= 1;
            durationTarget.durationMs = timeToCreateInputImage;
            if (builder.isBuilt) {
               builder.copyOnWrite();
               builder.isBuilt = false;
            }
            InputImageLog rotationTarget = builder.instance;
            rotationTarget.presenceBits |= 0x40;
            rotationTarget.rotation = rotationDegrees;
            InputImageLog imageLog = builder.build();
            MetricEvent.Builder eventBuilder = MetricEvent.defaultInstance.newBuilder();
            if (eventBuilder.isBuilt) {
               eventBuilder.copyOnWrite();
               eventBuilder.isBuilt = false;
            }
            MetricEvent.setInputImageLog(eventBuilder.instance, imageLog);
            // The log task runs on a worker executor, so this analyzer thread does not wait for
            // it.
            Executor executor = WorkerExecutors.getExecutor();
            LogEventTask logTask = new LogEventTask(metricMonitor, eventBuilder, metricEventForLatency);
            executor.execute(logTask);
         }

         Intrinsics.checkNotNullExpressionValue(image, "InputImage.fromMediaImag\u2026mageInfo.rotationDegrees)");
         // The cast requires the concrete subclass to be a FaceAnalyzer, otherwise it throws
         // ClassCastException.
         ResultTask<List<DetectedFace>> task = ((FaceAnalyzer) this).detector.process(image);
         Intrinsics.checkNotNullExpressionValue(task, "detector.process(image)");
         // Both listeners run on ReviewExecutors.DEFAULT, and the frame stays open until one of
         // them closes it.
         DetectionResultListener successListener = new DetectionResultListener(mediaImage, this, imageProxy);
         ResultTaskImpl<List<DetectedFace>> taskImpl = (ResultTaskImpl<List<DetectedFace>>) task;
         taskImpl.addOnSuccessListener(ReviewExecutors.DEFAULT, successListener);
         FailureListener failureListener = new FailureListener() {
            @Override
            public final void onFailure(Exception e) {
               if (e == null) {
                  NullChecks.throwParameterIsNull("it");
                  throw null;
               }
               // The failure is only logged. Closing the frame still lets the camera deliver the
               // next one.
               Timber.e(e);
               imageProxy.close();
            }
         };
         taskImpl.addOnFailureListener(ReviewExecutors.DEFAULT, failureListener);
      }
   }
}
