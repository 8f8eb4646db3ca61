/*
 * Last intro page, with Previous, Next and Skip buttons. Each click posts an event code to the
 * hosting WayPointsMainActivity, and the clicked view is then scheduled to be enabled 200 ms
 * later. The layout is inflated and wired once and cached in rootView.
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

public class IntroFourthFragment extends Fragment implements View.OnClickListener {
	public View rootView;
	public WayPointsMainActivity activity;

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

                // Next and Skip share one code here, the same code Skip posts on the other intro
                // pages.
                case R.id.introNextBtn:
				case R.id.introSkipBtn:
                    activity.postEvent(17, null);
                    break;
            }
		} catch (Exception e) {
			// Errors are logged rather than rethrown, and the finally block still schedules the
			// enable.
			ErrorLogger.getInstance().b(e);
		} finally {
			new Handler().postDelayed(new IntroFourthEnableRunnable(view), 200);
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the cached view; failures during inflation or wiring are ignored, and
		// rootView stays null only if inflation itself threw.
		if (rootView == null) {
			try {
				rootView = inflater.inflate(R.layout.wp_fragment_fourth_intro, container, false);
				((Button) rootView.findViewById(R.id.introPreviousBtn)).setOnClickListener(this);
				((Button) rootView.findViewById(R.id.introNextBtn)).setOnClickListener(this);
				((Button) rootView.findViewById(R.id.introSkipBtn)).setOnClickListener(this);
			} catch (Exception ignored) { }
		}

		return rootView;
	}
}
