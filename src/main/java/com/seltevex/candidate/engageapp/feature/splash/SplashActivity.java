package com.seltevex.candidate.engageapp.feature.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.base.BaseSplashActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SplashRunnable;

public final class SplashActivity extends BaseSplashActivity {
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        int ivSplash = R.id.ivSplash;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(ivSplash));
        if (view == null) {
            view = findViewById(ivSplash);
            this._$_findViewCache.put(Integer.valueOf(ivSplash), view);
        }
        ImageView imageView = (AppCompatImageView) view;
        Intrinsics.checkNotNullExpressionValue(imageView, "ivSplash");
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onConfigReceived(Map<String, Object> map) {
        super.onConfigReceived(map);
        // Keeps the splash on screen for 2000 ms after the configuration arrives before
        // SplashRunnable runs.
        new Handler().postDelayed(new SplashRunnable(this), 2000);
    }

    @Override
    public void onNavigationReady() {
        navigateToNextScreen();
    }
}
