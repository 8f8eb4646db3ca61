/*
 * Holds two fields, state and encoder, whose types depend on the constructor or mode used, and
 * serves several interfaces from them. In mode 6, state is a map from command-id strings to
 * handlers, filled by registerHandler. dispatch looks up a call node's name in that map and falls
 * back to the e0_2 encoder. Each method casts the fields to the types it expects, so it works only
 * on an instance built the matching way.
 */
package app.ads2;

import com.google.android.gms.internal.ads.eq1;
import com.google.android.gms.internal.ads.hd1;
import com.google.android.gms.internal.ads.lt1;
import com.google.android.gms.internal.ads.n71;
import com.google.android.gms.internal.ads.nn2;
import com.google.android.gms.internal.ads.pr0;
import com.google.android.gms.internal.ads.qr;
import com.google.android.gms.internal.ads.vv0;
import com.google.android.gms.internal.ads.xs1;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.internal.measurement.v_2;
import com.google.android.gms.internal.measurement.w4_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.x_2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.bridge.AppSettingsManager;
import app.tools.UnitConverter;

public class MeasurementInterpreter implements eq1, vv0 {
    public final Object state;
    public final Object encoder;

	public MeasurementInterpreter(int i) {
        // The mode selects which pair of objects this instance holds
        switch (i) {
            case 4:
                xs1 builder = new xs1();
                this.state = builder;
                // The pr0 is given the same builder that state holds, so both fields share it.
                this.encoder = new pr0(5, builder);
                return;
            case 5:
            default:
                // Any mode other than 4 and 6 lands here; the buffer starts at 512 bytes and grows
                // as it is written.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                this.state = baos;
                this.encoder = new DataOutputStream(baos);
                return;
            case 6:
                this.state = new HashMap();
                this.encoder = new e0_2();
                // Handlers are registered after state is set to the map, since registerHandler
                // writes into it.
                registerHandler(new u_2());
                registerHandler(new w_2());
                registerHandler(new x_2());
                registerHandler(new a0_2());
                registerHandler(new c0_2());
                registerHandler(new d0_2());
                registerHandler(new f0_2());
                return;
		}
	}

	public MeasurementInterpreter(Object baos, Object dos) {
        this.state = baos;
        this.encoder = dos;
	}

    /**
     * params goes to encoder and factory goes to state, the reverse of the parameter order.
     */
    public MeasurementInterpreter(n71 params, AppSettingsManager factory) {
        this.encoder = params;
        this.state = factory;
	}

    public MeasurementInterpreter(UnitConverter converter, UnitConverter speedConverter) {
        this.encoder = converter;
        this.state = speedConverter;
	}

    public static MeasurementInterpreter create() {
        return new MeasurementInterpreter(new UnitConverter(), new UnitConverter());
    }

	@Override
	public final void zza(Object obj) {
        nn2 value = (nn2) obj;
    }

	/**
	 * Casts state to hd1 and encoder to qr, so this works only for instances built that way.
	 */
	@Override
	public final void zza() {
        ((hd1) this.state).a.U3((qr) this.encoder);
	}

	public final com.google.android.gms.internal.measurement.o dispatch(lt1 scope, com.google.android.gms.internal.measurement.o node) {
		w4_2.c(scope);
        // Nodes that are not p_2 calls are returned unchanged.
        if (!(node instanceof p_2)) {
            return node;
        }
        p_2 call = (p_2) node;
        ArrayList args = call.q;
        Map map = (Map) this.state;
        String name = call.p;
        // Registered handler for this name, else the default one
        v_2 handler = map.containsKey(name) ? (v_2) map.get(name) : (e0_2) this.encoder;
        return handler.a(name, scope, args);
	}

    public final void registerHandler(v_2 handler) {
        for (g0_2 command : (ArrayList<g0_2>) handler.a) {
            // Each command's numeric id p becomes a decimal string key, so 12 becomes "12"; a
            // later handler with the same id replaces an earlier one.
            String key = Integer.valueOf(command.p).toString();
            ((Map) this.state).put(key, handler);
        }
    }
}
