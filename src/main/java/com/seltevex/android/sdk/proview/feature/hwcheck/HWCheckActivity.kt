package com.seltevex.android.sdk.proview.feature.hwcheck

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import unnamed.HWCheckType

/**
 * Runs a hardware check of the given type and broadcasts its result.
 */
class HWCheckActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, type: HWCheckType, data: TBIInputData) {
            context.startActivity(
                Intent(context, HWCheckActivity::class.java)
                    .putExtra("args_hw_check_type", type)
                    .putExtra("args_tbi_data_parent", data)
            )
        }
    }
}
