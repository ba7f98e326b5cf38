package com.jalnorix.connect_mp.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down timer that writes the remaining time into val$textView as "Dd H:M:S".
 */
final class Utils$1 extends CountDownTimer {
    int days;
    int hours;
    int minutes;
    int seconds;
    TextView val$textView;

    protected Utils$1() {
        // Both the total duration and the tick interval are 0.
        super(0L, 0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        if (val$textView != null) {
            // Example: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second.
            // It is shown as "1d 1:1:1", with no zero padding.
            days = (int) (millisUntilFinished / 1000L / 86400L);
            hours = (int) ((millisUntilFinished / 1000L - days * 86400) / 3600L);
            minutes = (int) ((millisUntilFinished / 1000L - (days * 86400 + hours * 3600)) / 60L);
            seconds = (int) (millisUntilFinished / 1000L % 60L);

            val$textView.setText(days + "d " + hours + ":" + minutes + ":" + seconds);
        }
    }

    @Override
    public void onFinish() {
    }
}
