/*
 * Displays a countdown as mm:ss with Persian digits. setTime stores the length in milliseconds.
 * startCountDown cancels any running CountDownTimer and starts a new one, which redraws the text
 * every second and passes each tick and the finish to the optional listener. The stored time is
 * read only when the countdown starts, so it must be set before startCountDown is called.
 */
package ir.velravik.vaziran;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A text view that counts down from the time set, showing the time left as mm:ss.
 */
public class TimerView extends AppCompatTextView {

    /**
     * Length of the next countdown in milliseconds. It stays 0 until setTime is called, and a
     * start with 0 goes straight to onFinish.
     */
    private Long time = 0L;
    private TimerListener timerListener;
    private CountDownTimer countDownTimer;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setOnTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * Starts counting from the time set; a countdown already running is replaced.
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drawn at once so the full time shows before the first tick arrives.
        showTime(time);
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
                if (timerListener != null) {
                    timerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Forces 00:00, because the last tick can arrive with some milliseconds still
                // left.
                showTime(0);
                if (timerListener != null) {
                    timerListener.onFinish();
                }
            }
        }.start();
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds so 00:00 appears only at the end. For example, 59001 ms gives
        // 60 seconds, shown as 01:00, and 1 ms gives 1 second, shown as 00:01.
        long seconds = (millis + 999) / 1000;
        // Formatted with Locale.US so the digits come out as ASCII before being turned into
        // Persian ones.
        setText(PersianUtils.toFarsiForText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
