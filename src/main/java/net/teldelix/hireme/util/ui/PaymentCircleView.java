/*
 * Circle view that shows a payment. The benefits and as-agreed types get a fixed icon. Any other
 * type gets the formatted amount as text whose size shrinks with the string length. The label is
 * always set from the type.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.PaymentType;
import net.teldelix.hireme.util.HelperUtil;

public class PaymentCircleView extends CircleView<View> {

    private static final String TAG = "CircleImageView";

    public PaymentCircleView(Context context) {
        this(context, null);
    }

    public PaymentCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Gives the layout editor a sample per-hour amount to draw.
        if (isInEditMode()) {
            setPayment(PaymentType.PER_HOUR, 55.5);
        }
    }

    public void setPayment(PaymentType type, double payment) {
        setLabelText(type.getLabelResource());
        if (type == PaymentType.BENEFITS) {
            ImageView circleView = CircleImageView.newImageView(getContext());
            circleView.setImageResource(R.drawable.benefits_icon);
            setCircleView(circleView);
        } else if (type == PaymentType.AS_AGREED) {
            ImageView circleView = CircleImageView.newImageView(getContext());
            circleView.setImageResource(R.drawable.payment_as_agreed);
            setCircleView(circleView);
        } else {
            TextView circleView = CircleTextView.newTextView(getContext());
            String paymentFormatted = HelperUtil.Companion.formatPayment(payment);
            circleView.setText(paymentFormatted);
            // The text size is in pixels and is taken straight from the diameter.
            circleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getPaymentTextSize(paymentFormatted.length()));
            setCircleView(circleView);
        }
    }

    /**
     * Divisors by character count: 6 uses 4, 7 uses 4.5, 8 uses 5, and any other length uses 3.5.
     * With a diameter of 180 px, a 7-character amount gets 40 px text and a 5-character one about
     * 51 px.
     */
    private float getPaymentTextSize(int paymentValueLength) {
        float size;
        switch (paymentValueLength) {
            case 6:
                size = getDiameter() / 4.0f;
                break;
            case 7:
                size = getDiameter() / 4.5f;
                break;
            case 8:
                size = getDiameter() / 5.0f;
                break;
            default:
                size = getDiameter() / 3.5f;
                break;
        }
        return size;
    }

}
