package com.seltevex.candidate.engageapp.feature.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.base.BaseSplashActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.NullChecks;
import unnamed.SplashRunnable;

public final class SplashActivity extends BaseSplashActivity {
    public static final SplashNavigator companion = new SplashNavigator(null);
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

    public static final class SplashNavigator {
        public SplashNavigator(DefaultConstructorMarker marker) {
        }

        /**
         * Bit 4 of defaultsMask marks redirectToPlayStore as omitted, which makes it false.
         * Context and activity must both be non-null.
         */
        public static void launch$default(SplashNavigator splashNavigator, Context context, Activity activity, boolean redirectToPlayStore, int defaultsMask) {
            if ((defaultsMask & 4) != 0) {
                redirectToPlayStore = false;
            }

            if (context == null) {
                NullChecks.throwParameterIsNull("context");
                throw null;
            }
            if (activity == null) {
                NullChecks.throwParameterIsNull("activity");
                throw null;
            }
            // Closes the caller and every activity below it in the same task before the splash
            // restarts.
            activity.finishAffinity();
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("arg_redirect_playstore", redirectToPlayStore);
            // CLEAR_TOP reuses an existing SplashActivity by clearing what sits above it. NEW_TASK
            // lets a context that is not an activity start it.
            intent.setFlags(67108864);
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }
}
