/*
 * Applies the typed name to a pin when the dialog button is pressed, then refreshes only that
 * pin's row.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import model.PinInfo;

/**
 * The pin library's "Edit Name" dialog: saves the new name and redraws the pin's row.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final PinInfo pin;
    public final EditText input;
    public final RecyclerView.ViewHolder holder;

    public RenameClickListener(Object source, PinInfo pin, EditText input, RecyclerView.ViewHolder holder) {
        this.pin = pin;
        this.input = input;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is taken exactly as typed, without trimming, so an empty name is saved as well.
        pin.name = input.getText().toString();
        pin.save();
        // Notifying the single row through the holder's own adapter redraws it without rebinding
        // the whole list.
        holder.getBindingAdapter().notifyItemChanged(holder.getAdapterPosition());
    }
}
