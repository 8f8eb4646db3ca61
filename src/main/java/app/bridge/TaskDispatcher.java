/*
 * Runs one of four actions picked by the kind fixed at construction, with the payload cast to the
 * type that kind expects. Kind 0 processes a NavigationViewModel with its own context. Kind 1
 * reports an event string unless the reporter's g collection already holds it. Kind 2 logs
 * init_finished and flushes queued logger entries under the logger's lock. Other kinds clear state
 * on each entry of an lt2's array and on its yr2 source.
 */
package app.bridge;

import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.fr;
import com.google.android.gms.internal.ads.lt2;
import com.google.android.gms.internal.ads.m21;
import com.google.android.gms.internal.ads.r11;
import com.google.android.gms.internal.ads.te0;
import com.google.android.gms.internal.ads.tt2;
import com.google.android.gms.internal.ads.yr2;
import com.google.android.gms.internal.ads.zv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import adsclient.AdSettings;
import adsruntime.AdsRuntime;

public final class TaskDispatcher implements Runnable {

    
    public final Object payload;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

	@Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                NavigationViewModel viewModel = (NavigationViewModel) this.payload;
                viewModel.process(viewModel.context);
                return;
            case 1:
                String event = (String) this.payload;
                int sdkFlag = te0.R;
                fr reporter = AdsRuntime.instance.reporterSource.b();
                // Events already in g are skipped. The map keeps insertion order, so sdkVersion
                // comes before ue.
                if (!reporter.g.contains(event)) {
                    LinkedHashMap map = new LinkedHashMap<>();
                    map.put("sdkVersion", reporter.f);
                    map.put("ue", event);
                    reporter.b(reporter.a(reporter.b, map), null);
                }
                return;
            case 2:
                    m21 initTask = (m21) this.payload;
					r11 logger = initTask.l;
					synchronized (logger) {
                        // Flushes only when setting H1 is on, setting a7 is off and the d flag is
                        // still false. Setting d afterwards stops the flush from repeating.
                        if (((Boolean)AdSettings.instance.config.a(cr.H1)).booleanValue() && !((Boolean)AdSettings.instance.config.a(cr.a7)).booleanValue() && !logger.d) {
                            HashMap params = logger.e();
                            params.put("action", "init_finished");
							// The init_finished entry is queued first, so the loop below sends it
							// along with every earlier entry in b, each with false as the second
							// argument.
							logger.b.add(params);
							for (Map map : (ArrayList<Map>) logger.b) {
								logger.f.a(map, false);
							}
                            logger.d = true;

                        }
                    }

                    // Runs whether or not the flush happened, so every kind 2 run ends with
                    // initTask.b true.
                    initTask.o.a();
                    initTask.b = true;
                    return;

			default:
				lt2 owner = (lt2) (zv2) this.payload;
				tt2[] entries = owner.D;
				int length = entries.length;

				int index = 0;
				while(index < length) {
					tt2 entry = entries[index];
					entry.m(true);
					// m(true) is called on every entry first. A and f are then cleared together,
					// but only when A was set.
					if(entry.A != null) {
						entry.A = null;
						entry.f = null;
					}

					++index;
				}

				yr2 source = (yr2) owner.w;
				if(source.b != null) {
					source.b = null;
				}

				// c is cleared every time, whatever the state of b.
				source.c = null;

				break;
            }		
    }

    public final int kind;
}
