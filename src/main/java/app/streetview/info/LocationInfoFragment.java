/*
 * Shows a dialog with two tabs, one for a chosen map point and one for the device location, each
 * listing time, address, coordinates, altitude, weather and save/share actions. setLocationData
 * supplies the positions, and onCreateDialog binds views, starts a one-second clock and hides the
 * pin layout after 500 ms. onResume subscribes once to the activity's task-result LiveData. While
 * needsRefresh is set, it fills coordinates and posts weather, address and altitude requests via
 * activity.postTask. weatherObserver routes each result to its tab while the dialog shows. Saving
 * appends to activity.streetViewItems and persists the list as JSON, and dismissal stops the clock
 * and restores the pin layout.
 */
package app.streetview.info;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.o;
import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.format.CoordinateFormat;
import app.image.ImageLoader;
import json.JsonParser;
import logging.ErrorLogger;
import model.ActionResult;
import model.NavigationResult;
import model.PinEntry;
import app.weather.WeatherData;
import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listeners so this one instance handles clicks for the tabs, close, retry, save
 * and share views, and the pressed highlight for the save and share views.
 */
public class LocationInfoFragment extends DialogFragment implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Set in onAttach from the host context; every method here reaches the repository, the
     * settings and postTask through it.
     */
    public StreetViewMainActivity activity;

    /**
     * The dialog built in onCreateDialog; weatherObserver checks isShowing on it to drop results
     * that arrive before creation or after dismissal.
     */
    public Dialog infoDialog;
    /**
     * Height in pixels applied to closeLayout in onCreateDialog, so it has to be set through
     * setLocationData before the dialog is created.
     */
    public int infoHeight;
    /**
     * Starts true so the first onResume refreshes. setLocationData sets it again and onResume
     * clears it, so the details and network requests run once per new data rather than on every
     * resume.
     */
    public boolean needsRefresh = true;

    /**
     * Process-wide instance from getInstance, used to load the selected-tab image and the
     * temperature unit icons.
     */
    public final ImageLoader imageLoader = ImageLoader.getInstance();

    public LinearLayout rightTabLayout;
    public LinearLayout leftTabLayout;
    public ImageView selectedTabImage;

    /**
     * Cross-point tab views, bound by id in onCreateDialog; they stay null until that runs, so any
     * method touching them earlier throws inside its own try and the error is only logged.
     */
    public TextView crossPointDayText;
    public TextView crossPointLocalTimeText;
    public TextView crossPointGmtTimeText;
    public TextView crossPointAddressText;
    public TextView crossPointStreetViewVersionText;
    public TextView crossPointCurrentTempText;
    public TextView crossPointLowTempText;
    public TextView crossPointHighTempText;
    public TextView crossPointWindText;
    public TextView crossPointVisibilityText;
    public TextView crossPointSunsetText;
    public TextView crossPointSunriseText;
    public ImageView crossPointTempUnitImage;
    public TextView crossPointPressureText;
    public TextView crossPointAltitudeText;
    public LinearLayout crossPointWeatherLayout;
    public LinearLayout crossPointErrorLayout;
    public ProgressBar crossPointProgressBar;
    public Button crossPointRetryButton;
    public TextView crossPointPinsCountText;
    public LinearLayout crossPointSaveLayout;
    public LinearLayout crossPointShareLayout;
    /**
     * Your-location tab views, the mirror of the cross-point set and bound the same way.
     */
    public TextView yourLocationDayText;
    public TextView yourLocationLocalTimeText;
    public TextView yourLocationGmtTimeText;
    public TextView yourLocationAddressText;
    public TextView yourLocationStreetViewVersionText;
    public TextView yourLocationCurrentTempText;
    public TextView yourLocationLowTempText;
    public TextView yourLocationHighTempText;
    public TextView yourLocationWindText;
    public TextView yourLocationVisibilityText;
    public TextView yourLocationSunsetText;
    public TextView yourLocationSunriseText;
    public ImageView yourLocationTempUnitImage;
    public TextView yourLocationPressureText;
    public TextView yourLocationAltitudeText;
    public LinearLayout yourLocationWeatherLayout;
    public LinearLayout yourLocationErrorLayout;
    public ProgressBar yourLocationProgressBar;
    public Button yourLocationRetryButton;
    public TextView crossPointDecDegsText;
    public TextView crossPointDecMinsText;
    public TextView crossPointDegMinSecsText;
    public TextView crossPointMgrsText;
    public TextView yourLocationDecDegsText;
    public TextView yourLocationDecMinsText;
    public TextView yourLocationDegMinSecsText;
    public TextView yourLocationMgrsText;
    public LinearLayout yourLocationSaveLayout;
    public LinearLayout yourLocationShareLayout;

    /**
     * Close area and tab containers; after a tab tap exactly one of crossPointLayout and
     * myLocationLayout is visible.
     */
    public LinearLayout closeLayout;
    public LinearLayout crossPointLayout;
    public LinearLayout myLocationLayout;
    public LinearLayout closeButton;

    /**
     * Pins dropped on the map for the cross point; the number of pins drives the count label and
     * decides which branch saveCrossPoint takes.
     */
    public NavigationResult pinGroup;

    /**
     * The map point shown on the left tab, read by the refresh, fetch, retry, save and share code.
     */
    public LatLng crossPointLatLng;
    /**
     * Device position shown on the right tab; its altitude is read straight from it, so no
     * altitude request is posted for this tab.
     */
    public Location myLocation;

    /**
     * Raw-typed reference to the activity's task results; it is null until the first onResume, and
     * the null check there keeps the observer from being registered twice.
     */
    public MutableLiveData weatherViewModel;

    /**
     * Map overlay that is hidden while the dialog is open and made visible again in onDismiss.
     */
    public LinearLayout pinLayout;
    /**
     * One observer receives every asynchronous result, and the action tag picks the tab and field
     * to fill. Each case checks that the dialog is showing, because the LiveData is observed with
     * the activity as owner and can deliver after the dialog is gone.
     */
    public final Observer weatherObserver = new Observer() {
        @Override
        public void onChanged(Object actionResultRaw) {

            try {
                // A payload that is not an ActionResult throws ClassCastException here, and the
                // catch only logs it.
                ActionResult actionResult = (ActionResult) actionResultRaw;

                switch (actionResult.action) {
                    // Any payload other than WeatherData, null included, counts as a failure and
                    // swaps the spinner for the error layout with its retry button.
                    case GetWeatherCrossPointDone: {
                        if (infoDialog == null || !infoDialog.isShowing())
                            return;
                        Object obj = actionResult.data;

                        if (obj instanceof WeatherData) {
                            // The spinner goes GONE and the weather block VISIBLE before filling,
                            // which undoes the INVISIBLE state a retry set.
                            crossPointProgressBar.setVisibility(View.GONE);
                            crossPointWeatherLayout.setVisibility(View.VISIBLE);
                            updateCrossPointWeather(LocationInfoFragment.this, (WeatherData) obj);
                        } else {
                            crossPointProgressBar.setVisibility(View.GONE);
                            // INVISIBLE keeps the weather block's space in the layout, unlike GONE
                            // used for the spinner.
                            crossPointWeatherLayout.setVisibility(View.INVISIBLE);
                            crossPointErrorLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Mirror of the cross-point case, for the device-location tab.
                    case GetWeatherYourLocationDone: {
                        if (infoDialog == null || !infoDialog.isShowing())
                            return;
                        Object obj = actionResult.data;

                        if (obj instanceof WeatherData) {
                            yourLocationProgressBar.setVisibility(View.GONE);
                            yourLocationWeatherLayout.setVisibility(View.VISIBLE);
                            updateYourLocationWeather(LocationInfoFragment.this, (WeatherData) obj);
                        } else {
                            yourLocationProgressBar.setVisibility(View.GONE);
                            yourLocationWeatherLayout.setVisibility(View.INVISIBLE);
                            yourLocationErrorLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case GetAddressCrossPointDone: {
                        // Address payloads that are not strings are ignored, and the previous text
                        // stays in place.
                        if (!(actionResult.data instanceof String))
                            return;

                        if (infoDialog == null || !infoDialog.isShowing())
                            return;

                        String address = (String) actionResult.data;

                        // An address containing "No connection" turns red. Retry in onClick
                        // refetches only when the text equals "No connection" exactly.
                        if (address.contains("No connection")) {
                            crossPointAddressText.setTextColor(Color.RED);
                        } else {
                            // Any other address resets the colour to white, clearing red left by
                            // an earlier failure.
                            crossPointAddressText.setTextColor(activity.getResources().getColor
                                    (R.color.white));
                        }

                        crossPointAddressText.setText(address);
                        break;
                    }
                    case GetAddressYourLocationDone: {
                        if (!(actionResult.data instanceof String))
                            return;

                        if (infoDialog == null || !infoDialog.isShowing())
                            return;

                        String address = (String) actionResult.data;

                        if (address.contains("No connection")) {
                            yourLocationAddressText.setTextColor(Color.RED);
                        } else {
                            yourLocationAddressText.setTextColor(activity.getResources().getColor(R
                                    .color.white));
                        }

                        yourLocationAddressText.setText(address);
                        break;
                    }
                    // Only a Double payload updates the altitude; any other payload leaves the
                    // field unchanged.
                    case GetAltitudeCrossPointDone:
                        if (actionResult.data instanceof Double) {
                            if (infoDialog == null || !infoDialog.isShowing())
                                return;

                            Double altitude = (Double) actionResult.data;
                            updateCrossPointAltitude(LocationInfoFragment.this, altitude);
                        }
                        break;
                }
            } catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
        }
    };

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and both the
     * hide task and the clock run there.
     */
    public final Handler hideHandler = new Handler();

    /**
     * Hides the map pin layout. It is posted 500 ms after the dialog is built and removed in
     * onDismiss so it cannot hide the layout after dismissal.
     */
    public final Runnable hidePinLayoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (pinLayout != null) {
                    // The null check covers a dialog built before setLocationData supplied a
                    // layout.
                    pinLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
        }
    };

    public final Handler clockHandler = new Handler();

    /**
     * Refreshes both tabs' date and clocks once per second by reposting itself. The date pair uses
     * index 0 when the date setting equals the monthDayDate string, else index 1. The time array
     * uses entries 0 and 2 for the 24-hour setting, else entries 1 and 3.
     */
    public final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            try {
                String currentDate;
                if (activity.activityComponent.getDateFormat().
                        equals(activity.getResources().getString(R.string.monthDayDate))) {
                    currentDate = activity.streetViewRepository.currentDatePair()[0];
                } else {
                    currentDate = activity.streetViewRepository.currentDatePair()[1];
                }

                // Slot 0 goes to the GMT fields and slot 1 to the local-time fields below.
                String[] currentTime = new String[2];

                if (activity.activityComponent.getTimeFormat().
                        equals(activity.getResources().getString(R.string.hour24Time))) {
                    currentTime[0] = activity.streetViewRepository.currentTimePairWithOffset()[0];
                    currentTime[1] = activity.streetViewRepository.currentTimePairWithOffset()[2];
                } else {
                    currentTime[0] = activity.streetViewRepository.currentTimePairWithOffset()[1];
                    currentTime[1] = activity.streetViewRepository.currentTimePairWithOffset()[3];
                }


                // Both tabs receive the same date and time strings from this single tick.
                crossPointDayText.setText(currentDate);
                crossPointLocalTimeText.setText(currentTime[1]);
                crossPointGmtTimeText.setText(currentTime[0]);

                yourLocationDayText.setText(currentDate);
                yourLocationLocalTimeText.setText(currentTime[1]);
                yourLocationGmtTimeText.setText(currentTime[0]);

                // The repost is the last step inside the try, so any exception above stops the
                // ticking; onDismiss removes the pending tick.
                clockHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
        }
    };

    /**
     * Serializer that both save methods use to write the whole streetViewItems list.
     */
    public final JsonParser pinStore = new JsonParser();

    /**
     * The framework re-creates fragments through a no-argument constructor, so position data
     * arrives through setLocationData instead.
     */
    public LocationInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Disables the tapped view while its action runs and re-enables it 200 ms later from finally.
     * A rapid double tap therefore cannot post two saves or shares, and an exception still
     * re-enables the view.
     */
    @Override
    public final void onClick(View v) {
        try {

            v.setEnabled(false);

            switch (v.getId()) {
                // Tab switch: swaps the indicator image and shows one content layout while the
                // other goes GONE.
                case R.id.locationInfoLeftTabLyt:

                    imageLoader.load(R
                            .drawable.sv_selected_left_tab_icon).into(selectedTabImage);
                    crossPointLayout.setVisibility(View.VISIBLE);
                    myLocationLayout.setVisibility(View.GONE);

                    break;

                case R.id.locationInfoRightTabLyt:

                    imageLoader.load(R
                            .drawable.sv_selected_right_tab_icon).into(selectedTabImage);
                    crossPointLayout.setVisibility(View.GONE);
                    myLocationLayout.setVisibility(View.VISIBLE);

                    break;

                case R.id.locationInfoCloseBtn:

                    // Dismissing runs onDismiss, which stops the clock and restores the pin
                    // layout.
                    infoDialog.dismiss();
                    break;


                // Retry always refetches the weather, but refetches the address and altitude only
                // when their fields show a failure, so good values are not cleared.
                case R.id.crossPointInfoRetryBtn:

                    // The error layout is hidden and the spinner shown, so the tab reads as
                    // loading until weatherObserver gets the new result.
                    crossPointErrorLayout.setVisibility(View.GONE);

                    crossPointWeatherLayout.setVisibility(View.INVISIBLE);
                    crossPointProgressBar.setVisibility(View.VISIBLE);

                    // The last array element is the completion action that weatherObserver
                    // switches on to route the reply to this tab.
                    activity.postTask(WeatherAction.GetWeather, new Object[]{
                            crossPointLatLng.latitude, crossPointLatLng.longitude, WeatherAction
                                    .GetWeatherCrossPointDone});

                    // Exact match only, so an address that merely contains "No connection" is not
                    // refetched; clearing the text first also makes a save during the refetch stop
                    // at the empty-address check.
                    if (crossPointAddressText.getText().toString()
                            .equals("No connection")) {
                        crossPointAddressText.setText("");
                        activity.postTask(WeatherAction.GetAddress, new Object[]{crossPointLatLng,
                                WeatherAction.GetAddressCrossPointDone});
                    }

                    // A NaN altitude prints as "NaN" with no dot to truncate at, so the field
                    // reads "NaN M" (or FT/YD), which this lower-cased check catches.
                    if (crossPointAltitudeText.getText().toString().toLowerCase().contains("nan")) {
                        crossPointAltitudeText.setText("");
                        activity.postTask(WeatherAction.GetAltitude, new Object[]{crossPointLatLng,
                                WeatherAction.GetAltitudeCrossPointDone});
                    }

                    // Your-location retry has no altitude step because that altitude comes from
                    // the Location in refreshYourLocationDetails.
                    break;case R.id.yourLocationInfoRetryBtn:

                    yourLocationErrorLayout.setVisibility(View.GONE);

                    yourLocationWeatherLayout.setVisibility(View.INVISIBLE);
                    yourLocationProgressBar.setVisibility(View.VISIBLE);
                    // Same weather request that fetchWeatherAndAddress posts for the device
                    // location, with its own completion action.
                    activity.postTask(WeatherAction.GetWeather, new Object[]{
                            myLocation.getLatitude(), myLocation.getLongitude(), WeatherAction
                                    .GetWeatherYourLocationDone});

                    // As for the cross point, the address is refetched only when it shows exactly
                    // "No connection".
                    if (yourLocationAddressText.getText().toString()
                            .equals("No connection")) {
                        yourLocationAddressText.setText("");
                        activity.postTask(WeatherAction.GetAddress, new Object[]{new LatLng(
                                        myLocation.getLatitude(), myLocation.getLongitude()),
                                WeatherAction.GetAddressYourLocationDone});
                    }
                    // Save and share delegate. Share text is built from whatever the tab currently
                    // displays, so it carries empty or error text if data has not arrived.
                    break;case R.id.crossPointInfoSaveLyt:

                    saveCrossPoint();
                    break;case R.id.crossPointInfoShareLyt:

                    activity.postTask(WeatherAction.Share,
                            buildShareText(crossPointAddressText, crossPointGmtTimeText,
                                    crossPointLocalTimeText, crossPointAltitudeText,
                                    crossPointLatLng.latitude, crossPointLatLng.longitude));

                    break;case R.id.yourLocationInfoSaveLyt:

                    saveYourLocation();

                    break;case R.id.yourLocationInfoShareLyt:

                    activity.postTask(WeatherAction.Share,
                            buildShareText(yourLocationAddressText, yourLocationGmtTimeText,
                                    yourLocationLocalTimeText, yourLocationAltitudeText,
                                    myLocation.getLatitude(), myLocation.getLongitude()));

                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        } finally {
            // A fresh Handler on the current thread's looper each time; the ViewReenabler keeps a
            // reference to the view until it runs.
            new Handler().postDelayed(new ViewReenabler(v), 200L);
        }
    }

    /**
     * Two paths. With dropped pins, pinGroup is stamped and stored as it is, with no address
     * check. With none, the cross point becomes a one-pin entry and needs a non-empty address.
     * Either path persists the whole streetViewItems list, asks the map to remove its pins and
     * shows the "Saved" toast.
     */
    public final void saveCrossPoint() {
        try {

            if (pinGroup.pins.size() != 0) {

                pinGroup.timestamp = System.currentTimeMillis();

                activity.streetViewItems.add(pinGroup);

                // The entire list is serialized on each save, so the stored JSON includes the
                // entry just added.
                String res = pinStore.toJson(activity.streetViewItems);
                activity.activityComponent.savePins(res);

                // Resets the label to the plural zero form, matching what refreshCrossPointDetails
                // shows for zero pins.
                crossPointPinsCountText.setText("0  Dropped Pins");
                activity.postTask(WeatherAction.RemovePinsFromMap, null);

            } else {
                // An empty address means no address result has arrived yet, or a retry just
                // cleared it. Saving stops with a toast, and the "Saved" message is skipped.
                if (crossPointAddressText.getText().toString().equals("")) {
                    activity.postTask(WeatherAction.ShowToastMsg,
                            "Your address is not determined.");
                    return;
                }
                // The new group holds a single pin at the cross point, and the displayed address
                // is copied to both the pin and the group.
                List<PinEntry> pinEntryList = new ArrayList<>();
                PinEntry pinEntry = new PinEntry();
                pinEntry.latitude = crossPointLatLng.latitude;
                pinEntry.longitude = crossPointLatLng.longitude;
                pinEntry.address = crossPointAddressText.getText().toString();

                pinEntryList.add(pinEntry);
                // The timestamp is the save time in epoch milliseconds from
                // System.currentTimeMillis.
                NavigationResult navigationResult = new NavigationResult();
                navigationResult.pins.addAll(pinEntryList);
                navigationResult.timestamp = System.currentTimeMillis();
                navigationResult.address = crossPointAddressText.getText().toString();

                activity.streetViewItems.add(navigationResult);

                String res = pinStore.toJson(activity.streetViewItems);
                activity.activityComponent.savePins(res);

                activity.postTask(WeatherAction.RemovePinsFromMap, null);

            }
            // Reached after either path; only the empty-address return above skips it.
            activity.postTask(WeatherAction.ShowToastMsg, "Saved");


        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Same as the no-pin path of saveCrossPoint, but for the device location; an empty address
     * aborts with a toast before anything is stored.
     */
    public final void saveYourLocation() {
        try {
            if (yourLocationAddressText.getText().toString().equals("")) {
                activity.postTask(WeatherAction.ShowToastMsg,
                        "Your address is not determined.");
                return;
            }

            List<PinEntry> pinEntryList = new ArrayList<>();
            PinEntry pinEntry = new PinEntry();
            pinEntry.latitude = myLocation.getLatitude();
            pinEntry.longitude = myLocation.getLongitude();
            pinEntry.address = yourLocationAddressText.getText().toString();

            pinEntryList.add(pinEntry);
            NavigationResult navigationResult = new NavigationResult();
            navigationResult.pins.addAll(pinEntryList);
            navigationResult.timestamp = System.currentTimeMillis();

            navigationResult.address = yourLocationAddressText.getText().toString();

            // Appended to the in-memory list first, so the JSON written next contains this entry.
            activity.streetViewItems.add(navigationResult);

            String res = pinStore.toJson(activity.streetViewItems);
            activity.activityComponent.savePins(res);

            activity.postTask(WeatherAction.RemovePinsFromMap, null);
            activity.postTask(WeatherAction.ShowToastMsg, "Saved");
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Removes the pending hide task so it cannot run after dismissal, re-shows the pin layout in
     * case the task already ran, and stops the clock loop.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
            hideHandler.removeCallbacks(hidePinLayoutTask);
            // Set visible unconditionally, which covers the case where the hide task already ran.
            pinLayout.setVisibility(View.VISIBLE);
            clockHandler.removeCallbacks(clockTicker);
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Fills the cross-point fields that need no network: the Street View label, four coordinate
     * strings and the pin count.
     */
    public final void refreshCrossPointDetails() {
        try {
            String monthAbbreviation =
                    activity.streetViewRepository.monthAbbreviation();

            String streetViewVersion = activity.streetViewRepository.currentYear();
            // If either repository value is empty the label goes GONE, and nothing in this class
            // sets it visible again.
            if (monthAbbreviation.equals("") || streetViewVersion.equals("")) {
                crossPointStreetViewVersionText.setVisibility(View.GONE);
            } else {
                crossPointStreetViewVersionText.setText(("Street View - " + monthAbbreviation + " "
                        + streetViewVersion));
            }

            // Latitude and longitude are each formatted by the o helpers and joined with four
            // spaces; the boolean passed to g and i is true for latitude and false for longitude.
            String wgsDecDegs = o.a(crossPointLatLng.latitude)
                    + "    " + o.a(crossPointLatLng.longitude);

            String wgsDecMins = o.g(crossPointLatLng.latitude, true) + "    "
                    + o.g(crossPointLatLng.longitude, false);


            String wgsDegMinSecs = o.i(crossPointLatLng.latitude,
                    true)
                    + "    " + o.i(crossPointLatLng.longitude,
                    false);

            // The o.q result goes to the MGRS text field.
            String mgrsString = o.q(crossPointLatLng.latitude, crossPointLatLng.longitude);

            crossPointDecDegsText.setText(wgsDecDegs);
            crossPointDecMinsText.setText(wgsDecMins);
            crossPointDegMinSecsText.setText(wgsDegMinSecs);
            crossPointMgrsText.setText(mgrsString);

            // Singular only for exactly one pin: 1 gives "1  Dropped Pin", while 0 or 3 give the
            // plural.
            if (pinGroup.pins.size() == 1) {
                crossPointPinsCountText.setText(pinGroup.pins.size() + "  "
                        + "Dropped Pin");
            } else {
                crossPointPinsCountText.setText(pinGroup.pins.size() + "  "
                        + "Dropped Pins");
            }

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Stores the positions, close-area height, pin overlay and pin group for the next display, and
     * sets needsRefresh so the next onResume recomputes everything. Call it before the dialog is
     * shown, because onCreateDialog reads infoHeight and onResume reads the positions.
     */
    public final void setLocationData(LatLng crossPointLatLng,
                         Location myLocation,
                         final int infoHeight, LinearLayout pinLayout, NavigationResult pinGroup) {

        try {
            this.crossPointLatLng = crossPointLatLng;
            this.myLocation = myLocation;
            this.infoHeight = infoHeight;
            this.pinLayout = pinLayout;
            this.pinGroup = pinGroup;

            this.needsRefresh = true;
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Like refreshCrossPointDetails but for the device location; it also formats the altitude
     * taken from the Location itself in the selected units.
     */
    public final void refreshYourLocationDetails() {
        try {

            String monthAbbreviation =
                    activity.streetViewRepository.monthAbbreviation();

            String streetViewVersion = activity.streetViewRepository.currentYear();
            if (monthAbbreviation.equals("") || streetViewVersion.equals("")) {
                yourLocationStreetViewVersionText.setVisibility(View.GONE);
            } else {
                yourLocationStreetViewVersionText.setText("Street View - " + monthAbbreviation
                        + " " + streetViewVersion);
            }

            // Location.getAltitude returns 0.0 when no altitude is recorded, so such a location
            // shows 0.0 in the chosen unit.
            double lat = myLocation.getLatitude();
            double lng = myLocation.getLongitude();
            double altitude = myLocation.getAltitude();

            String wgsDecDegs = o.a(lat)
                    + "    " + o.a(lng);

            String wgsDecMins = o.g(lat, true) + "    "
                    + o.g(lng, false);

            String wgsDegMinSecs = o.i(lat, true)
                    + "    " + o.i(lng, false);

            String mgrsString = o.q(lat, lng);

            yourLocationDecDegsText.setText(wgsDecDegs);
            yourLocationDecMinsText.setText(wgsDecMins);
            yourLocationDegMinSecsText.setText(wgsDegMinSecs);
            yourLocationMgrsText.setText(mgrsString);

            String altitudeText;
            String altitudeUnit;

            // Metric keeps metres, imperial multiplies by 3.28084 for feet, and any other setting
            // multiplies by 1.09361 for yards. For example, 100 m under imperial gives 328.084.
            if (activity.activityComponent.getUnits().
                    equals(activity.getResources().getString(R.string.metric))) {

                altitudeText = String.valueOf(altitude);
                altitudeUnit = "M";

            } else if (activity.activityComponent.getUnits().
                    equals(activity.getResources().getString(R.string.imperial))) {

                altitudeText = String.valueOf(altitude * 3.28084);
                altitudeUnit = "FT";
            } else {
                altitudeText = String.valueOf(altitude * 1.09361);
                altitudeUnit = "YD";
            }

            // Truncates to one decimal rather than rounding: "328.084" has its dot at index 3, so
            // substring(0, 5) gives "328.0". A string with no dot, such as "NaN", is kept whole.
            if (altitudeText.contains(".")) {
                altitudeText = altitudeText.substring(0, altitudeText.indexOf(".") + 2);
            }

            SpannableString altitudeString = new SpannableString(altitudeText + " " + altitudeUnit);
            // The last two characters draw at 60%: the unit itself for "FT" and "YD", or the space
            // plus "M" for metres.
            altitudeString.setSpan(
                    new RelativeSizeSpan(0.6f),
                    altitudeString.length() - 2,
                    altitudeString.length(), 0);

            yourLocationAltitudeText.setText(altitudeString);
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Runs before onCreateDialog, which needs the activity to construct the Dialog.
     */
    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            // A host of another type makes this cast throw; the catch logs it and activity stays
            // null.
            activity = (StreetViewMainActivity) context;

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * On the first resume only, registers weatherObserver. Then, if new data was supplied, it
     * refreshes both tabs and posts the requests.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();
            if (weatherViewModel == null) {
                // getTaskResults is cast to MutableLiveData and observed with the activity, not
                // the fragment, as owner, so the subscription lasts as long as the activity.
                weatherViewModel = (MutableLiveData) activity.getTaskResults();
                ((LiveData) weatherViewModel).observe(activity, weatherObserver);
            }

            // The flag is cleared before the work, so a later resume reposts nothing unless
            // setLocationData runs again.
            if (needsRefresh) {
                needsRefresh = false;

                refreshCrossPointDetails();
                refreshYourLocationDetails();
                // The refreshes above fill their views synchronously; this call only posts
                // requests, whose results land later through weatherObserver.
                fetchWeatherAndAddress();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Highlights the save and share layouts while pressed by setting their selected state on down
     * and clearing it on up. Returning false leaves the event unconsumed, so the click listener
     * still fires.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_MASK strips the pointer-index bits so the comparisons see the plain action.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (view.getId()) {
            case R.id.crossPointInfoSaveLyt:
            case R.id.crossPointInfoShareLyt:
            case R.id.yourLocationInfoSaveLyt:
            case R.id.yourLocationInfoShareLyt:

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setSelected(false);
                        break;
                }
                break;
        }

        return false;
    }

    /**
     * Builds the dialog window: no title, a transparent background without dimming, full width,
     * content height and pinned to the top. View binding and listener setup sit in a try, so a
     * failure there is logged and the dialog is still returned.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.infoDialog = new Dialog(activity);
        // requestWindowFeature has to be called before setContentView, which is why it comes
        // before the layout is set.
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND leaves whatever is behind the top panel at full brightness.
        infoDialog.getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        infoDialog.setCancelable(true);

        infoDialog.setContentView(R.layout.sv_fragment_location_info);

        // The window's current attributes are copied first, so only width, height and gravity
        // change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(infoDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        infoDialog.getWindow().setAttributes(params);

        try {

            leftTabLayout = (LinearLayout) infoDialog.findViewById(R.id.locationInfoLeftTabLyt);
            rightTabLayout =
                    (LinearLayout) infoDialog.findViewById(R.id.locationInfoRightTabLyt);
            selectedTabImage =
                    (ImageView) infoDialog.findViewById(R.id.locationInfoSelectedTabImg);
            crossPointLayout =
                    (LinearLayout) infoDialog.findViewById(R.id.locationInfoCrossPointLyt);
            myLocationLayout =
                    (LinearLayout) infoDialog.findViewById(R.id.locationInfoMyLocationLyt);

            closeLayout = (LinearLayout) infoDialog.findViewById(R.id.locationInfoCloseLyt);
            // Right after this lookup, closeLayout's height is set to infoHeight from
            // setLocationData.
            closeButton = (LinearLayout) infoDialog.findViewById(R.id.locationInfoCloseBtn);

            ((LinearLayout.LayoutParams) closeLayout.getLayoutParams()).height = infoHeight;

            leftTabLayout.setOnClickListener(this);
            rightTabLayout.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            crossPointDayText = (TextView) infoDialog.findViewById(R.id.crossPointInfoDayTxt);
            crossPointLocalTimeText =
                    (TextView) infoDialog.findViewById(R.id.crossPointInfoLocalTimeTxt);
            crossPointGmtTimeText =
                    (TextView) infoDialog.findViewById(R.id.crossPointInfoGMTTimeTxt);
            crossPointAddressText = (TextView) infoDialog.findViewById(R.id.crossPointInfoAddress);
            crossPointStreetViewVersionText = (TextView) infoDialog.findViewById(
                    R.id.crossPointInfoStreetViewVersion);

            crossPointCurrentTempText =
                    (TextView) infoDialog.findViewById(R.id.crossPointInfoCurrentTmp);
            crossPointLowTempText = (TextView) infoDialog.findViewById(R.id.crossPointInfoLowTmp);
            crossPointHighTempText = (TextView) infoDialog.findViewById(R.id.crossPointInfoHighTmp);
            crossPointWindText = (TextView) infoDialog.findViewById(R.id.crossPointInfoWind);
            crossPointVisibilityText =
                    (TextView) infoDialog.findViewById(R.id.crossPointInfoVisibility);
            crossPointSunsetText = (TextView) infoDialog.findViewById(R.id.crossPointInfoSunSetTxt);
            crossPointSunriseText = (TextView) infoDialog.findViewById(R.id.crossPointInfoSunRiseTxt);
            crossPointTempUnitImage = (ImageView) infoDialog.findViewById(R.id.crossPointInfoTmpUnitImg);

            crossPointPressureText = (TextView) infoDialog.findViewById(R.id.crossPointInfoPressureTxt);
            crossPointAltitudeText = (TextView) infoDialog.findViewById(R.id.crossPointInfoAltitudeTxt);

            crossPointWeatherLayout = (LinearLayout) infoDialog.findViewById(R.id.crossPointInfoWeatherLyt);
            crossPointErrorLayout = (LinearLayout) infoDialog.findViewById(R.id.crossPointInfoErrorLyt);
            crossPointProgressBar = (ProgressBar) infoDialog.findViewById(R.id.crossPointInfoWeatherProgressBar);
            crossPointRetryButton = (Button) infoDialog.findViewById(R.id.crossPointInfoRetryBtn);

            crossPointPinsCountText = (TextView) infoDialog.findViewById(R.id.crossPointInfoPinsCount);
            crossPointSaveLayout = (LinearLayout) infoDialog.findViewById(R.id.crossPointInfoSaveLyt);
            crossPointShareLayout = (LinearLayout) infoDialog.findViewById(R.id.crossPointInfoShareLyt);


            crossPointDecDegsText = (TextView) infoDialog.findViewById(R.id.crossPointInfoDecDegsTxt);
            crossPointDecMinsText = (TextView) infoDialog.findViewById(R.id.crossPointInfoDecMinsTxt);
            crossPointDegMinSecsText = (TextView) infoDialog.findViewById(R.id.crossPointInfoDegMinSecsTxt);
            crossPointMgrsText = (TextView) infoDialog.findViewById(R.id.crossPointInfoMGRSTxt);

            // Save and share views get both listeners: clicks perform the action and touches drive
            // the pressed highlight.
            crossPointRetryButton.setOnClickListener(this);
            crossPointSaveLayout.setOnClickListener(this);
            crossPointShareLayout.setOnClickListener(this);

            crossPointSaveLayout.setOnTouchListener(this);
            crossPointShareLayout.setOnTouchListener(this);


            /*************  My Location **********/

            yourLocationDayText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoDayTxt);
            yourLocationLocalTimeText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoLocalTimeTxt);
            yourLocationGmtTimeText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoGMTTimeTxt);
            yourLocationAddressText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoAddress);
            yourLocationStreetViewVersionText = (TextView) infoDialog.findViewById(
                    R.id.yourLocationInfoStreetViewVersion);

            yourLocationCurrentTempText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoCurrentTmp);
            yourLocationLowTempText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoLowTmp);
            yourLocationHighTempText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoHighTmp);
            yourLocationWindText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoWind);
            yourLocationVisibilityText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoVisibility);
            yourLocationSunsetText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoSunSetTxt);
            yourLocationSunriseText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoSunRiseTxt);
            yourLocationTempUnitImage =
                    (ImageView) infoDialog.findViewById(R.id.yourLocationInfoTmpUnitImg);


            yourLocationPressureText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoPressureTxt);
            yourLocationAltitudeText =
                    (TextView) infoDialog.findViewById(R.id.yourLocationInfoAltitudeTxt);

            yourLocationWeatherLayout =
                    (LinearLayout) infoDialog.findViewById(R.id.yourLocationInfoWeatherLyt);
            yourLocationErrorLayout = (LinearLayout) infoDialog.findViewById(R.id.yourLocationInfoErrorLyt);
            yourLocationProgressBar =
                    (ProgressBar) infoDialog.findViewById(R.id.yourLocationInfoWeatherProgressBar);
            yourLocationRetryButton = (Button) infoDialog.findViewById(R.id.yourLocationInfoRetryBtn);

            yourLocationDecDegsText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoDecDegsTxt);
            yourLocationDecMinsText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoDecMinsTxt);
            yourLocationDegMinSecsText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoDegMinSecsTxt);
            yourLocationMgrsText = (TextView) infoDialog.findViewById(R.id.yourLocationInfoMGRSTxt);

            yourLocationSaveLayout = (LinearLayout) infoDialog.findViewById(R.id.yourLocationInfoSaveLyt);
            yourLocationShareLayout = (LinearLayout) infoDialog.findViewById(R.id.yourLocationInfoShareLyt);


            yourLocationRetryButton.setOnClickListener(this);
            yourLocationSaveLayout.setOnClickListener(this);
            yourLocationShareLayout.setOnClickListener(this);

            yourLocationSaveLayout.setOnTouchListener(this);
            yourLocationShareLayout.setOnTouchListener(this);

            // Starts the clock with an immediate first tick; onDismiss removes it.
            clockHandler.post(clockTicker);

            // Hides the map pin layout half a second after the dialog is built; onDismiss removes
            // this task if it is still pending.
            hideHandler.postDelayed(hidePinLayoutTask, 500L);

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
        // Returned even if setup failed, in which case the unbound views are left null.
        return infoDialog;
    }

    /**
     * Builds the share text from the tab's current view contents: address, a blank line, the o.u
     * result labelled UTM, GMT and local time, the long date, altitude, and a maps place link made
     * from the raw lat and lng. If a step throws, the text built so far is returned, which is
     * empty when the failure comes before the address line.
     */
    public final String buildShareText(TextView address, TextView gmtTime, TextView localTime, TextView altitudeText,
                                  double lat, double lng) {

        String result = "";

        try {
            String utmString = o.u(lat,
                    lng);

            String selectedDate;

            // The long date pair uses the same index rule as the clock: 0 for the monthDayDate
            // setting, 1 otherwise.
            if (activity.activityComponent.getDateFormat().
                    equals(activity.getResources().getString(R.string.monthDayDate))) {
                selectedDate = activity.streetViewRepository.currentLongDatePair()[0];
            } else {
                selectedDate = activity.streetViewRepository.currentLongDatePair()[1];
            }

            result = address.getText() + "\n";
            result += "\n";
            result += "Location " + utmString + " UTM\n";
            result += "Time: GMT " + gmtTime.getText() + " Local "
                    + localTime.getText() + "\n";
            result += "Date: " + selectedDate + "\n";
            result += "Altitude: " + altitudeText.getText() + "\n";
            result += "\n";
            result += "Google maps link:\n";
            // lat and lng are appended in Java's default double format, joined by a comma.
            result += "https://google.com/maps/place/" + lat + "," + lng;

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }

        return result;
    }

    /**
     * Posts five requests at once: weather and address for both points, and altitude for the cross
     * point only. Each request carries its own completion action, so replies can arrive in any
     * order and still fill the right field.
     */
    public final void fetchWeatherAndAddress() {
        //Fetch Weather for CrossPoint
        try {
            activity.postTask(WeatherAction.GetWeather, new Object[]{
                    crossPointLatLng.latitude, crossPointLatLng.longitude, WeatherAction
                            .GetWeatherCrossPointDone});

            //Fetch Weather for My Location
            activity.postTask(WeatherAction.GetWeather, new Object[]{
                    myLocation.getLatitude(), myLocation.getLongitude(), WeatherAction
                            .GetWeatherYourLocationDone});

            //Fetch Address For Cross Point
            activity.postTask(WeatherAction.GetAddress, new Object[]{crossPointLatLng,
                    WeatherAction.GetAddressCrossPointDone});

            //Fetch Address For Your Location
            activity.postTask(WeatherAction.GetAddress, new Object[]{new LatLng(
                            myLocation.getLatitude(), myLocation.getLongitude()),
                    WeatherAction.GetAddressYourLocationDone});

            // Altitude is requested only for the cross point; the device location's altitude comes
            // from its Location.
            activity.postTask(WeatherAction.GetAltitude, new Object[]{crossPointLatLng,
                    WeatherAction.GetAltitudeCrossPointDone});

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Fills the cross-point weather block. With the metric setting, temperatures go through
     * convertLinear with -32, 5 and 9 under the Celsius icon, wind is multiplied by 1.6 and cast
     * to int for kmh, visibility is divided by 1000 for km, and pressure is shown as is in mbar.
     * Otherwise the raw temperatures and wind appear with the Fahrenheit icon and mph, visibility
     * is multiplied by 0.000621371 and pressure by 0.02953.
     */
    public static void updateCrossPointWeather(LocationInfoFragment f, final WeatherData weatherData) {
        try {

            boolean isMetric = f.activity.activityComponent.getUnits().
                    equals(f.activity.getResources().getString(R.string.metric));

            if (isMetric) {
                f.imageLoader.load(R.drawable.sv_celsius_icon).into(f.crossPointTempUnitImage);
                f.crossPointCurrentTempText.setText(String.valueOf(CoordinateFormat.convertLinear(weatherData.temp, -32, 5, 9)));
                f.crossPointLowTempText.setText(CoordinateFormat.convertLinear(weatherData.low, -32, 5, 9) + "\u00B0");
                f.crossPointHighTempText.setText(CoordinateFormat.convertLinear(weatherData.high, -32, 5, 9) + "\u00B0");

                // The int cast truncates: a wind of 10 gives 16 kmh, and 7 gives 11 rather than
                // 11.2.
                f.crossPointWindText.setText((int) (weatherData.windSpeed * 1.6) + " kmh");

                f.crossPointVisibilityText.setText(weatherData.visibility / 1000 + " km");

                // Pressure is truncated to one decimal like altitude: 1013 becomes "1013.0", and
                // 1013.56 becomes "1013.5".
                String pressureString = String.valueOf((double) weatherData.pressure);
                if (pressureString.contains(".")) {
                    pressureString = pressureString.substring(0, pressureString.indexOf(".") + 2);
                }
                SpannableString pressureSpanString = new SpannableString(pressureString + " mbar");
                // The last four characters, "mbar", draw at 80%.
                pressureSpanString.setSpan(new RelativeSizeSpan(0.8f),
                        pressureSpanString.length() - 4, pressureSpanString.length(), 0);
                f.crossPointPressureText.setText(pressureSpanString);

            } else {
                f.imageLoader.load(R.drawable.sv_fahrenheit_icon).into(f.crossPointTempUnitImage);
                f.crossPointCurrentTempText.setText(String.valueOf(weatherData.temp));
                f.crossPointLowTempText.setText(weatherData.low + "\u00B0");
                f.crossPointHighTempText.setText(weatherData.high + "\u00B0");
                // Imperial wind is shown as received, without the int cast used in the metric
                // branch.
                f.crossPointWindText.setText(weatherData.windSpeed + " mph");

                // Visibility times 0.000621371 is not truncated: 10000 becomes about 6.21371 and
                // prints with full double precision.
                f.crossPointVisibilityText.setText((weatherData.visibility * 0.000621371) + " mil");

                // Imperial example: 1013 times 0.02953 is about 29.914, shown as "29.9 inch hg"
                // with the seven-character unit at 80%.
                String pressureString = String.valueOf(weatherData.pressure * 0.02953);
                if (pressureString.contains(".")) {
                    pressureString = pressureString.substring(0, pressureString.indexOf(".") + 2);
                }
                SpannableString pressureSpanString = new SpannableString(pressureString + " inch hg");
                pressureSpanString.setSpan(new RelativeSizeSpan(0.8f),
                        pressureSpanString.length() - 7, pressureSpanString.length(), 0);
                f.crossPointPressureText.setText(pressureSpanString);
            }

            // The wind and visibility texts are read back and set again as spans, so their last
            // three characters ("kmh" or "mph", " km" or "mil") draw at 60%.
            SpannableString windUnitString = new SpannableString(
                    f.crossPointWindText.getText());
            windUnitString.setSpan(new RelativeSizeSpan(0.6f),
                    windUnitString.length() - 3, windUnitString.length(), 0);
            f.crossPointWindText.setText(windUnitString);

            SpannableString visibilityUnitString = new SpannableString(
                    f.crossPointVisibilityText.getText());
            visibilityUnitString.setSpan(new RelativeSizeSpan(0.6f),
                    visibilityUnitString.length() - 3, visibilityUnitString.length(), 0);
            f.crossPointVisibilityText.setText(visibilityUnitString);

            // Sunrise and sunset are multiplied by the long 1000L, which keeps the product in long
            // arithmetic even if the fields are int. The returned array holds sunrise at index 0
            // and sunset at index 1.
            String[] sunriseSunsetTime =
                    f.activity.streetViewRepository.formatTimeRange(
                            weatherData.sunrise * 1000L, weatherData.sunset * 1000L);

            // The last two characters of each formatted time draw at 70%.
            SpannableString sunSetSpannableString = new SpannableString(sunriseSunsetTime[1]);
            sunSetSpannableString.setSpan(new RelativeSizeSpan(0.7f),
                    sunSetSpannableString.length() - 2, sunSetSpannableString.length(), 0);
            f.crossPointSunsetText.setText(sunSetSpannableString);

            SpannableString sunRiseSpannableString = new SpannableString(sunriseSunsetTime[0]);
            sunRiseSpannableString.setSpan(new RelativeSizeSpan(0.7f),
                    sunRiseSpannableString.length() - 2, sunRiseSpannableString.length(), 0);
            f.crossPointSunriseText.setText(sunRiseSpannableString);


        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Same conversions, truncation and spans as updateCrossPointWeather, applied to the
     * your-location views.
     */
    public static void updateYourLocationWeather(LocationInfoFragment f, final WeatherData weatherData) {
        try {

            boolean isMetric = f.activity.activityComponent.getUnits().
                    equals(f.activity.getResources().getString(R.string.metric));

            if (isMetric) {
                f.imageLoader.load(R.drawable.sv_celsius_icon).into(f.yourLocationTempUnitImage);
                f.yourLocationCurrentTempText.setText(String.valueOf(CoordinateFormat.convertLinear(weatherData.temp, -32, 5, 9)));
                f.yourLocationLowTempText.setText(CoordinateFormat.convertLinear(weatherData.low, -32, 5, 9) + "\u00B0");
                f.yourLocationHighTempText.setText(CoordinateFormat.convertLinear(weatherData.high, -32, 5, 9) + "\u00B0");

                f.yourLocationWindText.setText((int) (weatherData.windSpeed * 1.6) + " kmh");

                f.yourLocationVisibilityText.setText(weatherData.visibility / 1000 + " km");

                String pressureString = String.valueOf((double) weatherData.pressure);
                if (pressureString.contains(".")) {
                    pressureString = pressureString.substring(0, pressureString.indexOf(".") + 2);
                }
                SpannableString pressureSpanString = new SpannableString(pressureString + " mbar");
                pressureSpanString.setSpan(new RelativeSizeSpan(0.8f),
                        pressureSpanString.length() - 4, pressureSpanString.length(), 0);
                f.yourLocationPressureText.setText(pressureSpanString);

            } else {
                f.imageLoader.load(R.drawable.sv_fahrenheit_icon).into(f.yourLocationTempUnitImage);
                f.yourLocationCurrentTempText.setText(String.valueOf(weatherData.temp));
                f.yourLocationLowTempText.setText(weatherData.low + "\u00B0");
                f.yourLocationHighTempText.setText(weatherData.high + "\u00B0");
                f.yourLocationWindText.setText(weatherData.windSpeed + " mph");

                f.yourLocationVisibilityText.setText((weatherData.visibility * 0.000621371) + " mil");

                String pressureString = String.valueOf(weatherData.pressure * 0.02953);
                if (pressureString.contains(".")) {
                    pressureString = pressureString.substring(0, pressureString.indexOf(".") + 2);
                }
                SpannableString pressureSpanString = new SpannableString(pressureString + " inch hg");
                pressureSpanString.setSpan(new RelativeSizeSpan(0.8f),
                        pressureSpanString.length() - 7, pressureSpanString.length(), 0);
                f.yourLocationPressureText.setText(pressureSpanString);
            }

            SpannableString windUnitString = new SpannableString(
                    f.yourLocationWindText.getText());
            windUnitString.setSpan(new RelativeSizeSpan(0.6f),
                    windUnitString.length() - 3, windUnitString.length(), 0);
            f.yourLocationWindText.setText(windUnitString);

            SpannableString visibilityUnitString = new SpannableString(
                    f.yourLocationVisibilityText.getText());
            visibilityUnitString.setSpan(new RelativeSizeSpan(0.6f),
                    visibilityUnitString.length() - 3, visibilityUnitString.length(), 0);
            f.yourLocationVisibilityText.setText(visibilityUnitString);

            String[] sunriseSunsetTime =
                    f.activity.streetViewRepository.formatTimeRange(
                            weatherData.sunrise * 1000L, weatherData.sunset * 1000L);

            SpannableString sunSetSpannableString = new SpannableString(sunriseSunsetTime[1]);
            sunSetSpannableString.setSpan(new RelativeSizeSpan(0.7f),
                    sunSetSpannableString.length() - 2, sunSetSpannableString.length(), 0);
            f.yourLocationSunsetText.setText(sunSetSpannableString);

            SpannableString sunRiseSpannableString = new SpannableString(sunriseSunsetTime[0]);
            sunRiseSpannableString.setSpan(new RelativeSizeSpan(0.7f),
                    sunRiseSpannableString.length() - 2, sunRiseSpannableString.length(), 0);
            f.yourLocationSunriseText.setText(sunRiseSpannableString);

        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Formats a fetched altitude for the cross-point tab using the same unit rule and one-decimal
     * truncation as refreshYourLocationDetails. For example, 250.75 under the yards setting
     * becomes 274.22..., shown as "274.2 YD".
     */
    public static void updateCrossPointAltitude(LocationInfoFragment f, final double altitude) {
        try {

            if (altitude == Double.NaN) {
                f.crossPointAltitudeText.setText("N/A");
            } else {

                String altitudeText;
                String altitudeUnit;
                if (f.activity.activityComponent.getUnits().
                        equals(f.activity.getResources().getString(R.string.metric))) {
                    // Metric shows the fetched value unchanged, in metres.
                    altitudeText = String.valueOf(altitude);
                    altitudeUnit = "M";
                } else if (f.activity.activityComponent.getUnits().
                        equals(f.activity.getResources().getString(R.string.imperial))) {
                    altitudeText = String.valueOf(altitude * 3.28084);
                    altitudeUnit = "FT";
                } else {
                    altitudeText = String.valueOf(altitude * 1.09361);
                    altitudeUnit = "YD";
                }

                // Keeps one digit after the dot by cutting the string, so 274.2227 becomes
                // "274.2".
                if (altitudeText.contains(".")) {
                    altitudeText = altitudeText.substring(0, altitudeText.indexOf(".") + 2);
                }

                // The final two characters draw at 60%, which for metres is the space plus "M".
                SpannableString altitudeString = new SpannableString(altitudeText + " " + altitudeUnit);
                altitudeString.setSpan(new RelativeSizeSpan(0.6f),
                        altitudeString.length() - 2, altitudeString.length(), 0);

                f.crossPointAltitudeText.setText(altitudeString);
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }
}
