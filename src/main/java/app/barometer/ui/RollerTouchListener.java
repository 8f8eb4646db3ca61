/*
 * Turns horizontal drags on the settings roller into pressure changes on the owning
 * SettingsFragment. A press records the finger's x in the fragment's touchX. Each later move of at
 * least one pixel passes the negated distance to applyRollerOffset and scrolls the roller view by
 * that same distance.
 */
package app.barometer.ui;

import android.view.MotionEvent;
import android.view.View;

public final class RollerTouchListener implements
        View.OnTouchListener {

    public final SettingsFragment owner;

    public RollerTouchListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View
                                   view, MotionEvent event) {
        try {
            // Action 0 is a press, which only records where the finger went down and consumes the
            // event.
            if (event.getAction() == 0) {
                this.owner.touchX = event.getX();
                return true;
            }
            if (event.getAction() == 2) {
                // Action 2 is a move. touchX is updated before the threshold test, so moves under
                // one pixel are dropped rather than summed. A 30 px move to the right gives a step
                // of 30, which lowers the reading by 0.3 inHg.
                float step = event.getX() - this.owner.touchX;
                this.owner.touchX = event.getX();
                if (Math.abs(step) < 1.0f) {
                    return false;
                }
                // Dragging right lowers the reading, dragging left raises it.
                SettingsFragment.applyRollerOffset(this.owner, -step);
                this.owner.rollerView.setStep(step);
                this.owner.rollerView.invalidate();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
