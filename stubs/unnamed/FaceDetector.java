// Stand-in for ML Kit's face detector client (not served here; nothing here detects faces): the
// faces it reports for a frame come from the finder its caller gives it.
package unnamed;

import java.util.List;

public final class FaceDetector {
    /** Finds the faces in one frame. */
    public interface Finder {
        List<DetectedFace> find(AnalysisImage image) throws Exception;
    }

    private final Finder finder;

    public FaceDetector(Finder finder) {
        this.finder = finder;
    }

    public ResultTask<List<DetectedFace>> process(AnalysisImage image) {
        ResultTaskImpl<List<DetectedFace>> task = new ResultTaskImpl<>();
        try {
            task.setResult(finder.find(image));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }
}
