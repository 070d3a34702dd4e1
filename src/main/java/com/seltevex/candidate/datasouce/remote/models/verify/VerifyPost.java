/*
 * Request body that Gson serializes with the verification code under the key code. The @Keep
 * annotation stops code shrinking from removing or renaming the class.
 */
package com.seltevex.candidate.datasouce.remote.models.verify;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.NullChecks;

@Keep
public final class VerifyPost {
    @SerializedName("code")
    @Expose
    public String verificationCode;

    public VerifyPost(String verificationCode) {
        // Rejects a null code at construction, so a new instance starts with a non-null value.
        if (verificationCode == null) {
            NullChecks.throwParameterIsNull("verificationCode");
            throw null;
        }

        this.verificationCode = verificationCode;
    }

    public final String getVerificationCode() {
        return this.verificationCode;
    }

    /**
     * Rejects null just as the constructor does. The field is public, though, so a direct
     * assignment can still set it to null.
     */
    public final void setVerificationCode(String verificationCode) {
        if (verificationCode == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        }

        this.verificationCode = verificationCode;
    }
}
