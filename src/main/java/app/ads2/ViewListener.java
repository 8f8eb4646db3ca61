/*
 * Callbacks for attaching a view and for ad clicks and closes.
 */
package app.ads2;

import android.view.View;

public interface ViewListener {
    void attachView(View view);

    void onAdClicked();

    void onAdClosed();
}
