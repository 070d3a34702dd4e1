package com.seltevex.candidate.engageapp.feature.live;

import android.content.DialogInterface;

/**
 * mode selects the button (0 or 1). target must be a MeetActivity.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    // 0: "go back" button, 1: "exit" button
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        if (i2 != 0) {
            // The first exit marks the exit as pending and leaves via the base back handling; a
            // later exit goes to completion.
            if (i2 == 1) {
                MeetActivity meetActivity = (MeetActivity) this.target;
                if (meetActivity.exitPending) {
                    meetActivity.navigateToCompletion();
                } else {
                    meetActivity.exitPending = true;
                    meetActivity.performBackPress();
                }
            } else {
                // Any other mode throws.
                throw null;
            }
        } else {
            MeetActivity meetActivity2 = (MeetActivity) this.target;
            // After a pending exit, "go back" clears the flag and rejoins by calling initialize
            // again.
            if (meetActivity2.exitPending) {
                meetActivity2.exitPending = false;
                meetActivity2.initialize();
                return;
            }
            dialogInterface.dismiss();
        }
    }

    public DialogClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }
}
