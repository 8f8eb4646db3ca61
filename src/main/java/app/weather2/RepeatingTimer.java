/*
 * A countdown timer with a Long.MAX_VALUE duration that ticks every 150 ms.
 */
package app.weather2;

import android.os.CountDownTimer;

public abstract class RepeatingTimer extends CountDownTimer {
    
    public boolean running = true;
    
    public RepeatingTimer() {
        super(Long.MAX_VALUE, 150);
    }
}
