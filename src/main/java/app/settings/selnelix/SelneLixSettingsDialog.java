/*
 * Shows a full-width, undimmed settings strip at the top of the screen where the user picks one of
 * three distance units, a date format and a time format, or triggers a tell-friend action. Choices
 * are written into the host activity's component and, for units, followed by a posted UpdateUnits
 * task. onAttach stores the host activity, onCreateDialog builds the window, wires every clickable
 * view to onClick and starts two Handler tasks, and onResume registers the observer once and syncs
 * the indicators with the stored settings. onDismiss stops both tasks and restores the caller's
 * views. The highlighted unit is tracked in selectedButton and drawn through the
 * TransitionDrawable background of each unit button's parent layout.
 */
package app.settings.selnelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import app.weather2.WeatherAction;

import model.ActionResult;

import logging.ErrorLogger;

public final class SelneLixSettingsDialog extends DialogFragment implements View.OnClickListener
{
  /**
   * Built in onCreateDialog; the settings layout's click handler dismisses it.
   */
  public Dialog dialog;

  /**
   * Unit button whose parent background is currently transitioned to the selected state; null
   * until animateSelection first runs and reset to null whenever the dialog is rebuilt.
   */
  public Button selectedButton;

  /**
   * Registered once in onResume; its onChanged body is empty, so posted task results do not change
   * this dialog.
   */
  public final SettingsObserver settingsObserver = new SettingsObserver();

  public StreetViewMainActivity activity;
  /**
   * Stays null until the first onResume, and that null check is what keeps the observer from being
   * registered again on later resumes.
   */
  public MutableLiveData settingsData;
  /**
   * Layout owned by the caller: hidden 500 ms after the dialog is created and made visible again
   * on dismiss.
   */
  public final LinearLayout hiddenLayout;
  public final ImageView indicatorView;

  public LinearLayout settingsLayout,
    monthDayLayout,
    dayMonthLayout,
    time24Layout,
    time12Layout,
    tellFriendLayout;

  public Button metricButton,
    imperialButton,
    yardsButton;

  public TextView monthDayText,
    dayMonthText,
    time24Text,
    time12Text;

  public ImageView monthDayChecked,
    dayMonthChecked,
    time24Checked,
    time12Checked;

