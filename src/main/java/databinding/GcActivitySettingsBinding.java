/*
 * Holds the views of the settings screen for data binding: a back button, on/off switches for
 * date, time, GMT, coordinates and address, three multi-choice toggles for date format, time
 * format and north, and the text showing the coordinate format. Every field is final and is set
 * once in the constructor.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

/** The views of the data-bound layout gc_activity_settings (no variables). */
public abstract class GcActivitySettingsBinding extends ViewDataBinding {
    public final View backButton;
    public final SwitchCompat dateSwitch;
    public final SwitchCompat timeSwitch;
    public final SwitchCompat gmtSwitch;
    public final SwitchCompat coordinatesSwitch;
    public final SwitchCompat addressSwitch;
    public final ToggleSwitch dateFormatSelector;
    public final ToggleSwitch timeFormatSelector;
    public final ToggleSwitch northSelector;
    public final TextView coordFormatText;

    protected GcActivitySettingsBinding(View root, View backButton, SwitchCompat dateSwitch, SwitchCompat timeSwitch,
                                        SwitchCompat gmtSwitch, SwitchCompat coordinatesSwitch, SwitchCompat addressSwitch,
                                        ToggleSwitch dateFormatSelector, ToggleSwitch timeFormatSelector,
                                        ToggleSwitch northSelector, TextView coordFormatText) {
        // Passes no binding component and zero local field observers, since the layout binds no
        // variables; only the root goes to the base class.
        super((Object) null, root, 0);
        this.backButton = backButton;
        this.dateSwitch = dateSwitch;
        this.timeSwitch = timeSwitch;
        this.gmtSwitch = gmtSwitch;
        this.coordinatesSwitch = coordinatesSwitch;
        this.addressSwitch = addressSwitch;
        this.dateFormatSelector = dateFormatSelector;
        this.timeFormatSelector = timeFormatSelector;
        this.northSelector = northSelector;
        this.coordFormatText = coordFormatText;
    }
}
