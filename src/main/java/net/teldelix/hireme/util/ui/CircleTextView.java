/*
 * A circle view whose round content is a centered TextView, with text and pixel text size read
 * from the android:text and android:textSize attributes of its own styleable. If a circle view is
 * already present when the parent constructor returns, that view is reused and these attributes
 * are not read.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.teldelix.hireme.R;

public class CircleTextView extends CircleView<TextView> {
  private final TextView text;

  public CircleTextView(final Context context) {
    this(context, null);
  }

  public CircleTextView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isCircleViewSet()) {
      text = newTextView(context);

      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView, defStyleAttr, 0);
      setText(a.getString(R.styleable.CircleTextView_android_text));
      // -1 is the default when the attribute is absent, so a negative size leaves the TextView's
      // own size in place; setTextSize uses pixel units to match the pixel dimension read here.
      final float textSize = a.getDimensionPixelSize(R.styleable.CircleTextView_android_textSize, -1);
      if (textSize >= 0)
        setTextSize(textSize);
      a.recycle();

      setCircleView(text);
    } else {
      text = getCircleView();
    }
  }

  // If you need to do anything with the TextView before calling super, use this to get a TextView instance.
  static TextView newTextView(final Context ctx) {
    final TextView text = new TextView(ctx);
    text.setGravity(Gravity.CENTER);
    return text;
  }
  
  public void setText(final String text) {
    this.text.setText(text);
  }

  public CharSequence getText() {
    return this.text.getText();
  }

  public void setTextSize(final float size) {
    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setError(String string) {
    text.setError(string);
  }
}
