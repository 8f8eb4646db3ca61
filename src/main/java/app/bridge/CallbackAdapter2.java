/*
 * Routes several kinds of callback through one class: the constructors store a kind code plus two
 * untyped slots, and each method casts those slots to the types that its own path assumes.
 * onResult forwards a result value to the object in primary. zza_3 deletes matching buffered ping
 * rows from a database. zza acts only for kind 6. zzb forwards both slots to a dispatcher, and
 * iterate hands this adapter and its input to the state in secondary.
 */
package app.bridge;

import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ca0;
import com.google.android.gms.internal.ads.dh0;
import com.google.android.gms.internal.ads.dq1;
import com.google.android.gms.internal.ads.ex;
import com.google.android.gms.internal.ads.ex1;
import com.google.android.gms.internal.ads.fq1;
import com.google.android.gms.internal.ads.gx1;
import com.google.android.gms.internal.ads.h81;
import com.google.android.gms.internal.ads.i20;
import com.google.android.gms.internal.ads.js0;
import com.google.android.gms.internal.ads.ne0;
import com.google.android.gms.internal.ads.nn2;
import com.google.android.gms.internal.ads.oq1;
import com.google.android.gms.internal.ads.rq1;
import com.google.android.gms.internal.ads.ta_2;
import com.google.android.gms.internal.ads.tx1;
import com.google.android.gms.internal.ads.u22;
import com.google.android.gms.internal.ads.vv0;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackAdapter2 implements app.callback.ResultCallback, u22, dq1, js0, vv0 {
   /**
    * Set once by every constructor; zza branches on it, and it tells which casts on primary and
    * secondary are valid.
    */
   public final int kind;
   public Object primary;
   public Object secondary;

   public CallbackAdapter2(int type) {
      this.kind = type;
      // Kind 8 leaves both slots null, while other int-only kinds start with an empty concurrent
      // map and a counter at zero.
      if (type != 8) {
         this.primary = new ConcurrentHashMap<>();
         this.secondary = new AtomicInteger(0);
      }
   }

   public CallbackAdapter2(dh0 task) {
      this.kind = 3;
      this.primary = task;
   }

   public CallbackAdapter2(tx1 state) {
      this.kind = 7;
      this.secondary = state;
      this.primary = gx1.p;
   }

   public CallbackAdapter2(int type, Object p, Object s) {
      this.kind = type;
      this.primary = p;
      this.secondary = s;
   }

   public CallbackAdapter2(Object target, Object handler, int type) {
      this.kind = type;
      this.primary = target;
      this.secondary = handler;
   }

   public static CallbackAdapter2 wrap(ex1 task) {
      return new CallbackAdapter2(new ta_2(8, task));
   }

   public final Iterator iterate(CharSequence input) {
      // Works only when secondary holds a tx1, as it does after the tx1 constructor.
      return ((tx1)this.secondary).c(this, input);
   }

   @Override
   public final void onResult(app.result.CallbackResult status) {
      try {
         if (false) {
            throw (RemoteException) null;
         }
         ((i20)this.primary).l(status.getValue());
      } catch (RemoteException e) {
         // A RemoteException from the forward is logged here and not rethrown, so the caller never
         // sees it.
         ca0.e("", e);
      }
   }

   @Override
   public final void onError(Throwable throwable) {
   }

   @Override
   public final Object zza_3(Object database) {
      // Secondary must hold the query id string for this path.
      String query = (String)this.secondary;
      SQLiteDatabase db = (SQLiteDatabase)database;
      int unused = h81.r;
      // Only rows whose gws_query_id equals that id and whose event_state is "0" are removed; for
      // example, query "abc" drops rows ("abc", 0) and keeps ("abc", 1).
      db.delete(
         "offline_buffered_pings",
         "gws_query_id = ? AND event_state = ?",
         new String[]{query, Integer.toString(0)}
      );
      return null;
   }

   @Override
   public final void zza(Object result) {
      // Any kind other than 6 still casts result to nn2, so a result of another type throws
      // ClassCastException.
      switch (this.kind) {
         case 6:
            // Kind 6 needs an fq1 in primary and a Throwable in secondary, and it passes both
            // fields of the fq1 together with that Throwable on to the result.
            fq1 pair = (fq1)this.primary;
            ((rq1)result).a((oq1)pair.p, pair.q, (Throwable)this.secondary);
            break;
         default:
            nn2 nn = (nn2)result;
      }
   }

   @Override
   public final void zzb(Object dispatcher) {
      ((ne0)dispatcher).V0((String)this.primary, (ex)this.secondary);
   }
}
