/*
 * Queues a recorded video file path under the view model's current session id and starts or
 * resumes an upload through the shared uploader, as a coroutine body. The uploader's pendingVideos
 * queue, completedUploads collection and uploading flag decide whether a new upload starts and
 * which index it gets. invoke calls create and then invokeSuspend, so each run gets a fresh
 * instance bound to the given scope.
 */
package unnamed;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import timber.log.Timber;

public final class SaveProctorVideosContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;

    public SaveProctorVideosContinuation(ProctoringCameraViewModel vm, String filePath, Continuation completion) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.viewModel = vm;
        this.filePath = filePath;
    }

    public final ProctoringCameraViewModel viewModel;
    public final String filePath;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            NullChecks.throwParameterIsNull("completion");
            throw null;
        }
        SaveProctorVideosContinuation continuation = new SaveProctorVideosContinuation(viewModel, filePath, completion);
        // The value the coroutine starts with becomes this copy's scope.
        continuation.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SaveProctorVideosContinuation) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown here, before any video is queued.
        ResultKt.throwOnFailure(obj);
        String sessionId = viewModel.session.getSessionId();
        // Without a session id nothing is queued or uploaded.
        if (sessionId != null) {
            ProctorVideoUploader uploader = viewModel.videoUploader.getValue();
            Timber.i("Saving proctor video");
            // Queue the video; start its upload right away only when nothing else is pending
            if (uploader.completedUploads.empty() && uploader.pendingVideos.isEmpty()) {
                uploader.pendingVideos.offer(new Pair<>(sessionId, filePath));
                uploader.upload(sessionId, uploader.firstIndex, filePath);
            } else if (uploader.completedUploads.empty() && !uploader.pendingVideos.isEmpty()) {
                uploader.pendingVideos.offer(new Pair<>(sessionId, filePath));
            } else if (!uploader.completedUploads.isEmpty() && uploader.pendingVideos.isEmpty()) {
                uploader.pendingVideos.offer(new Pair<>(sessionId, filePath));
                // For example, if the head of completedUploads has index 3, this video uploads as
                // 4.
                uploader.upload(sessionId, uploader.completedUploads.peek().index + 1, filePath);
            } else if (!uploader.completedUploads.isEmpty() && !uploader.pendingVideos.isEmpty()) {
                uploader.pendingVideos.offer(new Pair<>(sessionId, filePath));
            }
            // Resume with the head of the queue when no upload is running
            if (!uploader.uploading && !uploader.pendingVideos.isEmpty()) {
                Pair<String, String> next = uploader.pendingVideos.peek();
                // Nothing completed gives index 1; a completed head with index 2 gives 3.
                int nextIndex = !uploader.completedUploads.isEmpty() ? 1 + uploader.completedUploads.peek().index : 1;
                uploader.upload(next.getFirst(), nextIndex, next.getSecond());
            }
        }
        return Unit.INSTANCE;
    }
}
