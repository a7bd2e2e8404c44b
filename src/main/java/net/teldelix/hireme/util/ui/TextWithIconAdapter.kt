/*
 * Adapter base for items that expose an icon and a label as resource ids; each row's view holder
 * looks up the views with ids icon and label, and fillInterface binds an item's resources into
 * them.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import net.teldelix.hireme.R

/**
 * An adapter that maps objects with a string label and icon
 */
abstract class TextWithIconAdapter(context: Context, @LayoutRes layoutResource: Int) : ViewHolderAdapter<TextWithIconAdapter.ViewHolder, TextWithIconAdapter.TextAndIconObject>(context, layoutResource) {
    override fun newViewHolder(rootView: View) : ViewHolder {
        return ViewHolder(rootView)
    }

    override fun fillInterface(rootView: View, holder: ViewHolder, item: TextAndIconObject?) {
        // A null item leaves the holder's views unchanged.
        item?.let {
            holder.icon.setImageResource(it.iconResource)
            holder.label.setText(it.labelResource)
        }
    }

    /**
     * Both properties are resource ids, not text or drawables.
     */
    interface TextAndIconObject {
        @get:DrawableRes
        val iconResource: Int
        @get:StringRes
        val labelResource: Int
    }

    class ViewHolder(rootView: View) {
        /**
         * The layout passed to the constructor must contain an ImageView with id icon and a
         * TextView with id label, or these casts fail.
         */
        val icon: ImageView = rootView.findViewById(R.id.icon) as ImageView
        val label: TextView = rootView.findViewById(R.id.label) as TextView
    }
}
