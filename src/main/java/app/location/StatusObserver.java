/*
 * Receives TaggedValue updates from the scheduler live data that LocationFragment observes. It
 * looks each event's type up in StatusSwitchMap and drops any exception from that lookup.
 */
package app.location;

import androidx.lifecycle.Observer;

import app.storage.TaggedValue;
import util.EventCodeMapper;

public final class StatusObserver implements Observer<TaggedValue> {

    @Override
    public void onChanged(TaggedValue event) {
        try {
            int index = StatusSwitchMap.switchMap[EventCodeMapper.ordinal(event.type)];
        } catch (Exception ignored) {
        }
    }

}
