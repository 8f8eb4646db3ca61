/*
 * Reacts to a binder marker click by opening a dialog with rename and delete buttons for the
 * clicked marker. The fragment's navigatedBack flag chooses the branch. When it is false, the
 * pinned-marker layout and handlers work on pinnedLocations. When it is true, the dropped-marker
 * layout and handlers work on navigationResult. Both branches attach show and dismiss listeners
 * built from the same dialog controller. Code 1 always replies with success and the int 0.
 */
package app.maps.internal;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.WindowManager;
import android.widget.Button;

import com.normerex.smarttools.nova.R;
import app.weather2.DeleteDroppedMarkerClickListener;
import app.weather2.DeleteMarkerClickListener;
import app.weather2.MarkerDialogController;
import app.weather2.RenameDroppedMarkerClickListener;
import app.weather2.RenameMarkerClickListener;
import app.weather2.StreetViewHideOnShow;
import app.weather2.StreetViewHideOnShowListener;
import app.weather2.StreetViewShowOnDismiss;
import app.weather2.StreetViewShowOnDismissListener;
import logging.ErrorLogger;
import selnelix.SelneLixFragment;
import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import maps.MapCameraAdapter;
import model.MapMarker;

/**
 * Handles marker clicks by showing a bottom-sheet style dialog. It assumes the listener is a
 * SelneLixFragment.
 */
public abstract class MarkerClickListenerStub extends BaseStub {

    public MarkerClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        MarkerDelegate marker;
        if (code == 1) {
            marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(data);
            // One MapMarker wraps the clicked marker and is shared by both buttons' handlers, so
            // rename and delete act on the same marker.
            MapMarker mapMarker = new MapMarker(marker);
            // This cast is outside the try, so a listener of another type throws
            // ClassCastException here and is not logged.
            SelneLixFragment fragment = (SelneLixFragment) ((MapCameraAdapter) this).listener;
            if (!fragment.navigatedBack) {
                MarkerDialogController controller = fragment.mainActivity.dialogController;
                // Everything from building the dialog to showing it sits inside the try, so a
                // missing view or a window failure is logged and the click still gets the normal
                // reply.
                try {
                    Dialog dialog = new Dialog(controller.context);
                    // Feature 1 is the platform's no-title feature, and a ColorDrawable of 0 is
                    // transparent, so only the layout's own background shows.
                    dialog.requestWindowFeature(1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.sv_marker_click_dialog);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    // The values -1 and -2 are the platform's match-parent and wrap-content sizes,
                    // and gravity 80 is bottom. Together they give a full-width sheet along the
                    // bottom edge that is only as tall as its content. The current attributes are
                    // copied first, so only these three settings change.
                    params.width = -1;
                    params.height = -2;
                    params.gravity = 80;
                    dialog.getWindow().setAttributes(params);
                    Button renameButton = (Button) dialog.findViewById(R.id.markerClickDlgRenameBtn);
                    Button deleteButton = (Button) dialog.findViewById(R.id.markerClickDlgDeleteBtn);
                    renameButton.setOnClickListener(new RenameMarkerClickListener(controller, mapMarker, fragment.pinnedLocations));
                    // Only the delete handler is given the dialog itself; the rename handler
                    // receives the controller instead.
                    deleteButton.setOnClickListener(new DeleteMarkerClickListener(mapMarker, fragment.pinnedLocations, dialog));
                    dialog.setOnShowListener(new StreetViewHideOnShow(controller));
                    dialog.setOnDismissListener(new StreetViewShowOnDismiss(controller));
                    dialog.show();
                } catch (Exception e) {
                    ErrorLogger.getInstance().record(e);
                }
            } else {
                // The dropped-marker branch uses its own layout and button IDs, and its delete
                // handler takes both the controller and the dialog.
                MarkerDialogController controller = fragment.mainActivity.dialogController;
                try {
                    Dialog dialog = new Dialog(controller.context);
                    dialog.requestWindowFeature(1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.sv_dropped_marker_click_dialog);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = -1;
                    params.height = -2;
                    params.gravity = 80;
                    dialog.getWindow().setAttributes(params);
                    Button renameButton = (Button) dialog.findViewById(R.id.droppedMarkerClickDlgRenameBtn);
                    Button deleteButton = (Button) dialog.findViewById(R.id.droppedMarkerClickDlgDeleteBtn);
                    renameButton.setOnClickListener(new RenameDroppedMarkerClickListener(controller, mapMarker, fragment.navigationResult));
                    deleteButton.setOnClickListener(new DeleteDroppedMarkerClickListener(controller, mapMarker, fragment.navigationResult, dialog));
                    dialog.setOnShowListener(new StreetViewHideOnShowListener(controller));
                    dialog.setOnDismissListener(new StreetViewShowOnDismissListener(controller));
                    dialog.show();
                } catch (Exception e) {
                    ErrorLogger.getInstance().record(e);
                }
            }
            reply.writeNoException();
            reply.writeInt(0);
            return true;

        }
        return false;
    }
}
