/*
 * Binds the settings layout by looking up its views and passing them to the base binding's
 * constructor. The layout has no variables or expressions, so every binding hook is a no-op or
 * returns false.
 */
package binding;

import android.view.View;

import com.normerex.smarttools.nova.R;

import databinding.GcActivitySettingsBinding;

/** The binding of gc_activity_settings: finds its views; the layout binds no expressions. */
public final class GcActivitySettingsBindingImpl extends GcActivitySettingsBinding {
    public GcActivitySettingsBindingImpl(View root) {
        super(root, root.findViewById(R.id.backButton), root.findViewById(R.id.dateSwitch), root.findViewById(R.id.timeSwitch),
                root.findViewById(R.id.gmtSwitch), root.findViewById(R.id.coordinatesSwitch), root.findViewById(R.id.addressSwitch),
                root.findViewById(R.id.dateFormatSelector), root.findViewById(R.id.timeFormatSelector),
                root.findViewById(R.id.northSelector), root.findViewById(R.id.coordFormatText));
        // Clears the layout's own tag before setRootTag stores this binding on the root, so later
        // lookups of the root find this binding.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist for this layout, so every id is reported as not taken.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