  /**
   * Created with the no-argument constructor, so it posts to the Looper of the thread that
   * constructs this dialog.
   */
  public final Handler viewHandler = new Handler();
  public final Runnable hideViewTask = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        // Null when the system rebuilt the dialog through the no-argument constructor.
        if (hiddenLayout != null)
        {
          hiddenLayout.setVisibility(View.INVISIBLE);
        }
      }
      catch (Exception e)
      {
        ErrorLogger.getInstance().log(e);
      }
    }
  };
  public final Handler textHandler = new Handler();
  /**
   * Re-posts itself every 1000 ms so the four labels follow the clock; the chain ends when
   * onDismiss removes it, or as soon as one run throws, because the repost is then skipped.
   */
  public final Runnable updateTextTask = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        // Update the text
        monthDayText.setText(activity.streetViewRepository.currentDatePair()[0]);
        // The date array supplies indices 0 and 1, while the time array supplies indices 2 and 3,
        // so the time method must return at least four entries.
        dayMonthText.setText(activity.streetViewRepository.currentDatePair()[1]);
        time24Text.setText(activity.streetViewRepository.currentTimePairWithOffset()[2]);
        time12Text.setText(activity.streetViewRepository.currentTimePairWithOffset()[3]);
        // Schedule the next update
        textHandler.postDelayed(this,1000);
      }
      catch (Exception e)
      {
        ErrorLogger.getInstance().log(e);
      }
    }
  };

  /**
   * Used by the system when it recreates the dialog; the caller's views are then not available.
   */
  public SelneLixSettingsDialog()
  {
    // The two view fields are final and must be assigned, so they are set to null here; every use
    // of them checks for null first.
    this(null, null);
  }

  /**
   * Both views belong to the caller and are changed by this dialog; they are null only when the
   * system recreates the dialog.
   */
  public SelneLixSettingsDialog(LinearLayout hiddenLayout, ImageView indicatorView)
  {
    this.hiddenLayout = hiddenLayout;
    this.indicatorView = indicatorView;
  }

  /**
   * The cast requires the host to be StreetViewMainActivity; a different host is logged and leaves
   * activity null.
   */
  @Override
  public void onAttach(final Context context)
  {
    try
    {
      super.onAttach(context);
      // Get the reference to the current Activity
      activity = (StreetViewMainActivity) context;
    }
    catch (Exception e)
    {
      ErrorLogger.getInstance().log(e);
    }
  }

  @Override
  public void onClick(final View view)
  {
    try
    {
      // Disabling the tapped view first stops a fast second tap from running the same case twice;
      // the finally block re-enables it 200 ms later even if the case threw.
      view.setEnabled(false);
      switch (view.getId())
      {
        case R.id.settingsSelneLixSettingsLyt:
          // Close the dialog
          dialog.dismiss();
          break;
        case R.id.settingsSelneLixMetricLyt:
          // selectOption skips the animation when the metric button already has the same id as
          // selectedButton; the unit string is stored before UpdateUnits is posted.
          selectOption(selectedButton, metricButton);
          // Change the setting
          activity.activityComponent.setUnits(activity.getResources().getString(R.string.metric));
          // Update Dual Map
          activity.postTask(WeatherAction.UpdateUnits,null);
          break;
        case R.id.settingsSelneLixImperialLyt:
          selectOption(selectedButton, imperialButton);
          // Change the setting
          activity.activityComponent.setUnits(activity.getResources().getString(R.string.imperial));
          // Update Dual Map
          activity.postTask(WeatherAction.UpdateUnits,null);
          break;
        case R.id.settingsSelneLixYardsLyt:
          selectOption(selectedButton, yardsButton);
          // Change the setting
          activity.activityComponent.setUnits(activity.getResources().getString(R.string.yard));
          // Update Dual Map
          activity.postTask(WeatherAction.UpdateUnits,null);
          break;
        // Date Format
        case R.id.settingsSelneLixDateMonthDayLyt:
          // Switch indicators
          monthDayChecked.setVisibility(View.VISIBLE);
          dayMonthChecked.setVisibility(View.INVISIBLE);
          // Change the setting
          activity.activityComponent.setDateFormat(activity.getResources().getString(R.string.monthDayDate));
          break;
        case R.id.settingsSelneLixDateDayMonthLyt:
          // Switch indicators
          monthDayChecked.setVisibility(View.INVISIBLE);
          dayMonthChecked.setVisibility(View.VISIBLE);
          // Change the setting
          activity.activityComponent.setDateFormat(activity.getResources().getString(R.string.dayMonthDate));
          break;
        // Time Format
        case R.id.settingsSelneLixTime24HourLyt:
          // Switch indicators
          time24Checked.setVisibility(View.VISIBLE);
          time12Checked.setVisibility(View.INVISIBLE);
          // Change the setting
          activity.activityComponent.setTimeFormat(activity.getResources().getString(R.string.hour24Time));
          break;
        case R.id.settingsSelneLixTime12HourLyt:
          // Switch indicators
          time24Checked.setVisibility(View.INVISIBLE);
          time12Checked.setVisibility(View.VISIBLE);
          // Change the setting
          activity.activityComponent.setTimeFormat(activity.getResources().getString(R.string.hour12Time));
          break;
        // Only posts the action; no setting or indicator in this dialog changes.
        case R.id.settingsSelneLixTellFriendLyt:
          activity.postTask(WeatherAction.TellFriend,null);
          break;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.getInstance().log(e);
    }
    finally
    {
      // Each click gets a new Handler bound to the current thread, so the re-enable does not
      // depend on either field handler.
      new Handler().postDelayed(new EnableViewTask(view),200);
    }
  }

  /**
   * Removes both scheduled tasks, so neither keeps running against views of a dialog that is gone,
   * then hands the caller's views back.
   */
  @Override
  public void onDismiss(final DialogInterface dialog)
  {
    try
    {
      super.onDismiss(dialog);
      // Reset the Handler
      viewHandler.removeCallbacks(hideViewTask);
      // Set the indicator to not selected
      if (indicatorView != null)
      {
        indicatorView.setSelected(false);
      }
      // Show the hidden view
      if (hiddenLayout != null)
      {
        hiddenLayout.setVisibility(View.VISIBLE);
      }
      // Stop the text Handler
      textHandler.removeCallbacks(updateTextTask);
    }
    catch (Exception e)
    {
      ErrorLogger.getInstance().log(e);
    }
  }

  @Override
  public void onResume()
  {
    try
    {
      // The LiveData is observed with the activity as lifecycle owner, so the observer stays
      // attached for the activity's lifetime, not just while the dialog is shown.
      super.onResume();
      // Check if there is already an Observer
      if (settingsData == null)
      {
        // Get a reference to the Data Source
        settingsData = (MutableLiveData) activity.getTaskResults();
        // Register the settingsObserver with the viewModel
        settingsData.observe(activity,settingsObserver);
      }
      // Refresh the indicators
      refreshIndicators();
    }
    catch (Exception e)
    {
      ErrorLogger.getInstance().log(e);
    }
  }

  /**
   * Needs activity from onAttach, which the fragment lifecycle calls earlier, because the Dialog
   * is constructed with it as its context.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // don't show the Dialog's title
    dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // make the background transparent
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Don't dim the background
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // let the Dialog be cancelled
    dialog.setCancelable(true);
    // Assign the Layout to the Dialog
    dialog.setContentView(R.layout.sv_fragment_settings_dual_map);
    // Position the Dialog at the top of the screen
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // The window's current attributes are copied first so only width, height and gravity are
    // overridden, giving a full-width strip pinned to the top.
    layoutParams.copyFrom(dialog.getWindow().getAttributes());
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.TOP;

    dialog.getWindow().setAttributes(layoutParams);
    // Clears any selection left from an earlier dialog instance, so the first refreshIndicators
    // call animates the stored unit.
    selectedButton = null;

    try
    {
      // The lookups must come after setContentView, or findViewById returns null and the listener
      // setup below throws.
      settingsLayout = dialog.findViewById(R.id.settingsSelneLixSettingsLyt);
      // Unit Buttons
      metricButton = dialog.findViewById(R.id.settingsSelneLixMetricLyt);
      imperialButton = dialog.findViewById(R.id.settingsSelneLixImperialLyt);
      yardsButton = dialog.findViewById(R.id.settingsSelneLixYardsLyt);
      // Date
      monthDayLayout = dialog.findViewById(R.id.settingsSelneLixDateMonthDayLyt);
      dayMonthLayout = dialog.findViewById(R.id.settingsSelneLixDateDayMonthLyt);
      // Time
      time24Layout = dialog.findViewById(R.id.settingsSelneLixTime24HourLyt);
      time12Layout = dialog.findViewById(R.id.settingsSelneLixTime12HourLyt);
      // TextViews
      monthDayText = dialog.findViewById(R.id.settingsSelneLixDateMonthDayTxt);
      dayMonthText = dialog.findViewById(R.id.settingsSelneLixDateDayMonthTxt);
      time24Text = dialog.findViewById(R.id.settingsSelneLixTime24HourTxt);
      time12Text = dialog.findViewById(R.id.settingsSelneLixTime12HourTxt);
      // Checked indicators
      monthDayChecked = dialog.findViewById(R.id.settingsSelneLixDateMonthDayChecked);
      dayMonthChecked = dialog.findViewById(R.id.settingsSelneLixDateDayMonthChecked);
      time24Checked = dialog.findViewById(R.id.settingsSelneLixTime24HourChecked);
      time12Checked = dialog.findViewById(R.id.settingsSelneLixTime12HourChecked);
      // Send a link to a friend
      tellFriendLayout = dialog.findViewById(R.id.settingsSelneLixTellFriendLyt);
      // Assign the View listeners
      {
        settingsLayout.setOnClickListener(this);

        metricButton.setOnClickListener(this);
        imperialButton.setOnClickListener(this);
        yardsButton.setOnClickListener(this);

        monthDayLayout.setOnClickListener(this);
        dayMonthLayout.setOnClickListener(this);

        time24Layout.setOnClickListener(this);
        time12Layout.setOnClickListener(this);

        tellFriendLayout.setOnClickListener(this);
      }

      // Start updating the Date and Time
      textHandler.post(updateTextTask);

      // Set the delay before hiding the view
      viewHandler.postDelayed(hideViewTask,500);
    }
    catch (Exception e)
    {

      ErrorLogger.getInstance().log(e);

    }

    return dialog;

  }

  /**
   * Class used to receive notifications from the ViewModel
   */
  public static final class SettingsObserver implements Observer<ActionResult>
  {
    @Override
    public void onChanged(final ActionResult actionResult)
    {
    }
  }

  /**
   * Class used to re-enable a View after a short delay
   */
  public static final class EnableViewTask implements Runnable
  {
    private final View view;

    public EnableViewTask(View view)
    {
      this.view = view;
    }

    @Override
    public void run()
    {
      view.setEnabled(true);
    }
  }

  /**
   * Class used to re-enable a Button after a short delay
   */
  public static final class EnableButtonTask implements Runnable
  {

    private final Button button;

    public EnableButtonTask(Button button)
    {
      this.button = button;
    }

    @Override
    public void run()
    {
      button.setEnabled(true);
    }
  }

  /**
   * Compares ids rather than references. Example: with selectedButton as metric and stored units
   * metric, refreshIndicators calls this with equal ids, so nothing animates and the button is
   * only disabled and re-enabled. With currentSelection null, the metric button is animated.
   */
  public final void selectOption(final Button currentSelection, final Button newSelection)
  {
    synchronized (newSelection)
    {
      try
      {
        newSelection.setEnabled(false);
        // Check if it is already selected
        if (currentSelection != null)
        {
          if (newSelection.getId() != currentSelection.getId())
          {
            // Animate the new selection
            animateSelection(newSelection);
          }
        }
        else
        {
          // Animate the new selection
          animateSelection(newSelection);
        }

      }
      catch (Exception e)
      {

        ErrorLogger.getInstance().log(e);

      }
      finally
      {
        new Handler().postDelayed(new EnableButtonTask(newSelection),600);
      }
    }
  }

  /**
   * Each check falls through to its last branch for any non-matching value: units that are neither
   * metric nor imperial select yards, a date format other than month-day shows day-month, and a
   * time format other than 24-hour shows 12-hour.
   */
  public final void refreshIndicators()
  {
    try
    {
      // Set the range indicators
      if (activity.activityComponent.getUnits().equals(activity.getResources().getString(R.string.metric)))
      {
        selectOption(selectedButton,metricButton);
      }
      else if (activity.activityComponent.getUnits().equals(activity.getResources().getString(R.string.imperial)))
      {
        selectOption(selectedButton,imperialButton);
      }
      else
      {
        selectOption(selectedButton,yardsButton);
      }

      // Set the date format indicator
      if (activity.activityComponent.getDateFormat().equals(activity.getResources().getString(R.string.monthDayDate)))
      {
        monthDayChecked.setVisibility(View.VISIBLE);
        dayMonthChecked.setVisibility(View.INVISIBLE);
      }
      else
      {
        monthDayChecked.setVisibility(View.INVISIBLE);
        dayMonthChecked.setVisibility(View.VISIBLE);
      }

      // Set the time format indicator
      if (activity.activityComponent.getTimeFormat().equals(activity.getResources().getString(R.string.hour24Time)))
      {
        time24Checked.setVisibility(View.VISIBLE);
        time12Checked.setVisibility(View.INVISIBLE);
      }
      else
      {
        time24Checked.setVisibility(View.INVISIBLE);
        time12Checked.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {

      ErrorLogger.getInstance().log(e);

    }
  }

  /**
   * Each unit button's parent must be a LinearLayout whose background is a TransitionDrawable. The
   * new parent fades in over 300 ms, and the old one is reversed with zero duration so it snaps
   * back at once. If a cast fails, the exception is logged and selectedButton keeps its previous
   * value.
   */
  public final void animateSelection(final View newSelection)
  {
    try
    {
      LinearLayout layout = (LinearLayout) newSelection.getParent();
      ((TransitionDrawable) layout.getBackground()).startTransition(300);

      if (selectedButton != null)
      {
        layout = (LinearLayout) selectedButton.getParent();
        ((TransitionDrawable) layout.getBackground()).reverseTransition(0);
      }

      selectedButton = (Button) newSelection;
    }
    catch (Exception e)
    {

      ErrorLogger.getInstance().log(e);

    }
  }

}
