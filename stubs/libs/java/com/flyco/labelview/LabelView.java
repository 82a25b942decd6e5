package com.flyco.labelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the FlycoLabelView library (not served by any reachable registry): a small "Offer"
 * label whose visibility the app switches.
 */
public class LabelView extends TextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Offer");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#E53935"));
        setPadding(8, 2, 8, 2);
    }
}
