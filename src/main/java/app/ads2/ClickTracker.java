/*
 * Records ad click navigations when the response's u flag or the config's p flag enables tracking.
 * The clicked URL goes to the ad response if there is one; otherwise it is filled into each config
 * template, and each result is opened.
 */
package app.ads2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.b80;
import com.google.android.gms.internal.ads.f50;

import java.util.Collections;
import java.util.List;

import app.bridge.UrlOpener;

public final class ClickTracker {
    public final b80 adResponse;
    public final Context context;
    public boolean suppressed;
    public final f50 adConfig;

    public ClickTracker(Context context, b80 adResponse) {
        this.context = context;
        this.adResponse = adResponse;
        this.adConfig = new f50(Collections.emptyList(), false);
	}

    public final boolean shouldSuppress() {
        b80 response = this.adResponse;
        // True when neither the response's u flag nor the config's p flag is set, or when
        // suppressed was set.
        return !((response != null && response.zza().u) || this.adConfig.p) || this.suppressed;
    }

	public final void trackNavigation(String url) {
        f50 config = this.adConfig;
        b80 response = this.adResponse;
        if (!((response != null && response.zza().u) || config.p)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        if (response != null) {
            // With a response present, the URL goes only to it and the templates are not used.
            response.b(url, null, 3);
            return;
        }
        if (config.p) {
            List<String> list = config.q;
            if (list != null) {
                // Fill the clicked URL into each tracking template
                for (String template : list) {
                    if (!TextUtils.isEmpty(template)) {
                        // The URL is percent-encoded before substitution, so for example a/b
                        // becomes a%2Fb in the template.
                        String trackingUrl = template.replace("{NAVIGATION_URL}", Uri.encode(url));
                        UrlOpener opener = ServiceRegistry.instance.urlOpener;
                        UrlOpener.open(this.context, "", trackingUrl);
                    }
                }
            }
        }
	}
}
