package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import net.teldelix.hireme.R;

public class CircleImageView extends CircleView<ImageView> {

  private static final String TAG = CircleImageView.class.getSimpleName();

  private final ImageView img;

  public CircleImageView(Context context) {
    this(context, null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The image goes at child index 0, above the inherited label. Once a circle view is already
   * present, it is reused and not replaced.
   */
  public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // You can't initialize anything before super(), so we have to figure out our image outside the constructor above.
    if (!isCircleViewSet()) {
      img = newImageView(context);
      setCircleView(img);

      // Index 0 is the first attribute declared in the CircleImageView styleable. With no
      // attribute set, the resource id falls back to 0.
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
      setImageResource(a.getResourceId(0, 0));
      a.recycle();
    } else {
      img = getCircleView();
    }
  }

  // If you need to do anything with the ImageView before calling super, use this to get an ImageView instance.
  static ImageView newImageView(final Context ctx) {
    final ImageView img = new ImageView(ctx);
    img.setAdjustViewBounds(true);
    // Converts 12dp to pixels for the current screen. For example, at density 2.0 this gives 24px;
    // the cast truncates any fraction.
    final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, ctx.getResources().getDisplayMetrics());
    img.setPadding(padding, padding, padding, padding);
    return img;
  }
  
  public void setImageResource(final int resource) {
    img.setImageResource(resource);
  }

  public void setImageDrawable(final Drawable d) {
    img.setImageDrawable(d);
  }
}
