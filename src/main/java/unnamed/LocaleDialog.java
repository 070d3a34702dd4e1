/*
 * Builds a bottom sheet with one clickable row per AppLocale, in enum order. A click stores the
 * code through LocaleProvider, closes the sheet and then passes the locale to whichever listener
 * the host offers.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Lists the app's languages; a pick is stored and handed to the parent fragment, else to the
 * activity, when it listens.
 */
public final class LocaleDialog extends BottomSheetDialogFragment {

    /** Told of the language picked. */
    public interface ISelectLocale {
        void onLocaleSelected(AppLocale locale);
    }

    /** A screen that restarts itself in the language picked. */
    public interface OnLocaleSelectedListener extends ISelectLocale {
        void restartActivity(AppLocale locale);

        /**
         * Screens implementing this get every pick routed to restartActivity, so they only supply
         * the restart.
         */
        @Override
        default void onLocaleSelected(AppLocale locale) {
            restartActivity(locale);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (AppLocale locale : AppLocale.values()) {
            TextView item = new TextView(requireContext());
            item.setText(locale.displayName);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(view -> select(locale));
            list.addView(item);
        }
        return list;
    }

    private void select(AppLocale locale) {
        // Stored first, so a listener that rebuilds the screen reads the new locale from
        // LocaleProvider.
        new LocaleProvider(requireContext()).setCurrentLocale(locale);
        Fragment parent = getParentFragment();
        // The parent fragment wins over the activity; with neither listening the pick is only
        // stored and takes effect whenever the locale is next read.
        ISelectLocale listener = parent instanceof ISelectLocale ? (ISelectLocale) parent
                : getActivity() instanceof ISelectLocale ? (ISelectLocale) getActivity() : null;
        dismiss();
        if (listener != null) {
            listener.onLocaleSelected(locale);
        }
    }
}
