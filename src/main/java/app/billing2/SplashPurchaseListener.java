package app.billing2;

import com.android.billingclient.api.Purchase;
import com.normerex.smarttools.nova.BillingAdapterSplash;
import com.normerex.smarttools.nova.NVApplication;

import java.util.List;

import util.EventCodeMapper;

public final class SplashPurchaseListener implements l2.k_2 {
    public SplashPurchaseListener(final BillingAdapterSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void a(final l2.g_2 result, final List list) {
        try {
            // Any failed, non-purchase-mode, null or empty result posts null to the activity.
            if (result.a == 0 && EventCodeMapper.toCode(splash.mode) == 1 && list != null && list.size() > 0) {
                splash.handlePurchase((Purchase) list.get(0));
                final String string = (String) ((Purchase) list.get(0)).a().get(0);
                splash.activity.prefsEditor.putBoolean("app_subscription_shown", true).apply();
                splash.activity.postMessage(3, string);
                return;
            }
            splash.activity.postMessage(3, null);
        } catch (final Exception e) {
            NVApplication.errorReporter.b(e);
        }
    }

    public final BillingAdapterSplash splash;
}
