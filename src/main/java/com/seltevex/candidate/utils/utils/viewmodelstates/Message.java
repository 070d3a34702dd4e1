package com.seltevex.candidate.utils.utils.viewmodelstates;

import androidx.annotation.StringRes;

/** Optional text and a string resource id (-1 when there is none). */
public final class Message {
    public final String message;
    public final int messageResId;

    public Message(String message, @StringRes int messageResId) {
        this.message = message;
        this.messageResId = messageResId;
    }
}
