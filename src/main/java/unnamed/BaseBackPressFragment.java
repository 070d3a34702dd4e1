/*
 * Routes system back presses to an overridable onBackPressed hook and ties RxJava subscriptions to
 * the fragment's lifetime. Subclasses call registerBackCallback once attached, because it needs
 * the host activity. The callback is added with this fragment as its lifecycle owner, so the
 * dispatcher drops it when the fragment is destroyed. onDestroyView forwards to the
 * onViewDestroyed hook, and onDestroy disposes everything collected in disposables.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public abstract class BaseBackPressFragment extends Fragment {
    /**
     * Stays null until registerBackCallback runs.
     */
    public OnBackPressedCallback backCallback;
    public CompositeDisposable disposables;

    public void onViewDestroyed() {
    }

    public void onBackPressed() {
    }

    public final void registerBackCallback() {
        // Created enabled, so while the fragment is at least started it consumes back presses
        // instead of the activity's default handling.
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseBackPressFragment.this.onBackPressed();
            }
        };
        // requireActivity throws if the fragment is not attached, so this must run no earlier than
        // onAttach.
        ComponentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        dispatcher.addCallback(this, this.backCallback);
    }

    @Override
    public void onAttach(Context context) {
        if (context == null) {
            NullChecks.throwParameterIsNull("context");
            throw null;
        } else {
            super.onAttach(context);
            ActivitySetup.apply(this.requireActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String className = JvmClassMappingKt.getKotlinClass(this.getClass()).toString();
        Timber.i(className);
        this.disposables.dispose();
        // A disposed CompositeDisposable immediately disposes anything added to it later, so a
        // fresh one is installed.
        this.disposables = new CompositeDisposable();
        Timber.i("Destroyed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onViewDestroyed();
    }

    public BaseBackPressFragment() {
        this.disposables = new CompositeDisposable();
    }
}
