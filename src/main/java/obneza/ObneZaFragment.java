/*
 * Shows a top-anchored, undimmed dialog describing one map location: its coordinates in several
 * notations, a live date and clock, and the weather, address and altitude fetched for it. Requests
 * go out through the host activity's postTask with a Done tag, and results come back on the
 * activity's task-result LiveData, where weatherObserver matches that tag and fills the views. The
 * location field must be set before the dialog resumes. onCreateDialog binds the views and starts
 * the clock and hide timers; onResume subscribes and loads once; onDismiss stops both timers.
 */
package obneza;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.google.android.gms.maps.model.LatLng;

import model.ActionResult;
import app.weather.WeatherData;

import app.image.ImageLoader;

import app.format.CoordinateFormat;

import logging.ErrorLogger;

public class ObneZaFragment extends DialogFragment
	implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Host activity, cast from the attaching context; every request, unit or format setting and
	 * date/time string is read through it.
	 */
	public StreetViewMainActivity activity;
	public Dialog dialog;
	/**
	 * Task-result LiveData from the activity; non-null means the observer is already registered,
	 * which keeps onResume from subscribing twice.
	 */
	public MutableLiveData viewModel;
	/**
	 * Cleared on the first onResume so labels and the three requests run once per fragment
	 * instance.
	 */
	public boolean needsLoad = true;
	public final ImageLoader imageLoader = ImageLoader.getInstance();

	//controls
	public LinearLayout navigatedPinInfoLayout;
	public TextView dayText;
	public TextView localTimeText;
	public TextView gmtTimeText;
	public TextView addressText;
	public TextView streetViewVersionText;
	public TextView currentTempText;
	public TextView lowTempText;
	public TextView highTempText;
	public TextView windText;
	public TextView visibilityText;
	public TextView sunSetText;
	public TextView sunRiseText;
	public ImageView tempUnitImage;
	public TextView pressureText;
	public TextView altitudeText;
	public LinearLayout weatherLayout;
	public LinearLayout errorLayout;
	public ProgressBar weatherProgressBar;
	public Button retryButton;
	public LinearLayout shareLayout;
	public LinearLayout contentLayout;

	//geo coordinates
	public TextView decDegsText;
	public TextView decMinsText;
	public TextView degMinSecsText;
	public TextView mgrsText;

	/**
	 * Routes finished background tasks to the views by action tag; a result that does not have the
	 * expected payload type is ignored or shown as an error.
	 */
	public final Observer weatherObserver = new Observer() {
		public void onChanged(Object o) {
			try {
				ActionResult result = (ActionResult) o;
				switch (result.action) {
					case GetWeatherDroppedPinDone:
						// Results that arrive after the dialog has closed are dropped so no hidden
						// views are touched.
						if (dialog == null || !dialog.isShowing()) {
							return;
						}

						if (result.data instanceof WeatherData) {
							weatherProgressBar.setVisibility(View.GONE);
							weatherLayout.setVisibility(View.VISIBLE);
							showWeather((WeatherData) result.data);
						} else {
							weatherProgressBar.setVisibility(View.GONE);
							weatherLayout.setVisibility(View.INVISIBLE);
							errorLayout.setVisibility(View.VISIBLE);
						}
						break;
					case GetAddressCrossPointDone:
						if (dialog == null || !dialog.isShowing()) {
							return;
						}

						if (result.data instanceof String) {
							String payload = (String) result.data;
							// A "No connection" payload is shown in red; the retry handler looks
							// for exactly this text to decide whether to re-request the address.
							if (payload.contains("No connection")) {
								addressText.setTextColor(Color.RED);
							} else {
								addressText.setTextColor(activity.getResources()
										.getColor(R.color.white));
							}
							addressText.setText(payload);
						}
						break;
					case GetAltitudeDroppedPinDone:
						if (dialog == null || !dialog.isShowing()) {
							return;
						}

						if (result.data instanceof Double) {
							showAltitude((Double) result.data);
						}
						break;
				}
			} catch (Exception e) {
				ErrorLogger.getInstance().log(e);
			}
		}
	};

	/**
	 * Created on the thread that builds the fragment, so the hide runnable runs on the UI thread.
	 */
	public final Handler hideHandler = new Handler();
	/**
	 * Hides the content 500 ms after the dialog is built; onDismiss cancels it and makes the
	 * content visible again.
	 */
	public final Runnable hideRunnable = new Runnable() {
		public void run() {
			try {
				if (contentLayout != null) {
					contentLayout.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				ErrorLogger.getInstance().log(e);
			}
		}
	};

	/**
	 * Coordinates shown and queried; null makes each load step throw, log and do nothing.
	 */
	public LatLng location;

	public void onAttach(Context context) {
		try {
			super.onAttach(context);

			// Throws ClassCastException, caught and logged, if the host is not that activity,
			// leaving activity null.
			activity = (StreetViewMainActivity) context;
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public void onClick(View view) {
		try {
			// Disabling the view blocks repeated taps; the finally block re-enables it after 200
			// ms even if handling threw.
			view.setEnabled(false);

			switch (view.getId()) {
				case (R.id.obneZaNavigatedPinInfoLyt):
					dialog.dismiss();
					break;
				case (R.id.obneZaRetryBtn):
					errorLayout.setVisibility(View.GONE);
					weatherLayout.setVisibility(View.INVISIBLE);
					weatherProgressBar.setVisibility(View.VISIBLE);
					// Weather is always refetched on retry; address and altitude only when their
					// text shows a failure.
					activity.postTask(WeatherAction.GetWeather, new Object[]{location.latitude,
							location.longitude, WeatherAction.GetWeatherDroppedPinDone});

					if (addressText.getText().toString().equals("No connection")) {
						addressText.setText("");
						activity.postTask(WeatherAction.GetAddress, new Object[]{location,
								WeatherAction.GetAddressCrossPointDone});
					}

					// Lowercasing matches the "NaN" that showAltitude prints for a NaN altitude.
					if (altitudeText.getText().toString().toLowerCase().contains("nan")) {
						altitudeText.setText("");
						activity.postTask(WeatherAction.GetAltitude, new Object[]{location,
								WeatherAction.GetAltitudeDroppedPinDone});
					}
					break;
				case (R.id.obneZaShareLyt):
					String shareMessageText = buildShareText();
					activity.postTask(WeatherAction.Share, shareMessageText);
					break;
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		} finally {
			new Handler().postDelayed(new ViewEnabler(view), 200);
		}
	}

	public void onDismiss(DialogInterface dialog) {
		try {
			super.onDismiss(dialog);

			// Cancelling both timers stops the clock from reposting itself and touching the views
			// of a closed dialog.
			hideHandler.removeCallbacks(hideRunnable);
			if (contentLayout != null) {
				contentLayout.setVisibility(View.VISIBLE);
			}

			clockHandler.removeCallbacks(clockRunnable);
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public void onResume() {
		try {
			super.onResume();

			if (viewModel == null) {
				LiveData<ActionResult> taskResults = activity.getTaskResults();
				viewModel = (MutableLiveData) taskResults;
				// Observed with the activity as lifecycle owner, so the subscription follows the
				// activity's lifecycle rather than this fragment's.
				taskResults.observe(activity, weatherObserver);
			}

			if (needsLoad) {
				needsLoad = false;

				// Relies on onCreateDialog having bound the views before resume.
				updateLabels();
				requestData();
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() == R.id.obneZaShareLyt) {
			// ACTION_MASK strips the pointer index so a multi-touch down or up still matches.
			int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.setSelected(true);
					break;
				case MotionEvent.ACTION_UP:
					view.setSelected(false);
					break;
			}
		}

		// Returning false leaves the event unconsumed so the click listener still fires.
		return false;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Transparent background and no dimming let the map behind stay visible; the layout params
		// below stretch the window to full width at the top.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.sv_fragment_dropped_pin_info);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		dialog.getWindow().setAttributes(lp);

		try {
			navigatedPinInfoLayout = (LinearLayout) dialog.findViewById(R.id.obneZaNavigatedPinInfoLyt);
			dayText = (TextView) dialog.findViewById(R.id.obneZaDayTxt);
			localTimeText = (TextView) dialog.findViewById(R.id.obneZaLocalTimeTxt);
			gmtTimeText = (TextView) dialog.findViewById(R.id.obneZaGMTTimeTxt);
			addressText = (TextView) dialog.findViewById(R.id.obneZaAddress);
			streetViewVersionText = (TextView) dialog.findViewById(R.id.obneZaStreetViewVersion);
			currentTempText = (TextView) dialog.findViewById(R.id.obneZaCurrentTmp);
			lowTempText = (TextView) dialog.findViewById(R.id.obneZaLowTmp);
			highTempText = (TextView) dialog.findViewById(R.id.obneZaHighTmp);
			windText = (TextView) dialog.findViewById(R.id.obneZaWind);
			visibilityText = (TextView) dialog.findViewById(R.id.obneZaVisibility);
			sunSetText = (TextView) dialog.findViewById(R.id.obneZaSunSetTxt);
			sunRiseText = (TextView) dialog.findViewById(R.id.obneZaSunRiseTxt);
			tempUnitImage = (ImageView) dialog.findViewById(R.id.obneZaTmpUnitImg);
			pressureText = (TextView) dialog.findViewById(R.id.obneZaPressureTxt);
			altitudeText = (TextView) dialog.findViewById(R.id.obneZaAltitudeTxt);
			weatherLayout = (LinearLayout) dialog.findViewById(R.id.obneZaWeatherLyt);
			errorLayout = (LinearLayout) dialog.findViewById(R.id.obneZaErrorLyt);
			weatherProgressBar = (ProgressBar) dialog.findViewById(R.id.obneZaWeatherProgressBar);
			retryButton = (Button) dialog.findViewById(R.id.obneZaRetryBtn);
			shareLayout = (LinearLayout) dialog.findViewById(R.id.obneZaShareLyt);

			decDegsText = (TextView) dialog.findViewById(R.id.obneZaDecDegsTxt);
			decMinsText = (TextView) dialog.findViewById(R.id.obneZaDecMinsTxt);
			degMinSecsText = (TextView) dialog.findViewById(R.id.obneZaDegMinSecsTxt);
			mgrsText = (TextView) dialog.findViewById(R.id.obneZaMGRSTxt);

			navigatedPinInfoLayout.setOnClickListener(this);
			retryButton.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			shareLayout.setOnTouchListener(this);

			// The clock's first tick runs as soon as the handler's queue reaches it, then it
			// repeats every second.
			clockHandler.post(clockRunnable);
			hideHandler.postDelayed(hideRunnable, 500);
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}

		return dialog;
	}

	/**
	 * Builds the share message from the texts the views currently show; if a step throws, whatever
	 * was appended before it is returned, or "" if nothing was.
	 */
	public String buildShareText() {
		String shareMessageText = "";

		try {
			String latLongUtm = o.u(location.latitude, location.longitude);
			String longDate;
			// Index 0 of the date pair is used when the month-day format is selected, index 1
			// otherwise.
			if (activity.activityComponent.getDateFormat().equals(activity.getResources()
					.getString(R.string.monthDayDate))) {
				longDate = activity.streetViewRepository.currentLongDatePair()[0];
			} else {
				longDate = activity.streetViewRepository.currentLongDatePair()[1];
			}
			shareMessageText = addressText.getText() + "\n";
			shareMessageText += "\n";
			shareMessageText += "Location " + latLongUtm + " UTM\n";
			shareMessageText += "Time: GMT "  + gmtTimeText.getText() + " Local " +
					localTimeText.getText() + "\n";
			shareMessageText += "Date: " + longDate + "\n";
			shareMessageText += "Altitude: " + altitudeText.getText() + "\n";
			shareMessageText += "\n";
			shareMessageText += "Google maps link:\n";
			shareMessageText += "https://google.com/maps/place/" + location.latitude + "," + location.longitude;
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}

		return shareMessageText;
	}

	/**
	 * Each request carries the Done tag the observer switches on; all three are posted at once and
	 * may finish in any order.
	 */
	public void requestData() {
		try {
			activity.postTask(WeatherAction.GetWeather, new Object[]{location.latitude,
					location.longitude, WeatherAction.GetWeatherDroppedPinDone});
			activity.postTask(WeatherAction.GetAddress, new Object[]{location,
					WeatherAction.GetAddressCrossPointDone});
			activity.postTask(WeatherAction.GetAltitude, new Object[]{location,
					WeatherAction.GetAltitudeDroppedPinDone});
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public void showWeather(WeatherData weatherData) {
		try {
			// If the unit setting cannot be read, the method returns without filling the weather
			// views.
			boolean metricUnits = false;
			try {
				metricUnits = activity.activityComponent.getUnits()
						.equals(activity.getResources().getString(R.string.metric));
			} catch (Exception e) {
				ErrorLogger.getInstance().log(e);
				return;
			}

			if (metricUnits) {
				imageLoader.load(R.drawable.sv_celsius_icon).into(tempUnitImage);

				currentTempText.setText(String.valueOf(CoordinateFormat.convertLinear(weatherData.temp, -32, 5, 9)));
				lowTempText.setText(CoordinateFormat.convertLinear(weatherData.low, -32, 5, 9) + "" + (char) 0x00B0);
				highTempText.setText(CoordinateFormat.convertLinear(weatherData.high, -32, 5, 9) + "" + (char) 0x00B0);

				// Miles per hour to km/h, truncated by the int cast: 10 mph gives 16.
				windText.setText((int) (weatherData.windSpeed * 1.6) + " kmh");
				visibilityText.setText(weatherData.visibility / 1000 + " km");

				// Keeps one decimal by cutting, not rounding: 1013.25 becomes "1013.2".
				String pressureRaw = String.valueOf((double) weatherData.pressure);
				String pressure = (pressureRaw.contains(".")) ? pressureRaw
						.substring(0, (pressureRaw.indexOf(".") + 2)) : pressureRaw;

				SpannableString ss = new SpannableString(pressure + " mbar");
				// Shrinks the last four characters, the "mbar" suffix.
				ss.setSpan(new RelativeSizeSpan(0.8f), ss.length() - 4, ss.length(), 0);
				pressureText.setText(ss);
			} else {
				imageLoader.load(R.drawable.sv_fahrenheit_icon).into(tempUnitImage);

				currentTempText.setText(String.valueOf(weatherData.temp));
				lowTempText.setText(weatherData.low + "" + (char) 0x00B0);
				highTempText.setText(weatherData.high + "" + (char) 0x00B0);

				windText.setText(weatherData.windSpeed + " mph");
				visibilityText.setText((weatherData.visibility * 0.000621371) + " mil");

				// Converts to inches of mercury: 1013 × 0.02953 = 29.91389, cut to "29.9".
				String pressureRaw = String.valueOf(weatherData.pressure * 0.02953);
				String pressure = (pressureRaw.contains(".")) ? pressureRaw
						.substring(0, (pressureRaw.indexOf(".") + 2)) : pressureRaw;

				SpannableString ss = new SpannableString(pressure + " inch hg");
				// Seven characters covers the "inch hg" suffix.
				ss.setSpan(new RelativeSizeSpan(0.8f), ss.length() - 7, ss.length(), 0);
				pressureText.setText(ss);
			}

			// The last three characters are the unit in each branch: "mph", " km", "kmh" or "mil".
			SpannableString ss = new SpannableString(windText.getText());
			ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - 3, ss.length(), 0);
			windText.setText(ss);

			ss = new SpannableString(visibilityText.getText());
			ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - 3, ss.length(), 0);
			visibilityText.setText(ss);

			String[] sunriseSunset = activity.streetViewRepository
					.formatTimeRange(weatherData.sunrise * 1000L, weatherData.sunset * 1000L);
			ss = new SpannableString(sunriseSunset[1]);
			// Shrinks the last two characters of each formatted time.
			ss.setSpan(new RelativeSizeSpan(0.7f), ss.length() - 2, ss.length(), 0);
			sunSetText.setText(ss);

			ss = new SpannableString(sunriseSunset[0]);
			ss.setSpan(new RelativeSizeSpan(0.7f), ss.length() - 2, ss.length(), 0);
			sunRiseText.setText(ss);
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public void updateLabels() {
		try {
			String latLongImageDate = activity.streetViewRepository.monthAbbreviation();
			String latLongImageYear = activity.streetViewRepository.currentYear();
			// The Street View label is hidden when either the month or the year string is empty.
			if (latLongImageDate.equals("") || latLongImageYear.equals("")) {
				streetViewVersionText.setVisibility(View.GONE);
			} else {
				streetViewVersionText
						.setText("Street View - " + latLongImageDate + " " + latLongImageYear);
			}

			// Latitude and longitude are joined by four spaces in each notation; the boolean
			// passed marks which of the two is latitude.
			final String decDegs = o.a(location.latitude) + "    " +
					o.a(location.longitude);
			final String decMins = o.g(location.latitude, true) + "    " +
					o.g(location.longitude, false);
			final String degMinSecs = o.i(location.latitude, true) + "    " +
					o.i(location.longitude, false);
			final String mgrs = o.q(location.latitude, location.longitude);

			decDegsText.setText(decDegs);
			decMinsText.setText(decMins);
			degMinSecsText.setText(degMinSecs);
			mgrsText.setText(mgrs);
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public final Handler clockHandler = new Handler();
	/**
	 * Refreshes date, local time and GMT each second by reposting itself; an exception skips the
	 * repost and stops the clock until the dialog is rebuilt.
	 */
	public final Runnable clockRunnable = new Runnable() {
		public void run() {
			try {
				String date;

				if (activity.activityComponent.getDateFormat().equals(activity.getResources()
						.getString(R.string.monthDayDate))) {
					date = activity.streetViewRepository.currentDatePair()[0];
				} else {
					date = activity.streetViewRepository.currentDatePair()[1];
				}

				String localTime, gmtTime;
				// The 24-hour setting takes GMT and local from indices 0 and 2 of the time array,
				// any other setting from 1 and 3.
				if (activity.activityComponent.getTimeFormat().equals(activity.getResources()
						.getString(R.string.hour24Time))) {
					gmtTime = activity.streetViewRepository.currentTimePairWithOffset()[0];
					localTime = activity.streetViewRepository.currentTimePairWithOffset()[2];
				} else {
					gmtTime = activity.streetViewRepository.currentTimePairWithOffset()[1];
					localTime = activity.streetViewRepository.currentTimePairWithOffset()[3];
				}

				dayText.setText(date);
				localTimeText.setText(localTime);
				gmtTimeText.setText(gmtTime);
				dayText.setText(date);
				localTimeText.setText(localTime);
				gmtTimeText.setText(gmtTime);

				clockHandler.postDelayed(this, 1000);
			} catch (Exception e) {
				ErrorLogger.getInstance().log(e);
			}
		}
	};

	/**
	 * Formats a metre altitude in the selected units; any unit setting other than metric or
	 * imperial falls through to yards.
	 */
	public void showAltitude(double altitude) {
		try {
			// never true; a NaN altitude is shown as "NaN", which the retry button looks for
			if (altitude == Double.NaN) {
				altitudeText.setText("N/A");
			} else {
				String altitudeText, amount, units;

				if (activity.activityComponent.getUnits().equals(activity.getResources()
						.getString(R.string.metric))) {
					amount = String.valueOf(altitude);
					units = "M";
				} else if (activity.activityComponent.getUnits().equals(activity.getResources()
						.getString(R.string.imperial))) {
					// Metres to feet: 100 m becomes 328.084, shown as "328.0 FT".
					amount = String.valueOf(altitude * 3.28084);
					units = "FT";
				} else {
					amount = String.valueOf(altitude * 1.09361);
					units = "YD";
				}

				// Cuts to one decimal without rounding, matching the pressure formatting.
				amount = (amount.contains(".")) ? amount.substring(0, amount.indexOf(".") + 2) : amount;

				altitudeText = amount + " " + units;

				SpannableString ss = new SpannableString(altitudeText);
				// Shrinks the last two characters: " M" with its space, "FT" or "YD".
				ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - 2, ss.length(), 0);
				this.altitudeText.setText(ss);
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}
}
