/*
 * Shows a job type as white, centred text on a background chosen by type: one drawable for one-off
 * jobs and another for all other types. An expired tint can replace text colour and background,
 * and clearing it restores the normal look from the stored type.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobType;

public class JobTypeTextView extends TextView {


	private static final int PADDING_LEFT_RIGHT_DP = 5;
	private JobType type;

	public JobTypeTextView(Context context) {
		super(context);
		init();
	}

	public JobTypeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		setBackgroundResource(R.drawable.textview_bg_jobtype_once);
		setGravity(Gravity.CENTER);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounded to the nearest pixel; at density 2.0, 5 * 2.0 + 0.5 =
		// 10.5, truncated to 10.
		final int dpAsPixels = (int) (PADDING_LEFT_RIGHT_DP*scale + 0.5f);
		setPadding(dpAsPixels, 0, dpAsPixels, 0);
		setTextColor(Color.WHITE);
	}

	/**
	 * Remembers the type so clearExpiredTint can restore the background later.
	 */
	public void setJobType(JobType type){
		this.type = type;
		setText(type.getLabelResource());
		if(type == JobType.ONCE) {
			setBackgroundResource(R.drawable.textview_bg_jobtype_once);
		}
		else {
			setBackgroundResource(R.drawable.textview_bg_jobtype_regular);
		}
	}

	public void setExpiredTint(@ColorInt int textColor, @DrawableRes int background) {
		setTextColor(textColor);
		setBackgroundResource(background);
	}

	/**
	 * Redoes init to bring back white text and padding, then reapplies the type; setJobType must
	 * have been called first, since a null type throws here.
	 */
	public void clearExpiredTint() {
		init();
		setJobType(type);
	}
}
