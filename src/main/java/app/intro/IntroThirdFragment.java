/*
 * Third intro page. Its Previous, Next and Skip buttons each post their own event code to the
 * hosting WayPointsMainActivity, and the clicked view is then scheduled to be enabled 200 ms
 * later. The layout is inflated and wired once and cached in rootView. Failures while building the
 * view are logged here, not silently ignored.
 */
package app.intro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import logging.ErrorLogger;

public class IntroThirdFragment extends Fragment implements View.OnClickListener {

    public WayPointsMainActivity activity;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is of any other type.
        activity = (WayPointsMainActivity) context;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.introPreviousBtn:
                    activity.postEvent(19, null);
                    break;

                case R.id.introNextBtn:
                    activity.postEvent(18, null);
                    break;

                case R.id.introSkipBtn:
                    activity.postEvent(17, null);
                    break;
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so a failing click returns normally.
            ErrorLogger.getInstance().b(e);
        } finally {
            // Runs in finally, so the enable is scheduled even when postEvent throws.
            new Handler().postDelayed(new IntroThirdEnableRunnable(view), 200);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so listeners are attached only once.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.wp_fragment_third_intro, container, false);
                ((Button) rootView.findViewById(R.id.introPreviousBtn)).setOnClickListener(this);
                ((Button) rootView.findViewById(R.id.introNextBtn)).setOnClickListener(this);
                ((Button) rootView.findViewById(R.id.introSkipBtn)).setOnClickListener(this);
            } catch (Exception e) {
                // rootView keeps whatever was assigned before the failure, so a failed inflation
                // returns null.
                ErrorLogger.getInstance().b(e);
            }

        }

        return rootView;
    }
}
