/*
 * Performs one of two actions chosen by the kind fixed at construction. Kind 0 refreshes the
 * debug-link state of a NavigationViewModel's context and then either confirms the link or
 * requests one. Any other kind calls d on the payload's v field if it is set. The payload's type
 * must match the kind, or the cast fails.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ca0;
import com.google.android.gms.internal.ads.cc0;
import com.google.android.gms.internal.ads.db0;
import com.google.android.gms.internal.ads.hb0;

import adsruntime.AdsRuntime;

public final class DebugLinkTask implements Runnable {

    public final Object payload;

    public DebugLinkTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                NavigationViewModel navigationViewModel = (NavigationViewModel) this.payload;
                DebugLinkManager linkManager = AdsRuntime.instance.debugLinkManager;
                Context activityContext = navigationViewModel.context;
                String eventData = navigationViewModel.eventData;
                String adFormat = navigationViewModel.adFormat;
                String linkData = navigationViewModel.linkData;
                // Captured before the check so a change from unlinked to linked can be detected
                // below.
                boolean wasLinked = linkManager.isLinked();
                boolean linked = linkManager.checkLinked(activityContext, eventData, adFormat);
                // The new state is written under the manager's lock.
                synchronized (linkManager.lock) {
                    linkManager.linked = linked;
                }
                if (linkManager.isLinked()) {
                    // completeLink runs only on the change to linked, and only when link data was
                    // supplied. An already linked device just shows the message again.
                    if (!wasLinked && !TextUtils.isEmpty(linkData)) {
                        linkManager.completeLink(activityContext, adFormat, linkData, eventData);
                    }
                    ca0.b("Device is linked for debug signals.");

                    DebugLinkManager.showMessage(activityContext, "The device is successfully linked for troubleshooting.", false, true);
                    return;
                }

                // Still not linked after the check, so a new link is requested with the same
                // context, event data and ad format.
                linkManager.requestLink(activityContext, eventData, adFormat);
                return;

            default:
                db0 db0 = ((cc0) this.payload).v;
                // Nothing happens when v is null.
                if (db0 != null) {
                    ((hb0) db0).d();
                    return;
                }
                return;
        }
    }

    public final int kind;
}
