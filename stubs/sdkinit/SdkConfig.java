package sdkinit;

import android.content.Context;

/**
 * Stand-in for the configuration of an outside SDK that the app starts at launch; the SDK itself is
 * not available here.
 */
public final class SdkConfig {
    public final Context context;

    SdkConfig(Builder builder) {
        context = builder.context;
    }

    public static final class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
