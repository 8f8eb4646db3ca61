/*
 * onChanged ignores every value, including null; registering this observer is its only effect.
 */
package observers;

import androidx.lifecycle.Observer;

import app.pair.ValueHolder;

/**
 * The splash screen's own observer of its event queue. It holds no state (R8 made it with no
 * captured values), so it only keeps the queue observed while the splash lives; the billing
 * adapter's observer acts on the events.
 */
public final class StateObserver implements Observer<ValueHolder> {
    @Override
    public void onChanged(ValueHolder value) {
    }
}
