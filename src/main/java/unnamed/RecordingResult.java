package unnamed;

/**
 * What stopping a recording gave: the video file's path, and whether a recording was running.
 */
public final class RecordingResult {
    public String videoPath;
    public boolean isActionable;
}
