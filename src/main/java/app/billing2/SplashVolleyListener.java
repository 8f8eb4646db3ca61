package app.billing2;

import com.android.volley.toolbox.a_2;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;

public final class SplashVolleyListener extends a_2 {
    public final SplashActivity activity;

    public SplashVolleyListener(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    /**
     * f and h both clear the loader and go on to the bundle screen. They differ only in the
     * initialized flag they set.
     */
    @Override
    public final void f() {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = true;
        this.activity.startBundleActivity();
    }

    @Override
    public final void h() {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = false;
        this.activity.startBundleActivity();
    }

    @Override
    public final void j() {
        this.activity.adLoader = null;
    }
}
