package app.billing2;

import android.database.Cursor;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.material.textfield.TextInputLayout;

import g5.r_2;

import java.util.ArrayList;

import n5.t_2;

/**
 * Maps rows with column 1 as a string, column 2 as an int priority code, and column 3 as optional
 * Base64 bytes.
 */
public final class CursorMapper implements AcknowledgePurchaseResponseListener, t_2.a_2, TextInputLayout.f_2 {
    @Override
    public Object apply(Object o) {
        o = (Cursor) o;
        final d5.b_2 u = n5.t_2.u;
        final ArrayList list = new ArrayList();
        while (((Cursor) o).moveToNext()) {
            final g5.j_2.a_2 builder = r_2.a();
            builder.b(((Cursor) o).getString(1));
            builder.c(q5.a_2.b(((Cursor) o).getInt(2)));
            final String string = ((Cursor) o).getString(3);
            // A null column keeps the bytes null rather than an empty array.
            builder.b = ((string == null) ? null : Base64.decode(string, 0));
            list.add(builder.a());
        }
        return list;
    }

    /**
     * Accepts only 1 to 4 and returns them unchanged; anything else throws a NullPointerException.
     */
    public static int checkCode(final int n) {
        int n2;
        if (n == 1) {
            n2 = 1;
        }
        else if (n == 2) {
            n2 = 2;
        }
        else if (n == 3) {
            n2 = 3;
        }
        else {
            if (n != 4) {
                throw null;
            }
            n2 = 4;
        }
        return n2;
    }

    @Override
    public void onAcknowledgePurchaseResponse(final BillingResult result) {
        final int a = result.getResponseCode();
    }
}
