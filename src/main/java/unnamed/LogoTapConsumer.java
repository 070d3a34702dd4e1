/*
 * Turns each item from a stream of logo taps into a build picker dialog. The dialog fills a
 * RecyclerView through ItemAdapter and passes the picked build to the hosting activity before
 * closing itself.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

/** Opens the build picker on the logo taps it is given. */
public final class LogoTapConsumer<T> implements Consumer<T> {
    private final FragmentManager fragmentManager;

    public LogoTapConsumer(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void accept(T taps) {
        // The tap value is ignored; every call shows a fresh dialog under the tag BuildPicker.
        new BuildPickerDialog().show(fragmentManager, "BuildPicker");
    }

    /** Lists the builds; the pick goes to the activity. */
    public static final class BuildPickerDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            RecyclerView list = new RecyclerView(requireContext());
            list.setLayoutManager(new LinearLayoutManager(requireContext()));
            // The host activity must implement ItemAdapter.OnItemClickListener; otherwise this
            // cast throws ClassCastException when the dialog is created.
            ItemAdapter.OnItemClickListener activity = (ItemAdapter.OnItemClickListener) requireActivity();
            list.setAdapter(new ItemAdapter(build -> {
                activity.setBuildEnvironment(build);
                dismiss();
            }));
            return new AlertDialog.Builder(requireContext()).setView(list).create();
        }
    }
}
