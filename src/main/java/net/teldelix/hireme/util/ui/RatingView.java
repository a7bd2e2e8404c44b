/*
 * Compound view built in code: a small read-only RatingBar with Rating.MAX_RATING stars, followed
 * by the raters count in parentheses (12 shows as " (12)"). The rating is held by the bar itself,
 * the count by a field kept beside its text.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import net.teldelix.hireme.data.Rating;

/**
 * Shows an average rating as stars, followed by the number of people who rated.
 */
public class RatingView extends LinearLayout {
    private final RatingBar ratingBar;
    private final TextView ratersCountView;
    private int ratersCount;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The small rating bar style gives the compact look, and being an indicator stops touches
        // from changing the rating.
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setIsIndicator(true);
        ratingBar.setNumStars(Rating.MAX_RATING);
        // A step of 0.1 shows an average such as 3.7 as partly filled stars; a step of 1 would
        // round it to 4.
        ratingBar.setStepSize(0.1f);
        ratersCountView = new TextView(context);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(ratersCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows " (0)" until a count is set.
        setRatersCount(0);
    }

    public float getRating() {
        return ratingBar.getRating();
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public int getRatersCount() {
        return ratersCount;
    }

    public void setRatersCount(int ratersCount) {
        this.ratersCount = ratersCount;
        ratersCountView.setText(" (" + ratersCount + ")");
    }
}
