/*
 * Fragment that shows a ViewPager of coordinate pages and moves it in response to values published
 * by the host activity's scheduler. onAttach stores the host activity, which onCreateView and
 * onResume then depend on. The view is inflated once and the same root is returned later. The
 * first resume that finds scheduler results subscribes the observer, with the activity as the
 * lifecycle owner. For each value, the observer maps its type to a code: 17 scrolls the pager one
 * page right, 18 scrolls it one page left.
 */
package app.intro2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;

import app.gps.coordinates.CoordinatesPagerAdapter;

import app.storage.TaggedValue;

import logging.ErrorLogger;

import util.EventCodeMapper;

public class IntroFragment extends Fragment {
    public CoordinatesPagerAdapter adapter;
    public WayPointsMainActivity hostActivity;
    public ViewPager pager;
    /**
     * Stays null until a subscription is made; a non-null value stops onResume from subscribing
     * again.
     */
    public LiveData pageData;
    public View rootView;
    /**
     * Kept in a field so the same observer object is registered. Each step has its own catch, so
     * failures are recorded and never thrown into LiveData dispatch.
     */
    public final Observer observer = new Observer() {
        @Override
        public final void onChanged(Object obj) {
            TaggedValue taggedValue = (TaggedValue) obj;
            try {
                // Codes other than 17 and 18 are ignored. If view setup failed, pager is null and
                // the resulting exception is recorded by the inner catch.
                int code = EventCodeMapper.codeOf(taggedValue.type);
                // 66 and 17 are View.FOCUS_RIGHT and View.FOCUS_LEFT.
                if (code == 17) {
                    try {
                        IntroFragment.this.pager.arrowScroll(66);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().record(e);
                    }
                } else if (code == 18) {
                    try {
                        IntroFragment.this.pager.arrowScroll(17);
                    } catch (Exception e2) {
                        ErrorLogger.getInstance().record(e2);
                    }
                }
            } catch (Exception e3) {
                ErrorLogger.getInstance().record(e3);
            }
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        // When the activity has no scheduler, pageData stays null and the next onResume tries
        // again.
        if (this.pageData == null) {
            WayPointsMainActivity wayPointsMainActivity = this.hostActivity;
            TaskScheduler taskScheduler = wayPointsMainActivity.scheduler;
            LiveData<TaggedValue> liveData = null;
            if (taskScheduler != null) {
                liveData = taskScheduler.results;
            }
            this.pageData = liveData;
            if (liveData != null) {
                // The activity, not the fragment, is the lifecycle owner, so updates keep coming
                // for as long as the activity is active.
                liveData.observe(wayPointsMainActivity, this.observer);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity type throws ClassCastException.
        this.hostActivity = (WayPointsMainActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Later calls return the cached view without inflating again.
        if (this.rootView == null) {
            try {
                this.rootView = layoutInflater.inflate(R.layout.wp_fragment_intro, viewGroup, false);
                ViewPager viewPager = (ViewPager) this.rootView.findViewById(R.id.introViewPager);
                this.pager = viewPager;
                // The activity's fragment manager and the value 1 are passed to the adapter
                // unchanged.
                this.adapter = new CoordinatesPagerAdapter(this.hostActivity.getSupportFragmentManager(), 1);
                viewPager.addOnPageChangeListener(new IntroPageChangeListener());
                this.pager.setAdapter(this.adapter);
            } catch (Exception e) {
                ErrorLogger.getInstance().record(e);
            }
        }
        return this.rootView;
    }
}
