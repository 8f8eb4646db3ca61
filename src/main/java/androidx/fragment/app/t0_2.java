/*
 * Every envelope this observer is handed is dropped; onChanged has no body, so events take effect
 * only through the other observers.
 */
package androidx.fragment.app;

import androidx.lifecycle.Observer;

import app.model.Envelope;

/**
 * The hub's own observer of its event queue (an R8 lambda with no captured values). It only keeps
 * the queue observed while the hub lives; the billing adapter's observer acts on the events.
 */
public final class t0_2 implements Observer<Envelope> {
    @Override
    public void onChanged(Envelope envelope) {
    }
}
