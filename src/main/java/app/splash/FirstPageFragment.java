/*
 * Shows the first splash page with two start buttons, each wired to its own click listener that
 * receives this fragment. The host must be a SplashActivity, since onAttach casts the context to
 * it.
 */
package app.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.listeners.RetryClickListener;
import app.listeners.SubscriptionClickListener;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.SplashActivity;

public class FirstPageFragment extends Fragment {

    public SplashActivity activity;
    public View rootView;
    public ImageView withAdsBtn;
    public ImageView withoutAdsBtn;

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = (SplashActivity) ctx;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later calls return the same root and the
        // listeners are not added again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_first_page, container, false);

            this.withAdsBtn = this.rootView.findViewById(R.id.firstPageStartWithAdsBtn);
            this.withoutAdsBtn = this.rootView.findViewById(R.id.firstPageStartWithOutAdsBtn);

            // Both listeners are given the value 1 and this fragment.
            this.withAdsBtn.setOnClickListener(new SubscriptionClickListener(1, this));
            this.withoutAdsBtn.setOnClickListener(new RetryClickListener(1, this));
        }
        return this.rootView;
    }

}
