/*
 * Shows three subscription buttons and passes the chosen plan to the hosting SplashActivity. A
 * click disables the button, maps its view id to a plan string, and sends that string with
 * postMessage(4, ...). DelayedViewTask then re-enables the button 200 ms later. Exceptions in the
 * three callbacks' main bodies go to NVApplication.errorReporter instead of propagating.
 */
package app.billing3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.SplashActivity;

public class BillingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; stays null when the host is not a SplashActivity, because the failed cast
     * is reported and swallowed.
     */
    public SplashActivity activity;

    public ImageView sixMonthsButton;
    public ImageView annuallyButton;
    public ImageView freeButton;

    public View rootView;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            activity = (SplashActivity) context;
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflation and listener wiring happen only once; later onCreateView calls return the
            // same cached rootView unchanged.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_billing, container, false);

                freeButton = rootView.findViewById(R.id.billingSubscribeForFree);
                sixMonthsButton = rootView.findViewById(R.id.billingSubscribe6Months);
                annuallyButton = rootView.findViewById(R.id.billingSubscribeAnnually);

                freeButton.setOnClickListener(this);
                sixMonthsButton.setOnClickListener(this);
                annuallyButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
        return rootView;
    }

    @Override
    public final void onClick(final View view) {
        try {
            // Disabling at once ignores repeat taps until the finally block's delayed task turns
            // the button back on.
            view.setEnabled(false);
            String selectedMode = "";

            int id = view.getId();
            // An id matching none of the three buttons posts the empty string.
            if (id == R.id.billingSubscribeAnnually) {
                selectedMode = "annually";
            } else if (id == R.id.billingSubscribe6Months) {
                selectedMode = "6_months";
            } else if (id == R.id.billingSubscribeForFree) {
                selectedMode = "month";
            }

            activity.postMessage(4, selectedMode);

        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        } finally {
            // re-enable the clicked button shortly afterwards
            new Handler().postDelayed(new DelayedViewTask(view, 0), 200);
        }
    }
}
