package unnamed;

/** Receives an app id, or null when none could be had. */
public interface AppIdCallback {
    void onResult(String appId);
}
