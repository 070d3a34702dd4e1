/*
 * Shows a splash image stretched to fill its view, then waits for the base class to deliver
 * configuration. After the configuration arrives it schedules SplashRunnable two seconds later,
 * and moves on to the next screen when onNavigationReady is called.
 */
package com.seltevex.candidate.engageapp.feature.splash;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.base.BaseSplashActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SplashRunnable;

public final class SplashActivity extends BaseSplashActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ImageView imageView = findViewById(R.id.ivSplash);
        Intrinsics.checkNotNullExpressionValue(imageView, "ivSplash");
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onConfigReceived(Map<String, Object> map) {
        super.onConfigReceived(map);
        // The no-argument Handler posts to the looper of the thread that calls onConfigReceived;
        // the delay is 2000 milliseconds.
        new Handler().postDelayed(new SplashRunnable(this), 2000);
    }

    @Override
    public void onNavigationReady() {
        navigateToNextScreen();
    }
}
