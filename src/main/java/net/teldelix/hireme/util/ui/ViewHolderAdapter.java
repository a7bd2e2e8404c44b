package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.teldelix.hireme.data.NotificationProvidingObject;

/**
 * An adapter based on the viewHolder pattern.
 */
public abstract class ViewHolderAdapter<T, U> extends BaseAdapter implements NotificationProvidingObject.DataChangedListener {

    private final Context context;
    private final int layoutResource;

    /**
     * Constructor for a view holder adapter.
     * @param context The context used to inflate the layout
     * @param layoutResource The id of the layout that should be used to display data
     */
    public ViewHolderAdapter(@NonNull Context context, @LayoutRes int layoutResource) {
        this.context = context;
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        View v;
        T holder;

        // A recycled view carries the holder that was set as its tag when it was inflated below.
        // The unchecked cast holds only if every view passed in came from this adapter.
        if (convertView != null) {
            v = convertView;
            holder = (T)v.getTag();
        } else {
            // The parent supplies the layout params, but the view is not attached to it because
            // the list adds the returned view itself.
            v = getInflater().inflate(layoutResource, parent, false);

            holder = newViewHolder(v);
            v.setTag(holder);
        }

        // The item may be null, so fillInterface must accept a null display.
        U display = getItem(position);

        fillInterface(v, holder, display);

        return v;
    }

    /**
     * Get the current context. Could be used for a inflater
     * @return The context given to the constructor
     */
    @NonNull
    protected Context getContext() {
        return context;
    }

    /**
     * Get a fitting inflater
     * @return An inflater for the current context
     */
    @NonNull
    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Get a new instance of a viewholder for this view.
     * @param v the layot view used by the list.
     * @return A new instance of a viewholder
     */
    protected abstract T newViewHolder(@NonNull View v);

    /**
     * Get the object to display at the given position.
     * @param position Position from getView(int, View, ViewGroup)
     * @return The object which should be rendered on the view.
     */
    @Override
    @Nullable
    public abstract U getItem(int position);

    /**
     * Fill all the views in the interface object with data from the object to display.
     * Example:
     * <code>{@literal v.textViewSongTitle.setText(display.getAlbum().getName())}</code>
     * @param convertView The layot view used by the list.
     * @param v the interface holder
     * @param display the object to display
     */
    protected abstract void fillInterface(@NonNull View convertView, @NonNull T v, @Nullable U display);
}
