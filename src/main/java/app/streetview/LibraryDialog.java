/*
 * Shows a full-screen dialog that lists the host StreetViewMainActivity's saved locations through
 * LibraryAdapter, with an Edit/Done toggle and an exit button. onAttach stores the activity, and
 * onCreateDialog and onResume both rely on it. On its first resume the dialog observes the
 * activity's task-result LiveData and maps four action ordinals to removing an item, opening a
 * rename dialog, redrawing a renamed row or navigating. Half a second after creation the passed-in
 * panel is hidden; dismissing the dialog shows it again and deselects both icons. Most callbacks
 * catch exceptions and record them with ErrorLogger instead of rethrowing.
 */
package app.streetview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import model.ActionResult;
import model.NavigationResult;
import android.os.Bundle;

import app.weather2.WeatherAction;

import logging.ErrorLogger;

public final class LibraryDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Serializes the whole streetViewItems list to JSON after each deletion so it can be passed to
     * savePins.
     */
    public json.JsonParser serializer;
    /**
     * Host-screen views passed to the constructor. They are null after a recreation through the
     * no-argument constructor; onDismiss then throws on leftIcon, and its catch records the error.
     */
    public LinearLayout panel;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public StreetViewMainActivity activity;
    public Dialog dialog;
    public RecyclerView recyclerView;
    public LibraryAdapter adapter;
    public LinearLayout editLayout;
    public LinearLayout exitLayout;
    public TextView editText;
    /**
     * Assigned only on the first onResume, so the observer is registered once per dialog instance.
     */
    public androidx.lifecycle.MutableLiveData liveData;
    /**
     * Receives each value posted to the activity's task results. A null action makes ordinal()
     * throw; that exception is logged and the value is skipped.
     */
    public final Observer observer = new Observer() {
        @Override
        public final void onChanged(@NonNull Object model) {
            ActionResult res = (ActionResult) model;
            int ordinal;
            try {
                ordinal = res.action.ordinal();
            } catch (Exception e0) {
                ErrorLogger.getInstance().record(e0);
                return;
            }
            Object obj = res.data;
            try {
                // action ordinals 19-22: delete, update, rename, navigate
                switch (ordinal) {
                    case 19 -> {
                        if (obj instanceof NavigationResult) {
                            deleteLocation(LibraryDialog.this, (NavigationResult) obj);
                        }
                    }
                    case 20 -> {
                        if (obj instanceof NavigationResult) {
                            update((NavigationResult) obj);
                        }
                    }
                    case 21 -> {
                        if (obj instanceof NavigationResult) {
                            renameLocation((NavigationResult) obj);
                        }
                    }
                    case 22 -> {
                        if (obj instanceof NavigationResult) {
                            navigate((NavigationResult) obj);
                        }
                    }
                }
            } catch (Exception e0) {
                ErrorLogger.getInstance().record(e0);
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment. onCreateDialog posts
     * hideTask to it and onDismiss removes it, so a dismiss within 500 ms leaves the panel
     * visible.
     */
    public final Handler handler = new Handler();
    /**
     * Checks panel for null because the no-argument constructor leaves it unset.
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public final void run() {
            try {
                View view = LibraryDialog.this.panel;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ErrorLogger.getInstance().record(ex);
            }
        }
    };

    /** Used by the system when it recreates the dialog; the host screen's views are then not available. */
    public LibraryDialog() {
        this(null, null, null);
    }

    public LibraryDialog(LinearLayout panel, ImageView leftIcon, ImageView rightIcon) {
        super();
        try {
            this.panel = panel;
            this.leftIcon = leftIcon;
            this.rightIcon = rightIcon;
            this.serializer = new json.JsonParser();
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    /**
     * Removes the first item equal to the argument, saves the shortened list as JSON through
     * savePins, then notifies only that index. Example: in [A, B, C], deleting B removes index 1
     * and calls notifyItemRemoved(1). The loop returns at once because the list has shifted. If no
     * item matches, nothing is saved or notified.
     */
    public static void deleteLocation(LibraryDialog libraryDialog, NavigationResult navigationResult) {
        try {
            for (int i = 0; i < libraryDialog.activity.streetViewItems.size(); ++i) {
                NavigationResult streetViewResult = libraryDialog.activity.streetViewItems.get(i);
                if (streetViewResult.equals(navigationResult)) {
                    libraryDialog.activity.streetViewItems.remove(streetViewResult);
                    String serialized = libraryDialog.serializer.toJson(libraryDialog.activity.streetViewItems);
                    libraryDialog.activity.activityComponent.savePins(serialized);
                    libraryDialog.adapter.notifyItemRemoved(i);
                    return;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    /**
     * The dialog closes only after postTask returns; if postTask throws, the dialog stays open and
     * the error is logged.
     */
    private void navigate(NavigationResult navigationResult) {
        try {
            this.activity.postTask(WeatherAction.Navigate, navigationResult);
            this.dialog.dismiss();
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    /**
     * Leaves the list unchanged. It finds the index of the equal item and rebinds that row, so
     * onBindViewHolder reads the item's current name again.
     */
    private void renameLocation(NavigationResult navigationResult) {
        try {
            for (int i = 0; i < this.activity.streetViewItems.size(); ++i) {
                NavigationResult streetViewResult = this.activity.streetViewItems.get(i);
                if (streetViewResult.equals(navigationResult)) {
                    this.adapter.notifyItemChanged(i);
                    return;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    /**
     * Passes the item to the activity's toastHelper to open a rename dialog.
     */
    private void update(NavigationResult navigationResult) {
        try {
            this.activity.toastHelper.showRenameDialog(navigationResult);
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        try {
            // The tapped view is disabled at once and re-enabled 200 ms later from the finally
            // block, so quick repeat taps are ignored even when handling throws.
            view.setEnabled(false);
            switch(view.getId()) {
                case R.id.libraryEditLyt: {
                    TextView label = this.editText;
                    // Only the label text decides the new text: "edit" in any letter case becomes
                    // "Done", and anything else becomes "Edit". editMode is flipped separately
                    // from the text.
                    String text = label.getText().toString().toLowerCase().equals("edit") ? "Done" : "Edit";
                    label.setText(text);
                    LibraryAdapter libraryAdapter = this.adapter;
                    libraryAdapter.editMode = !libraryAdapter.editMode;
                    // Rebinding every row starts each row's expand or collapse animation in
                    // LibraryAdapter.
                    this.adapter.notifyDataSetChanged();
                    break;
                  
                }
                case R.id.libraryExitLyt: {
                    this.dialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        } finally {
            // A new Handler is created for each click, and the runnable keeps the clicked view
            // until it fires.
            new Handler().postDelayed(new EnableViewRunnable(view), 200L);
        }
    }

    @Override  // androidx.fragment.app.DialogFragment
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            // The pending hideTask is cancelled and the host controls are restored. If leftIcon,
            // rightIcon or panel is null, the remaining steps are skipped and the exception is
            // logged.
            super.onDismiss(dialogInterface);
            this.handler.removeCallbacks(this.hideTask);
            this.leftIcon.setSelected(false);
            this.rightIcon.setSelected(false);
            this.panel.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    @Override  // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the stored activity, so onAttach must already have set it.
        Dialog newDialog = new Dialog(this.activity);
        this.dialog = newDialog;
        newDialog.requestWindowFeature(1);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setCancelable(true);
        this.dialog.setContentView(R.layout.sv_fragment_library);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so setAttributes overrides only the
        // width and height.
        params.copyFrom(this.dialog.getWindow().getAttributes());
        params.width = -1;
        params.height = -1;
        this.dialog.getWindow().setAttributes(params);
        try {
            this.editLayout = (LinearLayout)this.dialog.findViewById(R.id.libraryEditLyt);
            this.exitLayout = (LinearLayout)this.dialog.findViewById(R.id.libraryExitLyt);
            this.editText = (TextView)this.dialog.findViewById(R.id.libraryEditTxt);
            this.editLayout.setOnClickListener(this);
            this.exitLayout.setOnClickListener(this);
            // The adapter is created here, and onResume and the observer's cases use it
            // afterwards.
            this.adapter = new LibraryAdapter(this.activity);
            RecyclerView list = (RecyclerView)this.dialog.findViewById(R.id.libraryRecyclerView);
            this.recyclerView = list;
            list.setLayoutManager(new LinearLayoutManager(this.activity));
            this.recyclerView.setAdapter(this.adapter);
            // Hides the host panel half a second after the dialog is built, unless onDismiss
            // removes the task first.
            this.handler.postDelayed(this.hideTask, 500L);
            return this.dialog;
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
        // If setup fails partway, the dialog is still returned with whatever views were wired
        // before the failure.
        return this.dialog;
    }

    @Override  // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // Any host that is not a StreetViewMainActivity throws here; the exception is logged
            // and activity stays null.
            this.activity = (StreetViewMainActivity)context;
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public void onResume() {
        try {
            super.onResume();
            if (this.liveData == null) {
                this.liveData = (androidx.lifecycle.MutableLiveData) this.activity.getTaskResults();
                // The observer is tied to the activity's lifecycle rather than this fragment's, so
                // it stays registered after a dismiss until the activity is destroyed.
                this.liveData.observe(this.activity, this.observer);
            }
            try {
                // Redraws all rows on every resume, so changes to streetViewItems made while the
                // dialog was paused appear.
                this.adapter.notifyDataSetChanged();
                return;
            } catch (Exception ex) {
                ErrorLogger.getInstance().record(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    /**
     * Re-enables the view that onClick disabled; onClick posts it 200 ms after each tap.
     */
    public static final class EnableViewRunnable implements Runnable {
        public final View view;

        public EnableViewRunnable(View view) {
            super();
            this.view = view;
        }

        @Override
        public final void run() {
            this.view.setEnabled(true);
        }
    }

}
