/*
 * Builds five numbered TextViews in a centred horizontal row, each 40 dp square with side margins
 * of an eighth of that size. showRating paints the children from the left, turning the first
 * rating of them on and the rest off. A tap calls it with that star's number and then notifies the
 * listener, if one is set. The bar starts with all stars off.
 */
package com.seltevex.candidate.utils.customviews.seltevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevex.candidate.R;

/** A bar of five stars; a tap on a star picks its rating (1-5) and tells the listener. */
public class SelteVexRatingBar extends LinearLayout {
    private static final int STARS = 5;
    private OnRatingChangeListener listener;

    public SelteVexRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 40 dp to pixels: at density 2.0 this gives 80, and size / 8 gives margins of 10
        // px on each side.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= STARS; i++) {
            TextView star = new TextView(context);
            star.setText(String.valueOf(i));
            star.setGravity(Gravity.CENTER);
            star.setTextColor(getResources().getColor(R.color.colorWhite));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, 0, size / 8, 0);
            // Copied into a final local so each click lambda keeps its own number from 1 to 5; the
            // loop variable cannot be captured.
            final int starRating = i;
            star.setOnClickListener(v -> {
                showRating(starRating);
                if (listener != null) {
                    listener.onRatingChanged(starRating);
                }
            });
            addView(star, params);
        }
        showRating(0);
    }

    public void setRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the rating without telling the listener. */
    public void setDefaultRating(int rating) {
        showRating(rating);
    }

    private void showRating(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i, counted from 0, is on when i < rating: rating 3 lights children 0 to 2, 0
            // or less lights none, and 5 or more lights all.
            getChildAt(i).setBackgroundResource(i < rating ? R.drawable.bg_rating_star_on : R.drawable.bg_rating_star_off);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
