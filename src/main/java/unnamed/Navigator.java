package unnamed;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.seltevex.candidate.engageapp.core.BaseStateActivity;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;

import kotlin.reflect.KClass;

/**
 * Where the session shows its steps. Screens override navigateTo / navigateForResult / showFragment /
 * onStateChanged; the verification presenter overrides the same calls under the names startActivity
 * / startActivityForResult / openFragment, which the first set reaches by default.
 */
public interface Navigator {

    default void navigateTo(KClass<? extends BaseStateActivity> activityClass, BaseState state) {
        startActivity(activityClass, state);
    }

    default void navigateForResult(KClass<? extends AppCompatActivity> activityClass, BaseState state, Intent intent) {
        startActivityForResult(activityClass, state, intent);
    }

    default void showFragment(Fragment fragment, BaseState state) {
        openFragment(fragment, state);
    }

    default void onStateChanged(Fragment fragment, BaseState state) {
        openFragment(fragment, state);
    }

    default void exitSession() {
    }

    default void onError(Throwable error) {
    }

    default void startActivity(KClass<? extends BaseStateActivity> activityClass, BaseState state) {
    }

    default void startActivityForResult(KClass<? extends AppCompatActivity> activityClass, BaseState state, Intent intent) {
    }

    default void openFragment(Fragment fragment, BaseState state) {
    }

    default void onComplete() {
    }
}
