/*
 * Decides which work ids may run by checking them against seven controller objects built in the
 * constructor, with the lock object c guarding every method. Method c first detaches each
 * controller, hands it the new work, and then attaches this tracker again. Method b filters a list
 * of ids through a and passes the ones that pass to the callback held in field a. Method d empties
 * the controllers' id collections.
 */
package app.work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import r1.h_2;
import x1.e_2;
import x1.f_2;
import x1.g_2;

public final class WorkConstraintsTracker implements x1.c_2.a_2 {

    public static final String d = h_2.e("WorkConstraintsTracker");

    public final c_2 a;

    public final x1.c_2<?>[] b;

    /**
     * One lock is shared by all the methods. b calls a while already holding it, which Java's
     * reentrant monitors allow.
     */
    public final Object c;

    /**
     * An id is blocked when some controller has a non-null b for which its c returns true and
     * whose a contains the id. The first such controller is logged and the search stops. An id
     * that no controller lists always passes.
     */
    public final boolean a(String workSpecId) {
        synchronized (this.c) {
            x1.c_2<?>[] controllers = this.b;
            int length = controllers.length;
            for (int i = 0; i < length; i++) {
                x1.c_2 controller = controllers[i];
                Object obj = controller.b;
                if (obj != null && controller.c(obj) && controller.a.contains(workSpecId)) {
                    h_2.c().a(d, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    // Detaches every controller, hands it the new work, then attaches this tracker again.
    public final void c(Collection workSpec) {
        synchronized (this.c) {
            x1.c_2<?>[] controllers = this.b;
            int length = controllers.length;
            for (int i = 0; i < length; i++) {
                x1.c_2 controller = controllers[i];
                // Only controllers that are attached are detached, each through e(null, b), so e
                // runs only on an actual change.
                if (controller.d != null) {
                    controller.d = null;
                    controller.e(null, controller.b);
                }
            }
            x1.c_2<?>[] controllers2 = this.b;
            int length2 = controllers2.length;
            for (int i = 0; i < length2; i++) {
                // The new work reaches every controller while none of them has this tracker
                // attached.
                controllers2[i].d(workSpec);
            }
            x1.c_2<?>[] controllers3 = this.b;
            int length3 = controllers3.length;
            for (int i = 0; i < length3; i++) {
                x1.c_2 controller2 = controllers3[i];
                // Reattaches only controllers not already pointing at this tracker, again calling
                // e once per change.
                if (controller2.d != this) {
                    controller2.d = this;
                    controller2.e(this, controller2.b);
                }
            }
        }
    }

    public final void d() {
        synchronized (this.c) {
            x1.c_2<?>[] controllers = this.b;
            int length = controllers.length;
            for (int i = 0; i < length; i++) {
                x1.c_2 controller = controllers[i];
                // Controllers whose a is already empty are skipped, so c.b is called only for
                // those that held ids.
                if (!controller.a.isEmpty()) {
                    controller.a.clear();
                    controller.c.b(controller);
                }
            }
        }
    }

    public WorkConstraintsTracker(Context context, d2.a_2 workManagerTaskExecutor, c_2 callback) {
        Context applicationContext = context.getApplicationContext();
        this.a = callback;
        // The seven controllers are created once, against the application context. Their array
        // order is the order in which a checks them, which decides the controller named in the
        // log.
        this.b = new x1.c_2[]{new x1.a_2(applicationContext, workManagerTaskExecutor), new x1.b_2(applicationContext, workManagerTaskExecutor), new x1.h_2(applicationContext, workManagerTaskExecutor), new x1.d_2(applicationContext, workManagerTaskExecutor), new g_2(applicationContext, workManagerTaskExecutor), new f_2(applicationContext, workManagerTaskExecutor), new e_2(applicationContext, workManagerTaskExecutor)};
        this.c = new Object();
    }

    /**
     * Ids that pass a are collected in input order. The callback receives the list even when it is
     * empty and is skipped only if it was constructed as null.
     */
    public final void b(ArrayList workSpecs) {
        synchronized (this.c) {
            ArrayList<String> arrayList = new ArrayList<>();
            Iterator it = workSpecs.iterator();
            while (it.hasNext()) {
                String workSpecId = (String) it.next();
                if (a(workSpecId)) {
                    h_2.c().a(d, String.format("Constraints met for %s", workSpecId));
                    arrayList.add(workSpecId);
                }
            }
            c_2 callback = this.a;
            if (callback != null) {
                callback.f(arrayList);
            }
        }
    }
}
