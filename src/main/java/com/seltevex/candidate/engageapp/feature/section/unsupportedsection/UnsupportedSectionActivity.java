/*
 * Shows a fixed screen for a section type the app cannot display; the only control wired up is the
 * close button, which ends the activity.
 */
package com.seltevex.candidate.engageapp.feature.section.unsupportedsection;

import android.os.Bundle;
import android.view.View;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.core.BaseActivity;

public final class UnsupportedSectionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_unsupported_section);
        findViewById(R.id.btnCloseButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Finishing returns the user to whatever screen started this one.
                UnsupportedSectionActivity.this.finish();
            }
        });
    }
}
