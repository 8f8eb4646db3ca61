/*
 * Shows the device's current position in seven text formats and lets the user copy that text or
 * pass it to the host activity. The host, captured in onAttach, supplies two things: the
 * preference store read by the seven toggle buttons, and the LiveData of status events that
 * onResume observes. Each event type is first mapped to a code. A location event truncates the
 * coordinates and fills the seven views through updateCoordinates. Two command codes read the same
 * views back through getCoordinatesText, either to copy the text or to hand it to the activity.
 * onAttach must run before onCreateView and onResume, since both read fields of the activity.
 */
package app.gps.coordinates;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.google.android.gms.internal.ads.g9_2;

import java.util.Locale;

import logging.ErrorLogger;

import util.EventCodeMapper;
import grid.CoordinateConverter;
import grid.CoordinatePairFormatter;
import geo.CoordinateValue;
import gpsmodel.GpsStatusEvent;

/**
 * Fields stay null until onAttach and onCreateView fill them; any method that uses them earlier
 * fails inside its own try block and only logs.
 */
public class CoordinatesFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    public GpsStatusMainActivity activity;
    public RadioButton radioButtonOne;
    public RadioButton radioButtonTwo;
    public RadioButton radioButtonThree;
    public RadioButton radioButtonFour;
    public RadioButton radioButtonFive;
    public RadioButton radioButtonSix;
    public RadioButton radioButtonSeven;
    public TextView coordinateOneView;
    public TextView coordinateTwoView;
    public TextView coordinateThreeView;
    public TextView coordinateFourView;
    public TextView coordinateFiveView;
    public TextView coordinateSixView;
    public TextView coordinateSevenView;
    public View rootView;
    /**
     * Taken from the activity on the first onResume and kept afterwards, so later resumes observe
     * this same LiveData instance even if activity.statusEvents is later replaced.
     */
    public LiveData<GpsStatusEvent> locationLiveData;

    /**
     * LiveData calls this on the main thread for each event posted while the view lifecycle is at
     * least started, so it may write to the views directly.
     */
    public final Observer<GpsStatusEvent> locationObserver = new Observer<GpsStatusEvent>() {
        @Override
        public void onChanged(final GpsStatusEvent event) {
            try {
                // The switch labels are codes returned by EventCodeMapper, not raw event.type
                // values; a code with no case falls out of the switch and does nothing.
                final int eventType = EventCodeMapper.mapEventCode(event.type);
                final int type = eventType;
                final Object payload = event.data;
                switch (type) {
                    case 7:
                        // A payload that is not a Location is ignored for code 7, and the views
                        // keep their last text.
                        if (payload instanceof Location) {
                            Location location = (Location) payload;
                            updateCoordinates(CoordinatesFragment.this, location);
                            break;
                        }
                        break;
                    case 10:
                        // Only an Integer equal to 0 triggers the copy; any other value or a null
                        // payload is ignored, and the instanceof test also keeps the unboxing from
                        // throwing on null.
                        if ((payload instanceof Integer) && ((Integer) payload).intValue() == 0) {
                            copyCoordinates(CoordinatesFragment.this);
                            break;
                        }
                        break;
                    case 11:
                        if ((payload instanceof Integer) && ((Integer) payload).intValue() == 0) {
                            CoordinatesFragment coordinatesFragment = CoordinatesFragment.this;
                            String coordinatesText = CoordinatesFragment.this.getCoordinatesText();
                            // The text comes from the views, not from the payload, so it reflects
                            // the last location shown; before any location arrives it carries the
                            // views' initial text.
                            coordinatesFragment.activity.handleAction(13, coordinatesText);
                            break;
                        }
                        break;
                }
            } catch (Exception exception) {
                // A failure while handling one event is logged, and the observer stays registered
                // for later events.
                ErrorLogger.getInstance().logError(exception);
            }
        }
    };

    public CoordinatesFragment() {
    }

    /**
     * All seven strings are built before any view is written, so an exception in any formatter
     * leaves every view with its previous text instead of a mix of old and new values.
     */
    public static void updateCoordinates(CoordinatesFragment fragment, Location location) {
        try {
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();
            // Truncates to six decimals by flooring, not rounding: 22.1234567 gives
            // floor(22123456.7) / 1e6 = 22.123456, while -22.1234567 gives floor(-22123456.7) /
            // 1e6 = -22.123457, so negative values move away from zero. Every format below uses
            // these truncated values, so all seven views describe the same point.
            final double latitude = Math.floor(lat * 1000000.0D) / 1000000.0D;
            // The String.format calls that follow use Locale.US, so the decimal separator is
            // always '.', and the copied text is the same on devices whose locale writes a comma.
            final double longitude = Math.floor(lng * 1000000.0D) / 1000000.0D;

            // Create the formatted string.
            // 22.200000°    22.200000°
            final String decDegs = String.format(Locale.US, "%.6f°", latitude) + "    " +
                    String.format(Locale.US, "%.6f°", longitude);

            // In these g9_2 calls the boolean is true for latitude and false for longitude, and
            // each pair is joined with four spaces. The results fill views two to five, which
            // getCoordinatesText labels Dec Degs Micro, Dec Mins, Deg Min Secs and Dec Mins Secs.
            final String decDegsMicro = g9_2.b(latitude, true) + "    " +
                    g9_2.b(longitude, false);

            final String decMins = g9_2.d(latitude, true) + "    " +
                    g9_2.d(longitude, false);

            final String degMinSecs = g9_2.g(latitude, true) + "    " +
                    g9_2.g(longitude, false);

            final String decMinsSecs = g9_2.c(latitude, true) + "    " +
                    g9_2.c(longitude, false);

            // UTM and MGRS
            final String utm = CoordinatePairFormatter.format(
                    CoordinateValue.of(latitude),
                    CoordinateValue.of(longitude)
            ).toString();
            // UTM is the formatter result's toString, while MGRS is read from the converter
            // result's text field; both get the truncated pair wrapped by CoordinateValue.of.
            final String mgrs = CoordinateConverter.convert(
                    CoordinateValue.of(latitude),
                    CoordinateValue.of(longitude)
            ).text;

            // This view order must match the label order in getCoordinatesText, which pairs each
            // label with the view in the same position.
            fragment.coordinateOneView.setText(decDegs);
            fragment.coordinateTwoView.setText(decDegsMicro);
            fragment.coordinateThreeView.setText(decMins);
            fragment.coordinateFourView.setText(degMinSecs);
            fragment.coordinateFiveView.setText(decMinsSecs);
            fragment.coordinateSixView.setText(utm);
            fragment.coordinateSevenView.setText(mgrs);
        } catch (final Exception exception) {
            // Also reached when the views are still null, for example if onCreateView failed;
            // nothing is shown and the error is only logged.
            ErrorLogger.getInstance().logError(exception);
        }
    }

    /**
     * Copies the same labeled text that code 11 sends to the activity. handleAction with 14 and
     * "Copied" runs after setPrimaryClip, so it is reached only if the copy did not throw.
     */
    public static void copyCoordinates(CoordinatesFragment fragment) {
        try {
            final String coordinatesText = fragment.getCoordinatesText();
            // The clipboard comes from the attached activity, so copying needs onAttach to have
            // run.
            final ClipboardManager clipboard = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", coordinatesText);
            clipboard.setPrimaryClip(clip);
            fragment.activity.handleAction(14, "Copied");
        } catch (final Exception exception) {
            ErrorLogger.getInstance().logError(exception);
        }
    }

    @Override
    public final void onClick(final View view) {
        try {
            // Each button has its own preference key with default true, and onCreateView reads it
            // with the same key and default; changing a key in only one place would split the
            // button from its stored state.
            switch (view.getId()) {
                case R.id.coordinatesRadioBtnFive: {
                    // The stored flag is negated instead of reading the button: a RadioButton
                    // click can only check itself, so setChecked with the flipped value is what
                    // lets a second click uncheck it. Example: stored true (or absent) gives
                    // false, the button is unchecked and false is saved; the next click gives true
                    // again.
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_five_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    // Saving under the same key is what lets the next click read this value and
                    // flip it back.
                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_five_shown", desiredShownState).apply();
                    break;
                }
                // The remaining cases repeat the same flip-and-save, each with its own key.
                case R.id.coordinatesRadioBtnFour: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_four_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_four_shown", desiredShownState).apply();
                    break;
                }
                case R.id.coordinatesRadioBtnOne: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_one_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_one_shown", desiredShownState).apply();
                    break;
                }
                case R.id.coordinatesRadioBtnSeven: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_seven_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_seven_shown", desiredShownState).apply();
                    break;
                }
                case R.id.coordinatesRadioBtnSix: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_six_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_six_shown", desiredShownState).apply();
                    break;
                }
                case R.id.coordinatesRadioBtnThree: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_three_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_three_shown", desiredShownState).apply();
                    break;
                }
                case R.id.coordinatesRadioBtnTwo: {
                    boolean desiredShownState = !this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_two_shown", true);
                    ((RadioButton) view).setChecked(desiredShownState);

                    activity.preferenceHolder.store.editor.putBoolean("coordinate_radio_btn_two_shown", desiredShownState).apply();
                    break;
                }
            }
        } catch (final Exception exception) {
            ErrorLogger.getInstance().logError(exception);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again the same view,
        // with its fields and listeners already bound, is returned without inflating again.
        if (this.rootView == null) {
            try {
                // rootView is assigned before the lookups, so if a later lookup throws, the error
                // is logged and later calls return this view without repeating the setup.
                this.rootView = inflater.inflate(R.layout.gs_fragment_coordinates, container, false);

                this.radioButtonOne = this.rootView.findViewById(R.id.coordinatesRadioBtnOne);
                this.radioButtonTwo = this.rootView.findViewById(R.id.coordinatesRadioBtnTwo);
                this.radioButtonThree = this.rootView.findViewById(R.id.coordinatesRadioBtnThree);
                this.radioButtonFour = this.rootView.findViewById(R.id.coordinatesRadioBtnFour);
                this.radioButtonFive = this.rootView.findViewById(R.id.coordinatesRadioBtnFive);
                this.radioButtonSix = this.rootView.findViewById(R.id.coordinatesRadioBtnSix);
                this.radioButtonSeven = this.rootView.findViewById(R.id.coordinatesRadioBtnSeven);

                // Initial states come from the same keys and default that onClick flips, so a
                // newly created view shows the saved choices.
                this.radioButtonOne.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_one_shown", true));
                this.radioButtonTwo.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_two_shown", true));
                this.radioButtonThree.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_three_shown", true));
                this.radioButtonFour.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_four_shown", true));
                this.radioButtonFive.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_five_shown", true));
                this.radioButtonSix.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_six_shown", true));
                this.radioButtonSeven.setChecked(this.activity.preferenceHolder.store.preferences.getBoolean("coordinate_radio_btn_seven_shown", true));

                // The fragment is the one listener for all seven buttons; onClick tells them apart
                // by view id.
                this.radioButtonOne.setOnClickListener(this);
                this.radioButtonTwo.setOnClickListener(this);
                this.radioButtonThree.setOnClickListener(this);
                this.radioButtonFour.setOnClickListener(this);
                this.radioButtonFive.setOnClickListener(this);
                this.radioButtonSix.setOnClickListener(this);
                this.radioButtonSeven.setOnClickListener(this);

                // These seven views are written by updateCoordinates and read back by
                // getCoordinatesText.
                this.coordinateOneView = this.rootView.findViewById(R.id.coordinatesOne);
                this.coordinateTwoView = this.rootView.findViewById(R.id.coordinatesTwo);
                this.coordinateThreeView = this.rootView.findViewById(R.id.coordinatesThree);
                this.coordinateFourView = this.rootView.findViewById(R.id.coordinatesFour);
                this.coordinateFiveView = this.rootView.findViewById(R.id.coordinatesFive);
                this.coordinateSixView = this.rootView.findViewById(R.id.coordinatesSix);
                this.coordinateSevenView = this.rootView.findViewById(R.id.coordinatesSeven);
            } catch (final Exception exception) {
                ErrorLogger.getInstance().logError(exception);
            }
        }

        // Null if inflation threw; the fragment then has no view, getViewLifecycleOwner in
        // onResume throws, and that error is logged.
        return this.rootView;
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            // The observer is tied to the page's view. Observing again with the same view does
            // nothing, and a recreated view gets the observer again.
            if (this.locationLiveData == null) {
                // This read needs activity to be set by onAttach; otherwise the null access is
                // caught, logged, and no observer is attached.
                this.locationLiveData = this.activity.statusEvents;
            }
            this.locationLiveData.observe(getViewLifecycleOwner(), this.locationObserver);
        } catch (final Exception exception) {
            ErrorLogger.getInstance().logError(exception);
        }
    }

    @Override
    public final void onAttach(final Context context) {
        try {
            super.onAttach(context);
            // The host must be a GpsStatusMainActivity; under any other host the
            // ClassCastException is logged and activity stays null, so each later use fails into
            // its own catch block.
            this.activity = (GpsStatusMainActivity) context;
        } catch (final Exception exception) {
            ErrorLogger.getInstance().logError(exception);
        }
    }

    /**
     * Builds seven label lines, each followed by the matching view's text and a newline. Example:
     * after a fix the text starts "Dec Degs\n22.123456°    -22.123457°\nDec Degs Micro\n". If the
     * views are not bound yet, the first getText throws, the error is logged, and only "Dec
     * Degs\n" is returned.
     */
    public final String getCoordinatesText() {
        String result = "Dec Degs\n";

        try {
            result += this.coordinateOneView.getText() + "\n";
            result += "Dec Degs Micro\n";
            result += this.coordinateTwoView.getText() + "\n";
            result += "Dec Mins\n";
            result += this.coordinateThreeView.getText() + "\n";
            result += "Deg Min Secs\n";
            result += this.coordinateFourView.getText() + "\n";
            result += "Dec Mins Secs\n";
            result += this.coordinateFiveView.getText() + "\n";
            result += "UTM\n";
            result += this.coordinateSixView.getText() + "\n";
            result += "MGRS,USNG\n";
            result += this.coordinateSevenView.getText() + "\n";
        } catch (final Exception exception) {
            ErrorLogger.getInstance().logError(exception);
        }

        return result;
    }
}
