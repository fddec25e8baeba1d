/*
 * Turns a TextView into a countdown: start disables it and runs a timer that shows the remaining
 * whole seconds on each tick, and onFinish re-enables it, restores defaultString and calls the
 * listener if one is set.
 */
package com.fenvora.ophthalmology.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

/**
 * 对TextView上的时间显示做了一层封装
 */
public class CountDownButtonHelper {
    private CountDownTimer countDownTimer;
    private OnFinishListener listener;
    private TextView textView;

    public CountDownButtonHelper(final TextView textView,
                                   final String defaultString, int max, int interval) {
        this.textView = textView;
        // max and interval are in seconds; the tick is 10 ms shorter, e.g. interval 1 gives 990 ms
        // ticks.
        countDownTimer = new CountDownTimer(max * 1000, (interval * 1000) - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before dividing keeps an early tick from showing one second too
                // few, e.g. 59990 ms shows 60.
                textView.setText("" + (millisUntilFinished + 15) / 1000);
                textView.setTextColor(Color.BLACK);
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(defaultString);

                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        textView.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void finish();
    }
}
