package app.time;

import android.os.CountDownTimer;

/**
 * A countdown that in practice never ends, used as a repeating tick every 150 ms. Subclasses
 * provide onTick.
 */
abstract public class TickTimer extends CountDownTimer {
    public boolean running = true;

    public TickTimer() {
        super(Long.MAX_VALUE, 150);
    }

}
