/*
 * Handles the two buttons of MeetActivity's exit dialog, reading and updating the activity's
 * exitPending flag to decide the outcome.
 */
package com.seltevex.candidate.engageapp.feature.live;

import android.content.DialogInterface;

/**
 * mode selects the button (0 or 1).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    // 0: "go back" button, 1: "exit" button
    public final int mode;
    public final MeetActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Exit (mode 1) goes straight to completion when an exit is already pending; otherwise it
        // marks one pending and runs the default back handling.
        if (this.mode != 0) {
            if (this.mode == 1) {
                if (this.activity.exitPending) {
                    this.activity.navigateToCompletion();
                } else {
                    this.activity.exitPending = true;
                    this.activity.performBackPress();
                }
            } else {
                throw null;
            }
        } else {
            // Go back (mode 0) rejoins the conference when an exit was pending; otherwise it just
            // closes the dialog.
            if (this.activity.exitPending) {
                this.activity.exitPending = false;
                this.activity.initialize();
                return;
            }
            dialog.dismiss();
        }
    }

    public DialogClickListener(int mode, MeetActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }
}
