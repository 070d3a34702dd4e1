/*
 * Abstract base for activities that act as the session's navigator, so navigation requests go to
 * whichever such screen is in front. navigateTo starts the target activity with the state under
 * "StateOfActivity", after letting the subclass finish itself first. navigateForResult launches
 * the 360 YouTube player for a player state. onActivityResult advances the interview session when
 * that player returns OK under request code 16121. onCreate and onResume register the instance
 * with the root router and the activity holder.
 */
package com.seltevex.candidate.engageapp.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.candidate.library.player.youtube.Youtube360PlayerView;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import timber.log.Timber;
import unnamed.InterviewSession;
import unnamed.Navigator;

public abstract class BaseStateActivity extends BaseActivity
  implements Navigator {

  public abstract void finishBeforeNavigation();

  @Override
  public void navigateTo(final KClass<? extends BaseStateActivity> activityClass,
      BaseState state) {
    if (activityClass == null) {
      throw new NullPointerException("activityClass is null!");
    }
    if (state == null) {
      throw new NullPointerException("state is null!");
    }
    Timber.i("onViewGenerated");
    final Intent intent = new Intent(this, JvmClassMappingKt.getJavaClass(activityClass));
    intent.putExtra("StateOfActivity", state);
    // Runs before the start is posted; in SessionActivity this finishes the current screen, so the
    // target replaces it instead of stacking on top.
    finishBeforeNavigation();
    // Posting through runOnUiThread lets callers off the main thread navigate; on the main thread
    // the Runnable runs at once.
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        startActivity(intent);
      }
    });
  }

  @Override
  public void navigateForResult(KClass<? extends AppCompatActivity> activityClass,
      BaseState state, Intent intent) {
    if (activityClass == null) {
      throw new NullPointerException("activityClass is null!");
    } else if (state == null) {
      throw new NullPointerException("state is null!");
    } else {
      // Only a PLAYER state whose target is Youtube360PlayerView starts anything; every other
      // state or class returns without launching.
      if (state.type == BaseState.Type.PLAYER) {
        Intent playerIntent = new Intent(this, JvmClassMappingKt.getJavaClass(activityClass));
        if (Intrinsics.areEqual(activityClass, Reflection.getOrCreateKotlinClass(Youtube360PlayerView.class))) {
          playerIntent.putExtra("video_path", ((BaseState.PlayerState) state).videoPath);
          // The same request code 16121 is what onActivityResult checks before advancing the
          // session.
          startActivityForResult(playerIntent, 16121);
        }
      }
    }
  }

  @Override
  public void exitSession() {
    CandidateApplication.getSessionComponent().clear();
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A player that returns anything but RESULT_OK neither advances nor exits the session.
    if (resultCode == RESULT_OK && requestCode == 16121) {
      InterviewSession interviewSession = CandidateApplication.getInterviewSession();
      if (interviewSession != null) {
        interviewSession.next();
      }
    } else if (requestCode == InterviewSession.UNSUPPORTED_SECTION_REQUEST) {
      // A section this app can't run ends the session once its notice closes.
      exitSession();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen that shows the session is where the session navigates from.
    CandidateApplication.rootRouter.currentNavigator = this;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-registering on resume hands navigation back to this screen after another
    // BaseStateActivity held it while this one was paused.
    CandidateApplication.getActivityHolder().currentActivity = this;
    CandidateApplication.rootRouter.currentNavigator = this;
  }


}
