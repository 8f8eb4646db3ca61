/*
 * First intro page. It inflates its layout once, wires its Next and Skip buttons to itself, and
 * turns each click into an event code posted to the hosting WayPointsMainActivity. After any
 * click, whether handled or failing, the clicked view is scheduled to be enabled 200 ms later.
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

public class IntroFirstFragment extends Fragment implements View.OnClickListener
{

	public WayPointsMainActivity activity;
	public View rootView;

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		// Throws ClassCastException if the hosting activity is of any other type.
		activity = (WayPointsMainActivity) context;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
            switch (view.getId()) {
                case R.id.introNextBtn:
                    activity.postEvent(18, null);
                    break;

                case R.id.introSkipBtn:
                    activity.postEvent(17, null);
                    break;
            }
		}
		catch (Exception e)
		{
			// Errors are logged rather than rethrown, so a failing click returns normally.
			ErrorLogger.getInstance().b(e);
		}
		finally
		{
			// Runs in finally, so the enable is scheduled even when postEvent throws.
			new Handler().postDelayed(new IntroFirstEnableRunnable(view), 200);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Later calls return the cached view, so the buttons are wired only once; if inflation
		// throws, the exception is ignored and null is returned.
		if (rootView == null)
		{
			try
			{
				rootView = inflater.inflate(R.layout.wp_fragment_first_intro, container, false);
				((Button) rootView.findViewById(R.id.introNextBtn)).setOnClickListener(this);
				((Button) rootView.findViewById(R.id.introSkipBtn)).setOnClickListener(this);
			}
			catch (Exception ignored) {}
		}

		return rootView;
	}
}
