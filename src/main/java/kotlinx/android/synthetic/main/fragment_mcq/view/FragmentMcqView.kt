package kotlinx.android.synthetic.main.fragment_mcq.view

import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.feature.webview.watermark.WatermarkWebView

// The views of layout fragment_mcq, looked up by id under the view they are read from.

val View.choiceRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.choiceRecyclerView)

val View.questionWebView: WatermarkWebView get() = findViewById<WatermarkWebView>(R.id.questionWebView)

val View.questionTypeInfo: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.questionTypeInfo)

val View.objectiveScrollView: ScrollView get() = findViewById<ScrollView>(R.id.objectiveScrollView)
