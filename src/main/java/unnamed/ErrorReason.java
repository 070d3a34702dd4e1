/*
 * Holds the reasons a player's initialisation can fail, together with the click listener that a
 * recovery dialog uses to start its fix.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** Why a player could not be initialised. */
public enum ErrorReason {
    SERVICE_MISSING,
    SERVICE_DISABLED,
    SERVICE_VERSION_UPDATE_REQUIRED,
    NETWORK_ERROR;

    /** The recovery dialog's button: starts the recovery intent for a result. */
    public static final class RecoveryDialogListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;
        private final int requestCode;

        public RecoveryDialogListener(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The result comes back to this activity's onActivityResult under requestCode. The
            // dialog is dismissed after the start, whichever button was pressed.
            activity.startActivityForResult(intent, requestCode);
            dialog.dismiss();
        }
    }
}
