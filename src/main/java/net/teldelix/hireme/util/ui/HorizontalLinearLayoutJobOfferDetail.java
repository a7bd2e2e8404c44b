/*
 * Lays out a fixed hint label from R.layout.horizontal_linear_layout followed by one exchangeable
 * content view in the same parent. init inflates the layout into this LinearLayout and finds the
 * hint view. setHint updates the label text, and setContent places the content directly after the
 * hint. A later setContent removes whatever child sits right after the hint before adding the new
 * one, so at most one content view follows it.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;

public class HorizontalLinearLayoutJobOfferDetail extends LinearLayout {

    private TextView hintView;
    private String  hintText;
    private View    content;

    public HorizontalLinearLayoutJobOfferDetail(Context context) {
        super(context);
        init();
    }

    public HorizontalLinearLayoutJobOfferDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalLinearLayoutJobOfferDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Resolves the resource to a string and delegates, so getHintText always returns resolved
     * text.
     */
    public void setHint(int stringResource) {
        setHint(getContext().getString(stringResource));
    }

    public void setHint(String text) {
        hintText = text;
        hintView.setText(hintText);
    }

    public String getHintText() {
        return hintText;
    }

    /**
     * The content is inserted at the hint's index plus one in the hint's own parent, which may
     * differ from this layout. Passing null only clears the field and leaves the view tree as it
     * was.
     */
    public void setContent(View content) {
        this.content = content;
        if (this.content != null) {
            ViewGroup parent = (ViewGroup) hintView.getParent();
            int index = parent.indexOfChild(hintView);
            // remove old detail view if it exists
            if (parent.getChildAt(index + 1) != null) {
                parent.removeViewAt(index + 1);
            }
            parent.addView(content, index + 1);
        }
    }

    public View getContent() {
        return content;
    }

    /**
     * Runs from every constructor; attaching the inflated layout to this view (the true argument)
     * is what makes findViewById find the hint. Since fields are still at their defaults here, the
     * hint starts empty.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_linear_layout, this, true); // inflate layout
        // set hint text
        hintView = (TextView) findViewById(R.id.hint);
        hintView.setText(hintText);
        if (content != null) {
            ViewGroup parent = (ViewGroup) hintView.getParent();
            int index = parent.indexOfChild(hintView);
            // remove old detail view if it exists
            if (parent.getChildAt(index + 1) != null) {
                parent.removeViewAt(index + 1);
            }
            parent.addView(content, index + 1); // add new detail view
        }
    }


}
