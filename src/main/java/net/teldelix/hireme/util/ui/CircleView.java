/*
 * A vertical LinearLayout that inflates a layout holding a label and places one square child, the
 * circle view, at index 0 ahead of that content. The diameter attribute fixes the circle's width
 * and height, and the label comes from the labelText attribute. Subclasses supply the child
 * through setCircleView.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;

public class CircleView<T extends View> extends LinearLayout {
  private static final String TAG = CircleView.class.getSimpleName();

  private static final int DEFAULT_DIAMETER = 55;

  private final int diameter;

  public CircleView(Context context) {
    this(context, null);
  }

  public CircleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_circle, this, true);

    setOrientation(VERTICAL);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
    setLabelText(a.getString(R.styleable.CircleView_labelText));
    // The default is taken as pixels, so without the attribute the circle is 55 px wide at any
    // screen density.
    diameter = a.getDimensionPixelSize(R.styleable.CircleView_diameter, DEFAULT_DIAMETER);
    a.recycle();
  }

  public void setLabelText(String labelText) {
    ((TextView)findViewById(R.id.label)).setText(labelText);
  }

  public void setLabelText(int labelTextResource) {
    ((TextView)findViewById(R.id.label)).setText(labelTextResource);
  }

  public void setCircleView(T view) {
    LinearLayout.LayoutParams lp = new LayoutParams(diameter, diameter);
    lp.gravity = Gravity.CENTER;
    view.setLayoutParams(lp);
    view.setBackgroundResource(R.drawable.circular_textview_design);

    // An existing circle view is replaced rather than stacked, so at most one sits at index 0.
    if (isCircleViewSet())
      removeViewAt(0);
  
    addView(view, 0);
  }

  public T getCircleView() {
    return isCircleViewSet() ? (T) getChildAt(0) : null;
  }

  /**
   * This counts on the inflated layout adding exactly one child, so a second child means a circle
   * view has been added.
   */
  public boolean isCircleViewSet() {
    return getChildCount() > 1;
  }

  public int getDiameter() {
    return diameter;
  }
}
