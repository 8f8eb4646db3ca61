package app.time;

import android.os.CountDownTimer;

/**
 * A countdown that in practice never ends, used as a repeating tick every 150 ms. Subclasses
 * provide onTick. The schedulers start a timer only while it is paused, so it starts paused.
 */
abstract public class TickTimer extends CountDownTimer {
    public boolean paused = true;

    public TickTimer() {
        super(Long.MAX_VALUE, 150);
    }

}
