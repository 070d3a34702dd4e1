/*
 * Keeps the question web view and its drag handle in step with the rendered content height. On
 * each new picture it reads the web view's height and acts only when that differs from
 * layoutState.lastHeight. A change either locks the layout in a fixed, non-draggable state or
 * computes a height ratio, stores it on the host fragment and installs a DragTouchListener. Either
 * way the new height is recorded and passed back to the web view, and the host's fields carry
 * state between calls.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.feature.webview.watermark.WatermarkWebView;
import com.seltevex.candidate.utils.customviews.generic.LockableScrollView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewHeightListener implements WebView.PictureListener {
    @Override
    public final void onNewPicture(WebView view, final Picture picture) {
        WatermarkWebView questionWebView = host.getMView()
                .findViewById(R.id.questionWebView);
        Intrinsics.checkNotNullExpressionValue(questionWebView, "mView.questionWebView");
        int webViewHeight = questionWebView.getHeight();
        // Skipping unchanged heights keeps repeated picture callbacks from redoing layout work.
        if (webViewHeight != layoutState.lastHeight) {
            ConstraintLayout constraintLayoutAutomatedQuestionView = host.getMView()
                    .findViewById(R.id.parentLayoutAutomatedQuestionView);
            Intrinsics.checkNotNullExpressionValue(constraintLayoutAutomatedQuestionView, "mView.parentLayoutAutomatedQuestionView");
            int constraintLayoutHeight = constraintLayoutAutomatedQuestionView.getHeight();
            AppCompatImageView dragQuestionView;
            // When the content fits inside the parent and dragging was never enabled, the handle
            // is hidden, the guideline is fixed at base plus margin, touch handling is removed and
            // scrolling is locked. Once dragEnabled is set, later changes always take the else
            // branch.
            if (constraintLayoutHeight >= webViewHeight && !host.dragEnabled) {
                dragQuestionView = host.getMView().findViewById(R.id.dragQuestionView);
                Intrinsics.checkNotNullExpressionValue(dragQuestionView, "mView.dragQuestionView");
                dragQuestionView.setVisibility(View.GONE);
                Guideline guideline = (Guideline) host.findCachedViewById(R.id.guideline);
                guideline.setGuidelinePercent(host.baseGuidelinePercent + host.guidelineMargin);
                dragQuestionView.setOnTouchListener(null);
                LockableScrollView scrollView = (LockableScrollView) host.findCachedViewById(R.id.scrollView);
                scrollView.setScrollingEnabled(false);
            } else {
                ConstraintLayout rootLayout = (ConstraintLayout) host.findCachedViewById(R.id.rootLayout);
                Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
                // The root's measured height is stored on the host and becomes the ratio's
                // denominator.
                host.rootLayoutHeight = rootLayout.getMeasuredHeight();
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.CEILING);
                // English symbols force a '.' decimal separator, so Float.parseFloat can read the
                // text even in locales that use a comma.
                DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
                df.setDecimalFormatSymbols(decimalFormatSymbols);
                // The ratio is rounded up to two decimals: 451 / 1000 = 0.451 formats as "0.46",
                // while 450 / 1000 formats as "0.45".
                String ratio = df.format((double) webViewHeight / host.rootLayoutHeight);
                Intrinsics.checkNotNullExpressionValue(ratio, "df.format(newHeight.toDouble() / rootLayoutHeight)");
                float screenRatio = Float.parseFloat(ratio);
                // Before any drag listener is set, a ratio below the current one is taken as is.
                // Otherwise ratios under maxQuestionHeightRatio are taken and larger ones clamp to
                // it, so 0.9 with a max of 0.7 gives 0.7.
                if (screenRatio < host.questionHeightRatio && !host.dragListenerSet) {
                    host.questionHeightRatio = screenRatio;
                } else if (screenRatio < host.maxQuestionHeightRatio) {
                    host.questionHeightRatio = screenRatio;
                } else {
                    host.questionHeightRatio = host.maxQuestionHeightRatio;
                }
                // The flag is cleared before updateLayout, so one pending request causes exactly
                // one update, and that update sees the new ratio.
                if (host.layoutUpdatePending) {
                    host.layoutUpdatePending = false;
                    host.updateLayout();
                }
                dragQuestionView = host.getMView()
                        .findViewById(R.id.dragQuestionView);
                Intrinsics.checkNotNullExpressionValue(dragQuestionView, "mView.dragQuestionView");
                dragQuestionView.setVisibility(View.VISIBLE);
                host.dragEnabled = true;
                LockableScrollView scrollView = host.getMView()
                        .findViewById(R.id.scrollView);
                Intrinsics.checkNotNullExpressionValue(scrollView, "mView.scrollView");
                Guideline guideline = host.getMView()
                        .findViewById(R.id.guideline);
                Intrinsics.checkNotNullExpressionValue(guideline, "mView.guideline");
                // The drag listener is built with the ratio just chosen. Setting dragListenerSet
                // afterwards switches later ratio choices to the clamping rule.
                dragQuestionView.setOnTouchListener(new DragTouchListener(constraintLayoutAutomatedQuestionView, dragQuestionView, scrollView, guideline, host.dragLimit, host.questionHeightRatio));
                host.dragListenerSet = true;
            }
            // Recorded in both branches, so the next picture with this same height is ignored.
            layoutState.lastHeight = webViewHeight;
            Resources resources = host.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            // The pixel height is multiplied by the display density before being passed to
            // setNewHeight.
            questionWebView.setNewHeight(resources.getDisplayMetrics().density * webViewHeight);
        }
    }

    public WebViewHeightListener(AutomatedAnswerFragment host, LayoutState layoutState) {
        this.host = host;
        this.layoutState = layoutState;
    }

    public final AutomatedAnswerFragment host;

    public final LayoutState layoutState;
}
