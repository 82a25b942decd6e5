package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ElegantNumberButton library (not served by any reachable registry): "-",
 * number, "+". A tap on - or + changes the number (never below 0) and tells the listener;
 * setNumber only shows the number.
 */
public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView number;
    private OnValueChangeListener listener;

    /**
     * Only the attribute set is passed to LinearLayout. The library's own XML attributes, such as
     * initialNumber and finalNumber, are never read here, whereas the library's view applies them.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView subtract = addText("-");
        number = addText("1");
        TextView add = addText("+");
        subtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(-1);
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(1);
            }
        });
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 8, 24, 8);
        addView(view);
        return view;
    }

    private void change(int step) {
        int oldValue = Integer.parseInt(getNumber());
        int newValue = Math.max(0, oldValue + step);
        if (newValue == oldValue) {
            return;
        }
        setNumber(String.valueOf(newValue));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    public void setNumber(String value) {
        number.setText(value);
    }

    public String getNumber() {
        return number.getText().toString();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
