/*
 * ParseImageView subclass for avatars. Bitmaps and drawables pass through setAvatar, which rounds
 * the bitmap with RoundedAvatarDrawable and substitutes the bundled default avatar for null.
 * setImageBitmapNotRounded bypasses the rounding, and the icon flag switches the desired size
 * between ICON_SIZE and -1.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import info.evelio.drawable.RoundedAvatarDrawable;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;

/**
 * This view accepts either a bitmap or set local image / file.
 */
public class AvatarView extends ParseImageView {
    public static final String TAG = "AvatarView";

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int ICON_SIZE = 100;

    @Override
    public void setImageBitmap(@Nullable Bitmap bitmap) {
        setAvatar(bitmap);
    }

    /**
     * Sets the bitmap as it is, without rounding it.
     */
    public void setImageBitmapNotRounded(@Nullable Bitmap bitmap) {
        // A null bitmap is ignored here and the current image stays, unlike setImageBitmap, which
        // falls back to the default avatar.
        if (bitmap != null)
            super.setImageBitmap(bitmap);
    }

    private void setAvatar(@Nullable Bitmap bitmap) {
        MyLog.v(TAG, "setAvatarBitmap");

        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.avatar);

        setImageDrawable(bitmap == null ? null : new RoundedAvatarDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Null is turned into the default avatar instead of clearing the view.
        if (drawable == null)
            setAvatar(null);
        else {
            super.setImageDrawable(drawable);
        }
    }

    public boolean isIcon() {
        // True only when the desired size equals ICON_SIZE (100), for example after setIcon(true).
        return getDesiredSize() == ICON_SIZE;
    }

    public void setIcon(boolean isIcon) {
        setDesiredSize(isIcon ? ICON_SIZE : -1);
    }
}
