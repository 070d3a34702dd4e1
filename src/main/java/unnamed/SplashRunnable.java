package unnamed;

import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;

/** Ends the splash's wait: the activity goes on to the next screen. */
public final class SplashRunnable implements Runnable {
    private final SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onNavigationReady();
    }
}
