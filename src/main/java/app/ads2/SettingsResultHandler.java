/*
 * Async step whose behaviour depends on mode. Mode 0 reads a result object, and if isSuccessful is
 * true it stores appSettingsJson in the shared settings. It then records the outcome on the
 * builder and passes the built result to the sink. Any other mode builds a request from the ad
 * response and the SDK parameters, sends it to the engine's preProcessJson function and chains an
 * ab1 step using the preprocessor's b.
 */
package app.ads2;

import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.ab1;
import com.google.android.gms.internal.ads.c32;
import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.db1;
import com.google.android.gms.internal.ads.gr1;
import com.google.android.gms.internal.ads.h22;
import com.google.android.gms.internal.ads.l90;
import com.google.android.gms.internal.ads.mr1;
import com.google.android.gms.internal.ads.mz0;
import com.google.android.gms.internal.ads.p42;
import com.google.android.gms.internal.ads.zn1;

import java.util.ArrayList;

import json.JsonException;
import json.JsonObject;
import config.AdSettings;
import platform.FeatureFlags;
import app.bridge.AppSettingsManager;

public final class SettingsResultHandler implements h22 {
    public final Object input;
    public final Object owner;
    public final int mode;

    /**
     * owner and input are cast differently per mode, so callers must pass the types the chosen
     * mode expects.
     */
    public SettingsResultHandler(int i, Object obj, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.input = obj2;
	}

	@Override
	public final c32 zza(Object obj) throws JsonException {
        switch (this.mode) {
            case 0:
                mr1 sink = (mr1) this.owner;
                gr1 builder = (gr1) this.input;
                JsonObject jsonObject = (JsonObject) obj;
                jsonObject.getClass();
                boolean successful = false;
                try {
                    successful = jsonObject.getBoolean("isSuccessful");
                } catch (Exception e) {
                    // A missing flag counts as unsuccessful
                }
                if (successful) {
                    String settingsJson = jsonObject.getString("appSettingsJson");
                    ServiceRegistry registry = ServiceRegistry.instance;
                    AppSettingsManager settings = registry.settingsProvider.getSettings();
                    // This is called before the lock is taken, so the comparison below runs after
                    // loading.
                    settings.waitForLoad();
                    synchronized (settings.lock) {
                        registry.clock.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Identical JSON only refreshes the timestamp f; there is no write, change
                        // callback or listener run.
                        if (settingsJson.equals(settings.appSettings.e)) {
                            settings.appSettings.f = currentTimeMillis;
                        } else {
                            settings.appSettings = new l90(currentTimeMillis, settingsJson);
                            SharedPreferences.Editor editor = settings.editor;
                            // Without an editor the new settings live only in memory, but the
                            // change callback and listeners still run.
                            if (editor != null) {
                                editor.putString("app_settings_json", settingsJson);
                                settings.editor.putLong("app_settings_last_update_ms", currentTimeMillis);
                                settings.editor.apply();
                            }
                            settings.onSettingsChanged();
                            // Listeners run while the settings lock is still held.
                            for (Runnable runnable : (ArrayList<Runnable>) settings.listeners) {
                                runnable.run();
                            }
                        }
                    }
                }
                // The outcome is recorded on failure too, so the sink also gets a built result
                // when the flag is false or missing.
                builder.t0(successful);
                sink.b(builder.h());
                return p42.p(null);
			default:
                db1 preprocessor = (db1) this.owner;
                zn1 adInfo = (zn1) this.input;
                mz0 engine = (mz0) obj;
                preprocessor.getClass();
                JsonObject jsonObject2 = new JsonObject();
                jsonObject2.put("isNonagon", true);
                // skipDeepLinkValidation is added only when both the X6 flag and FeatureFlags are
                // on.
                if (((Boolean) AdSettings.instance.flags.get(cr.X6)).booleanValue() && FeatureFlags.isEnabled()) {
                    jsonObject2.put("skipDeepLinkValidation", true);
                }
                JsonObject jsonObject3 = new JsonObject();
                // putValue takes the value first and the key second.
                jsonObject3.putValue(adInfo.s.c, "response");
                jsonObject3.putValue(jsonObject2, "sdk_params");
                return p42.s(engine.a("google.afma.nativeAds.preProcessJson", jsonObject3), new ab1(preprocessor, engine), preprocessor.b);
		}
	}
}
