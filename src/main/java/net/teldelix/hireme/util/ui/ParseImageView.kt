/*
 * Image view that loads a Parse-backed image at a target size taken from desiredSize or, failing
 * that, the screen size, and keeps desiredSize across instance-state save and restore.
 * setImageParseFile wraps a ParseFile and delegates to setLocalParseImage, which asks
 * getDesiredWidthHeightPx for target pixels and passes them to LocalParseImage.loadImage, whose
 * callback sets the bitmap.
 */
package net.teldelix.hireme.util.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.ImageView

import com.parse.ParseFile

import net.teldelix.hireme.data.LocalParseImage
import net.teldelix.hireme.util.error.ErrorHandler

open class ParseImageView : ImageView {
    companion object {
        const val TAG = "ParseImageView"

        private var STATE_KEY_SUPER_INSTANCE_STATE = "net.teldelix.hireme.ui.util.ParseImageView.superInstanceState"
        private var STATE_KEY_DESIRED_SIZE = "net.teldelix.hireme.ui.util.ParseImageView.desiredSize"
    }
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Size in dp used for both width and height; any negative value means fall back to the display
     * size.
     */
    var desiredSize: Int = -1

    /**
     * Wraps the superclass state in a Bundle next to desiredSize so both come back together.
     */
    override fun onSaveInstanceState(): Parcelable {
        val b = Bundle()
        b.putInt(STATE_KEY_DESIRED_SIZE, this.desiredSize)
        b.putParcelable(STATE_KEY_SUPER_INSTANCE_STATE, super.onSaveInstanceState())
        return b
    }

    /**
     * A state that is not a Bundle is ignored entirely, including the superclass part.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            desiredSize = state.getInt(STATE_KEY_DESIRED_SIZE)
            super.onRestoreInstanceState(state.getParcelable(STATE_KEY_SUPER_INSTANCE_STATE))
        }
    }

    fun getDesiredWidthHeightPx() : Pair<Int, Int> {
        if (this.desiredSize >= 0) {
            // Converts dp to pixels, for example 100 at density 2.0 gives a 200 by 200 target.
            val size = (this.desiredSize * this.getResources().getDisplayMetrics().density).toInt()
            return Pair(size, size)
        } else {
            val activity = context as? Activity
            if (activity != null) {
                val outMetrics = DisplayMetrics();
                activity.windowManager.defaultDisplay.getMetrics(outMetrics);
                return Pair(outMetrics.widthPixels, outMetrics.heightPixels)
            }
        }
        // Reached only when desiredSize is negative and the context is not an Activity.
        return Pair(-1, -1)
    }

    fun setLocalParseImage(imageFile: LocalParseImage?) {
        if (imageFile == null) {
            this.setImageDrawable(null)
        } else {
            // An OutOfMemoryError thrown during this call is logged instead of crashing the view.
            try {
                val (width, height) = getDesiredWidthHeightPx()
                imageFile.loadImage(width, height) {
                    this.setImageBitmap(it)
                }
            } catch (err: OutOfMemoryError) {
                ErrorHandler.logException(IllegalStateException("OutOfMemoryError", err), "An OutOfMemoryError occured in the ParseImageView whule trying to set a new imageFile")
            }
        }
    }

    fun setImageParseFile(imageFile: ParseFile?) {
        val localFile = if (imageFile != null) LocalParseImage(imageFile) else null
        setLocalParseImage(localFile)
    }

}
